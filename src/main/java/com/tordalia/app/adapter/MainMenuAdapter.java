/*
 * Lists main menu entries, each either a clickable item with an icon and title or a plain section
 * title. Which one is decided by the entry's isenable flag. isEnabled follows that same flag, so
 * the list does not treat title rows as selectable.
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
import com.tordalia.app.info.MainMenuInfo;

public class MainMenuAdapter extends BaseAdapter {
    /**
     * The empty default is replaced by the constructor. Passing null there would make getCount
     * throw.
     */
    private MainMenuInfo[] data = new MainMenuInfo[0];
    LayoutInflater inflater;

    public MainMenuAdapter(Context context, MainMenuInfo[] infos) {
        data = infos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public MainMenuInfo getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        MainMenuInfo info = getItem(position);
        return info.isenable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainMenuInfo info = getItem(position);
        View view;
        // convertView is never reused. Each call inflates whichever of the two layouts fits the
        // entry, so an item view and a title view are never confused.
        if (info.isenable()) {
            view = inflater.inflate(R.layout.main_menu_item, null);
            ImageView im = (ImageView) view.findViewById(R.id.imageview);
            im.setImageResource(info.getIconId());
            TextView txt = (TextView) view.findViewById(R.id.textview);
            txt.setText(info.getTitle());
        } else {
            view = inflater.inflate(R.layout.main_menu_titletem, null);
            TextView txt = (TextView) view.findViewById(R.id.textview);
            txt.setText(info.getTitle());
        }
        return view;
    }

}
