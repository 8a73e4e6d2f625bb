/*
 * Base adapter for timeline-style rows, where each row has a mark column of fixed pixel width on
 * the left (a text mark and an icon) and a detail area to its right. A subclass supplies an
 * ItemInflater through initItemInflater. getView inflates the layout given to the constructor and
 * asks that inflater to create the holder. It then binds and aligns the three shared views itself,
 * and finally delegates to fillData for the row's own content. The icon margin is measured once in
 * the constructor, so that the icon's centre sits on the right edge of the mark column.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆行动轨迹类的界面布局，例如车辆行动轨迹，业务轨迹等，均采用此基类
 * 子类可通过重新继承ItemInflater，来改变界面的布局
 *
 * @param <E>
 */
public abstract class AbstractPathLikeListAdapter<E> extends BaseAdapter {
    /**
     * Subclasses show this icon in the mark column, and calculate measures this same drawable to
     * centre it.
     */
    protected static final int DISTANCE_ICON_RESID = R.drawable.cxz_location_icon_overt_vehicles;
    /**
     * At most one decimal digit is kept, e.g. 12.34 gives "12.3" and 80.0 gives "80"; INT_FORMAT
     * drops the fraction, e.g. 123.4 gives "123".
     */
    protected static final DecimalFormat NUM_FORMAT = new DecimalFormat("#.#");
    protected static final DecimalFormat INT_FORMAT = new DecimalFormat("#");

    /**
     * One loader and one option set are shared by all subclasses; the default car logo shows while
     * loading and for an empty URI, and a corner radius of 0 leaves the bitmap unrounded.
     */
    protected static ImageLoader mImageLoader = ImageLoader.getInstance();
    protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
    /**
     * Starts empty, so getCount is 0 until data is added or replaced.
     */
    private List<E> mData = new ArrayList<E>();

    /**
     * Pixel width of the mark column; it is used both as the detail area's left margin and as the
     * mark text width.
     */
    protected int mMarkAreaWidth;
    protected int mIconLeftMargin = 0;

    private LayoutInflater mInflater;
    private ItemInflater mItemInflater;
    private int mLayoutResId;
    protected Context mContext;

    /**
     * 构造函数
     *
     * @param context
     * @param markAreaWidth
     *            日期占区域的宽度，以像素为单位
     */
    public AbstractPathLikeListAdapter(Context context, int markAreaWidth, int layoutResId) {
        mInflater = LayoutInflater.from(context);
        mMarkAreaWidth = markAreaWidth;
        mLayoutResId = layoutResId;
        // This runs before mContext is assigned, so an initItemInflater implementation must use
        // its context argument.
        mItemInflater = this.initItemInflater(context);
        mContext = context;
        calculate(context);
    }

    public void calculate(Context context) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true; // 读出图像的宽高
        BitmapFactory.decodeResource(context.getResources(), R.drawable.cxz_location_icon_overt_vehicles, bitmapOptions);
        // inJustDecodeBounds returns only the size, so no bitmap is allocated. For example, a 100
        // px column and a 40 px wide icon give 100 - 20 = 80, which puts the icon's centre on the
        // column edge.
        mIconLeftMargin = mMarkAreaWidth - bitmapOptions.outWidth / 2;
    }

    /**
     * @return the data
     */
    public List<E> getData() {
        return mData;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(List<E> data) {
        // The given list is stored as is, not copied, and the adapter does not notify its view
        // here; a null list makes getCount throw.
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public E getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item;
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutResId, null);// 根据构造函数传进来的布局信息来创建View
            // The inflater creates the holder, possibly a ListItem subclass, while the three
            // shared views are looked up here. Every layout passed in must therefore contain
            // item_area, mark_icon and mark.
            item = mItemInflater.initViewHolder(convertView);//其中会创建ListItem的实例
            item.detailLayout = (RelativeLayout) convertView.findViewById(R.id.item_area);
            item.iconView = (ImageView) convertView.findViewById(R.id.mark_icon);
            item.markView = (TextView) convertView.findViewById(R.id.mark);
            // The holder is stored as the tag, so a recycled row skips the view lookups.
            convertView.setTag(item);
        } else {
            item = (ListItem) convertView.getTag();
        }

        // Margins and width are reapplied on every bind, for new and recycled rows alike.
        adjustViewLeftMargin(item.detailLayout, mMarkAreaWidth);
        adjustViewLeftMargin(item.iconView, mIconLeftMargin);
        adjustViewWidth(item.markView, mMarkAreaWidth);

        mItemInflater.fillData(position, getItem(position), item);
        return convertView;
    }

    /**
     * The view's parent must be a RelativeLayout, or the cast throws. setLayoutParams is called
     * even when nothing changed.
     */
    protected static void adjustViewWidth(View view, int width) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params.width != width) {
            params.width = width;
        }
        view.setLayoutParams(params);
    }

    protected static void adjustViewLeftMargin(View view, int leftMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (params.leftMargin != leftMargin) {
            params.leftMargin = leftMargin;
        }
        view.setLayoutParams(params);
    }

    protected static void displayRemoteImage(String path, ImageView imageView) {
        // The image URL is the picture prefix from the app's init preferences followed by the
        // given path.
        mImageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + path, imageView, mOptions);
    }

    /**
     * 由子类继承并返回实现
     *
     * @param context
     * @return
     */
    abstract ItemInflater initItemInflater(Context context);

    /**
     * ListView的基本元素的模板
     */
    protected static class ListItem {
        public RelativeLayout detailLayout;// markView 和 iconView所在的布局
        public ImageView iconView;
        public TextView markView;
    }

    /**
     * initViewHolder runs once per newly inflated row; fillData runs on every bind, after the
     * shared views are aligned.
     */
    protected abstract static class ItemInflater {
        /**
         * 初始化 ListItem,由于ListItem实例的创建在这里，因此要根据实际需要，选择ListItem的子类
         *
         * @param vewForholder
         * @return
         */
        abstract ListItem initViewHolder(View vewForholder);

        /**
         * An unchecked cast to whatever view type the caller assigns the result to.
         */
        protected <E extends View> E findChildView(View view, int resId) {
            return (E) view.findViewById(resId);
        }

        /**
         * 根据position和数据，填充ListItem
         *
         * @param position
         * @param data
         */
        abstract void fillData(int position, Object data, ListItem item);
    }
}
