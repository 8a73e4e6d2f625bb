/*
 * Car purchase cost calculator screen. onCreate reads a reference price from the launching intent,
 * binds the views, resets every result field and fills two selector dialogs (down-payment ratio
 * and loan term). The user picks full payment or loan, a seat class, and for a loan a ratio, term
 * and annual rate. Pressing calculate validates the input and posts it through netPost under a tag
 * ("paidInFull" or "paidInLoan"); uiSuccess routes the reply back by that tag to the matching
 * display method. The mode, seat class and selected dialog keys are held in fields that the
 * listeners write and the request builders read.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.PaidInFullBean;
import com.tordalia.app.bean.PaidInLoanBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;

import java.util.List;

/**
 * 购车计算器
 *
 * @FileName: com.tordalia.app.ui.activity.BuyCarCalculateActivity.java
 */
public class BuyCarCalculateActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Switches between full-payment mode (R.id.fullamount) and loan mode; any change clears
	 * previous results.
	 */
	private RadioGroup calculatetype;
	/**
	 * Loan-only sections: the ratio and term rows are clickable, and downpaymentview is the
	 * breakdown panel that totalcostview2 folds open and shut.
	 */
	private View creditpartview, creditDownpaymentview, downpaymentview, creditLoanperiodview;
	private RadioGroup seatnumtype;
	private EditText buycarprice, perannum;
	private Button reset_btn, calculate_btn;
	private TextView seatnumtypetx, downpayment, loanperiod, totalcost, totalcost2, downpaymentresult, totalloans, repaymonthcount, permonthrepay, totalpayinterest, totalprincipalinterest, totalloans2, repaymonthcount2;
	private TextView firstmonthrepayment, reducedmonthly, totalpayinterest2, totalprincipalinterest2, purchasetax, onlicensingfees, payhighinsurance, commercialinsurance;
	private View totalcostview, totalcostview2;
	private ImageView downpaymentresultview;
	/**
	 * One Toast reused for every validation message, so a new message replaces the text of the
	 * previous one instead of stacking.
	 */
	private Toast toast;
	private SelectorDialog downpaymentDialog, loanperiodDialog;

	private RadioButton seatnumusix;

	/**
	 * Seat class code sent to the server as a string: 5, 9 or 11. It starts at 5 to match
	 * seatnum_usix, which clearCalculate checks.
	 */
	private int seatnumtypeFlag = 5;
	/**
	 * Starts at 0, so calculate validates and posts as full payment until the loan option is
	 * checked.
	 */
	private int calculatetypeFlag;// 0 全款 1贷款
	/**
	 * Keys of the chosen dialog entries ("1"–"9" for the ratio, "1"–"5" for the term). They stay
	 * null until a dialog item is picked or loan mode preselects one.
	 */
	private String loanperiodFlag, downpaymentFlag;
	/**
	 * Whole-number price string derived from the intent in onCreate, or empty if that parse fails;
	 * sent with every request and used to refill the price field on reset.
	 */
	private String factoryPrice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buycarcalculate);
		Intent intent = getIntent();
		try {
			// The extra is scaled by 10000 and rounded, e.g. "12.5" gives 125000 and becomes
			// "125000"; a non-numeric extra falls through to the empty string.
			factoryPrice = "" + Math.round(Float.valueOf(intent.getStringExtra("CarReferPrice")) * 10000);
		} catch (NumberFormatException e) {
			factoryPrice = "";
			e.printStackTrace();
		}
		setTitles(R.string.buycarcalculate);
		mActionBar.hideCar();
		// Order matters: initContent must bind the views before clearCalculate writes to them. The
		// dialogs are built afterwards because only the loan branch of onCheckedChanged reads
		// their data.
		initContent();
		clearCalculate();
		initDialog();
	}

	/**
	 * Looks up every widget and registers this activity as listener for both radio groups, the two
	 * selector rows, the breakdown toggle row and both buttons.
	 */
	private void initContent() {
		calculatetype = (RadioGroup) findViewById(R.id.calculatetype);
		calculatetype.setOnCheckedChangeListener(this);
		seatnumtype = (RadioGroup) findViewById(R.id.seatnumtype);
		seatnumtype.setOnCheckedChangeListener(this);
		seatnumusix = (RadioButton) findViewById(R.id.seatnum_usix);
		creditpartview = findViewById(R.id.creditpartview);
		creditDownpaymentview = findViewById(R.id.credit_downpaymentview);
		creditDownpaymentview.setOnClickListener(this);
		creditLoanperiodview = findViewById(R.id.credit_loanperiodview);
		creditLoanperiodview.setOnClickListener(this);
		totalcostview = findViewById(R.id.totalcostview);
		totalcostview2 = findViewById(R.id.totalcostview2);
		totalcostview2.setOnClickListener(this);
		downpaymentview = findViewById(R.id.downpaymentview);
		buycarprice = (EditText) findViewById(R.id.buycarprice);
		perannum = (EditText) findViewById(R.id.perannum);
		calculate_btn = (Button) findViewById(R.id.calculate_btn);
		calculate_btn.setOnClickListener(this);
		reset_btn = (Button) findViewById(R.id.reset_btn);
		reset_btn.setOnClickListener(this);
		downpayment = (TextView) findViewById(R.id.downpayment);
		loanperiod = (TextView) findViewById(R.id.loanperiod);
		purchasetax = (TextView) findViewById(R.id.purchasetax);
		onlicensingfees = (TextView) findViewById(R.id.onlicensingfees);
		payhighinsurance = (TextView) findViewById(R.id.payhighinsurance);
		commercialinsurance = (TextView) findViewById(R.id.commercialinsurance);
		totalcost = (TextView) findViewById(R.id.totalcost);
		totalcost2 = (TextView) findViewById(R.id.totalcost2);
		downpaymentresult = (TextView) findViewById(R.id.downpaymentresult);
		totalloans = (TextView) findViewById(R.id.totalloans);
		repaymonthcount = (TextView) findViewById(R.id.repaymonthcount);
		permonthrepay = (TextView) findViewById(R.id.permonthrepay);
		totalpayinterest = (TextView) findViewById(R.id.totalpayinterest);
		totalprincipalinterest = (TextView) findViewById(R.id.totalprincipalinterest);
		totalloans2 = (TextView) findViewById(R.id.totalloans2);
		repaymonthcount2 = (TextView) findViewById(R.id.repaymonthcount2);
		firstmonthrepayment = (TextView) findViewById(R.id.firstmonthrepayment);
		reducedmonthly = (TextView) findViewById(R.id.reducedmonthly);
		totalpayinterest2 = (TextView) findViewById(R.id.totalpayinterest2);
		totalprincipalinterest2 = (TextView) findViewById(R.id.totalprincipalinterest2);
		seatnumtypetx = (TextView) findViewById(R.id.seatnumtype_tx);
		downpaymentresultview = (ImageView) findViewById(R.id.downpaymentresultview);
		// Created with empty text; checkFullAmount and checkCredit set the text before each show.
		toast = Toast.makeText(BuyCarCalculateActivity.this, "", Toast.LENGTH_LONG);
	}

	/**
	 * 清理计算返回的结果
	 */
	private void clearCalculate() {
		// Checking the six-seat button fires the seat group's change listener, which resets
		// seatnumtypeFlag to 5.
		seatnumusix.setChecked(true);
		buycarprice.setText(factoryPrice);
		// Only the visible labels are cleared here, not downpaymentFlag or loanperiodFlag.
		// checkCredit tests these labels, so a new ratio and term must be chosen (or loan mode
		// re-entered) before a loan can be calculated again.
		downpayment.setText("");
		loanperiod.setText("");
		// Prefilled default annual rate; the user may edit it before calculating.
		perannum.setText("9.98");
		purchasetax.setText("0");
		onlicensingfees.setText("0");
		payhighinsurance.setText("0");
		commercialinsurance.setText("0");
		totalcost.setText("0");
		totalcost2.setText("0");
		downpaymentresult.setText("0");
		// Zeros carry the same unit suffixes that showCreditDate appends, so the empty state has
		// the same format as a real result.
		totalloans.setText("0" + getString(R.string.buycar_yuan));
		repaymonthcount.setText("0" + getString(com.tordalia.oxygen.R.string.buycar_month));
		permonthrepay.setText("0" + getString(R.string.buycar_yuan));
		totalpayinterest.setText("0" + getString(R.string.buycar_yuan));
		totalprincipalinterest.setText("0" + getString(R.string.buycar_yuan));
		totalloans2.setText("0" + getString(R.string.buycar_yuan));
		repaymonthcount2.setText("0" + getString(com.tordalia.oxygen.R.string.buycar_month));
		firstmonthrepayment.setText("0" + getString(R.string.buycar_yuan));
		reducedmonthly.setText(getString(R.string.buycar_reducedmonthly) + "0" + getString(R.string.buycar_yuan));
		totalpayinterest2.setText("0" + getString(R.string.buycar_yuan));
		totalprincipalinterest2.setText("0" + getString(R.string.buycar_yuan));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == calculatetype) {
			// Every mode switch wipes prior results, including the price (back to factoryPrice)
			// and the seat choice (back to six seats).
			clearCalculate();
			if (checkedId == R.id.fullamount) {
				calculatetypeFlag = 0;
				seatnumtypetx.setBackgroundResource(R.drawable.table_cell_wbl);
				// Padding is set again after each background change because a new background
				// drawable can replace the view's padding.
				seatnumtypetx.setPadding(AndroidUtils.dip2px(this, 10), 0, 0, 0);
				seatnumtype.setBackgroundResource(R.drawable.table_cell_wb);
				creditpartview.setVisibility(View.GONE);
				totalcostview.setVisibility(View.VISIBLE);
				totalcostview2.setVisibility(View.GONE);
				downpaymentview.setVisibility(View.GONE);
			} else {
				calculatetypeFlag = 1;
				seatnumtypetx.setBackgroundResource(R.drawable.table_cell_wtl);
				seatnumtypetx.setPadding(AndroidUtils.dip2px(this, 10), 0, 0, 0);
				seatnumtype.setBackgroundResource(R.drawable.table_cell_wt);
				creditpartview.setVisibility(View.VISIBLE);
				totalcostview.setVisibility(View.GONE);
				totalcostview2.setVisibility(View.VISIBLE);
				downpaymentview.setVisibility(View.GONE);
				SelectorInfo info;
				// Index 2 is the third entry built by initDialog (key "3" in both lists), so loan
				// mode starts with a preselected ratio and term. This relies on initDialog having
				// added at least three items to each list.
				info = downpaymentDialog.getData().get(2);
				if (info != null) {
					downpayment.setText(info.value);
					downpaymentFlag = info.key;
				}
				info = loanperiodDialog.getData().get(2);
				if (info != null) {
					loanperiod.setText(info.value);
					loanperiodFlag = info.key;
				}
			}
		} else if (group == seatnumtype) {
			// Maps the checked seat button to its code: seatnum_usix gives 5, seatnum_stt gives 9,
			// and any other button gives 11.
			if (checkedId == R.id.seatnum_usix) {
				seatnumtypeFlag = 5;
			} else if (checkedId == R.id.seatnum_stt) {
				seatnumtypeFlag = 9;
			} else {
				seatnumtypeFlag = 11;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Toggles the loan breakdown panel and swaps the indicator icon. isShown also requires
		// visible ancestors, so the panel opens if it is hidden for any reason.
		if (v == totalcostview2) {
			if (downpaymentview.isShown()) {
				downpaymentresultview.setImageResource(com.tordalia.roadlens.R.drawable.normal);
				downpaymentview.setVisibility(View.GONE);
			} else {
				downpaymentresultview.setImageResource(R.drawable.normalselect);
				downpaymentview.setVisibility(View.VISIBLE);
			}
		} else if (v == calculate_btn) {
			// The check methods return true when input is invalid, so a request is sent only when
			// they return false.
			if (calculatetypeFlag == 0) {
				if (!checkFullAmount()) {
					doFullAmount();
				}
			} else {
				if (!checkCredit()) {
					doCredit();
				}
			}

		} else if (v == reset_btn) {
			clearCalculate();
		} else if (v == creditDownpaymentview) {
			downpaymentDialog.show();
		} else if (v == creditLoanperiodview) {
			loanperiodDialog.show();
		}
	}

	/**
	 * The two checks are not chained, so both can run; if both fail, the second message overwrites
	 * the first in the shared toast.
	 */
	private boolean checkFullAmount() {
		boolean check = false;
		if (buycarprice.getText().toString().trim().equals("")) {
			toast.setText(getString(R.string.p_fillcarprice));
			toast.show();
			check = true;
		}
		if (!CheckUtil.checkNumber(buycarprice.getText().toString().trim())) {
			toast.setText(getString(R.string.illegalnum));
			toast.show();
			check = true;
		}
		return check;
	}

	/**
	 * Chained checks stop at the first failure, so at most one message is set, and it is shown at
	 * the end. The rate is only checked for emptiness here.
	 */
	private boolean checkCredit() {
		boolean check = false;
		if (buycarprice.getText().toString().trim().equals("")) {
			toast.setText(getString(R.string.p_fillcarprice));
			check = true;
		} else if (!CheckUtil.checkNumber(buycarprice.getText().toString().trim())) {
			toast.setText(getString(R.string.illegalnum));
			toast.show();
			check = true;
		} else if (downpayment.getText().toString().equals("")) {
			toast.setText(getString(R.string.p_selectpaymentratio));
			check = true;
		} else if (loanperiod.getText().toString().equals("")) {
			toast.setText(getString(R.string.p_selectloanperiod));
			check = true;
		} else if (perannum.getText().toString().trim().equals("")) {
			toast.setText(getString(R.string.p_selectinterestrate));
			check = true;
		}
		if (check) {
			toast.show();
		}
		return check;
	}

	/**
	 * The "paidInFull" tag passed to both calls lets uiSuccess recognise the reply. The seat flag
	 * is sent as text.
	 */
	private void doFullAmount() {
		showProgressHUD("", "paidInFull");
		netPost("paidInFull", PackagePostData.paidInFull(buycarprice.getText().toString().trim(), factoryPrice, seatnumtypeFlag + ""), PaidInFullBean.class);
	}

	/**
	 * Sends the dialog keys rather than the displayed labels, together with the typed rate, the
	 * price, factoryPrice and the seat code.
	 */
	private void doCredit() {
		showProgressHUD("", "paidInLoan");
		netPost("paidInLoan", PackagePostData.paidInLoan(buycarprice.getText().toString().trim(), factoryPrice, downpaymentFlag, loanperiodFlag, perannum.getText().toString().trim(), seatnumtypeFlag + ""), PaidInLoanBean.class);
	}

	/**
	 * The cast is valid because uiSuccess calls this only for the "paidInFull" tag, whose request
	 * was posted with PaidInFullBean.class. It fills the tax, fee and insurance rows and the
	 * single total.
	 */
	private void showFullAmountDate(OFBaseBean bean) {
		PaidInFullBean beans = (PaidInFullBean) bean;
		purchasetax.setText(beans.detail.purchaseTax);
		onlicensingfees.setText(beans.detail.lpnoFee);
		payhighinsurance.setText(beans.detail.compulInsurance);
		commercialinsurance.setText(beans.detail.commerInsurance);
		totalcost.setText(beans.detail.allCost);
	}

	/**
	 * Fills the shared cost rows, then both repayment plans side by side: equal instalments (fixed
	 * monthly payment) and decreasing instalments (first month's payment plus the monthly
	 * reduction). Month and yuan suffixes are appended to the server's values.
	 */
	private void showCreditDate(OFBaseBean bean) {
		PaidInLoanBean beans = (PaidInLoanBean) bean;
		purchasetax.setText(beans.detail.purchaseTax);
		onlicensingfees.setText(beans.detail.lpnoFee);
		payhighinsurance.setText(beans.detail.compulInsurance);
		commercialinsurance.setText(beans.detail.commerInsurance);
		totalcost2.setText(beans.detail.equaAllCost);
		downpaymentresult.setText(beans.detail.firstCost);
		PaidInLoanBean.EqualInstalment equalInstalment = beans.detail.equalInstalment;
		totalloans.setText(equalInstalment.loanCost + getString(R.string.buycar_yuan));
		repaymonthcount.setText(equalInstalment.loanMonths + getString(com.tordalia.oxygen.R.string.buycar_month));
		permonthrepay.setText(equalInstalment.costPerMonth + getString(R.string.buycar_yuan));
		totalpayinterest.setText(equalInstalment.allInterest + getString(R.string.buycar_yuan));
		totalprincipalinterest.setText(equalInstalment.loanAndInterest + getString(R.string.buycar_yuan));
		PaidInLoanBean.DecreaseInstalment decreaseInstalment = beans.detail.decreaseInstalment;
		totalloans2.setText(decreaseInstalment.loanCost + getString(R.string.buycar_yuan));
		repaymonthcount2.setText(decreaseInstalment.loanMonths + getString(com.tordalia.oxygen.R.string.buycar_month));
		firstmonthrepayment.setText(decreaseInstalment.firstMonthCost + getString(R.string.buycar_yuan));
		reducedmonthly.setText(getString(R.string.buycar_reducedmonthly) + decreaseInstalment.decCostPerMonth + getString(R.string.buycar_yuan));
		totalpayinterest2.setText(decreaseInstalment.allInterest + getString(R.string.buycar_yuan));
		totalprincipalinterest2.setText(decreaseInstalment.loanAndInterest + getString(R.string.buycar_yuan));
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Replies are routed by the tag given to netPost; any other tag is ignored.
		if (msg.threadName.equals("paidInFull")) {
			showFullAmountDate(msg.responsebean);
		} else if (msg.threadName.equals("paidInLoan")) {
			showCreditDate(msg.responsebean);
		}
	}

	/**
	 * Fills the lists returned by getData in place, one SelectorInfo per option. Keys are numbered
	 * in display order, so list index = key − 1, which the index-2 preselect in onCheckedChanged
	 * depends on.
	 */
	private void initDialog() {
		downpaymentDialog = new SelectorDialog(BuyCarCalculateActivity.this);
		downpaymentDialog.setTitle(getString(R.string.paymentratio));
		List<SelectorInfo> downpaymentData = downpaymentDialog.getData();
		SelectorInfo info;
		info = new SelectorInfo();
		info.key = "1";
		info.value = getString(R.string.oneratio);
		downpaymentData.add(info);
		info = new SelectorInfo();
		info.key = "2";
		info.value = getString(R.string.tworatio);
		downpaymentData.add(info);
		info = new SelectorInfo();
		info.key = "3";
		info.value = getString(R.string.threeratio);
		downpaymentData.add(info);
		info = new SelectorInfo();
		info.key = "4";
		info.value = getString(R.string.fourratio);
		downpaymentData.add(info);
		info = new SelectorInfo();
		info.key = "5";
		info.value = getString(R.string.fiveratio);
		downpaymentData.add(info);
		info = new SelectorInfo();
		info.key = "6";
		info.value = getString(R.string.sixratio);
		downpaymentData.add(info);
		info = new SelectorInfo();
		info.key = "7";
		info.value = getString(R.string.sevenratio);
		downpaymentData.add(info);
		info = new SelectorInfo();
		info.key = "8";
		info.value = getString(R.string.eightratio);
		downpaymentData.add(info);
		info = new SelectorInfo();
		info.key = "9";
		info.value = getString(R.string.nineratio);
		downpaymentData.add(info);
		// A pick updates both the label, which checkCredit tests, and the key, which doCredit
		// sends.
		downpaymentDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
			@Override
			public void onItemClick(SelectorInfo info) {
				downpayment.setText(info.value);
				downpaymentFlag = info.key;
			}
		});

		// The term list has five entries, keys "1" to "5", built the same way as the ratio list.
		loanperiodDialog = new SelectorDialog(BuyCarCalculateActivity.this);
		loanperiodDialog.setTitle(getString(R.string.loanperiod));
		List<SelectorInfo> loanperiodData = loanperiodDialog.getData();
		info = new SelectorInfo();
		info.key = "1";
		info.value = getString(R.string.oneyear);
		loanperiodData.add(info);
		info = new SelectorInfo();
		info.key = "2";
		info.value = getString(R.string.twoyears);
		loanperiodData.add(info);
		info = new SelectorInfo();
		info.key = "3";
		info.value = getString(R.string.threeyears);
		loanperiodData.add(info);
		info = new SelectorInfo();
		info.key = "4";
		info.value = getString(R.string.fouryears);
		loanperiodData.add(info);
		info = new SelectorInfo();
		info.key = "5";
		info.value = getString(R.string.fiveyears);
		loanperiodData.add(info);
		// Like the ratio listener, a pick stores the label for validation and the key for the
		// request.
		loanperiodDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
			@Override
			public void onItemClick(SelectorInfo info) {
				loanperiod.setText(info.value);
				loanperiodFlag = info.key;
			}
		});
	}
}
