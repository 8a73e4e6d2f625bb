package com.tordalia.app.ui.activity.box;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;

/**
 * 工具箱：内容区显示当前菜单项的页面，菜单列表盖在内容上；页面标题栏右侧的菜单按钮(setRightMenu)调用 toggle() 显示或收起菜单。
 * 打开时显示第一项。
 */
public class BoxActivityGroup extends ActivityGroup {
	private FrameLayout mContent;
	private ListView mMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity_group);
		mContent = (FrameLayout) findViewById(R.id.menu_content);
		mMenu = (ListView) findViewById(R.id.menu_list);
		final BoxMenuAdapter adapter = new BoxMenuAdapter(this, getMenuItems());
		mMenu.setAdapter(adapter);
		mMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showItem(adapter.getItem(position));
			}
		});
		showItem(adapter.getItem(0));
	}

	protected BoxMenuItem[] getMenuItems() {
		return RightMenuHelp.BOXLISTS;
	}

	/**
	 * 在内容区打开菜单项的页面并收起菜单；已打开过的页面按类名复用
	 */
	private void showItem(BoxMenuItem item) {
		Intent intent = new Intent(this, item.getActivityClass());
		View view = getLocalActivityManager().startActivity(item.getActivityClass().getName(), intent).getDecorView();
		mContent.removeAllViews();
		mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mMenu.setVisibility(View.GONE);
	}

	public void toggle() {
		mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

}
