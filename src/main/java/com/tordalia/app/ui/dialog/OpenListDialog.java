/*
 * The base for simple pick-one list dialogs. onCreate inflates dialog_list, sets the title,
 * attaches a footer view and a StoreAdapter over the shared data list, and then calls getListInfo,
 * which subclasses override to fill data. Tapping a row hands its ListInfo to the registered
 * onItemOnclickListener, if any, and dismisses the dialog. All views are built in onCreate, so
 * mListview, mAdapter and mFootView stay null until the dialog is first shown.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public abstract class OpenListDialog extends Dialog {

	/**
	 * Package-visible so subclasses can fill it directly. The adapter reads it on every call, so
	 * subclasses must call mAdapter.notifyDataSetChanged after changing it.
	 */
	ArrayList<ListInfo> data = new ArrayList<ListInfo>();
	Context context;
	TextView mTitle;
	ListView mListview;
	StoreAdapter mAdapter;
	private onItemOnclickListener itemListener;
	MyFootView mFootView;
	String title;

	/**
	 * This constructor leaves title null, so the title text
	 * cannot be set up from it.
	 */
	public OpenListDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @param context 
	 * @param title 标题
	 */
	public OpenListDialog(Context context,String title) {
		// Unlike the one-argument constructor, this one applies the translucent dialog theme.
		super(context, R.style.ThemeTranslucentDialog);

		this.context = context;
		this.title = title;

	}

	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView)findViewById(R.id.dialogtitle);
		mTitle.setText(title);
		mListview = (ListView)findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// Passing false makes the footer unselectable, so item clicks come only from data rows and
		// each position indexes data directly.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListInfo info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
		// Called last, so overrides can use mListview, mAdapter and mFootView, for example to
		// remove the footer once their data is in.
		getListInfo();
	}
	
	/**
	 * The base implementation always returns null.
	 */
	public String getParentId(){
		return null;
	}
	
	/**
	 * 由子类提供数据，把结果保存在data中
	 */
	public void getListInfo(){
		
	}

	public class StoreAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ListInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView name = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				name = (TextView)convertView.findViewById(R.id.txt_name);
				convertView.setTag(name);
			} else {
				name = (TextView)convertView.getTag();
			}
			ListInfo info = getItem(position);
			name.setText(info.name);
			return convertView;
		}
	}
	
	/**
	 * An inner class, not a static one, so each instance needs an enclosing dialog, as when a
	 * subclass calls new ListInfo() inside getListInfo.
	 */
	public class ListInfo{
		public String id;
		public String name;
		public String provinceId;
	}

	public interface onItemOnclickListener {
		public void onItemClick(ListInfo info);
	}
}
