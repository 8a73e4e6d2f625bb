/*
 * Shows a vehicle's business history records (type icon, topic, cost, remark and date) as a
 * timeline on top of AbstractPathLikeListAdapter. A single inflater keeps three Calendars holding
 * the previous, current and next item's dates, and fillThreeTime reloads them from neighbouring
 * positions before each row's date line is drawn. showDay and showYearOrDayLine compare these
 * calendars to decide whether to print the date mark and whether to draw a day separator or a year
 * header. Because the calendars are shared across rows, fillThreeTime must run just before
 * filldateLine for the same position.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.BusinessHisListBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 业务历史列表的适配器
 *
 */
public class BusinessHisListAdapter extends AbstractPathLikeListAdapter<BusinessHisListBean.Business> {

    /**
     * iconLeftWidth becomes the mark column width in pixels.
     */
    public BusinessHisListAdapter(Context context, int iconLeftWidth) {
        super(context, iconLeftWidth, R.layout.business_history_item);
    }

    @Override
    AbstractPathLikeListAdapter.ItemInflater initItemInflater(Context context) {
        // The adapter is passed in so the inflater can read neighbouring items and the computed
        // margins.
        return new BusinessHisListItemInflater(context, this);
    }

    /**
     * Holder adding the status icon, topic, remark, cost and the date/year timeline views to the
     * shared ones.
     */
    public static class BusinessHisListItem extends AbstractPathLikeListAdapter.ListItem {
        // 车辆轨迹时需要的显示项目
        public ImageView stausView;
        public TextView contentView;
        public TextView topicView;
        public TextView costView;//增加车辆记录花费一项
        public ImageView dateLine;
        public ImageView yearLine;
        public TextView yearView;
        public ImageView yearIcon;
    }

    public static class BusinessHisListItemInflater extends AbstractPathLikeListAdapter.ItemInflater {

        /**
         * lastTime and nextTime are set to null at the list edges by fillThreeTime.
         * showYearOrDayLine, or the next fillThreeTime, creates them again.
         */
        protected Calendar lastTime = Calendar.getInstance();
        protected Calendar curTime = Calendar.getInstance();
        protected Calendar nextTime = Calendar.getInstance();
        private SimpleDateFormat formater;

        private String yearPattern;

        private String captionPattern;

        private String remarkPattern;

        private String costPattern;//车辆记录的花费

        protected AbstractPathLikeListAdapter mAdapter;

        public BusinessHisListItemInflater(Context context, AbstractPathLikeListAdapter adapter) {
            Resources res = context.getResources();
            // Patterns come from string resources. The date format formats the mark, and the
            // others are String.format templates taking one argument each.
            formater = new SimpleDateFormat(res.getText(com.tordalia.oxygen.R.string.path_like_date_format).toString());
            yearPattern = res.getText(com.tordalia.oxygen.R.string.path_like_date_year_pattern).toString();
            captionPattern = res.getText(com.tordalia.oxygen.R.string.business_his_caption_pattern).toString();
            remarkPattern = res.getText(com.tordalia.oxygen.R.string.business_his_remark_pattern).toString();
            costPattern = res.getText(com.tordalia.oxygen.R.string.business_his_cost_pattern).toString();
            mAdapter = adapter;
        }

        @Override
        AbstractPathLikeListAdapter.ListItem initViewHolder(View convertView) {
            BusinessHisListItem item = new BusinessHisListItem();
            item.stausView = (ImageView) findChildView(convertView, R.id.status_flag);
            item.contentView = (TextView) findChildView(convertView, com.tordalia.oxygen.R.id.content);
            item.topicView = (TextView) findChildView(convertView, R.id.topic);
            item.dateLine = (ImageView) findChildView(convertView, R.id.date_line);
            item.yearView = (TextView) findChildView(convertView, R.id.year);
            item.yearIcon = (ImageView) findChildView(convertView, R.id.year_icon);
            item.yearLine = (ImageView) findChildView(convertView, R.id.year_line);
            initOtherHolder(item, convertView);
            return item;
        }

        /**
         * 初始化车辆轨迹的View中的其他项目(增加了花费项---车辆记录的)
         * @param item
         * @param convertView
         */
        protected void initOtherHolder(BusinessHisListItem item, View convertView) {
            item.costView = (TextView) findChildView(convertView, R.id.cost);
        }

        @Override
        void fillData(int position, Object holder, AbstractPathLikeListAdapter.ListItem item) {
            BusinessHisListItem bHisItem = (BusinessHisListItem) item;

            // The year icon and year text are aligned with the mark column just as the shared mark
            // icon and mark are.
            AbstractPathLikeListAdapter.adjustViewLeftMargin(bHisItem.yearIcon, mAdapter.mIconLeftMargin);
            AbstractPathLikeListAdapter.adjustViewWidth(bHisItem.yearView, mAdapter.mMarkAreaWidth);
            fillTimeLineData(position, holder, bHisItem);
        }

