/*
 * Shows news entries in a list, each row with a title, publish time, publishing department and a
 * thumbnail. Callers fill the list returned by getData in place. Rows are recycled through a
 * tagged ViewHolder, and thumbnails load asynchronously through the shared image loader with a
 * placeholder and caching.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.ActivityInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class ActivityInfoListItemAdapter extends BaseAdapter {

    /**
     * Exposed directly by getData, so callers add and remove entries on this same list.
     */
    ArrayList<ActivityInfoBean.BrandsNews> mFeeds = new ArrayList<ActivityInfoBean.BrandsNews>();
    private LayoutInflater inflater;
    private Context mContext;
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The imagedefault drawable is shown while loading and when the URL is empty; images are
     * cached in memory and on disc.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

    public ActivityInfoListItemAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    public ArrayList<ActivityInfoBean.BrandsNews> getData() {
        return mFeeds;
    }

    @Override
    public int getCount() {
        return mFeeds.size();
    }

    @Override
    public Object getItem(int position) {
        return mFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The entry is fetched before the recycle check because both paths bind from it.
        ActivityInfoBean.BrandsNews feed = mFeeds.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activityinfo_listitem, null);

            holder.iv_Thumbnail = (ImageView) convertView.findViewById(R.id.brandsnews_listitem_carpic);
            holder.tv_Title = (TextView) convertView.findViewById(R.id.brandsnews_listitem_title);
            holder.tv_Date = (TextView) convertView.findViewById(R.id.brandsnews_listitem_date);
            holder.tv_Releaser = (TextView) convertView.findViewById(R.id.brandsnews_listitem_releaser);
            // Caching the holder as the tag avoids repeated findViewById calls when the row is
            // reused.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_Title.setText(feed.infoTitle);
        holder.tv_Date.setText(feed.publishTime);
        holder.tv_Releaser.setText(feed.carrierDeptName);

        // The image is requested on every bind so that a recycled row's old thumbnail is replaced
        // by this entry's.
        imageLoader.displayImage(feed.smallImgUrl, holder.iv_Thumbnail, options);
        return convertView;
    }

    /**
     * Holds the four child views of one row so they are looked up only when the row is first
     * inflated.
     */
    class ViewHolder {
        ImageView iv_Thumbnail;
        TextView tv_Title;
        TextView tv_Date;
        TextView tv_Releaser;
    }

}
