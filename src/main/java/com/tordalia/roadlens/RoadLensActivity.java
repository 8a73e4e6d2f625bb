/*
 * Opens the main screen for the one CarUnit taken from the "carunit" extra. It installs the
 * toolbar as the action bar and shows RoadLensHomeFragment with that unit in R.id.ll_roadlens. It
 * also offers an always-visible album action that opens the photo screen through
 * BaseFragment.startVerticalActivity.
 */
package com.tordalia.roadlens;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.fragment.BaseFragment;
import com.tordalia.roadlens.fragment.RoadLensHomeFragment;

public class RoadLensActivity extends BaseActivity {

    private CarUnit carunit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roadlens_activity);
        carunit = (CarUnit) getIntent().getSerializableExtra("carunit");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.selector_return_btn);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        RoadLensHomeFragment roadLensHomeFragment = new RoadLensHomeFragment();
        roadLensHomeFragment.setSerializable(carunit);
        // replace runs on every onCreate, including recreation, so a restored home fragment is
        // swapped for a new one built from the same extra.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_roadlens, roadLensHomeFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource id doubles as the menu item id, which is how onOptionsItemSelected
        // recognises this action.
        MenuItemCompat.setShowAsAction(menu.add(0, R.string.action_bar_picture_title, 0, R.string.action_bar_picture_title).setIcon(R.drawable.album), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.action_bar_picture_title) {
            // No data is passed, so the photo screen starts without a CarUnit. This branch then
            // returns the parent's result below rather than true.
            BaseFragment.startVerticalActivity(this, getString(R.string.action_bar_picture_title), Constants.TYPE_FRAGMENT_PHOTO, null);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
