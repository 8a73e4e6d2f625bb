/*
 * Shows a paged list of messages of the type named in the launching intent. The list is fetched
 * from the server and extended as the user scrolls. Each request goes through netPost with a
 * thread name, and uiSuccess routes each reply by that name: page loads fill the adapter,
 * deletions remove one row or clear all rows, and a video URL reply opens a player. The scroll
 * listener and the network callbacks share pageNo, pages and getNext, so that only one next-page
 * request is started at a time. A long press deletes one message, the title-bar button deletes
 * every loaded one, and for two message types a tap opens another screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AlarmVideoUrlBean;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.fragment.BaseFragment;

import java.util.ArrayList;

/**
 *
 获取报警视频的播放链接
 *
 * cleanAllMsg 清空所有
 * deleteMsgList 清空某一条
 *
 */
public class MessageListActivity extends BaseActivtiy {
    /**
     * Message type code whose rows open NavigationReceiveActivity when tapped. It is compared with
     * msgType parsed as an int.
     */
    public final static int YAOYAONAVIGATION = 50;
	/**
	 * Type code from the "msgType" extra. It is sent with each page request and used as the key
	 * into MyApplication.messageCounts.
	 */
	String msgType;
	ListView mListview;
	MessageAdapter mAdapter;
	MyFootView mFootView;
	/**
	 * pageNo and pages are taken from each page reply. getNext starts false and is set true in
	 * uiFinish, so scrolling cannot start a next-page load until the first request has finished.
	 */
	private int pageNo;
	private int pages;
	private boolean getNext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagetypelist);
		msgType = getIntent().getStringExtra("msgType");
		// When the "flag" extra is set, a fixed title is shown and initTitle is skipped, so the
		// unread count for this type is not reset.
		if(getIntent().getBooleanExtra("flag", false)){
			setTitles("消息");
		}else{
			initTitle();
		}
		setRightBtn(com.tordalia.oxygen.R.string.deleteall, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OFAlertDialog dialog = new OFAlertDialog(MessageListActivity.this);
				dialog.setTitles(com.tordalia.oxygen.R.string.notice);
				dialog.setMessage(com.tordalia.oxygen.R.string.isclearmessage);
				dialog.setPositiveButton("确定");
				dialog.setNegativeButton("取消");
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Joins the recUid of every loaded row with commas, for example "a,b,"
						// which becomes "a,b" after the last comma is cut. Rows on pages not yet
						// fetched are not included. With no rows loaded, no request is sent.
						String recUid = "";
						for (int i = 0; i < mAdapter.getData().size(); i++) {
							recUid = recUid + mAdapter.getData().get(i).recUid+",";
						}
						if(!TextUtils.isEmpty(recUid)){
							cleanAllMsg(recUid.substring(0, recUid.length()-1));
						}
					}
				});
				dialog.show();
				
			}});
		mListview = (ListView) findViewById(R.id.listView1);
		mAdapter = new MessageAdapter(this);
		mFootView = new MyFootView(this);
		// The footer is added as not selectable, so item listeners do not receive taps on it. It
		// shows either a progress indicator or an end-of-list text.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		if(MessageListActivity.YAOYAONAVIGATION == Integer.parseInt(msgType)){
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MsgListPageBean.MsgItem msgItem = mAdapter.getItem(position);
					Intent intent = new Intent(MessageListActivity.this,NavigationReceiveActivity.class);
					intent.putExtra("relationId", msgItem.relationId);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}else if(7 == Integer.parseInt(msgType)){
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MsgListPageBean.MsgItem msgItem = mAdapter.getItem(position);
                    if(!TextUtils.isEmpty(msgItem.vid)){
                        getAlarmVideoUrl(msgItem.vid);
                    }
                    if(!TextUtils.isEmpty(msgItem.relationId)){
                        BaseFragment.startActivity(MessageListActivity.this,"紧急拍摄", Constants.TYPE_FRAGMENT_SHORT_PUSH, msgItem.relationId);
                    }
                }
            });
        }
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs when the last row, including the footer, is on screen and a further page
				// exists. For example, with pages 3 and pageNo 1, page 2 is requested; at pageNo 2
				// loading stops. getNext is cleared first so that repeated onScroll calls do not
				// send duplicate requests.
				if (totalItemCount == firstVisibleItem + visibleItemCount && pageNo < pages - 1 && getNext) {
					getNext = false;
					pageNo = pageNo + 1;
					getMsgList();
				}
			}
		});
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int viewPosition, long id) {
                MsgListPageBean.MsgItem item = (MsgListPageBean.MsgItem) parent.getAdapter().getItem(viewPosition);
                OFAlertDialog dialog = new OFAlertDialog(MessageListActivity.this);
                dialog.setTitles(com.tordalia.oxygen.R.string.notice);
                dialog.setMessage(com.tordalia.oxygen.R.string.deletemessage);
                dialog.setPositiveButton("确定");
                dialog.setNegativeButton("取消");
                dialog.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is stored before the request so that the deleteMsgList reply
                        // knows which row to remove. Only the most recent pending deletion is
                        // kept.
                        mItem = item;
                        cleanMsgList(item.recUid);
                    }
                });
                dialog.show();
                return true;
            }
		});
		getMsgList();
	}
	
	MsgListPageBean.MsgItem mItem;
	
	/**
	 * cleanMsgList and cleanAllMsg build the same deleteMsgList post. Only the thread name
	 * differs, and it decides whether uiSuccess removes one row or clears the adapter.
	 */
	private void cleanMsgList(String recUid){
		String post = PackagePostData.deleteMsgList(recUid);
		netPost("deleteMsgList", post, OFBaseBean.class);
	}
	
	private void cleanAllMsg(String recUid){
		String post = PackagePostData.deleteMsgList(recUid);
		netPost("cleanAllMsg", post, OFBaseBean.class);
	}
	
	/**
	 * If msgType does not parse, type stays 0 for the title lookup. The unread count for this type
	 * is then set to 0 and the overall total recomputed.
	 */
	private void initTitle() {
		int type = 0;
		try {
			 type = Integer.parseInt(msgType);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		int titleid = DNAMessageType.getTypeString(type);
		setTitles(titleid);
		MyApplication.messageCounts.put(msgType, 0);
		MyApplication.getMessageAllCount();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the new one. Only the type and
		// title are refreshed; the rows already shown stay.
		setIntent(intent);
		msgType = getIntent().getStringExtra("msgType");
		initTitle();
	}
	
	class MessageAdapter extends android.widget.BaseAdapter {

		ArrayList<MsgListPageBean.MsgItem> data;
		LayoutInflater inflater;

		public MessageAdapter(Context context) {
			data = new ArrayList<MsgListPageBean.MsgItem>();
			inflater = LayoutInflater.from(context);
		}

		public ArrayList<MsgListPageBean.MsgItem> getData() {
			return this.data;
		}
		
		public void clear(){
			this.data.clear();
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MsgListPageBean.MsgItem getItem(int position) {
			return data.get(position);
		}
		
		/**
		 * Removes by equals and refreshes the list. If the item is absent, nothing is removed but
		 * the list is still refreshed.
		 */
		public void removeItem(MsgListPageBean.MsgItem item){
			data.remove(item);
			this.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no recycled view, and caches its two TextViews in
			// a ViewHolder tag so that recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.messagelistitem, null);
				holder = new ViewHolder();
				holder.detail = (TextView) convertView.findViewById(R.id.txt_detail);
				holder.localtime = (TextView) convertView.findViewById(R.id.localtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MsgListPageBean.MsgItem item = data.get(position);
			holder.detail.setText(item.msg);
			holder.localtime.setText(item.time);
			return convertView;
		}

	}

	class ViewHolder {
		TextView detail;
		TextView localtime;
	}

	private void getMsgList() {
		mFootView.showGetingProgress();
		// Requests the page in pageNo for the current type; the reply is handled under
		// "msgListPage".
		String post = PackagePostData.msgListPage(msgType, pageNo);
		netPost("msgListPage", post, MsgListPageBean.class);
	}
	private void getAlarmVideoUrl(String vid){
	    String post = PackagePostData.getAlarmVideoUrl(vid);
	    netPost("getAlarmVideoUrl", post, AlarmVideoUrlBean.class);
	}


	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("msgListPage".equals(netMessage.threadName)) {
			MsgListPageBean bean = (MsgListPageBean) netMessage.responsebean;
			// pageNo is overwritten with the server's value, so the next scroll continues from the
			// page the server reports.
			pageNo = bean.pageNo;
			pages = bean.pages;
			for (MsgListPageBean.MsgItem msgItem : bean.detail.msgList) {
				mAdapter.getData().add(msgItem);
			}
			// The footer is removed after any non-empty page. An empty page instead leaves it
			// showing the no-data text.
			if (bean.detail.msgList.size() > 0) {
				mListview.removeFooterView(mFootView);
			}else{
				mFootView.showGetOverText(getString(com.tordalia.oxygen.R.string.no_data));
			}
			mAdapter.notifyDataSetChanged();
		}else if("getAlarmVideoUrl".equals(netMessage.threadName)){
		    AlarmVideoUrlBean bean = (AlarmVideoUrlBean)netMessage.responsebean;
		    String url = bean.detail.url;
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Hands the URL to whichever installed app handles ACTION_VIEW for video/mp4.
            intent.setDataAndType(uri, "video/mp4");
            startActivity(intent);
		}
		else if("deleteMsgList".equals(netMessage.threadName)){
		    Toast.makeText(MessageListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
		    mAdapter.removeItem(mItem);
		}
		else if("cleanAllMsg".equals(netMessage.threadName)){
			Toast.makeText(MessageListActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
			mAdapter.clear();
		}
	}

    @Override
	public void uiError(OFNetMessage netMessage) {
		// Server-side errors show the reply's resultNote in the footer, while transport failures
		// (uiFailure) show the error text.
		mFootView.showGetOverText(netMessage.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		mFootView.showGetOverText(netMessage.errors);
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		// Called after each request of any kind finishes, which re-enables scroll paging.
		getNext = true;
	}
	
	/**
	 * Builds an intent URI that shows a marker at the given latitude and longitude in a map app.
	 * If parsing or starting it throws, a toast is shown and a web page is opened in the browser
	 * instead.
	 */
	protected void IntentBaiDuNaviPickedMe(double orglat,double orglng){
		try {
			// 启动百度客户端并显示一个地点
			Intent intent = Intent
					.getIntent("intent://map/marker?location="+orglat+","+orglng+"&title="
							+ getString(com.tordalia.oxygen.R.string.title_url)
							+ "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (Exception e) {
			// 没装百度客户端,弹出提示安装框框
			Toast.makeText(this, com.tordalia.oxygen.R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent.setData(content_url);
			startActivity(intent);
			e.printStackTrace();
		}

	}
}
