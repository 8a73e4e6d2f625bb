/*
 * Hosts the search screen: a text field on top and a container whose fragment is swapped as the
 * user types. Empty text shows the history fragment. On tab 1 every text change shows address
 * results, while on tab 0 vehicle results appear only when the keyboard's search action is
 * pressed. The current tab is read back from the history fragment, so routing depends on that
 * fragment existing.
 */
package com.tordalia.app.haoxiangche.activity;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.haoxiangche.fragment.SearchRoadLenAddressResultFragment;
import com.tordalia.app.haoxiangche.fragment.SearchRoadLenVehicleResultFragment;
import com.tordalia.app.haoxiangche.fragment.SearchSelectRoadLenFragment;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Utils;
import com.tordalia.roadlens.util.KeyBoardUtil;

public class RoadLenSearchActivity extends BaseActivtiy {

    public static final String POITEXT = "POITEXT";

    public EditText txt_search;
    SearchSelectRoadLenFragment searchSelectFragment;
    SearchRoadLenAddressResultFragment searchAddressResultAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_container);
        initSearchView();
        showSearchHis();
        // Looks up the same field as txt_search so the keyboard opens on it at start.
        final EditText editText = (EditText) findViewById(R.id.edittext_search);
        KeyBoardUtil.openKeybord(editText, RoadLenSearchActivity.this);

    }

    /**
     * Tab index from the history fragment, or 0, the vehicle-search tab, before that fragment
     * exists.
     */
    public int getCurrentSearchTab() {
        if (searchSelectFragment != null) {
            return searchSelectFragment.getTabItem();
        } else {
            return 0;
        }
    }

    /**
     * Reuses one history fragment instance each time, so getCurrentSearchTab keeps reading from
     * the same object.
     */
    private void showSearchHis() {
        if (searchSelectFragment == null) {
            searchSelectFragment = new SearchSelectRoadLenFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, searchSelectFragment).commit();
    }

    /**
     * Builds a new address result fragment on every call, and the text watcher calls this on each
     * keystroke while tab 1 is selected.
     */
    public void showSearchAddress(String addressTxt) {
        SearchRoadLenAddressResultFragment searchAddressResultAddress = SearchRoadLenAddressResultFragment.getInstance(addressTxt);
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, searchAddressResultAddress).commit();
    }

    /**
     * Setting the text fires the TextWatcher, so this follows the same routing as typing, e.g. on
     * tab 1 it opens address results for the text.
     */
    public void showSearchText(String text) {
        txt_search.setText(text);
    }

    public void showSearchVehicle(String vehicleTxt) {
        SearchRoadLenVehicleResultFragment frag = SearchRoadLenVehicleResultFragment.getInstace(vehicleTxt);
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, frag).commit();
    }

    private void initSearchView() {

        txt_search = (EditText) findViewById(R.id.edittext_search);
        txt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = s.toString();
                // Clearing the field always returns to history, whichever tab is selected.
                if (!TextUtils.isEmpty(txt)) {
                    if (RoadLenSearchActivity.this.getCurrentSearchTab() == 1) {
                        showSearchAddress(txt);// 地址搜索
                    }

                } else {
                    showSearchHis();// 搜索记录
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled, and only on tab 0; returning false leaves
                // the event to default handling.
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    AndroidUtils.hideSoftKeyboard(v);
                    String txt = txt_search.getText().toString();
                    if (!TextUtils.isEmpty(txt)) {
                        if (getCurrentSearchTab() == 0) {
                            showSearchVehicle(txt);// 车辆搜索
                        }
                    }
                    break;
                default:
                    break;
                }
                return false;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(0, R.id.action_home_reset, 0, com.tordalia.oxygen.R.string.cancel).setIcon(null);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int index = item.getItemId();
        // Cancel hides the keyboard, then leaves through onBackPressed; the item is still passed
        // to the superclass.
        if (index == R.id.action_home_reset) {
        	Utils.hideInputMethod(this, txt_search);
            onBackPressed();
        } 
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideInputKeyboard();
    }

}
