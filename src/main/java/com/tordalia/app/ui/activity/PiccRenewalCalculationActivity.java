/*
 * Shows a renewal quote for the default car and lets the user edit it, re-quote it and turn it
 * into a proposal. On create, the screen requests the current quote, and uiSuccess fills the list
 * rows, the date fields and the premium totals. Row widgets change the KindFeeList objects in
 * place. The calculate button copies those rows into a vehicleQuote request, and its success
 * starts a fresh getVehicleQuote. The confirm button sends the stored quoteReqID to
 * vehicleQuoteTransProposal, whose success opens the proposal detail screen. Each server reply
 * comes back through uiSuccess and is routed by its request name.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetVehicleQuoteBean;
import com.tordalia.app.bean.GetVehicleQuoteBean.KindFeeList;
import com.tordalia.app.bean.GetVehicleQuoteBean.KindList;
import com.tordalia.app.bean.VehicleQuoteBean;
import com.tordalia.app.bean.VehicleQuoteTransProposalBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorDialog.onItemOnclickListener;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.view.OFDatePicker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One screen holds the request state (quote id and start/end date and hour for both cover types),
 * and the inner adapter holds the coverage rows.
 */
public class PiccRenewalCalculationActivity extends BaseActivtiy{
    
    private ListView listView;
    PiccRenewalCalculationAdapter adapter;
    private OFDatePicker timePicker;
    /**
     * Set from each getVehicleQuote and vehicleQuote reply; the confirm button refuses to send a
     * proposal while this is empty.
     */
    private String quoteReqID;
    private Button btn_calculate,btn_sure;
    private TextView tv_bi_startdate,tv_bi_enddate,tv_ci_startdate,tv_ci_enddate;
    private Button btn_select_bi_time,btn_select_ci_time;
    /**
     * BI and CI period values sent by putVehicleQuote; they are filled either by the date pickers
     * or by the dates in a getVehicleQuote reply, and stay null until one of those happens.
     */
    private String startDateBI,startHourBI,endDateBI,endHourBI,startDateCI,startHourCI,endDateCI,endHourCI;
    private TextView sum_commercial_insurance;
    private TextView tv_mandatory_insurance,tv_ship_insurance,tv_all_insurance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picc_renewal_calculation);
        setTitles(R.string.renewal_title);
        setRightBtn("保单", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PiccRenewalCalculationActivity.this, PolicyActivity.class);
                startActivity(intent);
            }
        });
        // initView must run first, because the listeners are attached to buttons it looks up in
        // the footer view.
        initView();
        initListenter();
    }

    private void initView() {
        listView = (ListView)findViewById(R.id.listView);
        View view = LayoutInflater.from(this).inflate(R.layout.picc_renewal_calculation_footview, null);
        tv_bi_startdate = (TextView)view.findViewById(R.id.tv_bi_startdate);
        tv_bi_enddate = (TextView)view.findViewById(R.id.tv_bi_enddate);
        btn_select_bi_time = (Button)view.findViewById(R.id.btn_select_bi_time);
        tv_ci_startdate = (TextView)view.findViewById(R.id.tv_ci_startdate);
        tv_ci_enddate = (TextView)view.findViewById(R.id.tv_ci_enddate);

        btn_select_ci_time = (Button)view.findViewById(R.id.btn_select_ci_time);
        btn_calculate = (Button)view.findViewById(R.id.btn_calculate);
        btn_sure = (Button)view.findViewById(R.id.btn_sure);
        tv_mandatory_insurance = (TextView)view.findViewById(R.id.tv_mandatory_insurance);
        tv_ship_insurance = (TextView)view.findViewById(R.id.tv_ship_insurance);
        sum_commercial_insurance = (TextView)view.findViewById(R.id.sum_commercial_insurance);
        tv_all_insurance = (TextView)view.findViewById(R.id.tv_all_insurance);
        timePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE);

        // The footer carries the date pickers, the calculate and confirm buttons and the premium
        // totals, so it scrolls below the coverage rows.
        listView.addFooterView(view);
        
        View Header = LayoutInflater.from(this).inflate(R.layout.picc_renewal_calculation_headerview, null);
        TextView tv_carlpno = (TextView)Header.findViewById(R.id.tv_carlpno);
        tv_carlpno.setText(MyApplication.getDefaultCar().lpno);
        listView.addHeaderView(Header);
        
        // The adapter is created before the request goes out because the getVehicleQuote branch of
        // uiSuccess writes its rows into it.
        adapter = new PiccRenewalCalculationAdapter(this);
        
        getVehicleQuote();
        
        listView.setAdapter(adapter);
    }
    /**
     * Loads the current quote for the default car; the reply is handled under the thread name
     * "getVehicleQuote" in uiSuccess.
     */
    public void getVehicleQuote(){
        String params = PackagePostData.getVehicleQuote(MyApplication.getDefaultCar().lpno,MyApplication.getDefaultCar().objId);
        showProgressHUD("", "getVehicleQuote");
        netPost("getVehicleQuote", params, GetVehicleQuoteBean.class);
    }
    /**
     * Sends the edited rows with the eight BI/CI period fields; on success uiSuccess stores the
     * new quote id and reloads the quote.
     */
    public void putVehicleQuote(List<KindList> KindList){
        String params = PackagePostData.vehicleQuote(MyApplication.getDefaultCar().lpno, startDateBI, startHourBI, endDateBI, endHourBI, startDateCI, startHourCI, endDateCI, endHourCI, KindList,MyApplication.getDefaultCar().objId);
        showProgressHUD("", "vehicleQuote");
        netPost("vehicleQuote", params, VehicleQuoteBean.class);
    }
    
    /**
     * Converts a calculated quote into a proposal; uiSuccess then hides the confirm button and
     * opens the proposal detail screen.
     */
    public void vehicleQuoteTransProposal(String quoteReqId ){
        String params = PackagePostData.vehicleQuoteTransProposal(quoteReqId);
        showProgressHUD("", "vehicleQuoteTransProposal");
        netPost("vehicleQuoteTransProposal", params, VehicleQuoteTransProposalBean.class);
    }
    
    /**
     * Posted to the list so the selection is applied after the pending layout; the position comes
     * from the adapter count, which covers only data rows, not the header or footer.
     */
    private void scrollMyListViewToBottom() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    private void initListenter() {

        btn_select_bi_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The start date shown is the raw picked date, while a server reply shows date
                // plus hour; the hours are fixed at 0 and 24.
                timePicker.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String date) {
                        tv_bi_startdate.setText(date);
                        String nowdate = date; 
                        String []Dates = nowdate.split("-");
                        // The end date is TimeUtil.afterFormatDate applied to the start date,
                        // offset by TimeUtil.getAllDays for the year after the picked year, minus
                        // one; the year is the text before the first "-".
                        String nextDate2 = TimeUtil.afterFormatDate(date, TimeUtil.getAllDays(Integer.parseInt(Dates[0])+1)-1);
                        startDateBI =date;
                        startHourBI="0";
                        endDateBI=nextDate2;
                        endHourBI="24";
                        tv_bi_enddate.setText(endDateBI);

                    }
                });
            }
        });

        btn_select_ci_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                timePicker.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String date) {
                        
                        tv_ci_startdate.setText(date);
                        String nowdate = date; 
                        String [] Dates  =  nowdate.split("-");
                        
                        // Same end-date rule as the BI picker, applied to the compulsory-cover
                        // period.
                        String nextDate2 = TimeUtil.afterFormatDate(date, TimeUtil.getAllDays(Integer.parseInt(Dates[0])+1)-1);
                        
                        startDateCI =nowdate;
                        startHourCI="0";
                        endDateCI=nextDate2;
                        endHourCI="24";
                        tv_ci_enddate.setText(endDateCI);
                        
                        
                    }
                });
            }
        });
        btn_calculate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calculation is blocked only when both start dates are empty, so picking either
                // period is enough to go on.
                if (TextUtils.isEmpty(tv_bi_startdate.getText().toString())&&TextUtils.isEmpty(tv_ci_startdate.getText().toString())) {
                    showToast("您还未选择保险的起保时间，暂不能计算投保哟");
                }else{
                    
                    adapter.notifyDataSetChanged();
                    List<KindFeeList> list = adapter.getData();
                    
                    
                    // Each row's flag, amount, code and name are copied into a new KindList, so
                    // the request carries the user's current choices and not the premiums from the
                    // last reply.
                    List<GetVehicleQuoteBean.KindList> kindList  = new ArrayList<GetVehicleQuoteBean.KindList>();
                    boolean isTouBao = false;
                    for (int i = 0; i < list.size(); i++) {
                        KindList item = new KindList();
                        item.isTouBao = list.get(i).isTouBao;
                        // Any row that passes this test against "1" allows the request; if none
                        // passes, a toast is shown and nothing is sent.
                        if ("1".endsWith(item.isTouBao)) {
                            isTouBao = true;
                        }
                        item.amount = list.get(i).amount;
                        item.kindCode = list.get(i).kindCode;
                        item.kindName = list.get(i).kindName;
                        kindList.add(item);
                    }
                    if (!isTouBao) {
                        showToast("您还未选择交强险和商业险，暂不能计算投保哟");
                    }else {
                        putVehicleQuote(kindList);
                    }
                    
                }
                
            }
        });
        btn_sure.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // quoteReqID comes from the last quote reply, so confirming needs at least one
                // successful load or calculation first.
                if (TextUtils.isEmpty(quoteReqID)) {
                    showToast("请先计算出保费才能确认续保");
                }else{
                    vehicleQuoteTransProposal(quoteReqID);
                }
                
            }
        });
    }
    /**
     * Binds the KindFeeList rows; it hands out the same objects it holds, so edits made in a row
     * are seen by the calculate button through getData.
     */
    class PiccRenewalCalculationAdapter extends BaseAdapter{
        
        List<KindFeeList> list = new ArrayList<KindFeeList>();
        Context context;

        public PiccRenewalCalculationAdapter(Context context) {
            super();
            this.context = context;
        }
        
        public void clear(){
            list.clear();
        }
        
        /**
         * Replaces the list reference rather than copying, so later edits change the caller's list
         * objects too.
         */
        public void setData(List<KindFeeList> list){
            this.list = list;
        }
        
        public List<KindFeeList> getData(){
            return list;
        }

        @Override
        public int getCount() {
            return getData().size();
        }

        @Override
        public KindFeeList getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are recycled, and a recycled view keeps its ViewHolder and listeners, which
            // read whatever row was last bound by setValue.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.picc_renewal_calculation_list_item , null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.setValue(getItem(position));
            return convertView;
        }
        
        /**
         * The listeners set up in the constructor act on the field item, so they always work on
         * the row most recently bound to this view.
         */
        class ViewHolder {
            Button btn_check;
            TextView tv_kindName,tv_amount,tv_premium;
            CheckBox check_isTouBao;
            KindFeeList item;
            /**
             * These five flags record whether each of the five listed kind codes is marked
             * insured. They are holder fields and are not cleared before a scan, so a code absent
             * from the list keeps its value from an earlier scan on this holder.
             */
            boolean flag1 = false,flag2=false,flag3=false,flag4=false,flag5=false;
            /**
             * True only while setValue sets the check state, so the listener below ignores those
             * programmatic changes.
             */
            boolean binding = false;
            
            public ViewHolder(View convertView) {
                check_isTouBao = (CheckBox)convertView.findViewById(R.id.check_isTouBao);
                tv_kindName = (TextView)convertView.findViewById(R.id.tv_kindName);
                tv_amount = (TextView)convertView.findViewById(R.id.tv_amount);
                tv_premium = (TextView)convertView.findViewById(R.id.tv_premium);
                btn_check = (Button)convertView.findViewById(R.id.btn_check);
                check_isTouBao.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (binding) {
                            return;
                        }
                        // When a row outside the five listed codes is checked, it is kept only if
                        // at least one of those five rows is already marked "1". The scan uses the
                        // non-short-circuit | operator.
                        if (isChecked) {
                            //判断商业险
                            
                            if(!("050202".equals(item.kindCode)
                                    |"050602".equals(item.kindCode)
                                    |"050501".equals(item.kindCode)
                                    |"050711".equals(item.kindCode)
                                    |"050712".equals(item.kindCode))){
                                //1--选中，0--不选中
                                for(KindFeeList fee:list){
                                    if("050202".equals(fee.kindCode)){
                                        if (fee.isTouBao.equals("0")) {
                                            
                                            flag1=false;
                                        }else{
                                            flag1=true;
                                        }
                                    }
                                    if("050602".equals(fee.kindCode)){
                                        if (fee.isTouBao.equals("0")) {
                                            flag2=false;
                                        }else{
                                            flag2=true;
                                        }
                                    }
                                    if("050501".equals(fee.kindCode)){
                                        if (fee.isTouBao.equals("0")) {
                                            flag3=false;
                                        }else{
                                            flag3=true;
                                        }
                                    }
                                    if("050711".equals(fee.kindCode)){
                                        if (fee.isTouBao.equals("0")) {
                                            flag4=false;
                                        }else{
                                            flag4=true;
                                        }
                                    }
                                    if("050712".equals(fee.kindCode)){
                                        if (fee.isTouBao.equals("0")) {
                                            flag5=false;
                                        }else{
                                            flag5=true;
                                        }
                                    }
                                }
                                // If no listed row is insured, unchecking the box re-enters this
                                // listener with isChecked false; that call clears the linked rows
                                // and sets this row to "0".
                                if (flag1|flag2|flag3|flag4|flag5) {
                                    item.isTouBao="1";
                                } else {
                                    check_isTouBao.setChecked(false);
                                }
                            } else {
                                item.isTouBao="1"; 
                            }
                            
                        }else{
                            // Unchecking a row also sets to "0" every row whose kindCode equals
                            // this row's linkKindCode. For example, a row linked to code X
                            // unchecks the row with code X.
                            for(KindFeeList fee:list){
                                if (item.linkKindCode.equals(fee.kindCode)) {
                                    fee.isTouBao = "0";
                                }
                            }
                            // The redraw rebinds rows under the binding guard, so the cleared rows
                            // update their boxes without firing this listener again.
                            notifyDataSetChanged();
                            item.isTouBao="0";
                        }
                    }
                });
                
                
                btn_check.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                       // amountList holds options separated by "|", which is escaped because split
                       // takes a regular expression.
                       String [] amountList = item.amountList.split("\\|");

                       SelectorDialog selectorDialog = new SelectorDialog(PiccRenewalCalculationActivity.this);
                       selectorDialog.setTitle(com.tordalia.oxygen.R.string.renewal_selector_title);
                       
                       List<SelectorInfo> setlectorInfoList = new ArrayList<SelectorInfo>();
                       // Kind 050232 gets the two fixed labels for the values 10 and 20; every
                       // other kind shows each option through Utils.parseToWan.
                       if ("050232".equals(item.kindCode)) {
                          setlectorInfoList = setBoLiList(amountList);
                       } else {
                          setlectorInfoList=setList(amountList);
                       }
                       selectorDialog.setData(setlectorInfoList);
                       selectorDialog.setItemClickListener(new onItemOnclickListener() {
                          
                          @Override
                          public void onItemClick(SelectorInfo info) {
                            tv_amount.setText(info.value);
                            // The chosen key is stored on the row and sent by the next calculate;
                            // the label is only shown.
                            item.amount = info.key;
                          }
                        });
                       selectorDialog.show();
                    }
                });
            }
            
            public void setValue(KindFeeList item){
                this.item = item;
                // Setting the check state here only shows the stored value; the checked listener
                // ignores changes made while a row is drawn.
                binding = true;
                if (item.isTouBao.equals("1")) {
                    check_isTouBao.setChecked(true);
                }else {
                    check_isTouBao.setChecked(false);
                }
                binding = false;
                tv_kindName.setText(item.kindName);
               
                // For kind 050232 the amount is cut at the decimal point before parsing. For
                // example, "20.00" becomes "20", which shows the 20 label; any other number shows
                // blank.
                if("050232".equals(item.kindCode)){
                    if (!TextUtils.isEmpty(item.amount)) {
                        String amount;
                        if(item.amount.contains(".")){
                            amount = item.amount.substring(0, item.amount.indexOf("."));
                        }else{
                            amount = item.amount;
                        }
                        if (10 == Integer.parseInt(amount)) {
                            tv_amount.setText("国产");
                        }else if(20 == Integer.parseInt(amount)){
                            tv_amount.setText("进口");
                        }else {
                            tv_amount.setText("");
                        }
                    }else {
                        tv_amount.setText("");
                    }
                    
                }else {
                    // Other kinds show the amount formatted by Utils.parseToWan, and an empty
                    // amount clears the text so a recycled view shows nothing stale.
                    if (!TextUtils.isEmpty(item.amount)) {
                     tv_amount.setText(Utils.parseToWan(item.amount));
                   }else {
                     tv_amount.setText("");
                   }
                }
                
                if (!TextUtils.isEmpty(item.premium)) {
                    tv_premium.setText(getString(R.string.how_much_yuan, item.premium));
                }else {
                    tv_premium.setText("");
                }
                
                // The picker button appears only when the row has options to choose from.
                if (TextUtils.isEmpty(item.amountList)) {
                    btn_check.setVisibility(View.GONE);
                }else {
                    btn_check.setVisibility(View.VISIBLE);
                }
            }
            
            /**
             * Keeps each raw option as the key and its parseToWan form as the shown value.
             */
            public List<SelectorInfo> setList(String [] strs){
                List<SelectorInfo> InfoList = new ArrayList<SelectorInfo>();
                for (int i = 0; i < strs.length; i++) {
                    SelectorInfo info = new SelectorInfo();
                    info.key = strs[i];
                    info.value= Utils.parseToWan(strs[i]);
                    InfoList.add(info);
                }
                return InfoList;
            }

            /**
             * Entries other than "10" and "20" are still added, but with key and value left unset.
             */
            public List<SelectorInfo> setBoLiList(String [] strs){
                List<SelectorInfo> InfoList = new ArrayList<SelectorInfo>();
                for (int i = 0; i < strs.length; i++) {
                    SelectorInfo info = new SelectorInfo();
                    if ("10".equals(strs[i])) {
                        info.key = strs[i];
                        info.value = "国产";
                    }
                    if ("20".equals(strs[i])) {
                        info.key = strs[i];
                        info.value = "进口";
                    }
                    InfoList.add(info);
                }
                return InfoList;
            }
        }
    }
    
    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        // The confirm button is shown only when the reply has no businessId, and then the list
        // scrolls toward it.
        if ("getVehicleQuote".equals(msg.threadName)) {
            GetVehicleQuoteBean  bean = (GetVehicleQuoteBean)msg.responsebean;
            if (TextUtils.isEmpty(bean.detail.businessId)) {
                btn_sure.setVisibility(View.VISIBLE);
                scrollMyListViewToBottom();
            }else{
                btn_sure.setVisibility(View.GONE);
            }
            
            // This replaces the id stored by a vehicleQuote reply, since that reply always
            // triggers this reload.
            quoteReqID = bean.detail.quoteReqId;

            // Sections missing from the reply leave the old totals and dates in place; dates are
            // taken only when the reply has a start date.
            if(bean.detail.BI!=null){
                sum_commercial_insurance.setText(setValues(bean.detail.BI.sumPremium));
                if (!TextUtils.isEmpty(bean.detail.BI.startDate)) {
                    startDateBI = bean.detail.BI.startDate;
                    startHourBI = bean.detail.BI.startHour;
                    endDateBI = bean.detail.BI.endDate;
                    endHourBI = bean.detail.BI.endHour;
                    tv_bi_startdate.setText(bean.detail.BI.startDate+" "+bean.detail.BI.startHour+"时");
                    tv_bi_enddate.setText(bean.detail.BI.endDate+" "+bean.detail.BI.endHour+"时");
                }
            }
            if(bean.detail.CI!=null){
                tv_mandatory_insurance.setText(setValues(bean.detail.CI.sumPremium));
                tv_ship_insurance.setText(setValues(bean.detail.CI.sumPayTax));
        
                if (!TextUtils.isEmpty(bean.detail.CI.startDate)) {
                    startDateCI = bean.detail.CI.startDate;
                    startHourCI = bean.detail.CI.startHour;
                    endDateCI = bean.detail.CI.endDate;
                    endHourCI = bean.detail.CI.endHour;
                    tv_ci_startdate.setText(bean.detail.CI.startDate+" "+bean.detail.CI.startHour+"时");
                    tv_ci_enddate.setText(bean.detail.CI.endDate+" "+bean.detail.CI.endHour+"时");
                }
            }
            
            //总费用计算
            
            double bi_sumPremium = 0;
            if(bean.detail.BI!=null){
                bi_sumPremium = Utils.parseStrToDouble(bean.detail.BI.sumPremium, 0);
            }
            double ci_sumPremium = 0;
            if(bean.detail.CI!=null){
                ci_sumPremium = Utils.parseStrToDouble(bean.detail.CI.sumPremium, 0);
            }
            double ci_sumPayTax = 0;
            if(bean.detail.CI!=null){
                ci_sumPayTax = Utils.parseStrToDouble(bean.detail.CI.sumPayTax, 0);
            }
            
            // The total adds the commercial premium, the compulsory premium and the tax, treating
            // missing values as 0, and rounds half-up to two places. For example, 1234.5 + 950 +
            // 300 gives 2484.5, shown as "2484.5".
            BigDecimal b  = new BigDecimal((bi_sumPremium + ci_sumPremium + ci_sumPayTax)); 
            
            double f1 = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            
            String StringPremium = String.valueOf(f1);
            // A total of zero gives "0.0" and leaves the total text unchanged.
            if(!"0.0".equals(StringPremium)){
                tv_all_insurance.setText(getString(R.string.how_much_yuan, StringPremium));
            }
            
            // Rows are rebuilt with the commercial kinds first and the compulsory kinds after, so
            // row order follows the reply.
            List<KindFeeList> data = new ArrayList<KindFeeList>();
            if(bean.detail.BI!=null&&bean.detail.BI.kindFeeList!=null&&bean.detail.BI.kindFeeList.size()!=0){
                for (KindFeeList item : bean.detail.BI.kindFeeList) {
                    data.add(item);
                }
            }
            if(bean.detail.CI!=null&&bean.detail.CI.kindFeeList!=null&&bean.detail.CI.kindFeeList.size()!=0){
                for (KindFeeList item : bean.detail.CI.kindFeeList) {
                    data.add(item);
                }
            }
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        if ("vehicleQuote".equals(msg.threadName)) {
            VehicleQuoteBean vehicleQuoteBean = (VehicleQuoteBean)msg.responsebean;
            // The id is stored at once and then refreshed, with new premiums, by the reload
            // started on the next line.
            quoteReqID = vehicleQuoteBean.detail.quoteReqId;
            getVehicleQuote();
        }
        
        if ("vehicleQuoteTransProposal".equals(msg.threadName)) {
            VehicleQuoteTransProposalBean  bean = (VehicleQuoteTransProposalBean)msg.responsebean;
            String businessId = bean.detail.businessId;
            // Hidden so the same quote is not converted twice from this screen.
            btn_sure.setVisibility(View.GONE);
            Intent intent = new Intent(this, MyVehicleProposalDetailActivity.class);
            startActivity(intent);
        }
    }
    
    @Override
    public void uiError(OFNetMessage msg) {
        super.uiError(msg);
    }
    
    /**
     * Adds the yuan suffix to a non-empty amount, for example "950" gives "950元", and shows "--"
     * when the value is null or empty.
     */
    private String setValues(String s){
        return !TextUtils.isEmpty(s)?s+"元":"--";
    }
}
