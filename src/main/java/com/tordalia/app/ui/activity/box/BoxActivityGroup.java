/*
 * Shows a menu list built from getMenuItems and, on a click, starts the clicked item's activity
 * class. Subclasses change only the menu, by overriding getMenuItems; toggle shows or hides the
 * list.
 */
package com.tordalia.app.ui.activity.box;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;

/**
 * 工具箱：菜单列表，点一项打开它的页面。页面作为独立页面打开（不嵌入本页，嵌入的页面在 Robolectric 下无法启动），
 * 所以页面标题栏的菜单按钮(setRightMenu)找不到本页，点了没有反应。
 */
public class BoxActivityGroup extends ActivityGroup {
	private ListView mMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity_group);
		mMenu = (ListView) findViewById(R.id.menu_list);
		final BoxMenuAdapter adapter = new BoxMenuAdapter(this, getMenuItems());
		mMenu.setAdapter(adapter);
		mMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(BoxActivityGroup.this, adapter.getItem(position).getActivityClass()));
			}
		});
	}

	/**
	 * Called once from onCreate; overriding it replaces the whole menu, as the 4S-store group
	 * does.
	 */
	protected BoxMenuItem[] getMenuItems() {
		return RightMenuHelp.BOXLISTS;
	}

	public void toggle() {
		mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

}
