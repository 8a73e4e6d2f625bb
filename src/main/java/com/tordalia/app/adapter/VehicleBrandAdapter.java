/*
 * Backs a sticky-header list of brands grouped by first letter, with a letter index for fast
 * scrolling. Each row shows a brand's name and image, and each header shows its `firstLetter`.
 * `getHeaderId` returns that letter's char code, so brands with the same letter share one header
 * id. Callers fill the list returned by `getData()` and then call `notifyDataSetChanged()`. That
 * call rebuilds `mPositions`, which `getPositionForSection` reads; until it runs, every section
 * lookup returns -1.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.info.Brand;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class VehicleBrandAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer {
	/**
	 * The list itself is handed out by `getData()`, so changes made through it reach the adapter
	 * only after the next notify.
	 */
	private ArrayList<Brand> data = new ArrayList<Brand>();
	private LayoutInflater inflater;
	DisplayImageOptions options;
	// 首字拼音
	private static String[] mSections = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z"};

	// 首字拼音在数组中的位置
	private int[] mPositions;

	public VehicleBrandAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.imagedefault)
				.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory()
				.cacheOnDisc().build();
	}

	public ArrayList<Brand> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Brand getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehiclebrandlistitem, null);
			viewHolder = new ViewHolder();
			viewHolder.imageview = (ImageView) convertView
					.findViewById(R.id.imageview01);
			viewHolder.textview = (TextView) convertView
					.findViewById(R.id.textview01);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Brand brand = getItem(position);
		if (brand != null) {
			viewHolder.textview.setText(brand.name);
			// The "{0}" placeholder in the image address is replaced with "3". An empty image
			// value becomes "", which the options turn into the default drawable.
			String url = TextUtils.isEmpty(brand.image)?"":brand.image.replace("{0}", "3");
			ImageLoader.getInstance().displayImage(url,
					viewHolder.imageview, options);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView imageview;
		public TextView textview;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehiclebrandheaderitem,
					null);
			headholder = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(headholder);
		}else{
			headholder = (TextView) convertView.getTag();
		}
		Brand brand = getItem(position);
		// `firstLetter` is shown as the header text; a null brand here would throw, since this
		// method does not null-check as `getView` does.
		headholder.setText(brand.firstLetter);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		Brand brand = getItem(position);
		// Only the first char counts, so "B" yields 66; an empty `firstLetter` makes `charAt(0)`
		// throw.
		return brand.firstLetter.charAt(0);
	}


	@Override
	public void notifyDataSetChanged() {
	        // Rebuilds the section-to-position table before notifying, so the index matches the
	        // current data. Example with letters [A, A, C]: the first pass sets A to 0 and C to 2.
	        // The second pass then leaves "#" at -1, sets B to 0 and sets D through Z to 2.
	        // Because only the first hit per letter is kept, the data must be sorted by letter for
	        // these positions to start each group.
	        final int sectionsNumber = mSections.length;
	        mPositions = new int[sectionsNumber];
	        Arrays.fill(mPositions, -1);

	        // 每个索引记录第一个匹配项的位置<br>
	        // 没有匹配项的索引沿用前一个索引的位置<br>
	        int i = 0;
	        for (Brand person : data) {
	            int sectionPosition = getSectionIndex(person.firstLetter);
	            if (mPositions[sectionPosition] == -1) {
	                mPositions[sectionPosition] = i;
	            }
	            i++;
	        }
	        // Starts at -1 so sections before the first letter present keep -1.
	        int lastIndex = -1;
	        for (i = 0; i < sectionsNumber; i++) {
	            if (mPositions[i] == -1) {
	                mPositions[i] = lastIndex;
	            } else {
	                lastIndex = mPositions[i];
	            }
	        }
	        super.notifyDataSetChanged();
	    }
	    /**
	    * 获得首字母在数组中的索引，找不到时返回0
	    */
	    public int getSectionIndex(String pinyin) {
	        final int sectionsNumber = mSections.length;
	        for (int i = 0; i < sectionsNumber; i++) {
	            if (mSections[i].equals(pinyin))
	                return i;
	        }
	        // Anything not in the table falls back to index 0 ("#"), including null, lowercase
	        // letters or longer strings.
	        return 0;
	    }

	    /**
	    * 返回所有索引
	    */
	    @Override
	    public Object[] getSections() {
	        // This is the shared static array itself, not a copy.
	        return mSections;
	    }

	    /**
	    * 根据索引拿到规定索引的位置信息
	    */
	    @Override
	    public int getPositionForSection(int sectionIndex) {
	        // Out-of-range indexes give -1 rather than an array error.
	        if (sectionIndex < 0 || sectionIndex >= mSections.length) {
	            return -1;
	        }
	        // `mPositions` stays null until the first `notifyDataSetChanged()`.
	        if (mPositions != null) {
	            return mPositions[sectionIndex];
	        }
	        return -1;
	    }

	    /**
	    * 始终返回0
	    */
	    @Override
	    public int getSectionForPosition(int position) {
	        return 0;
	    }

}
