package com.tordalia.app.ui.activity;

import com.tordalia.app.ui.base.BaseActivtiy;

/** 我的资料 */
public class PersonInfoActivity extends BaseActivtiy {
}
