/*
 * Shows product reviews, each with a circular avatar, a five-star row, a record time and the
 * review text. getView binds the recycled row and points detectVImages at its five stars, then
 * setStars lights the right number of them. Callers fill the list returned by getData. removeItem
 * refreshes the list itself, while clear leaves the notify call to the caller.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.GoodsEvaluateListBean;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EvaluateAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	/**
	 * Holds the five star views of the row being bound. It is replaced on every getView, so
	 * setStars must run right after that assignment.
	 */
	private ImageView[] detectVImages = null;
	private ArrayList<GoodsEvaluateListBean.GoodsEvaluate> data = new ArrayList<GoodsEvaluateListBean.GoodsEvaluate>();
	private SimpleDateFormat mFormater;
	

	public ArrayList<GoodsEvaluateListBean.GoodsEvaluate> getData() {
		return data;
	}

	public void removeItem(int position) {
		data.remove(position);
		// Refreshes right away, unlike clear, after which the caller must call
		// notifyDataSetChanged.
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
	}

	public EvaluateAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		mFormater = new SimpleDateFormat("yyyy-MM-dd");
		// The avatar is clipped to a circle, with a default user image while loading and for empty
		// URLs.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.cxz_chat_userimg_d)
				.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d)
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GoodsEvaluateListBean.GoodsEvaluate getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		GoodsEvaluateListBean.GoodsEvaluate info = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.evaluate_item, null);
			holder.iv_account = (ImageView) convertView.findViewById(R.id.iv_account);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.detectVStarOne = (ImageView) convertView.findViewById(R.id.detect_ratingBar1);
			holder.detectVStarTwo = (ImageView) convertView.findViewById(R.id.detect_ratingBar2);
			holder.detectVStarThree = (ImageView) convertView.findViewById(R.id.detect_ratingBar3);
			holder.detectVStarFour = (ImageView) convertView.findViewById(R.id.detect_ratingBar4);
			holder.detectVStarFive = (ImageView) convertView.findViewById(R.id.detect_ratingBar5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebuilt on every bind because a recycled row has different star views from the previous
		// call.
		detectVImages = new ImageView[] { holder.detectVStarOne, holder.detectVStarTwo, holder.detectVStarThree, holder.detectVStarFour, holder.detectVStarFive };
		ImageLoader.getInstance().displayImage(info.vipPic, holder.iv_account, options);
		// The score is used directly as the star count, and Math.round leaves the integer
		// unchanged. A score of 3 lights three stars, 7 lights all five, and 0 or less lights
		// none. Null or non-numeric text throws NumberFormatException.
		setStars(Math.round(Integer.parseInt(info.evaluateScore)));
		holder.tvTime.setText(info.recordTime);
		holder.tvContent.setText(info.evaluateDesc);
		return convertView;
	}

	/**
	 * Maps a 0–100 score to stars: 60 or less gives 2, 61–75 gives 3, 76–90 gives 4, and above 90
	 * gives 5. An empty or null score gives 0. For example, "80" gives 4.
	 */
	private void setStar(String score) {
		if (!TextUtils.isEmpty(score)) {
			int value = Integer.parseInt(score);
			if (value <= 60) {
				setStars(2);
			} else if (60 < value && value <= 75) {
				setStars(3);
			} else if (value <= 90 && value > 75) {
				setStars(4);
			} else {
				setStars(5);
			}
		} else {
			setStars(0);
		}
	}

	/**
	 * Highlights the first num stars and resets the rest, so a recycled row never keeps old
	 * highlights. For num 3, indices 0–2 are lit and 3–4 are normal.
	 */
	private void setStars(int num) {
		for (int i = 0; i < 5; i++) {
			if (i < num) {
				detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
			} else {
				detectVImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
			}
		}
	}

	class ViewHolder {
		ImageView iv_account;
		TextView tvTime;
		TextView tvContent;
		ImageView detectVStarOne;
		ImageView detectVStarTwo;
		ImageView detectVStarThree;
		ImageView detectVStarFour;
		ImageView detectVStarFive;
		LinearLayout maintain_content;
		ImageView iv_like;
	}
}
