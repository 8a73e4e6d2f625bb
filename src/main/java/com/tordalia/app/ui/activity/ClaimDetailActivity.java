/*
 * Shows the detail of one claim, taken from the application's transfer store under "data", as four
 * step tabs above a frame of panels. The claim's status picks which step opens first, after a 300
 * ms delay; a tab tap opens its step only when the status allows it. setIcon moves the chosen tab,
 * highlights it and hands a layout id to addView, which stacks panels in the frame and reuses one
 * already built. The last panel collects a star rating and note, and submit posts them; uiSuccess
 * then marks the claim as rated and sets RESULT_OK for the caller.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PiccVehicleDangerListBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 理赔详情页面
 *
 */
public class ClaimDetailActivity extends BaseActivtiy implements View.OnClickListener {
	private LinearLayout ll_bg1, ll_bg2, ll_bg3, ll_bg4;
	private FrameLayout mFrameLayout;
	/**
	 * One row per step, in tab order: column 0 is the normal background, column 1 the highlighted
	 * one.
	 */
	private int[][] backGrounds = { { R.drawable.lp_sc, R.drawable.lp_sch }, { R.drawable.lp_hs, R.drawable.lp_hsh }, { R.drawable.lp_pf, R.drawable.lp_pfh }, { R.drawable.lp_pj, R.drawable.lp_pjh } };
	private LinearLayout[] layouts;
	private TextView tv_complete_time4, tv_complete_time3, tv_complete_time2;
	private int mStatus;
	private TextView evaluateTime;
	private RatingBar rb_star;
	private Button btn_submit;
	private LinearLayout ll_noEvaluate, ll_evaluated;
	/**
	 * Star count from the rating bar; it stays 0 until the user rates, which is what submit checks
	 * for.
	 */
	private int mEvaluate;
	private PiccVehicleDangerListBean.DataList mData;
	private EditText et_evaluateNote;
	private String mDangerId;
	private Button btn_dial;
	private TextView tv_txt;
	private TextView tv_inspector;
	private TextView tv_reparations_amount;
	private TextView tv_person_amount;
	private TextView tv_fee_amount;
	private TextView tv_pay_money;
	private TextView tv_total_money;
	private ListView mListView;
	private TextView tv_acceptance_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_detail);
		mActionBar.hideCar();
		mActionBar.setTitles(R.string.query_claims);
		mData = (PiccVehicleDangerListBean.DataList) MyApplication.getFromTransfer("data");
		// The status text must be numeric, otherwise parseInt throws and the screen fails to open.
		mStatus = Integer.parseInt(mData.status);
		mDangerId = mData.dangerId;
		initView();
	}

	private void initView() {
		mFrameLayout = (FrameLayout) findViewById(R.id.framelayout);
		ll_bg1 = (LinearLayout) findViewById(R.id.ll_bg1);
		ll_bg2 = (LinearLayout) findViewById(R.id.ll_bg2);
		ll_bg3 = (LinearLayout) findViewById(R.id.ll_bg3);
		ll_bg4 = (LinearLayout) findViewById(R.id.ll_bg4);
		layouts = new LinearLayout[] { ll_bg1, ll_bg2, ll_bg3, ll_bg4 };
		ll_bg1.setOnClickListener(this);
		ll_bg2.setOnClickListener(this);
		ll_bg3.setOnClickListener(this);
		ll_bg4.setOnClickListener(this);
		// Status below 4 opens step 0, 4 or 6 opens step 1, 5 opens step 2 and 9 opens step 3; any
		// other value (7, 8, above 9) opens no step. setIcon reads the parent's width, which is 0
		// until layout has run, so the call is posted with a delay instead of being made here.
		if (mStatus < 4) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setIcon(layouts[0], 0);
				}

			}, 300);
		} else if ((mStatus == 4) || mStatus == 6) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					setIcon(layouts[1], 1);
				}

			}, 300);
		} else if (mStatus == 5) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					setIcon(layouts[2], 2);
				}

			}, 300);
		} else if (mStatus == 9) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					setIcon(layouts[3], 3);
				}

			}, 300);
		}
	}

	/**
	 * The bitmap is decoded only to learn its width, which sets the tab's left margin so it sits
	 * centred in its parent. For example, a 300 px parent and a 100 px bitmap give (300 - 100) / 2
	 * = 100 px.
	 */
	private void setIcon(LinearLayout bg, int position) {
		RelativeLayout rl = (RelativeLayout) bg.getParent();
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.lp_ba);
		android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins((rl.getWidth() - bm.getWidth()) / 2, 0, 0, 0);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		bg.setLayoutParams(lp);
		// 刷新背景
		for (int i = 0; i < layouts.length; i++) {
			if (i == position) {
				layouts[i].setBackgroundResource(backGrounds[i][1]);
			} else {
				layouts[i].setBackgroundResource(backGrounds[i][0]);
			}
		}

		// The position must match the tab's index in layouts, because the same value picks both
		// the highlighted background and the panel.
		switch (position) {
		case 0:
			addView(R.layout.uploaded_view);
			break;
		case 1:
			addView(R.layout.evaluation_loss_view);
			break;
		case 2:
			addView(R.layout.compensate_view);
			break;
		case 3:
			addView(R.layout.assessment_view);
			break;
		}
	}

	/**
	 * Each inflated panel is tagged with its layout id, so a later call for the same id brings the
	 * existing panel to the top of the FrameLayout instead of inflating a new one. A panel
	 * therefore keeps what the user typed when the user switches tabs and comes back. Views are
	 * looked up and filled only when a panel is first built.
	 */
	private void addView(int id) {
		View view = null;
		if (mFrameLayout.getChildCount() != 0) {
			boolean found = false;
			for (int i = 0; i < mFrameLayout.getChildCount(); i++) {
				View v = mFrameLayout.getChildAt(i);
				// A child already tagged with id is brought to the front instead of being
				// inflated again. Children whose tag is not a number make parseInt throw.
				if (id == Integer.parseInt(String.valueOf(v.getTag()))) {
					mFrameLayout.bringChildToFront(v);
					found = true;
					break;
				}
			}
			if (!found) {
				view = LayoutInflater.from(this).inflate(id, null);
			}
		} else {
			view = LayoutInflater.from(this).inflate(id, null);
		}
		if (null != view) {
			switch (id) {
			case R.layout.uploaded_view:
				tv_complete_time2 = (TextView) view.findViewById(R.id.complete_time2);
				tv_complete_time2.setText("完成时间:" + mData.dataUpdateTime);
				view.setTag(id);
				break;
			case R.layout.evaluation_loss_view:
				tv_txt = (TextView) view.findViewById(R.id.tv_txt);
				tv_complete_time3 = (TextView) view.findViewById(R.id.complete_time3);
				tv_reparations_amount = (TextView) view.findViewById(R.id.reparations_amount);
				// Status 6 shows a fixed refusal text in place of the amount.
				if (mStatus == 6) {
					tv_reparations_amount.setText("拒赔");
				}
				tv_complete_time3.setText("完成时间:" + mData.lossEvaluaTime);
				view.setTag(id);
				break;
			case R.layout.compensate_view:
				tv_complete_time4 = (TextView) view.findViewById(R.id.complete_time4);
				tv_pay_money = (TextView) view.findViewById(R.id.pay_money);
				tv_total_money = (TextView) view.findViewById(R.id.total_money);
				tv_complete_time4.setText("完成时间:" + mData.completeCompensationTime);
				view.setTag(id);
				break;
			case R.layout.assessment_view:
				evaluateTime = (TextView) view.findViewById(R.id.evaluateTime);
				evaluateTime.setText(TextUtils.isEmpty(mData.evaluateTime) ? "" : "完成时间:" + mData.evaluateTime);
				rb_star = (RatingBar) view.findViewById(R.id.rating_bar);
				btn_submit = (Button) view.findViewById(R.id.submit);
				ll_noEvaluate = (LinearLayout) view.findViewById(R.id.no_evaluate);
				ll_evaluated = (LinearLayout) view.findViewById(R.id.evaluated);
				btn_dial = (Button) view.findViewById(R.id.dial);
				et_evaluateNote = (EditText) view.findViewById(R.id.evaluate_desc);
				rb_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						// The cast drops any fraction, so a rating of 3.5 is stored as 3.
						mEvaluate = (int) rating;
					}
				});
				btn_submit.setOnClickListener(this);
				btn_dial.setOnClickListener(this);
				view.setTag(id);
				// Status 9 means the claim is already rated, so the rating form is hidden and the
				// rated view is shown.
				if (9 == mStatus) {
					ll_noEvaluate.setVisibility(View.GONE);
					ll_evaluated.setVisibility(View.VISIBLE);

				} else {
					ll_noEvaluate.setVisibility(View.VISIBLE);
					ll_evaluated.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}

			mFrameLayout.addView(view);
		}

	}

	class ViewHolder {
		LinearLayout ll_bg;
		TextView tv_flow;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bg1:
			// These guards decide which tabs a status may open: step 0 for status below 4 or 4, 5,
			// 6, 9; step 1 for 4, 5, 6, 9; steps 2 and 3 only for 5 or 9. Taps in any other case
			// do nothing.
			if ((mStatus < 4) || (mStatus == 4) || (mStatus == 6) || (mStatus == 5) || (mStatus == 9)) {
				setIcon(ll_bg1, 0);
			}
			break;
		case R.id.ll_bg2:
			if ((mStatus == 4) || (mStatus == 6) || (mStatus == 5) || (mStatus == 9)) {
				setIcon(ll_bg2, 1);
			}
			break;
		case R.id.ll_bg3:
			if ((mStatus == 5) || (mStatus == 9)) {
				setIcon(ll_bg3, 2);
			}
			break;
		case R.id.ll_bg4:
			if ((mStatus == 5) || (mStatus == 9)) {
				setIcon(ll_bg4, 3);
			}
			break;
		case R.id.submit:
			// A submit with no stars set only shows a toast, and no request is made.
			if (mEvaluate == 0) {
				Toast.makeText(this, "您还还没评价", Toast.LENGTH_SHORT).show();
			} else {
				submit();
			}
			break;
		case R.id.dial:
			// Opens the dialer with a fixed number filled in; the user still has to place the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://4000000000"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Feeds a list with one row per step; each row shows the step's normal background through a
	 * ViewHolder kept in the row's tag.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return backGrounds.length;
		}

		@Override
		public Object getItem(int position) {
			return backGrounds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ClaimDetailActivity.this).inflate(R.layout.claim_detail_item, null);
				holder.tv_flow = (TextView) convertView.findViewById(R.id.flow);
				holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ll_bg.setBackgroundResource(backGrounds[position][0]);
			return convertView;
		}

	}

	/**
	 * The thread name given here is the one uiSuccess matches to know the rating was accepted. The
	 * rating goes as a string along with the note's text.
	 */
	private void submit() {
		showProgressHUD("piccVehicleDangerEvaluate");
		String param = PackagePostData.piccVehicleDangerEvaluate(mDangerId, "" + mEvaluate, et_evaluateNote.getText().toString());
		netPost("piccVehicleDangerEvaluate", param, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Setting status 9 switches the panel to its rated state the way a fresh open would, and
		// keeps tabs 3 and 4 open to taps. RESULT_OK tells the calling screen the claim changed.
		if ("piccVehicleDangerEvaluate".equals(msg.threadName)) {
			ll_noEvaluate.setVisibility(View.GONE);
			ll_evaluated.setVisibility(View.VISIBLE);
			mStatus = 9;
			setResult(RESULT_OK);
		}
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

}
