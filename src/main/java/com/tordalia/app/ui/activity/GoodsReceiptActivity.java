/*
 * Shows a receiver name and address passed in as intent extras, with buttons to confirm or reject
 * receipt of the goods. Both buttons go through commit, which shows a progress indicator, builds
 * the post body with the goods id and a status, and sends it with netPost under the name
 * "appGoodsExchangeConfirm". uiSuccess shows a toast and, when the message object reads "1", opens
 * GoodsEvaluationActivity with the goods id and name.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

@Deprecated
public class GoodsReceiptActivity extends BaseActivtiy implements View.OnClickListener {

    /**
     * Read from extras in onCreate before initView, which displays mName and mAddress.
     */
    private String  mName;
    private String  mAddress;
    private String  mGoodsId;
    private TextView tv_address;
    private Button  btn_not;
    private Button  btn_sure;
    private TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_receipt);
        mActionBar.hideCar();
        mActionBar.setTitles(R.string.goods_receipt);
        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        mAddress = intent.getStringExtra("address");
        mGoodsId = intent.getStringExtra("goodsId");
        initView();
    }

    private void initView() {
        tv_address = (TextView) findViewById(R.id.address);
        tv_name = (TextView) findViewById(R.id.name);
        btn_not = (Button) findViewById(R.id.not);
        btn_sure = (Button) findViewById(R.id.sure);
        tv_name.setText(mName);
        tv_address.setText(mAddress);
        btn_not.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    /**
     * goodsReplyStatus is "1" for the confirm button and "0" for the reject button; it also goes
     * to netPost as the last argument.
     */
    private void commit(String goodsReplyStatus) {
        showProgressHUD("appGoodsExchangeConfirm");
        String param = PackagePostData.appGoodsExchangeConfirm(mGoodsId, goodsReplyStatus);
        netPost("appGoodsExchangeConfirm", param, OFBaseBean.class, goodsReplyStatus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                commit("1");
                break;
            case R.id.not:
                commit("0");
                break;
        }
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
        Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
        // Concatenating with "" turns a null object into "null", so a null never matches and no
        // evaluation screen opens.
        if ("1".equals(netMessage.object + "")) {
            Intent intent = new Intent(GoodsReceiptActivity.this, GoodsEvaluationActivity.class);
            intent.putExtra("goodsId", mGoodsId);
            intent.putExtra("name", mName);
            startActivity(intent);
        }
    }

}
