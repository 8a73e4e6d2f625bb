/*
 * Binds online booking history items into a timeline-style list and supplies the row layout and a
 * custom item inflater to the generic path-like adapter base. For each row, the inflater finds the
 * row's views once, then fills in the default car's plate, the authorizer name, the service time
 * and the status. It then builds a date caption with two text sizes and a weekday suffix, and
 * picks an icon from the booking type. The inflater keeps per-row state in the shared fields
 * curTime and week, so fillThreeTime must run before filldateLine for the same row.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.OnlineBookingHisBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @category 在线预约预约历史adapter
 * */
public class OnlineBookingHisListAdapter extends OnlineAbstractPathLikeListAdapter<OnlineBookingHisBean.Item>{

	public OnlineBookingHisListAdapter( Context context, int iconLeftWidth) {
		super(context, iconLeftWidth, R.layout.outlinebooking_list_item);
	}
	
//	override function --------------------------------------------------------------------

	@Override
	OnlineAbstractPathLikeListAdapter.ItemInflater initItemInflater(Context context) {
		return new OnlineBookingItemInflater(context, this);
	}
	
	/**
	 * 预约类型type -1：未知、1：维修、2：保养、3：保险
	 * */
	public static int getBookImage(String bookType){
		// "1", "2" and "3" select the repair, maintenance and insurance history drawables. Any
		// other value takes the last branch, including null, which the literal-first equals calls
		// handle without throwing.
		return "1".equals(bookType)?R.drawable.online_booking_history_weixiu:"2".equals(bookType)?R.drawable.online_booking_history_baoyang:"3".equals(bookType)?R.drawable.online_booking_history_baoxian:com.tordalia.oxygen.R.string.reservation;
	}
	
	/**
	 * Holds the extra views of one booking row on top of the inherited ListItem fields, which
	 * include markView and iconView, used by filldateLine.
	 */
	public static class CarListItem extends OnlineAbstractPathLikeListAdapter.ListItem{
		public TextView booktype;
		public TextView tv_authname;
		public TextView serviceTime;
		public ImageView dateLine;
		public ImageView yearLine;
		public TextView yearView;
		public ImageView yearIcon;
		public TextView orderType;
	}
	
	public static class OnlineBookingItemInflater extends OnlineAbstractPathLikeListAdapter.ItemInflater {
		
		
		/**
		 * This one Calendar is reused for every row, so its time is only meaningful right after
		 * fillThreeTime sets it.
		 */
		protected Calendar curTime = Calendar.getInstance();
		
		private Resources res;
		
		private SimpleDateFormat formater;
		
		private String yearPattern;
		
		private String 	captionPattern;
		
		private String 	remarkPattern;
		
		private String 	costPattern;
		
		protected OnlineAbstractPathLikeListAdapter mAdapter;
		
		/**
		 * 最后的星期
		 */
		private String week;
		
		/**
		 * All the patterns are read once here from string resources. formater is the
		 * resource-pattern formatter that filldateLine uses for the caption.
		 */
		public OnlineBookingItemInflater(Context context, OnlineAbstractPathLikeListAdapter adapter) {
			res = context.getResources();
			formater = new SimpleDateFormat(res.getText(com.tordalia.oxygen.R.string.path_like_date_format).toString());
			yearPattern = res.getText(com.tordalia.oxygen.R.string.path_like_date_year_pattern).toString();
			captionPattern = res.getText(com.tordalia.oxygen.R.string.business_his_caption_pattern).toString();
			remarkPattern = res.getText(com.tordalia.oxygen.R.string.business_his_remark_pattern).toString();
			costPattern = res.getText(com.tordalia.oxygen.R.string.business_his_cost_pattern).toString();
			this.mAdapter=adapter;
		}

		@Override
		ListItem initViewHolder(View convertView) {
			CarListItem item= new CarListItem();
			item.booktype=findChildView(convertView, R.id.booktype);
			item.tv_authname=findChildView(convertView, R.id.tv_authname);
			item.serviceTime=findChildView(convertView, R.id.tv_servicetime);
			item.dateLine=findChildView(convertView, R.id.date_line);
			item.yearLine=findChildView(convertView, R.id.year_line);
			item.yearIcon=findChildView(convertView, R.id.year_icon);
			item.yearView=findChildView(convertView, R.id.year);
			item.orderType=findChildView(convertView, R.id.orderText);
			return item;
		}

