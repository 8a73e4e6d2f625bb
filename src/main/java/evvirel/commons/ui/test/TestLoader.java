/*
 * Test page loader: each page call waits three seconds, sometimes throws to exercise the failure
 * path, and otherwise returns 20 holders that render a fixed-height text row.
 */
package evvirel.commons.ui.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.recyclerview.BaseRecyclerPageLoader;
import evvirel.commons.ui.recyclerview.RecyclerDataHolder;
import evvirel.commons.ui.recyclerview.RecyclerViewHolder;
import evvirel.commons.util.CommonUtilities;
import evvirel.commons.util.MathUtilities;

public class TestLoader extends BaseRecyclerPageLoader
{
    private int itemHeight;

	public TestLoader(Context context)
	{
		super(context);
		// The page size set here matches the 20 holders built below.
		this.setPageSize(20);
        // The row height is 50 dp converted to pixels once per loader.
        itemHeight = CommonUtilities.dip2px(context, 50);
	}

	@Override
	protected List<RecyclerDataHolder> loadPageInBackground(boolean isRefresh, int start, int page) throws Exception
	{
		Thread.sleep(3000);
		// A test failure is thrown whenever MathUtilities.Random(3) returns 2, which reaches
		// onLoadFailure in TestActivity.
		if(MathUtilities.Random(3) == 2)
		{
			throw new Exception("test");
		}

		// The count ignores start and page, so every page adds 20 rows.
		int count = 20;
		List<RecyclerDataHolder> dhs = new ArrayList<RecyclerDataHolder>(count);

		for(int i = 0; i < count; i ++)
		{
			// i is stored as the holder's data, but onBindViewHolder does not read it.
			dhs.add(new RecyclerDataHolder(i)
            {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(Context context, int type)
                {
                    TextView view = new TextView(context);
                    // -1 is MATCH_PARENT, giving full width with the fixed pixel height.
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1, itemHeight));
                    view.setGravity(Gravity.CENTER_VERTICAL);
                    return new RecyclerViewHolder(view);
                }

                @Override
                public void onBindViewHolder(Context context, int position, RecyclerView.ViewHolder vHolder, Object data)
                {
                    TextView view = (TextView) vHolder.itemView;
                    // The text shows the adapter position, so appended rows continue the
                    // numbering, for example 20 to 39 for the second page.
                    view.setText("POSITION:" + position);
                }
            });
		}

		return dhs;
	}
}
