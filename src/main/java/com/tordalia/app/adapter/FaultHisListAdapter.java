/*
 * Shows a timeline list of fault records, each row giving the fault code and message, an icon
 * chosen by the code's first letter and the record's report time. The adapter hands itself to its
 * item inflater, so the inflater can read neighbouring items when it sets up the time fields for a
 * row.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.View;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.FaultListBean;

/**
 * 故障历史的业务类
 */
public class FaultHisListAdapter extends AbstractPathLikeListAdapter<FaultListBean.Fault> {

    public FaultHisListAdapter(Context context, int markAreaWidth) {
        super(context, markAreaWidth, R.layout.fault_history_item);
    }

    @Override
    ItemInflater initItemInflater(Context context) {
        // The adapter passes itself so that fillThreeTime can look up the items before and after
        // the row being filled.
        return new FaultHisListItemInflater(context, this);
    }
    
    public static class FaultHisListItemInflater extends BusinessHisListAdapter.BusinessHisListItemInflater {
        
        private String codePattern;
        private String descPattern;
        
        public FaultHisListItemInflater(Context context, AbstractPathLikeListAdapter adapter) {
            super(context, adapter);
            // Both patterns are read once per inflater and used as String.format templates with a
            // single argument: the fault code or the fault message.
            codePattern = context.getResources().getText(com.tordalia.oxygen.R.string.fault_his_code_pattern).toString();
            descPattern = context.getResources().getText(com.tordalia.oxygen.R.string.fault_his_desc_pattern).toString();
        }

        @Override
        protected void initOtherHolder(BusinessHisListAdapter.BusinessHisListItem item, View convertView) {
            
        }

        @Override
        protected void fillTimeLineData(int position, Object holder, BusinessHisListAdapter.BusinessHisListItem bHisItem) {
            FaultListBean.Fault fault = (FaultListBean.Fault) holder;
            bHisItem.topicView.setText(String.format(codePattern, fault.tcCode));
            bHisItem.stausView.setImageResource(changeCodeIcon(fault.tcCode));
            bHisItem.contentView.setText(String.format(descPattern, fault.tcMsg));
            
            // fillThreeTime runs first, so the lastTime, nextTime and curTime fields already hold
            // this row's neighbours when filldateLine is called.
            fillThreeTime(position);
            filldateLine(bHisItem, fault.getTcReportTime());
        }
        
        @Override
        protected void fillThreeTime(int position){
            FaultHisListAdapter curAdapter = (FaultHisListAdapter) mAdapter;
            // The first row has no earlier item, so lastTime is cleared. Later rows reuse the
            // existing object and re-point it to the previous item's report time.
            if(position == 0){
                lastTime = null;
            }else{
                lastTime.setTime(curAdapter.getItem(position-1).getTcReportTime());
            }
            
            // On the last row there is no next item. Otherwise nextTime is updated only if it is
            // not already null.
            if(position + 1 == curAdapter.getCount()){
                nextTime = null;
            }else{
                if(nextTime != null){
                    nextTime.setTime(curAdapter.getItem(position + 1).getTcReportTime());
                }
            }
            curTime.setTime(curAdapter.getItem(position).getTcReportTime());
        }
        
        /**
         * The first letter picks the icon: P gives power, B body, C chassis, U signal, and
         * anything else gives the others icon. For example "P0301" gives the power icon. The match
         * is case-sensitive, so a lowercase "p0301" falls through to others.
         */
        private int changeCodeIcon(String code){
            return code.startsWith("P")?R.drawable.cxz_condition_index_history_icon_power:
                code.startsWith("B")?R.drawable.cxz_condition_index_history_icon_car_body:
                    code.startsWith("C")?R.drawable.cxz_condition_index_history_icon_car_chasis:
                        code.startsWith("U")?R.drawable.cxz_condition_index_history_icon_signal:R.drawable.cxz_condition_index_history_icon_others;
        }
    }
    
    
}