		@Override
		void fillData(int position, Object object, ListItem item) {
			CarListItem bHisItem=(CarListItem)item;
			fillTimeLineData(position, object, bHisItem);
		}
		
		/**
		 * The plate text comes from the application's default car, so every row shows the same
		 * plate whatever the item is. A null service time shows "- -" rather than being passed to
		 * format.
		 */
		protected void fillTimeLineData(int position,Object object, CarListItem item){
			OnlineBookingHisBean.Item BizDay=(OnlineBookingHisBean.Item)object;
			CarListItem bHisItem=item;
			bHisItem.booktype.setText(MyApplication.getDefaultCar().lpno);
			bHisItem.tv_authname.setText(BizDay.authName);
			// This local formatter with a fixed minute-precision pattern serves only the service
			// time. The date caption further down uses the resource-pattern field instead.
			final SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			if(BizDay.getServiceTime() != null){
				bHisItem.serviceTime.setText(formater.format(BizDay.getServiceTime()));
			}else
			{
				bHisItem.serviceTime.setText("- -");
			}
			
			bHisItem.orderType.setText(BizDay.getStatus());
			// This call must come before filldateLine, because it stores the weekday in week, and
			// filldateLine appends that to the caption.
			fillThreeTime(position);
			filldateLine(item, BizDay.getDate(), getBookImage(BizDay.bookType));
		}
		
	
		/**
		 * <p>Computes the weekday of the item at the given position.</p>
		 * 
		 * @param position position of list
		 * */
		protected void fillThreeTime(int position) {
			OnlineBookingHisListAdapter curAdapter=(OnlineBookingHisListAdapter)mAdapter;
			// The date is taken from the adapter's item at this position, not from the object
			// passed to fillTimeLineData.
			curTime.setTime(curAdapter.getItem(position).getDate());
			week=this.getWeek(curTime);
		}
		
		protected String getWeek(Calendar calendar){
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and maps to weeks[0]..weeks[6]. For
			// example, Calendar.MONDAY is 2, which gives weeks[1]. The dayweek array therefore
			// needs at least seven entries. Any other value yields an empty string.
			String mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
			String[] weeks=res.getStringArray(com.tordalia.oxygen.R.array.dayweek);
			 if("1".equals(mWay)){
			    mWay =weeks[0];
			   }else if("2".equals(mWay)){
				   mWay = weeks[1];
			 }else if("3".equals(mWay)){
				   mWay = weeks[2];
			 }else if("4".equals(mWay)){
				   mWay =weeks[3];
			 }else if("5".equals(mWay)){
				   mWay =weeks[4];
			 }else if("6".equals(mWay)){
				   mWay =weeks[5];
			 }else if("7".equals(mWay)){
				   mWay =weeks[6];
			 }else{
				 mWay = "";
			 }
			return mWay;
		}
		
		protected void filldateLine(CarListItem bHisItem,
				Date date,
				int resourcesId) {
			// The caption is the formatted date plus the weekday. The text up to its second line
			// break gets 15dp, and the rest gets 10dp in gray. For the text "A\nB\nC", t1 is
			// "A\nB", so the first 3 characters are large and "\nC" is small. With fewer than two
			// breaks, t1 is the whole text, and the small span is empty.
			String time = formater.format(date)+week;
			String t1 = getStr(time, 2);
			SpannableString smp = new SpannableString(time);  
			//为textView的文字设置单独的属性，这里是设置字体大小
			smp.setSpan(new AbsoluteSizeSpan(15, true), 0, t1.length(), 
			        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			smp.setSpan(new AbsoluteSizeSpan(10, true), t1.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//补充 设置文字颜色
			smp.setSpan(new ForegroundColorSpan(Color.GRAY), t1.length(), time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			bHisItem.markView.setText(smp);
			bHisItem.iconView.setVisibility(View.VISIBLE);
			bHisItem.iconView.setImageResource(resourcesId);
		}
		
		
		// Text up to the given count-th line break; whole text if there are fewer breaks
		private static String getStr(String stuff,int startIndex){
			int wrapCnt=0;
			int curIndex=0;
			while(wrapCnt<startIndex){
				curIndex=stuff.indexOf("\n", curIndex+1);
				if(curIndex==-1){
					return stuff;
				}
				wrapCnt++;
			}
			
			return stuff.substring(0, curIndex);
		}
		
	}
}
