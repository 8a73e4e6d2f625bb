/*
 * Callback that receives the CarInfo of a chosen car item.
 */
package com.tordalia.app.ui.widget;

import com.tordalia.app.bean.CarInfo;

public  interface IActionBarCarItem {
	public void actionCarItem(CarInfo bean);
}
