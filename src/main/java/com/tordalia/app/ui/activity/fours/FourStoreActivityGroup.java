/*
 * Only getMenuItems is overridden, so the layout, click handling and toggle come unchanged from
 * BoxActivityGroup.
 */
package com.tordalia.app.ui.activity.fours;

import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.activity.box.BoxMenuItem;
import com.tordalia.app.ui.activity.box.RightMenuHelp;

/**
 * 4S店菜单：和工具箱一样的页面组，菜单换成 4S 店的各项服务。
 */
public class FourStoreActivityGroup extends BoxActivityGroup {

	@Override
	protected BoxMenuItem[] getMenuItems() {
		return RightMenuHelp.STORELISTS;
	}
}
