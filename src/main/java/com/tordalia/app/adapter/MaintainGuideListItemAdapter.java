/*
 * Shows maintenance guide rows, each with an item text and a count. An entry whose itemCount is 1
 * gets the maintain_guide_bg background with taller padding, and every other count gets the
 * maintain_guide_bg_below style. The row's background, padding and layout params are set again on
 * each bind, so recycled rows take the style of their new entry.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.activity.MaintainGuideActvity.MaintainGuideInfo;

import java.util.List;

public class MaintainGuideListItemAdapter extends ArrayAdapter<MaintainGuideInfo> {
    private static final int mLayout = R.layout.maintainguide_content;
    private List<MaintainGuideInfo> items;
    private Context mContext;
    String headerName = "";
    /**
     * Inflates views.
     */
    protected LayoutInflater mInflater;

    public MaintainGuideListItemAdapter(Context context, List<MaintainGuideInfo> items2) {
        super(context, R.layout.maintainguide_content, items2);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.items = items2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are read from the list given to the constructor, by position.
        final MaintainGuideInfo maintainGuideInfo = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.maintainguide_content, null);
            holder.maintain_content = (LinearLayout) convertView.findViewById(R.id.maintain_content);
            holder.maintainguide_item = (TextView) convertView.findViewById(R.id.maintainguide_item);
            holder.maintainguide_count = (TextView) convertView.findViewById(R.id.maintainguide_count);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LinearLayout innerLayout = new LinearLayout(mContext);
        innerLayout.setPadding(0, 8, 0, 8);
        // New params are built on every bind: full width, wrap-content height and a right margin
        // of 8 pixels. They are applied to maintain_content further down.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 8, 0);

        // Both branches set both the background and the padding, so a recycled row never keeps the
        // other style. For example, a count of 1 gives padding 18 on top and 10 at the bottom, and
        // a count of 3 gives 8 and 8.
        if (maintainGuideInfo.itemCount == 1) {
            holder.maintain_content.setBackgroundResource(R.drawable.maintain_guide_bg);
            holder.maintain_content.setPadding(0, 18, 0, 10);

        } else {
            holder.maintain_content.setBackgroundResource(R.drawable.maintain_guide_bg_below);
            holder.maintain_content.setPadding(0, 8, 0, 8);
        }

        holder.maintain_content.setLayoutParams(layoutParams);

        // Adding "" makes the count a string, so a count of 3 shows as "3" rather than being read
        // as a resource id by setText.
        holder.maintainguide_count.setText(maintainGuideInfo.itemCount + "");
        holder.maintainguide_item.setText(maintainGuideInfo.item);
        return convertView;
    }

    class ViewHolder {
        TextView maintainguide_name;
        TextView maintainguide_item;
        TextView maintainguide_count;
        LinearLayout maintain_content;

    }

}
