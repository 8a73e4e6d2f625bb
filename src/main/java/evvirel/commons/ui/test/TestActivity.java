/*
 * Test screen showing a swipe-to-refresh list filled by TestLoader. Pulling from the top forces a
 * reload, and pulling from the bottom asks for the next page. Loader callbacks hide the spinner
 * and set the adapter's holders. After a reload the list scrolls to the top; after a page load it
 * follows the new items only if the last row was already visible.
 */
package evvirel.commons.ui.test;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.umeng.message.PushAgent;

import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericAppCompatActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.recyclerview.RecyclerAdapter;
import evvirel.commons.ui.recyclerview.RecyclerDataHolder;
import evvirel.commons.ui.swipyrefresh.SwipyRefreshLayout;
import evvirel.commons.ui.swipyrefresh.SwipyRefreshLayoutDirection;

public class TestActivity extends GenericAppCompatActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.activity_for_book_detail);
	    
	    PushAgent mPushAgent = PushAgent.getInstance(this);
	    mPushAgent.enable();
	    mPushAgent.onAppStart();
		
	    Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
	    actionBarToolbar.setNavigationIcon(com.tordalia.roadlens.R.drawable.abc_seekbar_track_material);
	    actionBarToolbar.setSubtitle("测试界面");
	    this.setSupportActionBar(actionBarToolbar);
	    
	    final SwipyRefreshLayout refresher = (SwipyRefreshLayout) this.findViewById(R.id.refresher);
		final RecyclerView recycler = (RecyclerView) this.findViewById(R.id.recycler);
		final RecyclerAdapter adapter = new RecyclerAdapter(this);
		
		recycler.setAdapter(adapter);
		
		// The spinner is switched on before the first load, and the posted runnable below turns it
		// off and on again.
		refresher.setRefreshing(true);
		
		// Runs after the layout pass; the listener is attached here, so swipes only reach the
		// loader once this has run.
		refresher.post(new Runnable()
		{
			@Override
			public void run() 
			{
				if(refresher.isRefreshing())
				{
					refresher.setRefreshing(false);
					refresher.setRefreshing(true);
				}
				
				refresher.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() 
				{
					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) 
					{
						if (direction == SwipyRefreshLayoutDirection.TOP) 
						{
							// The double cast goes through the wildcard type because the loader
							// manager returns a loader typed on its result, not TestLoader; loader
							// id 0 matches initLoader below.
							TestLoader loader = (TestLoader)(Loader<?>)TestActivity.this
									.getSupportLoaderManager().getLoader(0);
							
							loader.forceRefresh();
						}
						else if (direction == SwipyRefreshLayoutDirection.BOTTOM)
						{
							TestLoader loader = (TestLoader)(Loader<?>)TestActivity.this
									.getSupportLoaderManager().getLoader(0);
							
							// A bottom pull during a running load is ignored and the spinner stays
							// on; once every page is loaded the pull just hides the spinner.
							if(!loader.isLoading())
							{
								if(loader.isLoadedAll())
								{
									refresher.setRefreshing(false);
								}
								else
								{
									loader.forcePageLoad();
								}
							}
						}
					}
				});
			}
		});

		final LinearLayoutManager llm = new LinearLayoutManager(this);
		recycler.setLayoutManager(llm);

		getSupportLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<List<RecyclerDataHolder>>()
		{
			@Override
			public Loader<LoaderResult<List<RecyclerDataHolder>>> onCreateLoader(int id, Bundle args)
			{
				return new TestLoader(TestActivity.this);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<List<RecyclerDataHolder>>> loader, List<RecyclerDataHolder> result, boolean isRefresh)
			{
				TestLoader dLoader = (TestLoader) loader;
				// The spinner stays visible while the loader still reports a refresh in progress.
				if (!dLoader.isRefreshing())
				{
					refresher.setRefreshing(false);
				}

				// Both values are read before setDataHolders changes the item count, so they
				// describe the old list.
				int lastV = llm.findLastVisibleItemPosition();
				int size = llm.getItemCount();

				adapter.setDataHolders(result);

				if(isRefresh)
				{
					recycler.smoothScrollToPosition(0);
				}
				else if(lastV == size - 1)
				{
					// Example: with 20 old rows and row 19 visible, this scrolls to position 20,
					// the first appended row.
					recycler.scrollToPosition(size);
				}
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<List<RecyclerDataHolder>>> loader, Exception e, boolean isRefresh)
			{
				TestLoader dLoader = (TestLoader) loader;
				if (!dLoader.isRefreshing())
				{
					refresher.setRefreshing(false);
				}
			}
		});
	}
}
