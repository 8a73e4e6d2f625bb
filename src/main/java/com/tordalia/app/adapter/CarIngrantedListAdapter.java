/*
 * Lists granted vehicles in the path-like list layout, reusing the public-car row inflater and
 * changing only how a row is filled. Each row shows the icon, current user, plate, phone, service
 * type, distance and remote picture of one GrantedVehicle.
 */
package com.tordalia.app.adapter;

import android.content.Context;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.utils.AndroidUtils;

import java.text.DecimalFormat;

public class CarIngrantedListAdapter extends AbstractPathLikeListAdapter<GrantedVehicleListBean.GrantedVehicle> {
	

	protected static final DecimalFormat INT_FORMAT = new DecimalFormat("#");

	
	public CarIngrantedListAdapter(Context context, int markLeftWidth) {
		super(context, markLeftWidth, R.layout.public_car_list_item);
	}

	@Override
	ItemInflater initItemInflater(Context context) {
		return new CarIngrantedListItemInflater(context);
	}

	public static class CarIngrantedListItemInflater extends CarForPublicListAdapter.CarForPublicListItemInflater {

		public CarIngrantedListItemInflater(Context context) {
			super(context);
		}

		/**
		 * Here holder is the data bean for the row, not a view holder, and item is the row's
		 * cached views, typed as the public-car list item.
		 */
		@Override
		void fillData(int position, Object holder, ListItem item) {
			GrantedVehicleListBean.GrantedVehicle grantVe = (GrantedVehicleListBean.GrantedVehicle) holder;
			CarForPublicListAdapter.CarListItem brandItem = (CarForPublicListAdapter.CarListItem) item;
			brandItem.iconView.setImageResource(R.drawable.cxz_location_icon_overt_vehicles);
			brandItem.ownerView.setText(grantVe.curUser);
			brandItem.lpnoView.setText(grantVe.lpno);
			brandItem.phoneView.setText(grantVe.curUserPhone);
			brandItem.descView.setText(grantVe.serviceTypeDesc);
			// An empty distance string is shown as distance 0.
			if(AndroidUtils.isStringEmpty(grantVe.distance)){
				brandItem.markView.setText(getDistanceRepresentation(0));
			}else{
				// The distance is parsed as a double and then truncated toward zero, so "1234.9"
				// is shown as 1234. Text that does not parse throws NumberFormatException.
				double distance = Double.parseDouble(grantVe.distance);
				brandItem.markView.setText(getDistanceRepresentation((int)distance));
			}
			changePhoneView(brandItem.phoneView);
			displayRemoteImage(grantVe.picture, brandItem.brandView);
		}

	}

}
