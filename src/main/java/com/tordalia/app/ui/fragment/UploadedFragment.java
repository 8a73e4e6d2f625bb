/*
 * A fragment with no behaviour of its own beyond BaseFragment.
 */
package com.tordalia.app.ui.fragment;

import com.tordalia.app.ui.base.BaseFragment;

public class UploadedFragment extends BaseFragment {
}
