/*
 * Shows one booking taken from MyApplication's transfer store under "book". The user can rate it
 * from one to five stars with an optional note, and can add the merchant to or remove it from the
 * favourites. initView fills the views and, if the booking already has a score, locks the form;
 * star taps store the score in mEvaluate and repaint the stars through setStars. submit, collect
 * and cancelCollect each call netPost under a name that uiSuccess matches against
 * message.threadName to update the screen. isCollected is shared between onClick, which uses it to
 * pick the request, and uiSuccess, which flips it.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppBookListBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ServiceDetailActivity extends BaseActivtiy implements
		OnClickListener {
	private AppBookListBean.Book book;
	private ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5,
			iv_shop_picture;
	private TextView tv_shopService, tv_shopName, tv_shopPhone, tv_shopAddress,
			tv_shopDetail, tv_service;
	private EditText et_evaluateNote;
	private Button btn_submit;
	private ImageView iv_like;
	/**
	 * Stars in order, index 0 for star one through index 4 for star five; setStars walks exactly
	 * these five entries.
	 */
	private ImageView[] stars2;
	/**
	 * mEvaluate is the chosen score as a string from "1" to "5", and stays null until a star is
	 * tapped; note keeps the trimmed text sent by the last submit so uiSuccess can show it again.
	 */
	private String mEvaluate, note;
	private LinearLayout ll_evaluate;
	/**
	 * Only "0" makes a like tap call collect(); any other value, null included, calls
	 * cancelCollect(), while the icon shows liked only for "1".
	 */
	private String isCollected = "0";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The default drawable shows while a logo loads and for an empty URI; loaded logos are cached
	 * in memory and on disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory()
			.cacheOnDisc().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		mActionBar.hideCar();
		mActionBar.setTitles("预约评价");
		initView();

	}

	private void initView() {
		iv_like = (ImageView) findViewById(R.id.iv_like);
		tv_shopService = (TextView) findViewById(R.id.shop_service);
		tv_service = (TextView) findViewById(R.id.tv_service);
		tv_shopName = (TextView) findViewById(R.id.shop_name);
		tv_shopPhone = (TextView) findViewById(R.id.tv_mobile);
		tv_shopAddress = (TextView) findViewById(R.id.shop_address);
		et_evaluateNote = (EditText) findViewById(R.id.evaluate_desc);
		iv_shop_picture = (ImageView) findViewById(R.id.shop_picture);
		ll_evaluate = (LinearLayout) findViewById(R.id.no_evaluate);

		et_evaluateNote = (EditText) findViewById(R.id.evaluate_desc);
		iv_star1 = (ImageView) findViewById(R.id.detect_ratingBar11);
		iv_star2 = (ImageView) findViewById(R.id.detect_ratingBar12);
		iv_star3 = (ImageView) findViewById(R.id.detect_ratingBar13);
		iv_star4 = (ImageView) findViewById(R.id.detect_ratingBar14);
		iv_star5 = (ImageView) findViewById(R.id.detect_ratingBar15);
		btn_submit = (Button) findViewById(R.id.submit);
		iv_star1.setOnClickListener(this);
		iv_star2.setOnClickListener(this);
		iv_star3.setOnClickListener(this);
		iv_star4.setOnClickListener(this);
		iv_star5.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_like.setOnClickListener(this);
		stars2 = new ImageView[] { iv_star1, iv_star2, iv_star3, iv_star4,
				iv_star5 };
		btn_submit = (Button) findViewById(R.id.submit);
		// May be null, and then every field stays empty; submit and like taps then do nothing.
		book = (AppBookListBean.Book) MyApplication.getFromTransfer("book");

		if (book != null) {
			isCollected = book.isCollected;
			// An empty activity name keeps the layout's own label and shows the service name;
			// otherwise the label is replaced and the activity name is shown.
			if (TextUtils.isEmpty(book.activeName)) {
				// 没有活动名称
				tv_shopService.setText(book.serviceName);
			} else {
				tv_service.setText("预约活动：");
				tv_shopService.setText(book.activeName);

			}
			tv_shopName.setText(book.merchantName);
			tv_shopPhone.setText(book.tel);
			tv_shopPhone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AndroidUtils.startDial(ServiceDetailActivity.this, book.tel);
				}
			});
			tv_shopAddress.setText(book.address);
			tv_shopAddress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ServiceDetailActivity.this,
							SpecialMerchantMapActivity.class);
					intent.putExtra("lat", book.la);
					intent.putExtra("lng", book.lg);
					intent.putExtra("providerName", book.merchantName);
					intent.putExtra("providerAddress", book.address);
					startActivity(intent);
				}
			});
			iv_like.setBackgroundResource("1".equals(isCollected) ? R.drawable.icon_like
					: R.drawable.icon_not_like);
			imageLoader.displayImage(book.logo, iv_shop_picture, options);
			// A non-empty evalScore means the booking was already rated. For "3", stars one to
			// three are highlighted and four and five stay normal, submit is hidden, and the note
			// and stars no longer accept input; a blank stored note is shown as a single space.
			if (!TextUtils.isEmpty(book.evalScore)) {
				// 已经评价
				btn_submit.setVisibility(View.GONE);
				setStars(Integer.parseInt(book.evalScore));
				et_evaluateNote
						.setText(TextUtils.isEmpty(book.evaluate) ? " "
								: book.evaluate);
				et_evaluateNote.setEnabled(false);
				for (ImageView item : stars2) {
					item.setClickable(false);
				}

			}
		}

	}

	/**
	 * Highlights the first num stars and resets the rest, so 0 or less clears all five and
	 * anything above 5 lights all five.
	 */
	private void setStars(int num) {
		for (int i = 0; i < 5; i++) {
			if (i < num) {
				stars2[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
			} else {
				stars2[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each star both records its score and repaints, so tapping star 2 after star 4 lowers the
		// choice to 2.
		switch (v.getId()) {
		case R.id.detect_ratingBar11:
			mEvaluate = "1";
			setStars(1);
			break;
		case R.id.detect_ratingBar12:
			mEvaluate = "2";
			setStars(2);
			break;
		case R.id.detect_ratingBar13:
			mEvaluate = "3";
			setStars(3);
			break;
		case R.id.detect_ratingBar14:
			mEvaluate = "4";
			setStars(4);
			break;
		case R.id.detect_ratingBar15:
			mEvaluate = "5";
			setStars(5);
			break;
		case R.id.submit:
			if (book != null) submit();
			break;
		case R.id.iv_like:
			if (book == null) break;
			if ("0".equals(isCollected)) {
				collect();
			} else {
				cancelCollect();
			}
			break;
		}
	}

	private void collect() {
		showProgressHUD("", "appCollection", false);
		// Collecting sends the merchant id and "0"; cancelling also sends the member's vipId from
		// preferences.
		String params = PackagePostData.appCollection(book.merchantId, "0");
		netPost("appCollection", params, OFBaseBean.class);
	}

	private void cancelCollect() {
		showProgressHUD("", "appCollectionCancel", false);
		String params = PackagePostData.appCollectionCancel(
				MyApplication.getPref().vipId, book.merchantId, "0");
		netPost("appCollectionCancel", params, OFBaseBean.class);
	}

	private void submit() {
		// A star must be chosen first; the note may be empty.
		if (TextUtils.isEmpty(mEvaluate)) {
			Toast.makeText(this, "您还没有评价", Toast.LENGTH_SHORT).show();
		} else {
			note = et_evaluateNote.getText().toString().trim();
			showProgressHUD("evaluateEmallReserve");
			String params = PackagePostData.evaluateEmallReserve(book.bookId,
					mEvaluate, note);
			netPost("evaluateEmallReserve", params, OFBaseBean.class);

		}
	}

	@Override
	public void uiError(OFNetMessage message) {
		super.uiError(message);
	}

	@Override
	public void uiFailure(OFNetMessage message) {
		super.uiFailure(message);
	}

	@Override
	public void uiFinish(OFNetMessage message) {
		super.uiFinish(message);
	}

	@Override
	public void uiSuccess(OFNetMessage message) {
		super.uiSuccess(message);
		// After a rating succeeds, the form is locked the same way as for an already-rated
		// booking, using the score and note kept from submit.
		if ("evaluateEmallReserve".equals(message.threadName)) {
			Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
			btn_submit.setVisibility(View.GONE);
			setStars(Integer.parseInt(mEvaluate));
			et_evaluateNote.setText(TextUtils.isEmpty(note) ? "" : note);
			et_evaluateNote.setEnabled(false);
			for (ImageView item : stars2) {
				item.setClickable(false);
			}
		} else if ("appCollection".equals(message.threadName)) {
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			iv_like.setBackgroundResource(R.drawable.icon_like);
			// isCollected changes only here, after a successful reply, so the next like tap sends
			// the opposite request.
			isCollected = "1";
		} else if ("appCollectionCancel".equals(message.threadName)) {
			Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
			iv_like.setBackgroundResource(R.drawable.icon_not_like);
			isCollected = "0";
		}
		// Runs after every successful reply, whatever its name, so the caller receives RESULT_OK
		// once anything has succeeded.
		setResult(RESULT_OK);
	}

}
