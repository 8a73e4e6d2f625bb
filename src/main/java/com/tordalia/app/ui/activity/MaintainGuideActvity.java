/*
 * Fetches the maintenance guide for the default car and shows it as a sectioned list with one
 * section per guide group. onCreate binds the list and calls getMaintainGuide, which posts a
 * request tagged "getMaintainGuide". uiSuccess turns the parsed MaintainGuideBean into
 * MaintainGuideInfo rows, adds one section per group to the adapter field, and then attaches that
 * adapter to the list.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MaintainGuideListItemAdapter;
import com.tordalia.app.bean.MaintainGuideBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.SectionedAdapter;

import java.util.ArrayList;

/**
 * 保养指南
 */
public class MaintainGuideActvity extends BaseActivtiy {
	private ListView maintainGuideListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintainguide_list);
		setTitles(com.tordalia.oxygen.R.string.guide_title);
		maintainGuideListView = (ListView) findViewById(R.id.listview);
		getMaintainGuide();
	}

	public void getMaintainGuide() {
		showProgressHUD("", "getMaintainGuide");
		// With no default car, both ids are sent as empty strings and the request still goes out.
		String authid = MyApplication.getDefaultCar() == null?"": MyApplication.getDefaultCar().authId;
		String obdid = MyApplication.getDefaultCar()==null?"":MyApplication.getDefaultCar().productId;
		String post = PackagePostData.getMaintainGuide(authid,obdid);
		netPost("getMaintainGuide", post, MaintainGuideBean.class);
	}

    @Override
	public void uiError(OFNetMessage netMessage) {
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
	}

	class ViewHolder {
		TextView headerText;
    }

	SectionedAdapter adapter = new SectionedAdapter() {
	    // A new row is inflated on every call and convertView is not reused; the caption is the
	    // group name given to addSection.
	    protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {  // 获取标题
	            ViewHolder holder = new ViewHolder();
	            View view = getLayoutInflater().inflate(R.layout.maintainguide_listitem, null);
	            holder.headerText = (TextView) view.findViewById(R.id.maintainguide_name);
	            holder.headerText.setText(caption);
	            return view;
	    }
	};
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		MaintainGuideBean bean = (MaintainGuideBean) netMessage.responsebean;
		ArrayList<MaintainGuideBean.MaintainGuide> resultlist = bean.detail.guideList;
		// A null guide list leaves the ListView without an adapter, so the screen stays empty.
		if(resultlist != null){
			int maintainGuideCount = 0;
			int iItemCount=1;
			int iListHeaderCount=0;
			ArrayList<MaintainGuideInfo> maintainGuideCarList;
			MaintainGuideInfo maintainGuideInfo;
			for (MaintainGuideBean.MaintainGuide maintainGuide : resultlist) {
				 maintainGuideCarList=new ArrayList<MaintainGuideInfo>();
				for (String item : maintainGuide.item) {
					maintainGuideInfo=new MaintainGuideInfo();
					maintainGuideInfo.name=maintainGuide.name;
					maintainGuideInfo.item=item;
					// headerCount is the zero-based group index and itemCount is the one-based
					// position within the group; for example, groups of 3 and 2 items give (0,1),
					// (0,2), (0,3), (1,1), (1,2).
					maintainGuideInfo.headerCount=maintainGuideCount;
					maintainGuideInfo.itemCount=iItemCount;
					iListHeaderCount=maintainGuideCount;
					iItemCount++;
					maintainGuideCarList.add(maintainGuideInfo);
				}
				maintainGuideCount++;
				// iListHeaderCount always holds an earlier group index here, so this check is true
				// after every group and numbering restarts at 1.
				if(iListHeaderCount != maintainGuideCount){
					iItemCount=1;
				}
                adapter.addSection(maintainGuide.name,new MaintainGuideListItemAdapter(this,maintainGuideCarList));
			}
			maintainGuideListView.setAdapter(adapter);
		}
	}
	public class MaintainGuideInfo {
		 public String name;
		 public String item;
		 public int headerCount;
		 public int itemCount;
	}
}
