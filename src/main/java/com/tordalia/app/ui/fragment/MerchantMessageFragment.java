/*
 * Shows a paged list of messages of category WARN_MSG, supporting single and bulk deletion. Each
 * request goes through netPost with a thread name, and uiSuccess branches on that name. The pull
 * container asks for pages through getMsgList and is told the server's page number and page count.
 * A long press remembers the item in mItem, which is removed only once the server confirms. The
 * action-bar button deletes every loaded message in one request, and uiFinish ends the container's
 * refresh state after every request.
 */
package com.tordalia.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;

public class MerchantMessageFragment extends BaseFragment {

	PullListVeiwContainer mPullContainer;
	ListView mListview;
	MessageAdapter mAdapter;
	/**
	 * Sent as the string "19" with every list request; the field is public and not final.
	 */
	public static int WARN_MSG = 19;
	/**
	 * Holds only the last item confirmed for deletion, and the "deleteMsgList" reply removes that
	 * item.
	 */
	MsgListPageBean.MsgItem mItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_merchant_message, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mActionBar.setLeftBtnVisibility(View.GONE);
		setTitles("消息");
		setRightBtn(com.tordalia.oxygen.R.string.deleteall, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OFAlertDialog dialog = new OFAlertDialog(getActivity());
				dialog.setTitles(com.tordalia.oxygen.R.string.notice);
				dialog.setMessage(com.tordalia.oxygen.R.string.isclearmessage);
				dialog.setPositiveButton("确定");
				dialog.setNegativeButton("取消");
				dialog.setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Joins the loaded recUids with commas, e.g. a, b, c gives "a,b,c," and
						// then "a,b,c" once the trailing comma is cut. An empty list leaves ids
						// empty, so no request is sent.
						String ids = "";
						for (int i = 0; i < mAdapter.getData().size(); i++) {
							ids += mAdapter.getData().get(i).recUid + ",";
						}
						if (!TextUtils.isEmpty(ids)) {
							ids = ids.substring(0, ids.length() - 1);
							// Reuses the delete payload, but under its own thread name so the
							// reply clears the whole list instead of one row.
							cleanAllMsg(ids);
						}

					}
				});
				dialog.show();
			}
		});
		mPullContainer = (PullListVeiwContainer) view
				.findViewById(R.id.pullContainer);
		mListview = mPullContainer.getListView();
		mListview.setDivider(null);
		mPullContainer
				.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

					@Override
					public void getCurrentPageData(int page) {
						getMsgList(page);
					}

				});

		mAdapter = new MessageAdapter(getActivity());
		mListview.setAdapter(mAdapter);
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				final MsgListPageBean.MsgItem item = (MsgListPageBean.MsgItem) parent
						.getAdapter().getItem(pos);
				OFAlertDialog dialog = new OFAlertDialog(getActivity());
				dialog.setTitles(com.tordalia.oxygen.R.string.notice);
				dialog.setMessage(com.tordalia.oxygen.R.string.deletemessage);
				dialog.setPositiveButton("确定");
				dialog.setNegativeButton("取消");
				dialog.setPositiveButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Set just before the request so the success branch knows which row to
						// drop; the list is unchanged until then.
						mItem = item;
						cleanMsgList(item.recUid);
					}
				});
				dialog.show();
				// Returning true consumes the long press.
				return true;
			}
		});
		// The first load asks for page 0, which clears the adapter when the reply arrives.
		getMsgList(0);
	}

	public void getMsgList(int pageno) {
		netPost("msgListPage",
				PackagePostData.msgListPage("" + WARN_MSG, pageno),
				MsgListPageBean.class);
	}

	private void cleanMsgList(String recuid) {
		netPost("deleteMsgList", PackagePostData.deleteMsgList(recuid),
				OFBaseBean.class);
	}

	private void cleanAllMsg(String recuid) {
		netPost("cleanAllMsg", PackagePostData.deleteMsgList(recuid),
				OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("msgListPage".equals(msg.threadName)) {
			MsgListPageBean bean = (MsgListPageBean) msg.responsebean;
			// The container's page number and page count follow what the server reports, not what was requested.
			mPullContainer.setPageNo(bean.pageNo);
			mPullContainer.setPages(bean.pages);
			// Page 0 replaces the rows and later pages append. For example, 10 items on page 0 and
			// then 10 on page 1 leave 20 rows.
			if (bean.pageNo == 0) {
				mAdapter.clear();
			}
			// An empty later page shows the empty label while rows already loaded stay in the
			// adapter.
			if (bean.detail.msgList == null
					|| bean.detail.msgList.size() == 0) {
				mPullContainer.showEmpty("暂无数据");
			} else {
				for (MsgListPageBean.MsgItem m : bean.detail.msgList) {
					mAdapter.getData().add(m);
				}
				mPullContainer.hideEmpty();
			}
			// Needed because rows were added straight to getData, which does not notify the list.
			mAdapter.notifyDataSetChanged();
		} else if ("deleteMsgList".equals(msg.threadName)) {
			Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
			// ArrayList.remove finds the item that getItem handed to the long-press handler.
			mAdapter.removeItem(mItem);
		} else if ("cleanAllMsg".equals(msg.threadName)) {
			Toast.makeText(getActivity(), "清除成功", Toast.LENGTH_SHORT).show();
			mAdapter.clear();
			mPullContainer.showEmpty("暂无数据");
		}

	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Runs after every request, deletes included, so the pull indicator never stays spinning.
		mPullContainer.onRefreshComplete();
	}

	class MessageAdapter extends BaseAdapter {

		LayoutInflater inflater;
		/**
		 * Returned by reference from getData, so callers that change it must call
		 * notifyDataSetChanged themselves.
		 */
		ArrayList<MsgListPageBean.MsgItem> data = new ArrayList<MsgListPageBean.MsgItem>();

		public MessageAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public ArrayList<MsgListPageBean.MsgItem> getData() {
			return data;
		}

		public void clear() {
			data.clear();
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

		public void removeItem(MsgListPageBean.MsgItem msgItem) {
			data.remove(msgItem);
			this.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids shift whenever a row is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, which avoids repeated
			// findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.messagelistitem, null);
				holder = new ViewHolder();
				holder.detail = (TextView) convertView
						.findViewById(R.id.txt_detail);
				holder.localtime = (TextView) convertView
						.findViewById(R.id.localtime);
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
}
