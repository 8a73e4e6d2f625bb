/*
 * Lists detailed real-time detection data for the default car as a three-column table. onCreate
 * posts a realTimeDetect request when a default car exists and shows a progress indicator for it.
 * uiSuccess then rebuilds the adapter's rows from the reply, with a header row built from
 * metaTitle and one row per tableData entry below it. Error and failure replies only show the
 * server's note.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RealConditionAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.RealTimeDetectHtmlBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RealConditionDetailActivity extends BaseActivtiy{

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realcondition_list);
		setTitles(com.tordalia.oxygen.R.string.detailcondition);
		mTimer = new Timer(true);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new RealConditionAdapter(this);
		mListview.setAdapter(mAdapter);
		
		// The indicator is shown only when getRealDetect below will send a request, since it posts
		// nothing without a default car.
		if (MyApplication.getDefaultCar() != null) {
			showProgressHUD("", "realTimeDetect");
		}
		getRealDetect();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void startTask(){
		if (mTimer!=null&&mTask!=null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				getRealDetect();
			}
		};
		mTimer.schedule(mTask, 0, RealConditionAcitivity.Task_Period_Time);
	}

	private  void getRealDetect() {
		CarInfo car = MyApplication.getDefaultCar();
		if (car!=null) {
			String packageData = PackagePostData.realTimeDetect(car.objId);
			netPost("realTimeDetect", packageData, RealTimeDetectHtmlBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		bean = (RealTimeDetectHtmlBean) netMessage.responsebean;
		ArrayList metaTitle = bean.detail.metaTitle;
		ArrayList tableData = bean.detail.tableData;
		// Clearing first keeps rows from an earlier reply from piling up, because the list is
		// rebuilt in full on each success.
		mAdapter.getData().clear();
		// 第0行为标题行,其余每行对应一条表格数据
		int size = tableData.size()+1;
		// There is one empty row per table entry plus the header. For example, three entries give
		// four rows, indexes 0 to 3, which the setters below then fill.
		for(int i =0;i<size;i++){
			// RealCondition is an inner class of the adapter, so each row is created through the
			// adapter instance.
			RealConditionAdapter.RealCondition real = mAdapter.new RealCondition();
			mAdapter.getData().add(real);
		}
		mAdapter.setItemLeftText(0, metaTitle.get(0).toString());
		// metaTitle needs at least two entries; the second is HTML and is shown as styled text.
		Spanned spt = Html.fromHtml(metaTitle.get(1).toString());
		mAdapter.setItemCenterText(0, spt);
		mAdapter.setItemRightText(0, getString(com.tordalia.oxygen.R.string.realconditiondetailactivity_itemrighttext));
		for (int i = 0; i < tableData.size(); i++) {
			// Each entry is a list of at least three items: plain left text, HTML centre text and
			// plain right text. They are placed at row i+1, below the header.
			ArrayList ld = (ArrayList) tableData.get(i);
			initLeftTable(ld,i);
			initCenterTable(ld,i);
			initRightTable(ld,i);
		}
		mAdapter.notifyDataSetChanged();
		
	}

	public void initLeftTable(ArrayList ld,int i) {

		mAdapter.setItemLeftText(i+1, ld.get(0).toString());

	}

	public void initCenterTable(ArrayList ld,int i) {
		Spanned spt = Html.fromHtml(ld.get(1).toString());
		mAdapter.setItemCenterText(i+1, spt);
	}

	public void initRightTable(ArrayList ld,int i) {
		mAdapter.setItemRightText(i+1, ld.get(2).toString());

	}
	

	@Override
	public void uiError(OFNetMessage netMessage) {
		// A toast is shown only when the reply has a body; an error without a responsebean shows
		// nothing.
		if (netMessage.responsebean!=null) {
			Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		if (netMessage.responsebean!=null) {
			Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		}
	}
	ListView mListview;
	RealConditionAdapter mAdapter;
	TextView mErrorTextView;
	Timer mTimer;
	TimerTask mTask;
	private RealTimeDetectHtmlBean bean;
	
}
