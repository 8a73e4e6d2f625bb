/*
 * Fetches the vehicle styles for one product id as soon as the dialog is constructed and lists
 * them by style name. The constructor builds the views, adds a loading footer, attaches the
 * adapter and then starts the request. On success the handler fills the shared data list, removes
 * the footer and refreshes the adapter. A server error or network failure shows a toast and
 * dismisses the dialog. Tapping a row passes its ProductInfo to the listener and closes the
 * dialog.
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
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleStyleBean;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;

import java.util.ArrayList;

public class VehicleStyleNewListDialog extends Dialog {

    private ArrayList<ProductInfo>    data = new ArrayList<VehicleStyleNewListDialog.ProductInfo>();
    BrandAdapter                      mAdapter;
    ListView                          mListview;
    /**
     * Acts as the loading indicator at the end of the list, and is removed only on a successful
     * response.
     */
    MyFootView                        mFootView;
    private onItemOnclickListener     itemListener;
    Context                           context;
    TextView                          mTitle;
    String                            productId;

    public VehicleStyleNewListDialog(Context context, String productId) {
        super(context, R.style.ThemeTranslucentDialog);
        this.context = context;
        this.productId = productId;
        setContentView(R.layout.dialog_list);
        setCanceledOnTouchOutside(true);
        mTitle = (TextView) findViewById(R.id.dialogtitle);
        mTitle.setText(com.tordalia.oxygen.R.string.selectCarType2);
        mListview = (ListView) findViewById(R.id.listview);
        mFootView = new MyFootView(context);
        // The footer is added as not selectable, so tapping it does not reach the item click
        // listener.
        mListview.addFooterView(mFootView, null, false);
        mAdapter = new BrandAdapter();
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at tap time, so one set after construction still receives
                // the choice.
                ProductInfo info = mAdapter.getItem(position);
                if (itemListener != null) {
                    itemListener.onItemClick(info);
                }
                dismiss();
            }
        });

        // The fetch starts when the dialog is constructed, not when it is shown, so each new
        // instance makes exactly one request.
        getBrandlist();
    }

    public void setItemClickListener(onItemOnclickListener listener) {
        this.itemListener = listener;
    }

    private void getBrandlist() {
        // The request body is built from productId alone.
        String params = PackagePostData.vehicleStyleNewList(productId);
        ThreadGroup mThreadGroup = new ThreadGroup(getClass().getName());
        OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, "vehicleStyleInfoV3", new OFNetHandler() {

            @Override
            public void onSuccess(OFNetMessage msg) {
                // A result of 0 is treated as success; anything else shows resultNote and closes
                // the dialog.
                if (msg.responsebean.result == 0) {
                    data.clear();
                    VehicleStyleBean beans = (VehicleStyleBean) msg.responsebean;
                    ArrayList<VehicleStyleBean.VehicleStyle> vehicleStyleList = beans.detail.dataList;

                    // Each style becomes one row in server order. Only styleName is displayed,
                    // while the other fields reach the listener through ProductInfo.
                    for (VehicleStyleBean.VehicleStyle vehicleStyle : vehicleStyleList) {
                        ProductInfo info = new ProductInfo();
                        info.styleId = vehicleStyle.styleId;
                        info.styleName = vehicleStyle.styleName;
                        info.displacement = AndroidUtils.getFormatL(vehicleStyle.displacement);
                        info.transmissionType = vehicleStyle.transmissionType;
                        data.add(info);
                    }
                    // An empty style list still removes the footer, leaving an empty list with no
                    // message.
                    mListview.removeFooterView(mFootView);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onFailure(OFNetMessage msg) {
                // Network errors close the dialog, so an empty list is never left on screen after
                // a failure.
                Toast.makeText(context, msg.errors, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        net.post(MyApplication.APP_URL, VehicleStyleBean.class, params, null);
    }

    /**
     * Reads the shared data list on every call, so notifyDataSetChanged after a refill is enough
     * to redraw.
     */
    private class BrandAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public BrandAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ProductInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView name;
            // A new row view caches its TextView in the tag so recycled views skip the lookup.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_listitem, null);
                name = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(name);
            } else {
                name = (TextView) convertView.getTag();
            }
            ProductInfo info = getItem(position);
            name.setText(info.styleName);
            return convertView;
        }

    }

    public interface onItemOnclickListener {
        public void onItemClick(ProductInfo info);
    }

    /**
     * Holds one style for the listener; displacement is stored after formatting by
     * AndroidUtils.getFormatL.
     */
    public class ProductInfo {
        public String styleId;
        public String styleName;
        public String displacement;
        public String transmissionType;
    }

}
