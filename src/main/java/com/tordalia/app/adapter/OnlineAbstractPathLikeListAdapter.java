/*
 * Base adapter for timeline-style lists. Each row has a mark area of set width on the left, an
 * icon centred on that area's right edge, and a detail area to the right of it. A subclass
 * supplies an ItemInflater, which builds the row holder and fills in row data. The base inflates
 * the layout, finds the three shared views, sizes them and then hands the item to fillData. Images
 * are loaded through a shared static ImageLoader, with each path appended to a base URL.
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

public abstract class OnlineAbstractPathLikeListAdapter<E> extends BaseAdapter {

    /**
     * The width of this icon sets mIconLeftMargin, so changing the drawable moves where every
     * row's icon is placed.
     */
    protected static final int DISTANCE_ICON_RESID = R.drawable.online_booking_history_baoxian;

    /**
     * NUM_FORMAT keeps at most one decimal place, so 12.34 gives "12.3" and 7.0 gives "7".
     * INT_FORMAT drops the fraction by rounding, so 12.6 gives "13".
     */
    protected static final DecimalFormat NUM_FORMAT = new DecimalFormat("#.#");
    protected static final DecimalFormat INT_FORMAT = new DecimalFormat("#");
    protected static ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * While loading, and for an empty path, the default car logo is shown. Images are cached in
     * memory and on disk, and the corner radius of 0 draws them with square corners.
     */
    protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
            .showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

    private List<E> mData = new ArrayList<E>();
    private int mLayoutResId;
    private LayoutInflater mInflater;

    /** mark区域宽度 */
    protected int mMarkAreaWidth;
    /** 绘制的速度图标左边距 */
    protected int mIconLeftMargin = 0;

    private ItemInflater mItemInflater;

    protected Context mContext;

    /**
     * @param context
     * @param markAreaWidth mark区域宽度
     * @param layoutResId
     */
    public OnlineAbstractPathLikeListAdapter(Context context, int markAreaWidth, int layoutResId) {
        mInflater = LayoutInflater.from(context);
        mMarkAreaWidth = markAreaWidth;
        mLayoutResId = layoutResId;
        // initItemInflater runs inside this constructor, before mContext is assigned and before
        // any subclass field initialisers. Implementations must therefore work from the context
        // argument, as FaultHisListAdapter does.
        mItemInflater = initItemInflater(context);
        mContext = context;
        // calculate must come after mMarkAreaWidth is assigned, because the icon margin is derived
        // from it.
        calculate(context);
    }

    public void calculate(Context context) {
        // 计算绘制的速度图标左边距
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), DISTANCE_ICON_RESID, bitmapOptions);
        // Only the bounds are decoded, so no bitmap is allocated. The margin is the mark width
        // minus half the icon width: a mark area of 100 and an icon 40 wide give 80, which centres
        // the icon on the mark area's right edge. Integer division means an icon 41 wide also
        // subtracts 20.
        mIconLeftMargin = mMarkAreaWidth - bitmapOptions.outWidth / 2;
    }

    abstract ItemInflater initItemInflater(Context context);

    public List<E> getData() {
        return mData;
    }

    /**
     * The list reference is replaced without notifying the list view, so callers must call
     * notifyDataSetChanged. Passing null makes getCount throw.
     */
    public void setData(List<E> data) {
        mData = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item;
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutResId, null);

            // The subclass returns its own ListItem subtype. The base then fills the three shared
            // fields, so the layout must contain item_area, mark_icon and mark, each with
            // RelativeLayout.LayoutParams, or the adjust methods fail on their casts.
            item = mItemInflater.initViewHolder(convertView);
            item.detailLayout = (RelativeLayout) convertView.findViewById(R.id.item_area);
            item.iconView = (ImageView) convertView.findViewById(R.id.mark_icon);
            item.markView = (TextView) convertView.findViewById(R.id.mark);

            convertView.setTag(item);
        } else {
            item = (ListItem) convertView.getTag();
        }

        // 调整mark区域的大小
        adjustViewLeftMargin(item.detailLayout, mMarkAreaWidth);
        adjustViewLeftMargin(item.iconView, mIconLeftMargin);
        adjustViewWidth(item.markView, mMarkAreaWidth);

        mItemInflater.fillData(position, getItem(position), item);
        return convertView;
    }

    /**
     * The width is written only when it differs, but setLayoutParams is always called.
     * adjustViewLeftMargin follows the same pattern for the left margin.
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
        // The path is appended directly to vehicle_picUrl with no separator, so any slash between
        // them must already be in one of the two strings.
        mImageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + path, imageView, mOptions);
    }

    protected static class ListItem {
        /** item详细布局 */
        public RelativeLayout detailLayout;

        /** 速度图标 */
        public ImageView iconView;

        /** 绘制的时间mark */
        public TextView markView;
    }

    protected static abstract class ItemInflater {

        /**
         * Called once per newly inflated row. The returned holder becomes the view's tag and is
         * handed back to fillData on later binds.
         */
        abstract ListItem initViewHolder(View convertView);

        protected <E extends View> E findChildView(View convertView, int id) {
            // The cast is unchecked. A wrong target type fails with ClassCastException where the
            // result is assigned, not here.
            return (E) convertView.findViewById(id);
        }

        /**
         * The item arrives as Object from getItem, so each subclass casts it to its own element
         * type, as FaultHisListItemInflater does.
         */
        abstract void fillData(int position, Object item, ListItem holder);
    }
}
