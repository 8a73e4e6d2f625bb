/*
 * Shows the member's bookings as a paged pull-to-refresh list and sends taps to a follow-up screen
 * chosen by booking status. Every page load goes through getAppBookList, which posts an
 * "appBookList" request. uiSuccess picks that response by thread name, resets the adapter on page
 * 0 or appends otherwise, and toggles the empty view. uiFinish ends the pull refresh. onResume
 * reloads page 0, so the list is rebuilt each time the screen comes back to the front.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppBookListBean;
import com.tordalia.app.bean.AppBookListBean.Book;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.app.ui.widget.PullListVeiwContainer.RefreshDataListener;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyBookingActivity extends BaseActivtiy {

	private PullListVeiwContainer mPullContainer;
	private BookingListAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_booking);
		setTitles(R.string.my_reservation);
		initView();
		setListenter();
	}

	private void initView() {
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		// The container decides which page number to ask for when the user pulls; this listener
		// only forwards that number to getAppBookList.
		mPullContainer.setRefreshDataListener(new RefreshDataListener() {
			@Override
			public void getCurrentPageData(int pageNo) {
				getAppBookList(pageNo);
			}
		});
		listView = mPullContainer.getListView();
		adapter = new BookingListAdapter(this);
		listView.setDivider(null);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate too, so the first load happens here. Returning from a detail screen
		// also fetches page 0 again, which drops the old rows in uiSuccess.
		getAppBookList(0);
	}

	private void setListenter() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter's backing list, so the position matches the row
				// order built up in uiSuccess.
				Book book = (Book) parent.getAdapter().getItem(position);
				// The book is handed on through the application's transfer store under the key
				// "book" rather than as an Intent extra. It is stored before the status check, so
				// it is set even when no screen opens.
				MyApplication.putToTransfer("book", book);
				// Status "2" only shows a toast and opens nothing.
				if ("2".equals(book.status)) {// 已放弃
					Toast.makeText(MyBookingActivity.this, "已放弃，无法评价", Toast.LENGTH_SHORT).show();
				}
				else if ("1".equals(book.status)) {// 已处理
					// Status "1" opens the service detail screen.
					Intent intent = new Intent(MyBookingActivity.this, ServiceDetailActivity.class);
					startActivity(intent);
				} else {
					// Any other status, including null, opens the booking detail screen.
					Intent intent = new Intent(MyBookingActivity.this, BookingDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	public void getAppBookList(int pageNo) {
		// The page number is sent as a string, so 0 becomes "0". The member id is read from stored
		// preferences.
		String params = PackagePostData.appBookList(MyApplication.getPref().vipId, pageNo + "");
		// The tag "appBookList" is also the thread name that uiSuccess checks to pick out this
		// response.
		showProgressHUD("", "appBookList");
		netPost("appBookList", params, AppBookListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("appBookList".equals(msg.threadName)) {
			AppBookListBean bean = (AppBookListBean) msg.responsebean;
			// The total page count goes to the container so it knows whether more pages can be
			// pulled.
			mPullContainer.setPages(bean.pages);
			// Page 0 is a fresh load, so old rows are dropped and a refresh does not duplicate
			// them; later pages append to the existing rows.
			if (bean.pageNo == 0) {
				adapter.clear();
			}
			List<Book> Data = bean.detail.dataList;
			// A null or empty page list shows the empty-state message instead of hiding it.
			if (Data != null && Data.size() != 0) {
				for (final Book item : Data) {
					adapter.getData().add(item);
				}
				mPullContainer.hideEmpty();
			} else {
				mPullContainer.showEmpty("当前没有预约");
			}
			// Called in both branches, so a list cleared on page 0 is redrawn even when no rows
			// came back.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Stops the pull indicator whatever the outcome, before the base class handles the finish.
		mPullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}

	/**
	 * Keeps the rows in a plain list that uiSuccess fills through getData. clear and setData
	 * change it without notifying, so callers must call notifyDataSetChanged afterwards.
	 */
	class BookingListAdapter extends BaseAdapter {

		List<Book> list = new ArrayList<AppBookListBean.Book>();

		Context context;
		private DisplayImageOptions displayImageOptions;

		public BookingListAdapter(Context context) {
			this.context = context;
			// The loading image and the failure image are the same default picture.
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
		}

		public void clear() {
			list.clear();
		}

		/**
		 * Replaces the backing list reference itself, so later changes to the passed list show up
		 * in the adapter.
		 */
		public void setData(List<Book> Data) {
			list = Data;
		}

		public List<Book> getData() {
			return list;
		}

		@Override
		public int getCount() {
			return getData().size();
		}

		@Override
		public Book getItem(int position) {
			return getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Views are inflated and looked up only for a new row; a recycled row reuses the
			// holder kept in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_for_booking_list, null);
				viewHolder.Logo = (ImageView) convertView.findViewById(R.id.book_logo);
				viewHolder.serviceName = (TextView) convertView.findViewById(R.id.book_service_name);
				viewHolder.merchantName = (TextView) convertView.findViewById(R.id.book_merchant_name);
				viewHolder.tell = (TextView) convertView.findViewById(R.id.book_tell);
				viewHolder.address = (TextView) convertView.findViewById(R.id.book_address);
				viewHolder.bookTime = (TextView) convertView.findViewById(R.id.book_time);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Book book = list.get(position);
			ImageLoader.getInstance().displayImage(book.logo, viewHolder.Logo, displayImageOptions);
			// Rows with service type "7" show activeName instead of serviceName.
			if ("7".equals(book.serviceType)) {
				viewHolder.serviceName.setText(book.activeName);
			} else {
				viewHolder.serviceName.setText(book.serviceName);
			}

			// Each value is formatted into its own string resource through the activity's
			// getString with one argument.
			viewHolder.merchantName.setText(getString(R.string.book_merchant_name, book.merchantName));
			viewHolder.tell.setText(getString(R.string.book_tell, book.tel));
			viewHolder.address.setText(getString(R.string.book_address, book.address));
			viewHolder.bookTime.setText(getString(R.string.book_time, book.bookTime));
			// getStatus turns the raw status code into display text.
			viewHolder.status.setText(getStatus(book.status));
			return convertView;
		}

		class ViewHolder {
			ImageView Logo;
			TextView serviceName;
			TextView merchantName;
			TextView tell;
			TextView address;
			TextView status;
			TextView bookTime;
		}
	}

	/**
	 * Maps service type codes "1" to "7" to their names; any other value, including null, gives an
	 * empty string.
	 */
	public String getServiceName(String servicetype) {// 1:洗车，2：代驾,3：上线年检,4：简易年检,5：小事故，6：市场活动 7 会员活动
		return "1".equals(servicetype) ? "洗车" : ("2".equals(servicetype) ? "代驾" : ("3".equals(servicetype) ? "上线年检" : ("4".equals(servicetype) ? "简易年检" : ("5".equals(servicetype) ? "小事故" : ("6".equals(servicetype) ? "市场活动" : ("7".equals(servicetype) ? "会员活动" : ""))))));
	}

	public String getStatus(String status) {
		// Codes "10" and "0" share one label. Any code other than "0", "1", "2", "3" or "10",
		// including null, gives an empty string.
		return "1".equals(status) ? "已处理" : ("2".equals(status) ? "已放弃" : ("3".equals(status) ? "已核销" : (("10".equals(status) || "0".equals(status)) ? "未处理" : "")));
	}
}
