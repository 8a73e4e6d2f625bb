/*
 * Lets the user confirm redeeming a goods item for gold and send the exchange request to the
 * server. Item details arrive as string extras and are shown on create, with the delivery contact
 * filled from the current MyInfo or from the saved address preferences. The address screen is
 * opened for a result, and MyInfo travels through the application transfer store under "myInfo"
 * both ways. Tapping exchange checks the contact fields and posts "goldExchange". On success the
 * address is saved to preferences, a score/gold update event is posted, and the completion screen
 * opens with the total gold.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.event.UpdateScoreGoldEvent;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.AddressPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

public class ConfirmOrderActivity extends BaseActivtiy{
    public static final int REQUEST_CODE_ADDRESS = 1;//地址管理
	/**
	 * Image options shared by all instances, with the default car image used both while loading
	 * and for an empty URL.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.hnlt_list_car_default_image)
			.showImageForEmptyUri(R.drawable.hnlt_list_car_default_image)
			.cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();
	/**
	 * All five arrive as intent extras; gold and count must be integer strings, because the
	 * exchange and success paths parse them with Integer.parseInt.
	 */
	private String gold,count,goodsId,picture,name;
	String iconUrl;
	private TextView tv_address,tv_userName,tv_mobile,tv_address_explain;
	private Button bt_exchanges;
	/**
	 * Shared delivery contact: filled from preferences here, replaced from the transfer store
	 * after the address screen, and read when the order is sent and saved.
	 */
	private AddAddressActivity.MyInfo myInfo = new AddAddressActivity.MyInfo();
	private LinearLayout llInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		setTitles("确认订单");
		Intent intent=getIntent();
		gold= intent.getStringExtra("gold");
		count= intent.getStringExtra("count");
		goodsId= intent.getStringExtra("goodsId");
		picture= intent.getStringExtra("picture");
		 name= intent.getStringExtra("name");
		 tv_address=(TextView) findViewById(com.tordalia.roadlens.R.id.tv_address);
		ImageView iv=(ImageView)findViewById(R.id.shop_picture);
		TextView tv_name=(TextView)findViewById(R.id.tv_name);
		TextView tv_goldCost=(TextView)findViewById(R.id.tv_goldCost);
		TextView tv_count=(TextView)findViewById(R.id.tv_count);
		llInfo=(LinearLayout)findViewById(R.id.ll_info);
		tv_userName=(TextView)findViewById(R.id.tv_userName);
		tv_mobile=(TextView)findViewById(R.id.tv_mobile);
		tv_address_explain=(TextView)findViewById(R.id.tv_address_explain);
		bt_exchanges=(Button)findViewById(R.id.bt_exchanges);
		// Picks the contact source: an existing MyInfo name first, then a non-empty saved receiver
		// name, otherwise the info block is hidden and the user is asked to add an address.
		if(myInfo.userName!=null){
			llInfo.setVisibility(View.VISIBLE);
			tv_address.setText("修改收货地址");
		}else if(!MyApplication.getAddressPref().receiveName.equals("")){
			llInfo.setVisibility(View.VISIBLE);
			tv_address.setText("修改收货地址");
			putPrefToMyInfo();
			setAddress();
		}else{
			llInfo.setVisibility(View.GONE);
			tv_address.setText("请填写收货地址");
		}
		
	
		tv_name.setText(name);
		tv_count.setText("X" + count);
		SpannableString smp = new SpannableString(getString(R.string.goldCost, gold));
		// Shrinks the last two characters of the formatted cost string to 14 dip; for a
		// 6-character string the span covers indices 4 to 6.
		smp.setSpan(new AbsoluteSizeSpan(14,true), getString(R.string.goldCost, gold).length()-2, getString(R.string.goldCost, gold).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_goldCost.setText(smp);
		ImageLoader.getInstance().displayImage(picture, iv, options);
		initView();
		setListenter();
		
	}
	
	private void initView() {
		
	}

	private void setListenter(){
		tv_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ConfirmOrderActivity.this,AddAddressActivity.class);
				// MyInfo is placed in the transfer store before launching, so the address screen
				// can edit it and onActivityResult can read it back under the same key.
				MyApplication.putToTransfer("myInfo", myInfo);
				startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			}
		});
		bt_exchanges.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Total gold is count times unit price, e.g. count "3" and gold "50" give 150.
				int countGold=Integer.parseInt(count)*Integer.parseInt(gold);
				String s=String.valueOf(countGold);
				if (TextUtils.isEmpty(myInfo.userName)) {
					Toast.makeText(ConfirmOrderActivity.this, "请填写地址！", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(myInfo.userMobile)){
					Toast.makeText(ConfirmOrderActivity.this, "请填写地址！", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(tv_address_explain.getText().toString())){
					Toast.makeText(ConfirmOrderActivity.this, "请填写地址！", Toast.LENGTH_SHORT).show();
				}else {
					MakeGoldExchange(goodsId, count, gold,tv_address_explain.getText().toString(), myInfo.userName, myInfo.userMobile);
				}
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only RESULT_OK is handled; any other result leaves myInfo and the views unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADDRESS:
				myInfo=(AddAddressActivity.MyInfo) MyApplication.getFromTransfer("myInfo");
				if (myInfo.userName!=null) {
					llInfo.setVisibility(View.VISIBLE);
					tv_address.setText("修改收货地址");
				}else {
					llInfo.setVisibility(View.GONE);
					tv_address.setText("请填写收货地址");
				}
				// Runs in both branches, so a missing name shows as the labels followed by "null".
				setAddress();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void setAddress() {
		tv_userName.setText("姓名:"+myInfo.userName);
		tv_mobile.setText("手机:"+myInfo.userMobile);
		tv_address_explain.setText("地址:"+myInfo.province+myInfo.city+myInfo.area+myInfo.address);
	
	}
	
	/**
	 * Copies each saved receive* preference into myInfo so the exchange checks and setAddress see
	 * the stored address.
	 */
	private void putPrefToMyInfo() {
		myInfo.userName=MyApplication.getAddressPref().receiveName;
		myInfo.userMobile=MyApplication.getAddressPref().receiveMobile;
		myInfo.province = MyApplication.getAddressPref().receiveProvince;
		myInfo.city = MyApplication.getAddressPref().receiveCity;
		myInfo.area=MyApplication.getAddressPref().receiveArea;
		myInfo.address=MyApplication.getAddressPref().receiveAddress;
		
	}



	
	public void MakeGoldExchange(String goodsId,String number,String price,String address,String contanct,String mobile){
		showProgressHUD("", "goldExchange");
		// Stays empty when no default car is set; otherwise the default car's objId is sent.
		String vehicleId="";
		if (MyApplication.getDefaultCar()!=null) {
			vehicleId=MyApplication.getDefaultCar().objId;
		}
		// The thread name "goldExchange" is the key uiSuccess matches to recognise this reply.
		netPost("goldExchange", PackagePostData.goldExchange(vehicleId,MyApplication.getPref().userId,goodsId,number,price,address,contanct,mobile), OFBaseBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if("goldExchange".equals(msg.threadName)){
		    // Saves the contact just used under the receive* keys, so the next onCreate can
		    // prefill it through putPrefToMyInfo.
		    SharedPreferences sharef = AddressPrefenrence.getSharedPreferences(this);
		    SharedPreferences.Editor editor = sharef.edit();
		    editor.putString("receiveName", myInfo.userName);
		    editor.putString("receiveMobile", myInfo.userMobile);
		    editor.putString("receiveProvince", myInfo.province);
		    editor.putString("receiveCity", myInfo.city);
		    editor.putString("receiveArea", myInfo.area);
		    editor.putString("receiveAddress", myInfo.address);
		    editor.commit();
			EventBus.getDefault().post(new UpdateScoreGoldEvent());
			// The activity is finished before the completion screen starts, so going back from
			// that screen skips this one.
			finish();
			Intent intent=new Intent(this, OrderCompleteActivity.class);
			// Sends the total again (price times count), not the unit price.
			intent.putExtra("gold", String.valueOf(Integer.parseInt(gold)*Integer.parseInt(count)));
			intent.putExtra("count", count);
			intent.putExtra("name", name);
			startActivity(intent);
		}
		super.uiSuccess(msg);
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}
}
