/*
 * A grid that always uses AUTO_FIT columns and measures itself exactly as wide as all its adapter
 * items side by side. onMeasure adds the padding, one requested column width per item and one
 * horizontal spacing between each pair of items. It then passes that width as an EXACTLY spec. The
 * requested width and spacing come from the public getters on Jelly Bean and later, and through
 * reflection on GridView's private fields before that.
 */
package com.tordalia.roadlens.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;

import evvirel.commons.telephony.TelephonyMgr;

public class MyAllGridView extends MyGridView {

    private boolean mInitialized;

	public MyAllGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyAllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyAllGridView(Context context) {
        super(context);
        init();
    }

    /**
     * setNumColumns runs before mInitialized becomes true, so the override accepts it. After that,
     * any value other than AUTO_FIT throws.
     */
    private void init() {
        setNumColumns(AUTO_FIT);
        mInitialized = true;
        if (getRequestedColumnWidthImpl() == 0) {
        		// Provide 50dp default for requested column width, in pixels
    	    float density = getResources().getDisplayMetrics().density;
    	    // Example: at density 2.0 the default is (int)(100 + 0.5) = 100 px. Adding 0.5 rounds
    	    // to the nearest pixel.
    	    int defaultColWidth = (int)(50.0f * density + 0.5f);
            setColumnWidth(defaultColWidth);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        if (mInitialized && numColumns != AUTO_FIT) {
            throw new IllegalArgumentException("in MyAllGridView,numColumns can only be set to AUTO_FIT");
        }
        super.setNumColumns(numColumns);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public int getRequestedColumnWidthImpl(){
        // Below Jelly Bean the value is read through reflection. A missing or inaccessible field
        // comes out as a RuntimeException.
        if (TelephonyMgr.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            return getRequestedColumnWidth();
        } else {
            try {
                Field field = GridView.class.getDeclaredField("mRequestedColumnWidth");
                field.setAccessible(true);
                return field.getInt(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int getRequestedHorizontalSpacingImpl(){
        if (TelephonyMgr.getSDKVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            return getRequestedHorizontalSpacing();
        } else {
            try {
                Field field = GridView.class.getDeclaredField("mRequestedHorizontalSpacing");
                field.setAccessible(true);
                return field.getInt(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int calcWidth = getPaddingLeft() + getPaddingRight();
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            if (count > 0) {
                // Example: padding 10 + 10, 3 items, column width 100 and spacing 8 give 20 + 300
                // + 16 = 336 px. With no adapter or no items, only the padding is used. The
                // incoming width spec is ignored.
                calcWidth += getRequestedColumnWidthImpl() * count
                        + (count - 1) * getRequestedHorizontalSpacingImpl();
            }
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(calcWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
