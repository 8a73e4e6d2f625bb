/*
 * Lists caller-supplied VehicleInfo entries by name. Selecting one passes it to the listener and
 * closes the dialog. Views are built in onCreate rather than in the constructor, so the view
 * fields stay null until the dialog is first created. The adapter reads the data field on every
 * call, so it reflects whatever list the constructor stored.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class VehicleLpnoDialog extends Dialog {

    /**
     * The three-argument constructor replaces this with the caller's own list reference, not a
     * copy.
     */
    ArrayList<VehicleInfo>        data = new ArrayList<VehicleLpnoDialog.VehicleInfo>();
    StoreAdapter                  mAdapter;
    ListView                      mListview;
    MyFootView                    mFootView;
    private onItemOnclickListener itemListener;
    Context                       context;
    TextView                      mTitle;
    String                        title;

    /**
     * This constructor leaves title and data unset, so the list it builds starts empty.
     */
    public VehicleLpnoDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Uses the translucent dialog theme, while the one-argument constructor keeps the default
     * theme.
     */
    public VehicleLpnoDialog(Context context, String title, ArrayList<VehicleInfo> data) {
        super(context, R.style.ThemeTranslucentDialog);
        this.context = context;
        this.title = title;
        this.data = data;
    }

    public void setItemClickListener(onItemOnclickListener listener) {
        this.itemListener = listener;
    }

    /**
     * The title and data must be set through the constructor before this runs, because they are
     * read only here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        setCanceledOnTouchOutside(true);
        mTitle = (TextView) findViewById(R.id.dialogtitle);
        mTitle.setText(title);
        mListview = (ListView) findViewById(R.id.listview);
        // ListView takes no null footer, so one is made here; it is removed on the next line,
        // leaving the list with no footer.
        mFootView = new MyFootView(context);
        mListview.addFooterView(mFootView, null, false);
        mListview.removeFooterView(mFootView);
        mAdapter = new StoreAdapter();
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly because the list ends up with no header or
                // footer. The listener is read at tap time and may be null.
                VehicleInfo info = mAdapter.getItem(position);
                if (itemListener != null) {
                    itemListener.onItemClick(info);
                }
                dismiss();
            }
        });

    }

    /**
     * Row count and contents come straight from the dialog's data list at each call.
     */
    public class StoreAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public StoreAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public VehicleInfo getItem(int position) {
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
            VehicleInfo info = getItem(position);
            name.setText(info.name);
            return convertView;
        }

    }

    public interface onItemOnclickListener {
        public void onItemClick(VehicleInfo info);
    }

    /**
     * Static, so callers can build entries without a dialog instance. Only name is shown in the
     * list; id and provinceId simply travel to the listener.
     */
    public static class VehicleInfo {
        public String name;
        public String id;
        public String provinceId;

    }

}