        /**
         * 填充车况的视图
         * @param position
         * @param holder
         * @param bHisItem
         */
        protected void fillTimeLineData(int position, Object holder, BusinessHisListItem bHisItem) {
            BusinessHisListBean.Business business = (BusinessHisListBean.Business) holder;
            bHisItem.topicView.setText(String.format(captionPattern, business.topic));
            // A type that is not an integer string makes parseInt throw; any integer other than 1
            // to 5 shows the sos icon.
            bHisItem.stausView.setImageResource(changeCodeIcon(business.type));
            //处理cost菜单项，无法解析时显示"--"
            String businessCost;
            // A literal "--" is kept as is. Otherwise the value is parsed and shown with at most
            // one decimal, e.g. "120.34" gives "120.3", and null or unparseable text falls back to
            // "--" because the exception is swallowed.
            if ("--".equals(business.cost)) {
                businessCost = business.cost;
            } else {
                businessCost = "--";
                try {
                    businessCost = NUM_FORMAT.format(Double.parseDouble(business.cost));
                } catch (Exception e) {
                }
            }
            bHisItem.costView.setText(String.format(costPattern, businessCost));
            bHisItem.contentView.setText(String.format(remarkPattern, business.content));

            // Order matters: the three calendars must hold this row's neighbours before
            // filldateLine compares them.
            fillThreeTime(position);
            filldateLine(bHisItem, business.getDate());
        }

        /**
         * 填写three个时间
         *
         * @param position
         */
        protected void fillThreeTime(int position) {
            BusinessHisListAdapter curAdapter = (BusinessHisListAdapter) mAdapter;
            // The first row has no predecessor and the last row has no successor, so each is
            // marked by null.
            if (position == 0) {
                lastTime = null;
            } else {
                // If position 0 was bound last, lastTime was nulled; it is non-null here only
                // because showYearOrDayLine created it again during that bind.
                lastTime.setTime(curAdapter.getItem(position - 1).getDate());
            }
            if (position + 1 == curAdapter.getCount()) {
                nextTime = null;
            } else {
                // A fresh instance is needed, as an earlier bind of the last row may have left
                // nextTime null.
                nextTime = Calendar.getInstance();
                nextTime.setTime(curAdapter.getItem(position + 1).getDate());
            }
            curTime.setTime(curAdapter.getItem(position).getDate());
        }

        protected void filldateLine(BusinessHisListItem bHisItem, Date date) {
            // The date and timeline icon appear only on the first row of each calendar day, so
            // records on the same day share one date mark.
            if (showDay()) {
                bHisItem.markView.setText(formater.format(date));
                bHisItem.iconView.setVisibility(View.VISIBLE);
                bHisItem.iconView.setImageResource(R.drawable.cxz_condition_index_history_timeline_icon);
            } else {
                bHisItem.markView.setText("");
                bHisItem.iconView.setVisibility(View.GONE);
            }
            // 0 hides all separators, 1 shows the day line only, and 2 shows the year line, year
            // text and year icon.
            switch (showYearOrDayLine()) {
                case 0:
                    bHisItem.dateLine.setVisibility(View.GONE);
                    bHisItem.yearLine.setVisibility(View.GONE);
                    bHisItem.yearView.setVisibility(View.GONE);
                    bHisItem.yearIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    bHisItem.dateLine.setVisibility(View.VISIBLE);
                    bHisItem.yearLine.setVisibility(View.GONE);
                    bHisItem.yearView.setVisibility(View.GONE);
                    bHisItem.yearIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    // The year text is the current row's year, inserted into the year pattern.
                    bHisItem.yearView.setText(String.format(yearPattern, curTime.get(Calendar.YEAR)));
                    bHisItem.dateLine.setVisibility(View.GONE);
                    bHisItem.yearLine.setVisibility(View.VISIBLE);
                    bHisItem.yearView.setVisibility(View.VISIBLE);
                    bHisItem.yearIcon.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }

        /**
         * 根据类型，显示相应的图标
         *
         * @param typeStr
         * @return
         */
        private int changeCodeIcon(String typeStr) {
            Integer type = Integer.parseInt(typeStr);
            int i;
            switch (type) {
                case 1:
                    i = R.drawable.cxz_vehicles_history_icon_repair;
                    break;
                case 2:
                    i = R.drawable.cxz_vehicles_history_icon_maintain;
                    break;
                case 3:
                    i = R.drawable.cxz_vehicles_history_icon_insurance;
                    break;
                case 4:
                    i = R.drawable.cxz_vehicles_history_icon_annual_review;
                    break;
                case 5:
                    i = R.drawable.cxz_vehicles_history_icon_collide;
                    break;
                default:
                    i = R.drawable.cxz_vehicles_history_icon_sos;
                    break;
            }
            return i;
        }

        /**
         * True for the first row, or when the year, month or day of month differs from the
         * previous row's.
         */
        private boolean showDay() {
            return lastTime == null || lastTime.get(Calendar.YEAR) != curTime.get(Calendar.YEAR) || lastTime.get(Calendar.MONTH) != curTime.get(Calendar.MONTH) || lastTime.get(Calendar.DATE) != curTime.get(Calendar.DATE);
        }

        /**
         * Returns 2 for the first row or when the year differs from the previous row's. Within the
         * same year it returns 1 when the next row's day of month differs, and 0 when it matches
         * or this is the last row. Only the day-of-month field is compared with the next row, so
         * the 5th of one month followed by the 5th of another gives 0.
         */
        private int showYearOrDayLine() {
            int i = 2;
            if (lastTime == null) {
                // A new instance is created here so the next bind's fillThreeTime can call setTime
                // on lastTime.
                lastTime = Calendar.getInstance();

            } else if (curTime.get(Calendar.YEAR) == lastTime.get(Calendar.YEAR)) {
                if (nextTime == null) {
                    // nextTime is created again for the same reason, since the following bind may
                    // read it before fillThreeTime replaces it.
                    nextTime = Calendar.getInstance();
                    i = 0;
                } else if (nextTime.get(Calendar.DATE) != curTime.get(Calendar.DATE)) {
                    i = 1;
                } else {
                    i = 0;
                }

            }
            return i;
        }
    }
}
