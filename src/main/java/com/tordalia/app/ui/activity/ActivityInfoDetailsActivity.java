/*
 * Shows one item, identified by the newsId extra, as a title, a date range and a web page, and for
 * menu group "2" offers a sign-up or cancel action in the action bar. onCreate starts the detail
 * request and the service-provider list request, plus a click-statistics post when the statistics
 * extra is 1. uiSuccess routes each reply by its thread name: the provider reply fills dataList,
 * and the detail reply sets title, preorderStatus and reserveId before the action-bar button is
 * built from them. Signing up runs through a provider picker, then a confirm dialog, then
 * getParticipateActivities; cancelling runs through a confirm dialog and handleEmallReserve.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ActivityInfoBean;
import com.tordalia.app.bean.CmsActivitySerProviderListBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.ui.dialog.VehicleLpnoDialog;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfoDetailsActivity extends BaseWebActivity {
    /**
     * Intent extras, kept because setMyRightBtn reads menuId again after the detail reply.
     */
    Bundle data;
    LinearLayout loadingFailLinearLayout, mainContentLinearLayout;
    private WebView webview;
    private TextView titleTv;
    private TextView authorTv;
    private TextView dateTv;
    private String newsId;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private int img = 0;
    /**
     * Stays empty until a provider reply arrives with at least one entry. The sign-up picker
     * builds its rows from this list.
     */
    List<CmsActivitySerProviderListBean.DataList> dataList = new ArrayList<CmsActivitySerProviderListBean.DataList>();
    /**
     * Overwritten by every ActivityInfoBean reply, whether from the detail request or the sign-up
     * request. The cancel action sends the latest value.
     */
    String reserveId = "";
    /**
     * Drives setMyRightBtn. "-1" shows the join button, "1" a disabled completed label, "2" a
     * cancelled label, and any other value a cancel button.
     */
    String preorderStatus;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfo_details);
        mActionBar.hideCar();
        data = this.getIntent().getExtras();
        // Menu "1" and menu "3" get their own titles; any other menu id, including a missing one,
        // gets the marketing-detail title.
        if ("1".equals(data.getString("menuId"))) {//捷报
            setTitles(com.tordalia.oxygen.R.string.brandsnewsdetail_title);
        }else if ("3".equals(data.getString("menuId"))) {//广告详情
            setTitles(R.string.advertisement_title);
        }else{
            setTitles(com.tordalia.oxygen.R.string.marketingdetail_title);
        }
        
        // Bundle.getInt returns 0 when the extra is absent, so the statistics post is sent only
        // when a caller passes 1.
        int statistics=data.getInt("statistics");//statistics=1时，点击广告次数加1
        titleTv=(TextView) findViewById(R.id.marketing_detail_title);
        authorTv=(TextView) findViewById(R.id.marketing_detail_author);
        dateTv=(TextView) findViewById(R.id.marketing_detail_date);
        loadingFailLinearLayout = (LinearLayout) findViewById(R.id.loading_fail);
        mainContentLinearLayout = (LinearLayout) findViewById(R.id.main_content);
        // Both panels stay hidden until a reply decides between the content and the failure view.
        loadingFailLinearLayout.setVisibility(View.INVISIBLE);
        mainContentLinearLayout.setVisibility(View.INVISIBLE);
        newsId=data.getString("newsId");
        getMarketingDetail();
        getcmsActivitySerProviderList();
        if (statistics==1) {
            clickStatistics(newsId);
        }
        webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
    }
    
 // 点击统计
    public void clickStatistics(String uniqueId) {
        showProgressHUD("", "clickStatistics");
        // Reports a "cmsInfoDetail" click for this item under the current user id.
        String post = PackagePostData.clickStatistics("cmsInfoDetail",uniqueId,MyApplication.getPref().userId);
        netPost("clickStatistics", post, OFBaseBean.class);
    }
    public void getMarketingDetail() {
        showProgressHUD("", "cmsInfo4zt");
        String userId=MyApplication.getPref().userId;
        String objId="";
        // The vehicle objId is empty when there is no default car.
        if (MyApplication.getDefaultCar()!=null) {
            objId=MyApplication.getDefaultCar().objId;  
        }
        String post = PackagePostData.cmsInfoDetail(newsId,userId,objId);
        netPost("cmsInfo4zt", post, ActivityInfoBean.class);
    }

    /**
     * 
     * @param serviceProviderIdStr
     *            服务商id
     */
    public void getParticipateActivities(String serviceProviderIdStr) {
        String objId = "";
        if (MyApplication.getDefaultCar() != null) {
            objId = MyApplication.getDefaultCar().objId;
        }
        showProgressHUD("", "addVehicleBusinessHis");
        // Its reply comes back under the "addVehicleBusinessHis" thread name and is parsed as
        // ActivityInfoBean. On success, uiSuccess closes the screen.
        String post = PackagePostData.cmsApply4Activity(newsId, MyApplication.getPref().userId, objId, serviceProviderIdStr);
        netPost("addVehicleBusinessHis", post, ActivityInfoBean.class);
    }

    
    //获取服务商列表
    public void getcmsActivitySerProviderList() {
        showProgressHUD("", "cmsActivitySerProviderList");
        String post = PackagePostData.cmsActivitySerProviderList(newsId);
        netPost("cmsActivitySerProviderList", post, CmsActivitySerProviderListBean.class);
    }
    
    //取消预约
    public void handleEmallReserve(String reserveId) {
        showProgressHUD("", "handleEmallReserve");
        String post = PackagePostData.handleEmallReserve(reserveId, MyApplication.getPref().userId,"2","","");
        netPost("handleEmallReserve", post, OFBaseBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // A successful statistics post needs no UI change.
        if("clickStatistics".equals(msg.threadName)){
            
        }else if("cmsActivitySerProviderList".equals(msg.threadName)){
            CmsActivitySerProviderListBean bean=(CmsActivitySerProviderListBean) msg.responsebean;
            // A null or empty provider list leaves dataList as it was, so the picker keeps any
            // earlier entries.
            if (bean.detail.dataList==null||bean.detail.dataList.size()==0) {
            }else{
                dataList=bean.detail.dataList;
            }
        }else if("handleEmallReserve".equals(msg.threadName)){
            // Both calls pass a null listener; the second sets the already-cancelled label.
            mActionBar.setRightBtn(com.tordalia.oxygen.R.string.cancel_reservation, null);
            mActionBar.setRightBtn(R.string.already_cancel, null);
            Toast.makeText(ActivityInfoDetailsActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
        }else{
            
            // Any other thread name here is the detail reply or the sign-up reply, and both parse
            // as ActivityInfoBean.
            final ActivityInfoBean activityInfoBean = (ActivityInfoBean) msg.responsebean;
            reserveId=activityInfoBean.detail.reserveId;
            if ("addVehicleBusinessHis".equals(msg.threadName)) {
                // The toast names the title that the detail reply stored earlier.
                preorderStatus="1";
                Toast.makeText(ActivityInfoDetailsActivity.this, getString(com.tordalia.oxygen.R.string.toastisparticipatein,title), Toast.LENGTH_LONG).show();
                finish();
            }else{
                showCmsInfo4zt(activityInfoBean);
            }
        }
    }

    /**
     * When the stored username equals the fixed value, this shows a toast and returns before any
     * button is set. Only menu group "2" gets an action button at all.
     */
    private void setMyRightBtn(String title) {
        if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
            Toast.makeText(this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
            return;
        } 
        if ("2".equals(data.getString("menuId"))) {
            if ("-1".equals(preorderStatus)) {
                mActionBar.setRightBtn(com.tordalia.oxygen.R.string.part_in, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Each provider becomes one picker row with its name and id; with no
                        // providers the dialog opens with no rows.
                        ArrayList<VehicleLpnoDialog.VehicleInfo> dataList2 = new ArrayList<VehicleLpnoDialog.VehicleInfo>();
                        if(dataList.size()==0){
                        }else{
                            if(databaseList()==null){
                            }else{
                                for(int i=0;i<dataList.size();i++){
                                    VehicleLpnoDialog.VehicleInfo vehicleInfo = new VehicleLpnoDialog.VehicleInfo();
                                    vehicleInfo.name=dataList.get(i).serviceProviderName;
                                    vehicleInfo.id=dataList.get(i).serviceProviderId;
                                    dataList2.add(vehicleInfo);
                                }
                            }
                            
                        }
                        
                        final VehicleLpnoDialog vehicledialog = new VehicleLpnoDialog(ActivityInfoDetailsActivity.this,"服务商列表",dataList2 );
                        vehicledialog.show();
                        vehicledialog.setItemClickListener(new VehicleLpnoDialog.onItemOnclickListener() {
                            @Override
                            public void onItemClick(final VehicleLpnoDialog.VehicleInfo info) {
                                final OFAlertDialog dialog = new OFAlertDialog(ActivityInfoDetailsActivity.this);
                                dialog.setTitles(com.tordalia.oxygen.R.string.notice);
                                // Titles longer than 15 characters are cut to their first 14
                                // characters plus "……". A 20-character title shows 14 characters;
                                // a 15-character title is shown whole.
                                if (title.length()>15) {
                                    dialog.setMessage(getString(com.tordalia.oxygen.R.string.isorparticipatein, title.substring(0, 14)+"……"));
                                }else{
                                    String titleTemp = title;
                                    dialog.setMessage(getString(com.tordalia.oxygen.R.string.isorparticipatein, titleTemp));
                                }
                                
                                dialog.setPositiveButton(com.tordalia.oxygen.R.string.participatein, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The id of the provider picked in the first dialog is
                                        // sent with the sign-up.
                                        getParticipateActivities(info.id);

                                    }
                                });
                                dialog.setNegativeButton(com.tordalia.oxygen.R.string.notparticipatein, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                });
            } else {
                // A completed sign-up shows a label with no listener and disables the action bar.
                if ("1".equals(preorderStatus)) {
                    mActionBar.setRightBtn(R.string.already_wancheng, null);
                    mActionBar.setFocusable(false);
                    mActionBar.setEnabled(false);
                    mActionBar.setClickable(false);
                } else if("2".equals(preorderStatus)) {
                    mActionBar.setRightBtn(R.string.already_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          
                        }
                    });
                } else {
                    // Any other status offers cancellation. A long title uses the resource message
                    // with the shortened title; a short title uses a fixed message.
                    mActionBar.setRightBtn(R.string.cancel_activity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final OFAlertDialog dialog = new OFAlertDialog(ActivityInfoDetailsActivity.this);
                            dialog.setTitles(com.tordalia.oxygen.R.string.notice);
                            if (title.length()>15) {
                                dialog.setMessage(getString(R.string.notisorparticipatein, title.substring(0, 14)+"……"));
                            }else{
                                dialog.setMessage("活动只能预约一次，是否确认取消？");
                            }
                            
                            dialog.setPositiveButton(R.string.cancelparticipatein, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Cancels using reserveId from the most recent
                                    // ActivityInfoBean reply.
                                    handleEmallReserve(reserveId);
                                }
                            });
                            dialog.setNegativeButton(R.string.cancle, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                    // A detail reply can rebuild the button after an earlier "1" status disabled
                    // the action bar, so this branch turns it back on.
                    mActionBar.setFocusable(true);
                    mActionBar.setEnabled(true);
                    mActionBar.setClickable(true);
                }
            }
        }
    }

    /**
     * title and preorderStatus must be stored before setMyRightBtn runs, because its button and
     * dialogs read them.
     */
    public void showCmsInfo4zt(ActivityInfoBean activityInfoBean) {
        mainContentLinearLayout.setVisibility(View.VISIBLE);
        title = activityInfoBean.detail.infoTitle;
        preorderStatus=activityInfoBean.detail.preorderStatus;
        setMyRightBtn(title);
        String startDate=activityInfoBean.detail.startDate;
        String endDate=activityInfoBean.detail.endDate;
        ArrayList<ActivityInfoBean.InfoContent> infoContent = activityInfoBean.detail.infoContent;
        titleTv.setText(title);
        // The author view holds the date range, shown as startDate~endDate.
        authorTv.setText(startDate+"~"+endDate);
        webview.loadUrl(activityInfoBean.detail.infoUrl);
    }


    @Override
    public void uiError(OFNetMessage msg) {
        // A failed sign-up only shows a toast. Any other error switches to the failure view, and
        // its retry button reloads the detail and provider-list requests.
        if ("addVehicleBusinessHis".equals(msg.threadName)) {
            Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
        } else {
            // This branch catches errors from every request except sign-up, including the
            // statistics, provider-list and cancel posts.
            mainContentLinearLayout.setVisibility(View.INVISIBLE);
            loadingFailLinearLayout.setVisibility(View.VISIBLE);
            Button reButton = (Button) findViewById(R.id.btn_loadcontacts);
            // setOnClickListener replaces any earlier listener, so repeated errors leave only one
            // retry action on the button.
            reButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the failure view is hidden here. The content view stays hidden until a
                    // later detail reply runs showCmsInfo4zt.
                    loadingFailLinearLayout.setVisibility(View.INVISIBLE);
                    getMarketingDetail();
                    getcmsActivitySerProviderList();
                }
            });
        }

    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        // The same split as in uiError: a sign-up failure shows a toast, and any other failure
        // offers a retry of the detail and provider-list requests.
        if ("addVehicleBusinessHis".equals(msg.threadName)) {
            Toast.makeText(this, msg.errors, Toast.LENGTH_SHORT).show();
        } else {
            mainContentLinearLayout.setVisibility(View.INVISIBLE);
            loadingFailLinearLayout.setVisibility(View.VISIBLE);
            Button reButton = (Button) findViewById(R.id.btn_loadcontacts);
            reButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingFailLinearLayout.setVisibility(View.INVISIBLE);
                    getMarketingDetail();
                    getcmsActivitySerProviderList();
                }
            });
        }

    }
}
