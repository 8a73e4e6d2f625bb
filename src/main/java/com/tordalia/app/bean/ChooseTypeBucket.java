/*
 * Immutable id and name pair for a selector choice. toString returns the name, so adapters that
 * display items through toString show the name.
 */
package com.tordalia.app.bean;

import android.content.Context;

import com.tordalia.oxygen.R;

public class ChooseTypeBucket {

	private final String mChooseTypeId;
	private final String mChooseTypeName;
	
	public ChooseTypeBucket(String id, String name) {
		mChooseTypeId = id;
		mChooseTypeName = name;
	}
    public String getId() {
    	return mChooseTypeId;
    }
    public String getName() {
    	return mChooseTypeName;
    }
	@Override
	public String toString() {
		return mChooseTypeName;
	}
    /**
     * Builds an entry with a null id and the renewal_selector_title string as its name, so it can
     * be told apart from real choices by its id.
     */
    public static ChooseTypeBucket getChooseProgram(Context context) {
    	return new ChooseTypeBucket(null, context.getString(R.string.renewal_selector_title));
    }
}
