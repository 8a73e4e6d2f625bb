/*
 * Lets the user rate received goods by tapping one of five star images and typing a comment. Each
 * star tap stores a score from "1" to "5" in mScore and repaints the row so every star up to the
 * tapped one is highlighted and the rest are normal. The submit button calls goodsEvaluation,
 * which reads the comment and the goodsId and name extras from the launching intent, then tests
 * whether a score has been chosen. Network callbacks call the base class first; success and error
 * also show a toast.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.base.BaseActivtiy;

@Deprecated
public class GoodsEvaluationActivity extends BaseActivtiy implements View.OnClickListener {

    /**
     * Five star images in left-to-right order; onClick relies on this order when it highlights
     * star1 through the tapped star.
     */
    private ImageView   iv_star1;
    private ImageView   iv_star2;
    private ImageView   iv_star3;
    private ImageView   iv_star4;
    private ImageView   iv_star5;
    /**
     * Score text "1" to "5" from the last star tap; it stays null until a star is tapped.
     */
    private String      mScore;
    private Button      btn_submit;
    /**
     * Free-text comment, read only when submit is pressed.
     */
    private EditText    et_advice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_evaluation);
        // mActionBar comes from BaseActivtiy; the title reuses the goods_receipt string.
        mActionBar.hideCar();
        mActionBar.setTitles(R.string.goods_receipt);
        // Must run after setContentView, because findViewById only finds views in the inflated
        // layout.
        initView();
    }

    private void initView() {
        iv_star1 = (ImageView) findViewById(R.id.detect_ratingBar1);
        iv_star2 = (ImageView) findViewById(R.id.detect_ratingBar2);
        iv_star3 = (ImageView) findViewById(R.id.detect_ratingBar3);
        iv_star4 = (ImageView) findViewById(R.id.detect_ratingBar4);
        iv_star5 = (ImageView) findViewById(R.id.detect_ratingBar5);

        btn_submit = (Button) findViewById(R.id.submit);
        et_advice = (EditText) findViewById(R.id.evaluate_desc);
        // This activity is the single listener for all six views; onClick tells them apart by view
        // id.
        iv_star1.setOnClickListener(this);
        iv_star2.setOnClickListener(this);
        iv_star3.setOnClickListener(this);
        iv_star4.setOnClickListener(this);
        iv_star5.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each star case writes all five backgrounds, so the result depends only on the tapped
        // star: tapping star 3 sets "3", highlights stars 1 to 3 and resets 4 and 5, even if 5 was
        // lit before. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.submit:
                goodsEvaluation();
                break;
            case R.id.detect_ratingBar1:
                mScore = "1";
                iv_star1.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star2.setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                iv_star3.setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                iv_star4.setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                iv_star5.setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                break;
            case R.id.detect_ratingBar2:
                mScore = "2";
                iv_star1.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star2.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star3.setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                iv_star4.setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                iv_star5.setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                break;
            case R.id.detect_ratingBar3:
                mScore = "3";
                iv_star1.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star2.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star3.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star4.setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                iv_star5.setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                break;
            case R.id.detect_ratingBar4:
                mScore = "4";
                iv_star1.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star2.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star3.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star4.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star5.setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
                break;
            case R.id.detect_ratingBar5:
                mScore = "5";
                iv_star1.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star2.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star3.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star4.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                iv_star5.setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
                break;
        }
    }

    /**
     * Called only from the submit case of onClick.
     */
    private void goodsEvaluation() {

        String comment = et_advice.getText().toString();
        Intent intent = getIntent();
        // These extras are the ones GoodsReceiptActivity puts before starting this screen;
        // getStringExtra gives null when an extra is absent.
        String goodsId = intent.getStringExtra("goodsId");
        String name = intent.getStringExtra("name");

        // TextUtils.isEmpty is true for both null and "", so this catches the case where no star
        // was tapped.
        if (TextUtils.isEmpty(mScore)) {

        }
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
        // The toast is shown after the base class has handled the message.
        Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uiError(OFNetMessage netMessage) {
        super.uiError(netMessage);
        // The toast text is the results field of the message.
        Toast.makeText(this, netMessage.results, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uiFailure(OFNetMessage netMessage) {
        // uiFailure and uiFinish only delegate to the base class.
        super.uiFailure(netMessage);
    }

    @Override
    public void uiFinish(OFNetMessage netMessage) {
        super.uiFinish(netMessage);
    }
}
