/*
 * Lists public vehicles, each row giving the owner, plate number, phone, service description and
 * brand logo, with the distance and a location icon in the mark column. The adapter builds on
 * AbstractPathLikeListAdapter, and its inflater binds each vehicle's fields. Phone numbers made
 * only of digits become tap-to-dial links in the link colour. Logos load from the configured
 * picture URL prefix plus the vehicle's logo path.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.VehicleListBean;

/**
 * 公开车辆列表的适配器
 */
public class CarForPublicListAdapter extends AbstractPathLikeListAdapter<VehicleListBean.Vehicle> {

    /**
     * markLeftWidth is the width of the distance column in pixels.
     */
    public CarForPublicListAdapter(Context context, int markLeftWidth) {
        super(context, markLeftWidth, R.layout.public_car_list_item);
    }

    @Override
    AbstractPathLikeListAdapter.ItemInflater initItemInflater(Context context) {
        return new CarForPublicListItemInflater(context);
    }

    public static class CarListItem extends AbstractPathLikeListAdapter.ListItem {
        public ImageView brandView;
        public TextView ownerView;
        public TextView phoneView;
        public TextView descView;
        public TextView lpnoView;
    }

    public static class CarForPublicListItemInflater extends AbstractPathLikeListAdapter.ItemInflater {

        private int linkColor;
        private int normalColor;
        private Context mContext;
        /**
         * A single listener serves every row; it reads the number from the tapped view's own text,
         * so recycled rows need no new listener.
         */
        private View.OnClickListener callPhonClickListener;

        public CarForPublicListItemInflater(Context context) {
            mContext = context;
            linkColor = context.getResources().getColor(R.color.text_link);
            normalColor = context.getResources().getColor(com.tordalia.roadlens.R.color.black);
            callPhonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView phoneView = (TextView) v;
                    String num = phoneView.getText().toString();
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                    mContext.startActivity(intent);
                }
            };
        }

        @Override
        AbstractPathLikeListAdapter.ListItem initViewHolder(View convertView) {
            CarListItem item = new CarListItem();
            item.ownerView = (TextView) findChildView(convertView, R.id.owner_content);
            item.brandView = (ImageView) findChildView(convertView, R.id.img_brand);
            item.phoneView = (TextView) findChildView(convertView, R.id.phone_content);
            item.descView = (TextView) findChildView(convertView, R.id.desc);
            item.lpnoView = (TextView) findChildView(convertView, R.id.lpno_content);
            return item;
        }

        @Override
        void fillData(int position, Object holder, AbstractPathLikeListAdapter.ListItem item) {
            VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) holder;
            CarListItem carListItem = (CarListItem) item;

            // The icon is set on every bind, since the shared icon view has no default image for
            // this list.
            carListItem.iconView.setImageResource(DISTANCE_ICON_RESID);
            carListItem.ownerView.setText(vehicle.ownerName);
            carListItem.lpnoView.setText(vehicle.licensePlateNo);
            carListItem.phoneView.setText(vehicle.mobilePhone);
            carListItem.descView.setText(vehicle.serviceTypeDesc);
            // The distance is truncated to whole metres first, e.g. 1234.9 becomes 1234 and shows
            // as "1.2km".
            carListItem.markView.setText(getDistanceRepresentation((int) vehicle.distance));
            // This must follow setText, because changePhoneView decides from the text now in the
            // view.
            changePhoneView(carListItem.phoneView);
            AbstractPathLikeListAdapter.displayRemoteImage(vehicle.logoPath, carListItem.brandView);
        }

        protected void changePhoneView(TextView phoneView) {
            // The whole text must be digits: "13800000000" becomes a link, while an empty string
            // or text with "+", spaces or dashes stays plain. The listener is cleared explicitly
            // because row views are reused.
            if (phoneView.getText().toString().matches("\\d+")) {
                phoneView.setTextColor(linkColor);
                phoneView.setOnClickListener(callPhonClickListener);
            } else {
                phoneView.setTextColor(normalColor);
                phoneView.setOnClickListener(null);
            }
        }

        protected static String getDistanceRepresentation(int distance) {
            // Below 1000 the value shows in metres, e.g. 850 gives "850m". Up to 99999 it shows
            // kilometres with one decimal, e.g. 12345 gives "12.3km". From 100000 it shows whole
            // kilometres, e.g. 123456 gives "123km".
            return (distance < 1000) ? distance + "m" : (distance < 100000) ? NUM_FORMAT.format(distance * 1.0 / 1000) + "km" : INT_FORMAT.format(distance * 1.0 / 1000) + "km";
        }
    }
}
