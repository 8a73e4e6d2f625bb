/*
 * Lets a user bind one of their own cars to a referrer's promotion code and, when the code has
 * cars, to one of the referrer's cars. The reward points in the tip text are fetched in onCreate.
 * The code is checked by posting "getVehicleListByPromotionCode" with a tag telling whether the
 * referrer-plate field or the save button asked. uiSuccess turns that reply into the shared data
 * list and then either opens a picker or goes on to submitPromotionCode. myVehicleId, vehicleId
 * and data carry the choices between these steps, and editing the code clears the chosen referrer
 * car.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ActionRewardTypeListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GetVehicleListByPromotionCodeBean;
import com.tordalia.app.event.UpdateScoreGoldEvent;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.VehicleLpnoDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐码填写界面
 */

public class FillRecommendationActivity extends BaseActivtiy {
    private TextView                myVehicleIdTV;//我的车牌号
    private EditText                promotionCodeET;
    private TextView                vehicleIdTV;
    private Button                  Save;//保存
    /**
     * Both IDs start empty, and submitPromotionCode treats empty as not chosen.
     */
    private String                  myVehicleId   = "";//我的车牌ID
    private String                  vehicleId     = "";//推荐人车牌ID
    private ArrayList<GetVehicleListByPromotionCodeBean.VehicleList> list;//推荐人车牌信息
    /**
     * Rebuilt from the latest promotion-code lookup; submitPromotionCode asks for a referrer car
     * only when this list is non-empty.
     */
    private ArrayList<VehicleLpnoDialog.VehicleInfo> data = new ArrayList<>();//推荐人车牌信息
    private TextView tip;
    /**
     * These two values tag a lookup so uiSuccess knows whether to open the picker (0) or submit
     * (1); they must stay distinct.
     */
    private int fromVehicleIdTV = 0;//点击车牌记录
    private int fromSave = 1;//点击保存记录
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_fill_recommendation);
        setTitles(R.string.fill_recommendation);
        // The reply is handled in uiSuccess, which writes the points into the tip text.
        getActionRewardTypeList(MyApplication.getPref().operatorCorpId, MyApplication.getPref().operatorDeptId);//获取活动积分金币数量
        initView();
        setListenter();
    }

    private void initView() {
        myVehicleIdTV = (TextView)findViewById(R.id.myVehicleIdTV);
        tip = (TextView)findViewById(R.id.tip);
        promotionCodeET = (EditText)findViewById(R.id.promotionCodeET);
        vehicleIdTV = (TextView)findViewById(R.id.vehicleIdTV);
        Save = (Button)findViewById(R.id.save_btn);
    }
    //获取活动积分金币数量
    private void getActionRewardTypeList(String corpId, String deptId){
        String param = PackagePostData.actionRewardTypeList(corpId,deptId);
        showProgressHUD("", "actionRewardTypeList");
        netPost("actionRewardTypeList", param, ActionRewardTypeListBean.class);
    }
    private void setListenter(){
        promotionCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the code clears the referrer car, since that car came from the
                // previous code.
                vehicleIdTV.setText("");
                vehicleId = "";
            }
        });
        // 提交推荐码
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does not submit directly: it re-runs the lookup tagged fromSave, and
                // uiSuccess submits once the referrer's car list is rebuilt.
                getVehicleListByPromotionCode(promotionCodeET.getText().toString(),fromSave);
            }
        });
        // 我的车牌
        myVehicleIdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local list shadows the data field, so picking your own car leaves the
                // referrer list untouched.
                ArrayList<VehicleLpnoDialog.VehicleInfo> data = new ArrayList<>();
                // With no private cars the dialog opens with an empty list.
                if (MyApplication.getPref().privateCars != null
                        && MyApplication.getPref().privateCars.size() != 0) {
                    ArrayList<CarInfo> carInfos = MyApplication.getPref().privateCars;
                    VehicleLpnoDialog.VehicleInfo vehicleInfo;
                    for (int i = 0; i < carInfos.size(); i++) {
                        vehicleInfo = new VehicleLpnoDialog.VehicleInfo();
                        vehicleInfo.name = carInfos.get(i).lpno;
                        vehicleInfo.id = carInfos.get(i).objId;
                        data.add(vehicleInfo);
                    }
                }
                final VehicleLpnoDialog dialog = new VehicleLpnoDialog(FillRecommendationActivity.this, "车牌号", data);
                dialog.show();
                dialog.setItemClickListener(new VehicleLpnoDialog.onItemOnclickListener() {

                    @Override
                    public void onItemClick(VehicleLpnoDialog.VehicleInfo vehicleInfo) {
                        myVehicleIdTV.setText(vehicleInfo.name);
                        myVehicleId = vehicleInfo.id;
                    }
                });
            }
        });
        // 推荐人车牌
        vehicleIdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(promotionCodeET.getText().toString())){
                    Toast.makeText(FillRecommendationActivity.this, "请输入推荐码", Toast.LENGTH_SHORT).show();
                }else{
                    getVehicleListByPromotionCode(promotionCodeET.getText().toString(),fromVehicleIdTV);
                }
            }
        });
    }
    //获取推荐人车牌
    private void getVehicleListByPromotionCode(String promotionCode,int post){
        String param = PackagePostData.getVehicleListByPromotionCode(promotionCode);
        // Only the plate-field lookup shows a progress HUD here; the save path shows one later in
        // submitPromotionCode.
        if (post == fromVehicleIdTV) {
            showProgressHUD("加载车辆中", "getVehicleListByPromotionCode");
        }
        // The tag passed here comes back as msg.object, which uiSuccess reads as an Integer.
        netPost("getVehicleListByPromotionCode", param, GetVehicleListByPromotionCodeBean.class,post);
    }
    //提交推荐码
    private void submitPromotionCode(){
        String promotionCode = promotionCodeET.getText().toString();
        // Checks run in order: own car, then code, then a referrer car only when the last lookup
        // returned cars. For example, a code whose lookup returned no cars is submitted with
        // vehicleId still empty.
        if (TextUtils.isEmpty(myVehicleId)){
            Toast.makeText(FillRecommendationActivity.this, "请填写车牌号！", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(promotionCode)){
            Toast.makeText(FillRecommendationActivity.this, "请填写推荐码！", Toast.LENGTH_SHORT).show();
        }else if (data !=null && data.size() !=0 && TextUtils.isEmpty(vehicleId)){
            Toast.makeText(FillRecommendationActivity.this, "请填写推荐人车牌号！", Toast.LENGTH_SHORT).show();
        }else{
            String param = PackagePostData.submitPromotionCode(MyApplication.getPref().userId,myVehicleId,promotionCode,vehicleId);
            showProgressHUD("", "submitPromotionCode");
            netPost("submitPromotionCode", param, OFBaseBean.class);
        }
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        if ("getVehicleListByPromotionCode".equals(msg.threadName)){
            GetVehicleListByPromotionCodeBean bean = (GetVehicleListByPromotionCodeBean) msg.responsebean;
            // 0 means the plate field asked and 1 means save, matching fromVehicleIdTV and
            // fromSave.
            int post = (Integer) msg.object;//0 车牌ID   1车牌保存
            // data is replaced with a new list in both branches, so a code with no cars also
            // clears any earlier referrer list.
            if (bean.detail.vehicleList == null || bean.detail.vehicleList.size() == 0){
                data = new ArrayList<>();
            }else{
                data = new ArrayList<>();
                list = (ArrayList<GetVehicleListByPromotionCodeBean.VehicleList>) bean.detail.vehicleList;
                VehicleLpnoDialog.VehicleInfo vehicleInfo;
                for (int i =0;i<list.size();i++){
                    vehicleInfo = new VehicleLpnoDialog.VehicleInfo();
                    vehicleInfo.name = list.get(i).plateNo;
                    vehicleInfo.id = list.get(i).vehicleId;
                    data.add(vehicleInfo);
                }
            }
            // On save, submitPromotionCode then validates against the list just built.
            if (post == fromSave){
                submitPromotionCode();
            }else{
                // Choosing an entry fills the referrer plate and vehicleId used by the next
                // submit.
                final VehicleLpnoDialog dialog = new VehicleLpnoDialog(FillRecommendationActivity.this, "车牌号", data);
                dialog.show();
                dialog.setItemClickListener(new VehicleLpnoDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(VehicleLpnoDialog.VehicleInfo vehicleInfo) {
                        vehicleIdTV.setText(vehicleInfo.name);
                        vehicleId = vehicleInfo.id;
                    }
                });
            }

        }

        // After a successful submit, an UpdateScoreGoldEvent is posted on the default EventBus.
        if ("submitPromotionCode".equals(msg.threadName)){
            Toast.makeText(FillRecommendationActivity.this, "推荐成功！", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new UpdateScoreGoldEvent());
        }
        if ("actionRewardTypeList".equals(msg.threadName)) {
            ActionRewardTypeListBean bean = (ActionRewardTypeListBean) msg.responsebean;
            List<ActionRewardTypeListBean.DataList> list = bean.detail.dataList;

            String PointsOne = "";
            String PointsTwo = "";

            // Points for actionCode 1 and 2 are kept as text. A missing code leaves its slot
            // empty, and a repeated code keeps the last value. For example, entries (1, 10) and
            // (2, 20) give "10" and "20" for the tip.
            for(int i = 0 ; i < list.size() ; i++){
                ActionRewardTypeListBean.DataList datalist = list.get(i);
                if (datalist.actionCode == 1){
                    PointsOne = datalist.points + "";
                }
                if (datalist.actionCode == 2){
                    PointsTwo = datalist.points + "";
                }
            }
            tip.setText(getString(R.string.activity_for_fill_recommendation_tip,PointsOne, PointsTwo));
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // A failed lookup is reported as a wrong code, whichever button started it, and it skips
        // the base error handling.
        if ("getVehicleListByPromotionCode".equals(msg.threadName)){
            Toast.makeText(FillRecommendationActivity.this, "推荐码错误！", Toast.LENGTH_SHORT).show();
        }else{
            super.uiError(msg);
        }
    }
}
