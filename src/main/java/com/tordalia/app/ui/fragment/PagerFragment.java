/*
 * One page of a guide pager: newInstance stores a background drawable, an entry mode and a sign-in
 * count as arguments, onAttach reads them back, and onActivityCreated draws the background. Only
 * in "guider" mode does tapping the picture open MainTabActivity with the sign-in count and finish
 * the host activity.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.base.BaseFragment;

public class PagerFragment extends BaseFragment
{
	int bgDrawer;
	String enter;
	int signinCount;

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		// Arguments are read on attach, so instances must come from newInstance or getArguments is
		// null.
		bgDrawer = getArguments().getInt("page");
		enter = getArguments().getString("enter");
		signinCount = getArguments().getInt("signinCount");
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View view = inflater.inflate(R.layout.layout_page_guide, null);
		return view;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated(savedInstanceState);
		// A drawable id of 0 means no background and no tap handling.
		if (bgDrawer != 0) {
			findView(R.id.picture).setBackgroundResource(bgDrawer);
			if (enter.equals("guider")) {
				findView(R.id.picture).setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						Intent intent = new Intent(getActivity(),MainTabActivity.class);
						intent.putExtra("signinCount",signinCount);
						getActivity().startActivity(intent);
						// Finishing the host keeps Back from returning to the guide.
						getActivity().finish();
					}
				});
			}
		}
	}
	
	public static PagerFragment newInstance(int bgDrawer,String enter,int  signinCount){
		PagerFragment fragment = new PagerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page", bgDrawer);
		bundle.putInt("signinCount", signinCount);
		bundle.putString("enter", enter);
		fragment.setArguments(bundle);
		return fragment;
	}
}
