/*
 * Backs a brand list with sticky headers and fast scroll, where each row shows a brand name and
 * logo and rows are grouped by the first letter of sortTag. getLetter is the only place the
 * grouping letter is worked out, and it feeds the header text, the header ids and the section
 * indexes, so all three always agree. getPositionForSection scans the rows in order, so a jump
 * lands on the right block only when the rows' letters run in ascending order.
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
import com.tordalia.app.bean.BrandBean;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择的品牌列表: 按 sortTag 首字母分组显示品牌logo和名称, 快速滚动条按字母跳转.
 * The server sends the brands already sorted by sortTag, so each letter forms one block.
 */
public class CarBrandListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	/**
	 * Index 0 is "#" and letters A to Z take indexes 1 to 26, which matches the arithmetic in
	 * getSectionForPosition.
	 */
	private static final String[] SECTIONS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private List<BrandBean.BrandInfo> data = new ArrayList<BrandBean.BrandInfo>();
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public CarBrandListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc()
				.build();
	}

	/**
	 * The list is kept by reference, not copied, and a null list would make getCount throw.
	 */
	public void setDataSource(List<BrandBean.BrandInfo> list) {
		data = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BrandBean.BrandInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehiclebrandlistitem, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.imageview01);
			holder.name = (TextView) convertView.findViewById(R.id.textview01);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BrandBean.BrandInfo brand = getItem(position);
		holder.name.setText(brand.name);
		// A missing logo path is passed as an empty string, so the loader shows the default car
		// logo set for empty URIs.
		ImageLoader.getInstance().displayImage(TextUtils.isEmpty(brand.logopath) ? "" : brand.logopath, holder.logo, options);
		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView name;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView head;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehiclebrandheaderitem, null);
			head = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(head);
		} else {
			head = (TextView) convertView.getTag();
		}
		head.setText(getLetter(position));
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// The header id is the letter's char code, for example 'B' gives 66 and '#' gives 35, so
		// rows that share a letter share one header.
		return getLetter(position).charAt(0);
	}

	/** 首字母, sortTag 为空或不是字母时归入 "#" */
	private String getLetter(int position) {
		String tag = getItem(position).sortTag;
		if (TextUtils.isEmpty(tag)) {
			return "#";
		}
		// Only the first character is uppercased and checked. For example "bmw" gives "B", while a
		// tag starting with a digit or a Chinese character falls into "#".
		String letter = tag.substring(0, 1).toUpperCase();
		return letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#";
	}

	@Override
	public Object[] getSections() {
		return SECTIONS;
	}

	/**
	 * First row of the section's letter; a letter without brands gives the next letter that has
	 * some, or the last row.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Example: rows tagged A, A, C and sectionIndex 2 (B). Rows 0 and 1 give section 1, row 2
		// gives section 3, which is at least 2, so 2 is returned.
		for (int i = 0; i < data.size(); i++) {
			if (getSectionForPosition(i) >= sectionIndex) {
				return i;
			}
		}
		// Reached when every row belongs to an earlier section. With no rows this returns 0, not
		// -1.
		return Math.max(data.size() - 1, 0);
	}

	@Override
	public int getSectionForPosition(int position) {
		String letter = getLetter(position);
		// Example: "C" gives 'C' - 'A' + 1 = 3, which is the index of "C" in SECTIONS.
		return "#".equals(letter) ? 0 : letter.charAt(0) - 'A' + 1;
	}
}
