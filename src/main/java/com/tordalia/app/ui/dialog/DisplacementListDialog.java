/*
 * A dialog for choosing a displacement value. The constructor inflates the list layout at once,
 * splits the given text on the "、" separator, formats each piece and shows the pieces as rows.
 * Tapping a row passes its formatted string to the onItemOnclickListener, if one is set, and
 * dismisses the dialog. Unlike OpenListDialog, all setup happens in the constructor, so the rows
 * exist before the dialog is shown.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;

import java.util.ArrayList;

public class DisplacementListDialog extends Dialog {

	private ArrayList<String> data = new ArrayList<String>();
	Context context;
	TextView mTitle;
	ListView mListview;
	DisplacementAdapter mAdapter;
	private onItemOnclickListener itemListener;
	MyFootView mFootView;
	/**
	 * The raw separator-joined text; it must not be null, because getDisplacementlist splits it.
	 */
	String displacementList;

	/**
	 * 选择排量
	 */
	public DisplacementListDialog(Context context,String displacementList) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.displacementList = displacementList;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView)findViewById(R.id.dialogtitle);
		mTitle.setText(com.tordalia.oxygen.R.string.selectDisplacement);
		mListview = (ListView)findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer is added as non-selectable and is removed once data is loaded, so taps land
		// only on data rows and each position indexes data directly.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new DisplacementAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String info = mAdapter.getItem(position);
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				dismiss();
			}
		});
		// Runs last, so mAdapter and mFootView already exist when it uses them.
		getDisplacementlist();
	}

	public void setItemClickListener(onItemOnclickListener listener) {
		itemListener = listener;
	}
	
	private void getDisplacementlist(){
		// For example, "1.5、 2.0" splits into "1.5" and " 2.0", which trim to "1.5" and "2.0"
		// before formatting. An empty text yields one empty piece, and so one row.
		String[] str = displacementList.split("、");
		data.clear();
		for (String string : str) {
			data.add(AndroidUtils.getFormatL(string.trim()));
		}
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
	}

	private class DisplacementAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public String getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView dis = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				dis = (TextView)convertView.findViewById(R.id.txt_name);
				convertView.setTag(dis);
			} else {
				dis = (TextView)convertView.getTag();
			}
			String info = getItem(position);
			dis.setText(info);
			return convertView;
		}
	}

	public interface onItemOnclickListener {
		public void onItemClick(String info);
	}
}
