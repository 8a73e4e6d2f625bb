/*
 * Lets the user rate an exchanged goods item with one to five stars and a note. The item is read
 * from MyApplication's transfer store under "goods", and its name, cost, mail style, mail number
 * and picture are shown. If the item already has an evalScore, the screen opens read-only. Star
 * taps store the chosen score in mEvaluate and repaint the stars. Submitting posts the score and
 * note, and on success the screen locks in the same way and returns RESULT_OK.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppGoldExchangeListBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsDetailActivity extends BaseActivtiy implements View.OnClickListener {
	/**
	 * Trimmed note sent with the last submission, shown again after success.
	 */
	private String note;
	/**
	 * Chosen score, "1" to "5". It stays null until a star is tapped, which blocks submit.
	 */
	private String mEvaluate;
	private TextView tv_goodsName, tv_goodsPrice, tv_mainStyle, tv_mainNo,
			tv_pj;
	private EditText et_evaluateNote;
	private ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5,iv_shop_picture;
	private Button btn_submit;
	private LinearLayout ll_evaluate;
	/**
	 * When nothing is stored under "goods", this is null and the fields stay blank.
	 */
	private AppGoldExchangeListBean.Goods mGoods;

	/**
	 * Ordered from first to fifth star, so index i is star i+1 for setStars.
	 */
	private ImageView[] stars;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		mActionBar.hideCar();
		mActionBar.setTitles("商品评价");
		initView();
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows imagedefault while loading and for an empty URI, and caches images in memory and on
	 * disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.imagedefault)
	.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().build();
	private void initView() {
		tv_goodsName = (TextView) findViewById(R.id.shop_name);
		tv_goodsPrice = (TextView) findViewById(R.id.shop_price);
		tv_mainStyle = (TextView) findViewById(R.id.shop_mainStyle);
		tv_mainNo = (TextView) findViewById(R.id.shop_mainNo);
		tv_pj = (TextView) findViewById(R.id.tv_pj);
		et_evaluateNote = (EditText) findViewById(R.id.evaluate_desc);

		iv_star1 = (ImageView) findViewById(R.id.detect_ratingBar11);
		iv_star2 = (ImageView) findViewById(R.id.detect_ratingBar12);
		iv_star3 = (ImageView) findViewById(R.id.detect_ratingBar13);
		iv_star4 = (ImageView) findViewById(R.id.detect_ratingBar14);
		iv_star5 = (ImageView) findViewById(R.id.detect_ratingBar15);
		stars=new ImageView[]{iv_star1,iv_star2,iv_star3,iv_star4,iv_star5};
		btn_submit = (Button) findViewById(R.id.submit);
		ll_evaluate = (LinearLayout) findViewById(R.id.no_evaluate);
		iv_shop_picture = (ImageView) findViewById(R.id.shop_picture);
		

		iv_star1.setOnClickListener(this);
		iv_star2.setOnClickListener(this);
		iv_star3.setOnClickListener(this);
		iv_star4.setOnClickListener(this);
		iv_star5.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		
		mGoods = (AppGoldExchangeListBean.Goods) MyApplication.getFromTransfer("goods");
		if(mGoods!=null){
			tv_goodsName.setText(mGoods.goodsName);
			tv_goodsPrice.setText(mGoods.cost+"金币");
			tv_mainStyle.setText(mGoods.mailStyle);
			tv_mainNo.setText(mGoods.mailNo);
			imageLoader.displayImage(mGoods.pic, iv_shop_picture, options);
			// 已评价过的商品只展示评价，不可再修改
			if(!TextUtils.isEmpty(mGoods.evalScore)){
				tv_pj.setText("您已作出评价");
				btn_submit.setVisibility(View.GONE);
				// Falls back to a single space when the stored evaluation text is empty.
				et_evaluateNote.setText(TextUtils.isEmpty(mGoods.evaluate)?" ":mGoods.evaluate);
				et_evaluateNote.setEnabled(false);
				// The stored score is parsed as a whole number for the star display.
				setStars(Integer.parseInt(mGoods.evalScore));
				for(ImageView iv:stars){
					iv.setClickable(false);
				}
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detect_ratingBar11:
			mEvaluate="1";
			setStars(1);
			break;
		case R.id.detect_ratingBar12:
			mEvaluate="2";
			setStars(2);
			break;
		case R.id.detect_ratingBar13:
			mEvaluate="3";
			setStars(3);
			break;
		case R.id.detect_ratingBar14:
			mEvaluate="4";
			setStars(4);
			break;
		case R.id.detect_ratingBar15:
			mEvaluate="5";
			setStars(5);
			break;
		case R.id.submit:
			submit();
			break;

		default:
			break;
		}
	}
	/**
	 * 提交
	 */
	private void submit(){
		if(TextUtils.isEmpty(mEvaluate)){
			Toast.makeText(this, "您还没有评价", Toast.LENGTH_SHORT).show();
			return;
		}
		note=et_evaluateNote.getText().toString().trim();
		showProgressHUD("appGoodsEvaluate");
		// Sends the exchange id, goods id, goods name, score and note.
		String strJson=PackagePostData.appGoodsEvaluate(mGoods.exchangeId, mGoods.goodsId, mGoods.goodsName, mEvaluate, note);
		netPost("appGoodsEvaluate", strJson, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Only one request is ever sent, so no name check is needed. The screen locks the same way
		// as for an item already rated.
		btn_submit.setVisibility(View.GONE);
		et_evaluateNote.setText(TextUtils.isEmpty(note)?"":note);
		setStars(Integer.parseInt(mEvaluate));
		for(ImageView iv:stars){
			iv.setClickable(false);
		}
		et_evaluateNote.setEnabled(false);
		// RESULT_OK tells the caller that a rating was saved.
		setResult(RESULT_OK);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
	}
	
	/**
	 * Highlights the first num stars and resets the rest. For example, 3 lights stars one to three
	 * and clears four and five. A value of 0 or less clears all stars, and 5 or more lights all of
	 * them.
	 */
	private void setStars(int num){
		for(int i=0;i<5;i++){
			if(i<num){
				stars[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
			}else{
				stars[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
			}
		}
	}

}
