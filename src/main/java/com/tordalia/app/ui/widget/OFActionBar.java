/*
 * Builds a custom title bar with a title, configurable left and right buttons, refresh, scan and
 * road-status controls, and a car button that opens a drop-down panel listing the user's private
 * cars. The car list comes from the preference object held by MyApplication and is shown in a
 * horizontal list through an inner adapter that highlights one row. Tapping a car other than the
 * stored default saves it to shared preferences, makes it the application default, calls the
 * registered IActionBarCarItem and posts two EventBus events. A car tap can only switch cars after
 * showCar has been given a non-null callback.
 */
package com.tordalia.app.ui.widget;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.event.UpdateCarChangeEvent;
import com.tordalia.app.event.UpdateCarInfoFirstEvent;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.oxygen.widget.HorizontalListView;
import com.tordalia.oxygen.widget.OFOpenFolder;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Also acts as the click listener for the left, car and right text buttons, but onClick handles
 * only the car button, and setters that take a listener replace this one on the others.
 */
public class OFActionBar extends LinearLayout implements View.OnClickListener{
	
	Context mContext;
	ImageButton mLeftBtn;
	ImageButton mRightIbtn;
	ImageButton mCarBtn;
	TextView mTitle;
	Button mRightBtn;
	View mLeftView;
	View mRightView;
	TextView mRoadLenBtn;
	ImageButton mRefreshBtn;
	ImageButton mScanBtn;
	OFOpenFolder mOpenFolder;
	View mFolderView;
	HorizontalListView mListview;
	IActionCarBtn mActionCarBtn;
	IActionBarCarItem mIActionBarCar;
	UserPrefenrence mPref;
	/**
	 * Cars shown in the panel; assigned the preference list itself whenever that is non-null, so
	 * the adapter and the preferences share one list object.
	 */
	ArrayList<CarInfo> carDatas=new ArrayList<CarInfo>();
	HListAdapter mAdapter;
	DisplayImageOptions options;
	
	
	public OFActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates into this view itself, so every findViewById call below searches the bar's own
		// layout.
		LayoutInflater.from(context).inflate(R.layout.actionbartitle, this);
		mContext=context;
		setOrientation(VERTICAL);
		mLeftBtn=(ImageButton) findViewById(R.id.actionbar_left_btn);
		mRightIbtn=(ImageButton) findViewById(R.id.actionbar_right_ibtn);
		mCarBtn=(ImageButton) findViewById(R.id.actionbar_car_btn);
		mTitle=(TextView) findViewById(R.id.actionbar_title);
		mRightBtn=(Button) findViewById(R.id.actionbar_rigth_btn);
		mLeftView=findViewById(R.id.actionbar_left);
		mRightView=findViewById(R.id.actionbar_rigth);
		mRoadLenBtn=(TextView) findViewById(R.id.roadchange_icon);
		mLeftBtn.setOnClickListener(OFActionBar.this);
		mCarBtn.setOnClickListener(OFActionBar.this);
		mRightBtn.setOnClickListener(OFActionBar.this);
		mRefreshBtn = (ImageButton) findViewById(R.id.actionbar_refresh_btn);
		mScanBtn = (ImageButton) findViewById(R.id.actionbar_scan_btn);
		// The folder panel and its list are built once here and reused on every car button tap.
		mOpenFolder=new OFOpenFolder(mContext);
		mFolderView=LayoutInflater.from(mContext).inflate(R.layout.openfolder_cars, null);
		mListview=(HorizontalListView) mFolderView.findViewById(R.id.horizontallistview);
		mPref = MyApplication.getPref();
		// Keeps the empty list from the field initializer when no cars are stored, so the adapter
		// never counts a null list.
		if (mPref.privateCars!=null) {
			carDatas=mPref.privateCars;
		}
		mAdapter=new HListAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tapped row as highlighted; it shows on the adapter's next redraw.
				mAdapter.setPosition(position);
				CarInfo info=mAdapter.getItem(position);
				// Nothing is switched unless showCar has registered a callback; the listener call
				// and dismissal below run either way.
				if (info!=null&&mIActionBarCar!=null) {
					//选中的车辆和上一次的车辆不同，才执行切换
					UserPrefenrence pre = MyApplication.getPref();
					// Compares by objId with the stored default, so tapping the current car only
					// closes the panel; assumes objId is non-null.
					if(!info.objId.equals(pre.defaultPrivObjId)){
						//车辆切换保存在首选项里，
						PhotoDownloadService.stopAllDownloadAndUpload();
						SharedPreferences sharePreferences = UserPrefenrence.getSharedPreferences(mContext);
						SharedPreferences.Editor editor = sharePreferences.edit();
						editor.putString("defaultPrivObjId", info.objId);
						editor.putString("privIdName", info.idName);
						editor.putString("privLpno", info.lpno);
						editor.putInt("defaultPrivIndex", position);
						// commit writes synchronously, so the new default is stored before the
						// callback and event subscribers run.
						editor.commit();
						
						// Also updates the in-memory default, which getDefalutCarPosition reads to
						// place the highlight the next time the panel opens.
						MyApplication.setDefaultCar(info);

						mIActionBarCar.actionCarItem(info);//改变数据
						// Both events are posted after the callback returns, so subscribers see
						// whatever the callback has changed.
						EventBus.getDefault().post(new UpdateCarInfoFirstEvent(true));
						EventBus.getDefault().post(new UpdateCarChangeEvent());
					}
				}
				// Runs on every item tap, whether or not the car changed.
				if (onCarClickListener!=null) {
					onCarClickListener.onClick();
				}
				// The panel closes on every tap, including a tap on the current car.
				mOpenFolder.dismiss();
			}
		});
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
		.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
	}
	/**
	 * Shows the left button with the given image and replaces this bar as its click listener.
	 */
	public void setLeftBtn(int resid,OnClickListener l){
		if (mLeftBtn!=null) {
			mLeftBtn.setVisibility(View.VISIBLE);
			mLeftBtn.setImageResource(resid);
			mLeftBtn.setOnClickListener(l);
		}
	}
	
	public void setmRoadLenGone(){
		if (mRoadLenBtn!=null) {
			mRoadLenBtn.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置路况ICON
	 * @param text 路况ICON
	 * @param l
	 */
	public void setRoadlenIcon(String text,OnClickListener l){
		if (mRoadLenBtn!=null) {
			mRoadLenBtn.setVisibility(View.VISIBLE);
			mRoadLenBtn.setText(text);
			mRoadLenBtn.setOnClickListener(l);
		}
	}
	/**
	 * 设置刷新按钮
	 * @param l
	 */
	public void setRefreshBtn(OnClickListener l){
		// Keeps the image and background from the layout; the overload below replaces both.
		mRefreshBtn.setVisibility(View.VISIBLE);
		mRefreshBtn.setOnClickListener(l);
	}
	public void setRefreshBtn(int resId, OnClickListener l) {
		mRefreshBtn.setOnClickListener(l);
		mRefreshBtn.setBackgroundResource(R.drawable.actionbar_btn);
		mRefreshBtn.setImageResource(resId);
		mRefreshBtn.setVisibility(View.VISIBLE);
	}
	public void setScanBtn(int resId, OnClickListener l) {
		mScanBtn.setOnClickListener(l);
		mScanBtn.setBackgroundResource(R.drawable.actionbar_btn);
		mScanBtn.setImageResource(resId);
		mScanBtn.setVisibility(View.VISIBLE);
	}
	public IActionBarCarItem getIAcitonBarCarItem(){
		return mIActionBarCar;
	}
	public IActionCarBtn getIActionCarBtn(){
		return mActionCarBtn;
	}
	public View getLeftView(){
		return mLeftView;
	}
	public View getRigthView(){
		return mRightView;
	}
	public ImageButton getLeftBtn(){
		return mLeftBtn;
	}
	public ImageButton getRightBtn(){
		return mRightIbtn;
	}
	public Button getRightButton(){
		return mRightBtn;
	}
	/**
	 * The right side shows either the text button or the image button: each setter that shows one
	 * hides the other and also makes the right container visible.
	 */
	public void setRightBtn(int textid,OnClickListener l){
		if (mRightBtn!=null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(textid);
			mRightBtn.setOnClickListener(l);
		}
	}
	public void setRightImageBtn(OnClickListener l){
		if (mRightIbtn!=null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setOnClickListener(l);
		}
	}
	public void setRightImageBtn(int resId, OnClickListener l) {
		if (mRightIbtn != null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.VISIBLE);
			mRightIbtn.setImageResource(resId);
			mRightBtn.setVisibility(View.GONE);
			mRightIbtn.setOnClickListener(l);
		}
	}
	/**
	 * Hides the container and both right buttons; any setRightBtn or setRightImageBtn call shows
	 * them again.
	 */
	public void setRightImageBtnGone() {
		if(mRightIbtn!=null){
			mRightView.setVisibility(View.GONE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setVisibility(View.GONE);
		}
	}
	/**
	 * @param text
	 * @param l
	 */
	public void setRightBtn(String text,OnClickListener l){
		if (mRightBtn!=null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(text);
			mRightBtn.setOnClickListener(l);
		}
	}
	public void setRightBtn(int textid){
		if (mRightBtn!=null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.setText(textid);
		}
	}
	/**
	 * Unlike the other setters, the text is applied later on the UI thread through post, while the
	 * visibility changes at once.
	 */
	public void setRightBtn(final String text){
		if (mRightBtn!=null) {
			mRightView.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightIbtn.setVisibility(View.GONE);
			mRightBtn.post(new Runnable() {
				public void run() {
					mRightBtn.setText(text);
				}
			});
		}
	}
	public void setTitles(int resId){
		if (mTitle!=null) {
			mTitle.setText(resId);
		}
	}
	public void setTitles(String str){
		if (mTitle!=null) {
			mTitle.setText(str);
		}
	}
	/**
	 * Reloads the list from preferences and picks the icon by count: zero hides the button, one
	 * and two have their own icons, and three or more share the third, so four cars show the third
	 * icon.
	 */
	public void setCarBtnIcon(){
		if (mPref.privateCars!=null) {
			carDatas=mPref.privateCars;
		}else{
			carDatas= new ArrayList<CarInfo>();
		}
		// Made visible first so that every count other than zero ends visible.
		mCarBtn.setVisibility(View.VISIBLE);
		if (carDatas.size()==0) {
			mCarBtn.setVisibility(View.GONE);
		}
		else if (carDatas.size()==1) {
			mCarBtn.setImageResource(R.drawable.cxz_common_navi_button_car_1);
		}else if(carDatas.size()==2){
			mCarBtn.setImageResource(R.drawable.cxz_common_navi_button_car_2);
		}else if(carDatas.size()>2){
			mCarBtn.setImageResource(R.drawable.cxz_common_navi_button_car_3);
		}
	}
	/**
	 * A null callback only hides the button and keeps any callback set earlier.
	 */
	public void showCar(IActionBarCarItem action){
		if (action==null) {
			mCarBtn.setVisibility(View.GONE);
			return;
		}
		this.mIActionBarCar=action;
		// Uses the list as last loaded without rereading preferences; call setCarBtnIcon first to
		// pick up new cars.
		if (carDatas.size()==0) {
			mCarBtn.setVisibility(View.GONE);
		}else{
			mCarBtn.setVisibility(View.VISIBLE);
		}
	}
	public void setBarCar(IActionCarBtn action){
		this.mActionCarBtn=action;
	}
	public void hideCar(){
		mCarBtn.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		// Only the car button is handled; other views using this listener do nothing.
		if (v.equals(mCarBtn)) {
			// Assumes the bar was inflated with an Activity context; the cast throws otherwise.
			Activity activity= (Activity) mContext;
			// A registered OnCarClickListener replaces opening the panel; mActionCarBtn below is
			// notified either way.
			if (onCarClickListener!=null) {
				onCarClickListener.onClick();
			}else{
				View backgroundview =null;
				// Inside an ActivityGroup, the parent's decor view is passed as the background
				// instead of this activity's.
				if (activity.getParent() instanceof ActivityGroup) {
					backgroundview = activity.getParent().getWindow().getDecorView();
				}else{
					backgroundview = activity.getWindow().getDecorView();
				}
				// Anchored to the actionbarview view, with the height read from the
				// openfolderheigth dimension.
				mOpenFolder.openFolderView( findViewById(R.id.actionbarview), backgroundview, mFolderView, (int)getResources().getDimension(R.dimen.openfolderheigth), 1);
			}
			if (mActionCarBtn!=null) {
				mActionCarBtn.onClick();
			}
			// Falls back to an empty list when privateCars is null, so getCount never sees null
			// when the list redraws.
			carDatas=mPref.privateCars!=null?mPref.privateCars:new ArrayList<CarInfo>();
			// Rebinds the list at once; the highlight stays on the old row until the delayed task
			// runs.
			mAdapter.notifyDataSetChanged();
			// Runs after a 10 ms delay instead of at once, letting the list process the data
			// change before it scrolls and highlights.
			mListview.postDelayed(new Runnable() {
				@Override
				public void run() {
					int pos = getDefalutCarPosition();// 当前默认车辆的车辆位置
					mListview.scrollPositon(pos);
					mAdapter.setPosition(pos);
					mAdapter.notifyDataSetChanged();
				}
			}, 10);
		}
		
	}
	public void addFolderView(){
		this.addView(mFolderView);
	}
	public View getFolderView(){
		return mFolderView;
	}
	
	/**
	 * 获取默认车辆的位置
	 * @return
	 */
	private int getDefalutCarPosition() {
		// Stays 0 when there is no default car or it is not in the list; a default whose objId
		// matches the third car gives 2.
		int pos = 0;
		CarInfo car = MyApplication.getDefaultCar();
		if(car!=null){
			for (int i=0;i<carDatas.size();i++) {
				CarInfo temp = carDatas.get(i);
				if (temp.objId.equals(car.objId)) {
					pos=i;
					break;
				}
			}
		}
		return pos;
	}
	private class HListAdapter extends BaseAdapter{
		/**
		 * Index of the highlighted row; starts at 0, so the first car is highlighted until
		 * setPosition is called.
		 */
		private int curPosition=0;
		public void setPosition(int pos){
			curPosition=pos;
		}
		@Override
		public int getCount() {
			// Reads the outer field on every call, so reassigning carDatas takes effect on the
			// next notifyDataSetChanged.
			return carDatas.size();
		}

		@Override
		public CarInfo getItem( int position ) {
			return carDatas.get(position);
		}

		@Override
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			ViewHolder holder;
			// Row views are inflated once and their children cached in the tag for reuse.
			if (convertView==null) {
				convertView=LayoutInflater.from(mContext).inflate(R.layout.openfolder_item, null);
				holder=new ViewHolder();
				holder.layout=convertView.findViewById(R.id.caritemlayout);
				holder.imagview=(ImageView) convertView.findViewById(R.id.imgicon);
				holder.txtview=(TextView) convertView.findViewById(R.id.lpno);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			CarInfo info=getItem(position);
			holder.txtview.setText(info.getLpnoName());
			// The image URL is the vehicle_picUrl prefix from the init preferences joined with the
			// car's picture value.
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl+info.picture, holder.imagview, options);
			// The background is set in both branches because a reused row may still carry the
			// highlight from another position.
			if (position==curPosition) {
				holder.layout.setBackgroundColor(Color.parseColor("#3A3A3A"));
			}else{
				// Color value 0 is fully transparent.
				holder.layout.setBackgroundColor(0);
			}
			return convertView;
		}
		
	}
	
	private class ViewHolder {
		public View layout;
		public ImageView imagview;
		public TextView txtview;
	}
	/**
	 * When set, it runs on car button taps instead of opening the panel, and after every item tap
	 * in the panel.
	 */
	OnCarClickListener onCarClickListener;

	public OnCarClickListener getOnCarClickListener() {
		return onCarClickListener;
	}
	public void setOnCarClickListener(OnCarClickListener onCarClickListener) {
		this.onCarClickListener = onCarClickListener;
	}

	public interface OnCarClickListener{
		public void onClick();
	}
	public void setLeftBtnVisibility(int visibility){
		mLeftBtn.setVisibility(visibility);
	}

}
