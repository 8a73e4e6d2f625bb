/*
 * Declares an activity that adds nothing to BaseActivtiy.
 */
package com.tordalia.app.ui.activity;

import com.tordalia.app.ui.base.BaseActivtiy;

public class MyIconPicturesActivity extends BaseActivtiy{
}
