/*
 * Shows advisers in a list with sticky section headers, each row giving a portrait, name, type
 * name and phone. getHeaderId returns the adviser's numeric type as the section id, and
 * getHeaderView labels that section with the type name. Callers fill the list returned by getData
 * directly. Rows and headers are both recycled through their view tags.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 4s管家或懂车
 *
 */
public class Advisers4sAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Returned by getData and filled there by callers; the adapter never replaces it.
     */
    private ArrayList<Advisers4s> advisers4sList = new ArrayList<Advisers4sAdapter.Advisers4s>();
    private LayoutInflater inflater;
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The default portrait shows while loading and for an empty URL.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.zjt_4s_portrait_default).showImageForEmptyUri(R.drawable.zjt_4s_portrait_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

    public Advisers4sAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<Advisers4s> getData() {
        return advisers4sList;
    }

    @Override
    public int getCount() {
        return advisers4sList.size();
    }

    @Override
    public Advisers4s getItem(int position) {
        return advisers4sList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.advisers4s_item, null);
            holder = new ViewHolder();
            holder.advisers4s_pic = (ImageView) convertView.findViewById(R.id.advisers4s_pic);
            holder.advisers4s_name = (TextView) convertView.findViewById(R.id.advisers4s_name);
            holder.advisers4s_post = (TextView) convertView.findViewById(R.id.advisers4s_post);
            holder.advisers4s_phone = (TextView) convertView.findViewById(R.id.advisers4s_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reached on both paths, so a recycled row is rebound with this position's adviser.
        Advisers4s info = getItem(position);
        holder.advisers4s_name.setText(info.name);
        holder.advisers4s_post.setText(info.adviserTypeName);
        holder.advisers4s_phone.setText(info.phone);
        // Requested on every bind so that a recycled row's old portrait is replaced.
        imageLoader.displayImage(info.picUrl, holder.advisers4s_pic, options);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView holder;
        if (convertView == null) {
            // The header layout is shared with the vehicle brand list, and only its headtext view
            // is used.
            convertView = inflater.inflate(R.layout.vehiclebrandheaderitem, null);
            holder = (TextView) convertView.findViewById(R.id.headtext);
            // The TextView itself is stored as the tag, as no separate holder class is used.
            convertView.setTag(holder);
        } else {
            holder = (TextView) convertView.getTag();
        }
        Advisers4s info = getItem(position);
        // The header text is the adviser type name of whichever row asks for it.
        holder.setText(info.adviserTypeName);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        Advisers4s info = getItem(position);
        long l = 0;
        try {
            // The int type is widened to a long id, e.g. type 2 gives header id 2, so advisers of
            // the same type share a header id.
            l = info.adviserType;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return l;
    }

    class ViewHolder {
        ImageView advisers4s_pic;
        TextView advisers4s_name;
        TextView advisers4s_post;
        TextView advisers4s_phone;
    }

    /**
     * Adviser record. Of its fields, only adviserType, adviserTypeName, name, phone and picUrl are
     * read by this adapter.
     */
    public static class Advisers4s {
        public int adviserType;
        public String adviserTypeName;
        public String name;
        public String phone;
        public String picUrl;
        public String station;
        public String userId;
    }

}
