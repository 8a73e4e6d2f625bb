/*
 * Shows the vehicle description of a second-hand car, taken from the host activity that supplies
 * the car data.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.SecondHandCarData;

public class VehicleDescribeFragment extends BaseFragment {
    private TextView tv_vehicledescribe;
    private SecondHandCarData secondHandCarData;
    private SecondHandCarBean secondHandCarBean;
    /**
     * Factory that returns a fresh instance with no arguments set.
     */
    public static VehicleDescribeFragment newInstance(){
        VehicleDescribeFragment f = new VehicleDescribeFragment();
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vehicledescribe, container,false);
        return v;

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looks the text view up through the activity rather than this fragment's inflated view,
        // so the id must be findable from the activity's view tree.
        tv_vehicledescribe=(TextView) getActivity().findViewById(R.id.vehicledescribe);
        // The host activity must implement SecondHandCarData, or this cast throws.
        secondHandCarData =(SecondHandCarData) getActivity();
        secondHandCarBean=secondHandCarData.getSecondHandCarData();
        // With no car data, the text keeps whatever the layout sets.
        if(secondHandCarBean!=null){
            tv_vehicledescribe.setText(secondHandCarBean.detail.vehicleDesc);
        }
    }

}
