/*
 * Draws booking history as a timeline. Each row shows the booking type, the brand service name and
 * the logo. A day label appears only when the date changes, and a year header appears when the
 * year changes. The row inflater works out each row's markers by comparing its date with the dates
 * of the items before and after it, which it reads back through the adapter. This relies on the
 * items being ordered by date and getDate returning a value.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.OnlineBookingHisBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CardriverListAdapter extends AbstractPathLikeListAdapter<OnlineBookingHisBean.Item> {

	public CardriverListAdapter(Context context, int iconLeftWidth) {
		super(context, iconLeftWidth, R.layout.outlinebooking_list_item);
	}

	@Override
	ItemInflater initItemInflater(Context context) {
		return new OnlineBookingItemInflater(context, this);
	}

	public static class OnlineBookingItemInflater extends ItemInflater {

		/**
		 * These three calendars are shared by all rows and are overwritten each time a row is
		 * filled. fillThreeTime loads them, and filldateLine reads them and may recreate ones set
		 * to null.
		 */
		protected Calendar lastTime = Calendar.getInstance();
		protected Calendar curTime = Calendar.getInstance();
		protected Calendar nextTime = Calendar.getInstance();
		protected AbstractPathLikeListAdapter mAdapter;
		private SimpleDateFormat formater;

		private String yearPattern;
		private String captionPattern;
		private String remarkPattern;
		private String costPattern;

		public OnlineBookingItemInflater(Context context, AbstractPathLikeListAdapter adapter) {
			Resources res = context.getResources();
			// The date, year, caption, remark and cost patterns are read from resources once per
			// inflater.
			formater = new SimpleDateFormat(res.getText(com.tordalia.oxygen.R.string.path_like_date_format).toString());
			yearPattern = res.getText(com.tordalia.oxygen.R.string.path_like_date_year_pattern).toString();
			captionPattern = res.getText(com.tordalia.oxygen.R.string.business_his_caption_pattern).toString();
			remarkPattern = res.getText(com.tordalia.oxygen.R.string.business_his_remark_pattern).toString();
			costPattern = res.getText(com.tordalia.oxygen.R.string.business_his_cost_pattern).toString();
			mAdapter = adapter;
		}

		/**
		 * The markView and iconView used by filldateLine come from ListItem and are not looked up
		 * here.
		 */
		@Override
		ListItem initViewHolder(View convertView) {
			CarListItem item = new CarListItem();
			item.booktype = (TextView) findChildView(convertView, R.id.booktype);
			item.tv_authname = (TextView) findChildView(convertView, R.id.tv_authname);
			item.brandView = (ImageView) findChildView(convertView, R.id.img_brand);
			
			item.dateLine = (ImageView) findChildView(convertView, R.id.date_line);
			item.yearLine = (ImageView) findChildView(convertView, R.id.year_line);
			item.yearIcon = (ImageView) findChildView(convertView, R.id.year_icon);
			item.yearView = (TextView) findChildView(convertView, R.id.year);
			return item;
		}

		@Override
		void fillData(int position, Object holder, ListItem item) {
			CarListItem bHisItem = (CarListItem) item;
			// Aligns the year icon with the adapter's icon margin and sizes the year text to the
			// mark column, so the headers line up across rows.
			adjustViewLeftMargin(bHisItem.yearIcon, mAdapter.mIconLeftMargin);
			adjustViewWidth(bHisItem.yearView, mAdapter.mMarkAreaWidth);
			// Timeline markers depend on neighbouring rows, so they are computed on every bind,
			// not cached per view.
			fillTimeLineData(position, holder, bHisItem);
		}
		protected void fillTimeLineData(int position, Object holder, CarListItem item) {
			OnlineBookingHisBean.Item booking = (OnlineBookingHisBean.Item) holder;
			CarListItem carListItem=item;
			carListItem.booktype.setText(getBookType(booking.bookType));
			carListItem.tv_authname.setText(booking.authName);
			
			displayRemoteImage(booking.logoPath, carListItem.brandView);
			fillThreeTime(position);
			filldateLine(item, booking.getDate());
		}

		/**
		 * Loads the previous, current and next dates. For position 0 of three items, lastTime
		 * becomes null, nextTime gets item 1's date and curTime gets item 0's date.
		 */
		protected void fillThreeTime(int position) {
			CardriverListAdapter curAdapter = (CardriverListAdapter) mAdapter;
			if (position == 0) {
				// Nulling lastTime marks the first row. showYearOrDayLine recreates it, which the
				// next row needs because setTime is called on it then.
				lastTime = null;
			} else {
				lastTime.setTime(curAdapter.getItem(position - 1).getDate());
			}
			if (position + 1 == curAdapter.getCount()) {
				// A null nextTime marks the last row.
				nextTime = null;
			} else {
				nextTime = Calendar.getInstance();
				nextTime.setTime(curAdapter.getItem(position + 1).getDate());
			}
			curTime.setTime(curAdapter.getItem(position).getDate());
		}

		protected void filldateLine(CarListItem bHisItem, Date date) {
			// The day label shows on the first row or when year, month or day differs from the
			// previous row.
			if(showDay()) {
				bHisItem.markView.setText(formater.format(date));
				bHisItem.iconView.setVisibility(View.VISIBLE);
				bHisItem.iconView.setImageResource(R.drawable.cxz_condition_index_history_timeline_icon);
			} else {
				bHisItem.markView.setText("");
				bHisItem.iconView.setVisibility(View.GONE);
			}
			// Case 0 hides all separators, case 1 shows the day line, and case 2 shows the year
			// header with its line and icon.
			switch(showYearOrDayLine()) {
				case 0:
					bHisItem.dateLine.setVisibility(View.GONE);
					bHisItem.yearLine.setVisibility(View.GONE);
					bHisItem.yearView.setVisibility(View.GONE);
					bHisItem.yearIcon.setVisibility(View.GONE);
					break;
				case 1:
					bHisItem.dateLine.setVisibility(View.VISIBLE);
					bHisItem.yearLine.setVisibility(View.GONE);
					bHisItem.yearView.setVisibility(View.GONE);
					bHisItem.yearIcon.setVisibility(View.GONE);
					break;
				case 2:
					bHisItem.yearView.setText(String.format(yearPattern, curTime.get(Calendar.YEAR)));
					bHisItem.dateLine.setVisibility(View.GONE);
					bHisItem.yearLine.setVisibility(View.VISIBLE);
					bHisItem.yearView.setVisibility(View.VISIBLE);
					bHisItem.yearIcon.setVisibility(View.VISIBLE);
					break;
			}
			
		}

		private boolean showDay() {
			return lastTime == null || lastTime.get(Calendar.YEAR) != curTime.get(Calendar.YEAR)
			                || lastTime.get(Calendar.MONTH) != curTime.get(Calendar.MONTH)
			                || lastTime.get(Calendar.DAY_OF_MONTH) != curTime.get(Calendar.DAY_OF_MONTH);
		}

		/**
		 * Returns 2 on the first row or when the year differs from the previous row. In the same
		 * year, it returns 0 on the last row, and otherwise 1 when the next row's day of month
		 * differs from the current one. For example, current day 12 and next day 13 give 1.
		 */
		private int showYearOrDayLine() {
			int result = 2;
			if(lastTime == null) {
				// The recreated calendars only keep later fillThreeTime calls from hitting null.
				// Their values are replaced before they are read again.
				lastTime = Calendar.getInstance();
			} else if(curTime.get(Calendar.YEAR) == lastTime.get(Calendar.YEAR)) {
				if(nextTime == null) {
					nextTime = Calendar.getInstance();
					result = 0;
				} else {
					result = nextTime.get(Calendar.DAY_OF_MONTH) != curTime.get(Calendar.DAY_OF_MONTH) ? 1 : 0;
				}
			}
			return result;
		}
		
		
	}
	public static class CarListItem extends ListItem {
		public TextView booktype;  //预约类型
		public ImageView brandView;
		public TextView tv_authname;  //所属品牌服务
		public ImageView dateLine; // 时间
		public ImageView yearLine; // 年
		public ImageView yearIcon; // 年
		public TextView yearView;
	}
	/**
	 * Codes "1" to "4" pick a specific reservation string, and any other value, including null,
	 * picks the generic one. Calling equals on the literal keeps null from throwing.
	 */
	public static int getBookType(String booktype) {
		return "1".equals(booktype) ? com.tordalia.oxygen.R.string.repair_reservation
		: "2".equals(booktype) ? com.tordalia.oxygen.R.string.maintenance_reservation
		: "3".equals(booktype) ? com.tordalia.oxygen.R.string.insurance_booking
		: "4".equals(booktype) ? com.tordalia.oxygen.R.string.the_annual_appointment
		:com.tordalia.oxygen.R.string.reservation ;
	}


}
