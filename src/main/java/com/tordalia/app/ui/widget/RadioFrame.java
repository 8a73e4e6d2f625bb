/*
 * Shows a grid of radio-style choices and reports the selected index, with a caller-supplied tag,
 * to a selectedTagListener. setBackListener must be called before setRadioData or any tap, since
 * both call the listener. setRadioData checks index 0 and reports it at once; tapping another cell
 * moves the checked image from the old index to the new one in the adapter's item maps.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixmerio.jiaxingrenbaoapp.R;

import java.util.HashMap;

public class RadioFrame extends LinearLayout {

	private MyGridView gridView;
	
	private selectedTagListener listener;
	private GridAdapter adapter;
	/**
	 * Index of the checked cell, -1 until data is set.
	 */
	private int mLastItme = -1;
	String[] testValue;
	String tag;
	public RadioFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.frame_layout, null);
		gridView = (MyGridView) view.findViewById(R.id.gridview);
		adapter = new GridAdapter(context);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the already checked cell does nothing and reports nothing.
				if(mLastItme!=position){
					listener.backTag(position,tag);
				//选中一项之后，还原上一项的背景
				if(mLastItme>=0){
					ChangeRadioImage(adapter,mLastItme,false);
					adapter.notify(mLastItme);
				}
				mLastItme = position;
				//改变选中项背景
				ChangeRadioImage(adapter,mLastItme,true);
				adapter.notify(mLastItme);
				}
			}
			
		});
		addView(view);
	}
	/**
	 *  
	 * @param _testValue
	 * @param colume  
	 * @param tag 页面看不见的标签
	 */
	public void setRadioData(String[] _testValue,int colume,String tag){
		this.tag = tag;
		mLastItme = 0;
		listener.backTag(mLastItme,tag);
		testValue = new String[0];
		testValue = _testValue;
		adapter.setDataSource(R.drawable.onbooking_nochecked, testValue);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(colume);
		adapter.notify(mLastItme);
	}
	public void setBackListener(selectedTagListener _listener){
		listener = _listener;
	}
	//切换radio图片
	public void ChangeRadioImage(GridAdapter adapter,int position,boolean isOn){
		// Expects each adapter item to be a HashMap whose itemRadioImg entry holds the drawable
		// shown for that cell.
		HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(position);
		if(isOn)
			map.put("itemRadioImg", R.drawable.onbooking_checked);
		else
			map.put("itemRadioImg", R.drawable.onbooking_nochecked);
		adapter.notify(mLastItme);
	}
	//自定义的回调接口
	public static interface selectedTagListener {
		public abstract void backTag(int selectpostion, String tag);
	}
}
