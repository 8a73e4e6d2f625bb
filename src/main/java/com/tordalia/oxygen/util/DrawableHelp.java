/*
 * Builds pressed-state backgrounds for views. It wraps a normal drawable and a pressed drawable in
 * a StateListDrawable, so the view shows a different image while it is pressed. One shared
 * instance loads drawables through the context it was first created with.
 */
package com.tordalia.oxygen.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.tordalia.oxygen.R;

public class DrawableHelp {

    private Context           mContext;
    static public DrawableHelp instance;

    private DrawableHelp(Context context){
        this.mContext = context;
    }

    /**
     * The first context passed is kept; later calls with a different context still return the
     * instance that holds the original one.
     */
    static public DrawableHelp getInstance(Context context) {
        if (null == instance) {
            instance = new DrawableHelp(context);
        }
        return instance;
    }

    public void setPressedBackground(View view, int pressdrawId) {
        Resources r = mContext.getResources();
        Drawable drawable1 = view.getBackground();

        Drawable drawable2 = r.getDrawable(pressdrawId);

        // Overlay the pressed mask on the existing background, if there is one
        if (drawable1 != null) {
            // In this layer order the pressed drawable is drawn on top of the current background.
            Drawable[] drawables = new Drawable[] { drawable1, drawable2 };
            drawable2 = new LayerDrawable(drawables);
        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, drawable2);
        // If the view had no background, the unpressed state maps to null and the pressed state
        // shows the pressed drawable alone.
        stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, drawable1);
        view.setBackgroundDrawable(stateListDrawable);
    }


    public void setdefalutPressedBackground(View view) {
    	setPressedBackground(view,R.drawable.of_pressed);
    }
    
    public void setBackground(View view, int drawid, int hldrawid) {
        Drawable normal = mContext.getResources().getDrawable(drawid);
        Drawable[] drawables = new Drawable[] {
                normal,
                mContext.getResources().getDrawable(hldrawid)
        };
        // This method ignores the view's current background and always layers the highlight
        // drawable over the drawid drawable.
        LayerDrawable bhDrawable = new LayerDrawable(
                drawables);
        StateListDrawable bstateListDrawable = new StateListDrawable();
        bstateListDrawable.addState(
                new int[] { android.R.attr.state_pressed },
                bhDrawable);
        bstateListDrawable.addState(
                new int[] { -android.R.attr.state_pressed },
                normal);
        view.setBackgroundDrawable(bstateListDrawable);
    }
    
    
}
