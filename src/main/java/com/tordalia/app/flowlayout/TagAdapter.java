/*
 * Holds the tag data list exactly as given. A null list counts as zero items, but getItem needs a
 * non-null list and a position below getCount. Subclasses build each tag's view in getView.
 */
package com.tordalia.app.flowlayout;

import android.view.View;

import java.util.List;

/**
 * 标签数据: TagFlowLayout 在 setAdapter 时为每一项调用 getView 生成标签.
 */
public abstract class TagAdapter<T> {
	private List<T> mTagDatas;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
