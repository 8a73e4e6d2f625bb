/*
 * Holds one main-menu entry: whether it is enabled, its title and icon ids, and the class it
 * starts.
 */
package com.tordalia.app.info;

public class MainMenuInfo {

	private boolean isenable;// 是否启用
	private int titleId;// 文字标题
	private int iconId;// 图标id
	private Class<?> cls;// 启动类名

	/**
	 * The title argument is stored as titleId and returned by getTitle.
	 */
	public MainMenuInfo(boolean isenable, int title, int iconId, Class<?> cls) {
		super();
		this.isenable = isenable;
		this.titleId = title;
		this.iconId = iconId;
		this.cls = cls;
	}

	public boolean isenable() {
		return isenable;
	}

	public int getTitle() {
		return titleId;
	}

	public int getIconId() {
		return iconId;
	}

	public Class<?> getCls() {
		return cls;
	}
}
