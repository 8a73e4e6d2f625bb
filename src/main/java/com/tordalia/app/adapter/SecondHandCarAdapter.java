/*
 * Shows second-hand cars two per grid row. The caller's list is held by reference, and
 * notifyDataSetChanged rebuilds the paired rows in data from it before the list view redraws, so
 * changes to that list appear only after this call. getView fills the left and right halves of a
 * recycled row from one pair and hides a half that has no car. It loads thumbnails through the
 * shared image loader and reports taps as the car's recUid to the listener set with
 * setSecondHandCarItemListener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.utils.CheckUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SecondHandCarAdapter extends BaseAdapter {
    /**
     * Shared by every instance; the options cache images in memory and on disk and draw them
     * through a rounded displayer with radius 0.
     */
    protected static ImageLoader          imageLoader      = ImageLoader.getInstance();

    protected static DisplayImageOptions options          = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                                                                  .displayer(new RoundedBitmapDisplayer(0)).build();

    /**
     * One entry per row; each array holds two cars, with the second slot null when the car count
     * is odd.
     */
    ArrayList<SecondHandCarBean.SecondHandCar[]> data             = new ArrayList<SecondHandCarBean.SecondHandCar[]>();

    private LayoutInflater                       inflater;
    private Context                              mContext;
    List<SecondHandCarBean.SecondHandCar>        secondHandCar;
    private SecondHandCarItemListener            itemClickListener;

    /**
     * Parses the text as year-month-day and formats it back in the same pattern. Parsing reads
     * only the leading part, so trailing time text is dropped. On any exception the input is
     * returned unchanged, and an empty string is returned without parsing.
     */
    public static String formatDate(String inputDate) {
        String inputDateString = inputDate;
        if (!"".equals(inputDateString)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(inputDateString);
                inputDateString = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return inputDateString;
    }

    public SecondHandCarAdapter(Context context, List<SecondHandCarBean.SecondHandCar> secondHandCars) {
        inflater = LayoutInflater.from(context);
        mContext = context;
        secondHandCar = secondHandCars;
    }

    @Override
    public void notifyDataSetChanged() {
        int temp;
        data.clear();
        // two cars per row
        if (secondHandCar.size() % 2 == 0) {
            temp = secondHandCar.size() / 2;
        } else {
            temp = secondHandCar.size() / 2 + 1;
        }
        // For 5 cars temp is 3, giving pairs (0, 1), (2, 3) and (4, null).
        for (int i = 0; i < temp; i++) {
            SecondHandCarBean.SecondHandCar[] arr = new SecondHandCarBean.SecondHandCar[2];
            arr[0] = secondHandCar.get(i * 2);
            // Keeps the last row of an odd count from reading past the end of the list.
            if (i * 2 + 1 < secondHandCar.size()) {
                arr[1] = secondHandCar.get(i * 2 + 1);
            }
            data.add(arr);
        }
        // The base call must come after data is rebuilt so the view reads the new row count.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Clears the caller's list as well as the rows and does not notify; a following
     * notifyDataSetChanged rebuilds zero rows.
     */
    public void clear() {
        secondHandCar.clear();
        data.clear();
    }

    @Override
    public SecondHandCarBean.SecondHandCar[] getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The pair is final so the click listeners created below can read it.
        final SecondHandCarBean.SecondHandCar[] temp = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_image, null);
            holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.layout1);
            holder.iv_Thumbnail1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.tv_Title1 = (TextView) convertView.findViewById(R.id.title1);
            holder.tv_Price1 = (TextView) convertView.findViewById(R.id.price1);
            holder.tv_Date1 = (TextView) convertView.findViewById(R.id.date1);
            holder.tv_age1 = (TextView) convertView.findViewById(R.id.age1);
            holder.tv_distanceRun1 = (TextView) convertView.findViewById(R.id.distanceRun1);
            holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.layout2);
            holder.iv_Thumbnail2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.tv_Title2 = (TextView) convertView.findViewById(R.id.title2);
            holder.tv_Price2 = (TextView) convertView.findViewById(R.id.price2);
            holder.tv_Date2 = (TextView) convertView.findViewById(R.id.date2);
            holder.tv_age2 = (TextView) convertView.findViewById(R.id.age2);
            holder.tv_distanceRun2 = (TextView) convertView.findViewById(R.id.distanceRun2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets visibility explicitly because a recycled row may have hidden a half for
        // an earlier pair. INVISIBLE, unlike GONE, keeps the space of the empty half.
        if (temp[1] != null) {
            holder.layout2.setVisibility(View.VISIBLE);
            // A missing name or price falls back to placeholder strings, and a present price gets
            // the wan suffix. Age and distance are joined with their units as they stand.
            holder.tv_Title2.setText(CheckUtil.isStringEmpty(temp[1].productName) ? mContext.getString(com.tordalia.oxygen.R.string.no_explanation) : temp[1].productName);
            holder.tv_Price2.setText(CheckUtil.isStringEmpty(temp[1].price) ? mContext.getString(com.tordalia.oxygen.R.string.no_quotation) : temp[1].price + mContext.getString(com.tordalia.oxygen.R.string.wan));
            holder.tv_Date2.setText(formatDate(temp[1].publishTime));
            holder.tv_age2.setText(temp[1].age + mContext.getString(R.string.year));
            holder.tv_distanceRun2.setText(temp[1].distanceRun + mContext.getString(com.tordalia.oxygen.R.string.wan_km));
            // A fresh listener is attached on each bind, so a reused row reports the car it now
            // shows rather than an earlier one.
            holder.layout2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps that come before any listener is set are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(temp[1].recUid);
                    }

                }
            });
            imageLoader.displayImage(temp[1].picUrl, holder.iv_Thumbnail2, options);
        } else {
            holder.layout2.setVisibility(View.INVISIBLE);
        }

        if (temp[0] != null) {
            holder.layout1.setVisibility(View.VISIBLE);
            holder.tv_Title1.setText(CheckUtil.isStringEmpty(temp[0].productName) ? mContext.getString(com.tordalia.oxygen.R.string.no_explanation) : temp[0].productName);
            holder.tv_Title1.setTextColor(Color.parseColor("#3a3a3a"));
            holder.tv_Price1.setText(CheckUtil.isStringEmpty(temp[0].price) ? mContext.getString(com.tordalia.oxygen.R.string.no_quotation) : temp[0].price + mContext.getString(com.tordalia.oxygen.R.string.wan));
            holder.tv_Date1.setText(formatDate(temp[0].publishTime));
            holder.tv_age1.setText(temp[0].age + mContext.getString(R.string.year));
            holder.tv_distanceRun1.setText(temp[0].distanceRun + mContext.getString(com.tordalia.oxygen.R.string.wan_km));
            holder.layout1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(temp[0].recUid);
                    }

                }
            });
            imageLoader.displayImage(temp[0].picUrl, holder.iv_Thumbnail1, options);
        } else {
            holder.layout1.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout1, layout2;
        ImageView      iv_Thumbnail1, iv_Thumbnail2;
        TextView       tv_Title1, tv_Title2;
        TextView       tv_Price1, tv_Price2;
        TextView       tv_Date1, tv_Date2;
        TextView       tv_age1, tv_age2;
        TextView       tv_distanceRun1, tv_distanceRun2;
    }

    public void setSecondHandCarItemListener(SecondHandCarItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callback for taps on either half of a row.
     */
    public interface SecondHandCarItemListener {
        /**
         * Called with the recUid of the clicked car.
         */
        public void onClick(String recuid);
    }
}
