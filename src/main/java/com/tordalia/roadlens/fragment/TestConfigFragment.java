/*
 * Lets the user enter the last four digits of a device id. A text watcher shows the full id,
 * PRE_ID followed by those digits, in a TextView. The plus and minus buttons step the four-digit
 * number and pad it with zeros. Confirm checks the input and starts RoadLensActivity with a
 * CarUnit whose deviceId is taken from that TextView. getData applies the same check as confirm
 * and returns null when the input fails it.
 */
package com.tordalia.roadlens.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RoadLensActivity;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.StringUtilities;

public class TestConfigFragment extends BaseFragment {

	private final String PRE_ID = "8104270";
	private final String ID_TIPS = "当前路眼设备Id = ";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.roadlens_config, null);

        final EditText et_careyes_id = (EditText) view.findViewById(R.id.et_careyes_id);

        Button btnAdd = (Button) view.findViewById(R.id.btnAdd);
        Button btnMinus = (Button) view.findViewById(R.id.btnMinus);
        final TextView tvCareyes = (TextView) view.findViewById(R.id.tvCareyesId);
        final Button btnButton = (Button) view.findViewById(R.id.btn_confirm);

        btnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input, non-digit input and a length other than 4 each get their own toast;
				// only four digits get through.
				if (TextUtils.isEmpty(et_careyes_id.getText().toString())) {
					ToastManager.showShort(getActivity(),"请填写路眼设备id");
				} else {
					String deviceId = et_careyes_id.getText().toString();
					if (!StringUtilities.isAllCharDigit(deviceId)) {
						ToastManager.showShort(getActivity(),"填写路眼设备id必须为纯数字");
					} else if (deviceId.length() != 4) {
						ToastManager.showShort(getActivity(),"填写路眼设备id格式有误，后四位");
					} else {
						CarUnit carUnit = new CarUnit();
						// The device id comes from the TextView, so it is the prefixed full id
						// built by the text watcher, not the four raw digits.
						carUnit.deviceId = tvCareyes.getText().toString();
						carUnit.objId = "";
						carUnit.userId = "";
						Intent intent = new Intent(getActivity(), RoadLensActivity.class);
						intent.putExtra("carunit", carUnit);
						startActivity(intent);
						Utilities.hideSoftkeyboard(getActivity());
					}
				}
			}
		});

        et_careyes_id.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a complete four-digit entry produces the full id; any other length resets
				// the label to the tip text. The cursor is moved to the end after each complete
				// entry.
				if (s.length() == 4) {
					tvCareyes.setText(PRE_ID + s.toString());
					et_careyes_id.setSelection(s.length());
				} else {
					tvCareyes.setText(ID_TIPS);
				}
			}
		});

        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns null and shows a toast unless the field holds exactly four digits.
                String id = getData(et_careyes_id);
                if (!TextUtils.isEmpty(id)) {
                    // The id is handled as a number and padded back to four characters; e.g.
                    // "0041" becomes 42 and then "0042". Setting the text fires the text watcher,
                    // which updates the full id.
                    Integer curId = Integer.valueOf(id) + 1;
                    String curIdStr = curId + "";
                    int len = curIdStr.length();
                    if (len < 4) {
                        for (int i = 0; i < 4 - len; i++) {
                            curIdStr = "0" + curIdStr;
                        }
                    }
                    et_careyes_id.setText(curIdStr);
                }
            }
        });

        btnMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String id = getData(et_careyes_id);
                if (!TextUtils.isEmpty(id)) {
                    // Same padding as the plus button, e.g. "0100" becomes 99 and then "0099".
                    Integer curId = Integer.valueOf(id) - 1;
                    String curIdStr = curId + "";
                    int len = curIdStr.length();
                    if (len < 4) {
                        for (int i = 0; i < 4 - len; i++) {
                            curIdStr = "0" + curIdStr;
                        }
                    }
                    et_careyes_id.setText(curIdStr);
                }
            }
        });
		return view;
	}

	private String getData(EditText editText) {
		String id = editText.getText().toString();
		// The same four-digit rule as the confirm button.
		if (TextUtils.isEmpty(id) || !StringUtilities.isAllCharDigit(id) || id.length() != 4) {
			ToastManager.showShort(getActivity(), "格式有误");
			id = null;
		}
		return id;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
