/*
 * Shows a swipeable guide of full-screen images, one page per entry in icons, and marks the guide
 * as seen as soon as it opens. onCreate first writes a 0 flag to the user preferences, then hands
 * a MainPagerHelpAdapter to the ViewPager. The adapter builds one HelpFragment per image and marks
 * only the final page as last. Only that last page shows a button, which finishes the activity
 * with RESULT_OK. Pressing back twice within two seconds exits the whole app.
 */
package com.tordalia.app.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 
 *启动引导页
 * 
 */
public class MainHelpPagerActivity extends BaseActivtiy {
    ViewPager mViewpager;
    MainPagerHelpAdapter mAdapter;
    
    private boolean doubleBackToExit = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_pager_help);
        // The flag is written before any page is shown, so the guide counts as seen even if the
        // user leaves without reaching the last page.
        setFirstRunCancel();
        
        mViewpager = (ViewPager)findViewById(R.id.pager);
        MainPagerHelpAdapter mAdapter = new MainPagerHelpAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(mAdapter);
    }
    
    private void setFirstRunCancel() {
        SharedPreferences sharep = UserPrefenrence.getSharedPreferences(this);
        SharedPreferences.Editor editor = sharep.edit();
        // The key is the version and the username joined by an underscore, e.g. version "3" and
        // user "u1" give "3_u1". commit writes the value synchronously.
        editor.putInt(MyApplication.getVersion()+"_"+MyApplication.getPref().username, 0);
        editor.commit();
    }
    
    /**
     * The array order sets the page order, and its length sets the page count. The image at the
     * last index gets the finish button.
     */
    public Integer[] icons = new Integer[]{R.drawable.cxz_help_01, R.drawable.cxz_help_02, R.drawable.cxz_help_03};

    /**
     * Each page keeps its image and last-page flag in fields set by newInstance and restored from
     * fragment arguments.
     */
    public static class HelpFragment extends Fragment{
        private int imageId;
        private boolean isLastFragment = false;
        Button btn_over;
        /**
         * The values go into the fields and also into the arguments Bundle, because a fragment the
         * system recreates loses its fields and keeps only its arguments.
         */
        public static HelpFragment newInstance(int resId, boolean belt){
            HelpFragment fragment = new HelpFragment();
            fragment.imageId = resId;
            fragment.isLastFragment = belt;
            Bundle args = new Bundle();
            args.putInt("imageId", resId);
            args.putBoolean("isLastFragment", belt);
            fragment.setArguments(args);
            
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if(getArguments() != null){
                // The current field values serve as defaults, so a missing key keeps what
                // newInstance set.
                imageId = getArguments().getInt("imageId", imageId);
                isLastFragment = getArguments().getBoolean("isLastFragment", isLastFragment);
            }
            View v = inflater.inflate(R.layout.pager_help_item, container, false);
            btn_over = (Button)v.findViewById(R.id.btn_help);
            
            if(isLastFragment){
                btn_over.setVisibility(View.VISIBLE);
            }else{
                btn_over.setVisibility(View.GONE);
            }
            
            btn_over.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The result is set before finish so that a caller waiting for a result
                    // receives RESULT_OK.
                    getActivity().setResult(RESULT_OK);
                    getActivity().finish();
                }
            });
            
            v.setBackgroundResource(imageId);
            return v;
        }
    }

    class MainPagerHelpAdapter extends FragmentPagerAdapter{
        public MainPagerHelpAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public HelpFragment getItem(int position) {
            // With three icons, position 2 yields true, and positions 0 and 1 yield false.
            if(position == icons.length - 1){
                return  HelpFragment.newInstance(MainHelpPagerActivity.this.icons[position], true);
            }else{
                return  HelpFragment.newInstance(MainHelpPagerActivity.this.icons[position], false);
            }
        }

        @Override
        public int getCount() {
            return icons.length;
        }

    }

    @Override
    public void onBackPressed() {
        // The first press arms the flag and shows a toast. A second press within 2000 ms exits
        // through ActivityStack. Otherwise the delayed runnable clears the flag, so the next
        // single press only shows the toast again.
        if (doubleBackToExit) {
            ActivityStack.getActivityManager().AppExit();
        } else {
            doubleBackToExit = true;
            Toast.makeText(MainHelpPagerActivity.this, getString(com.tordalia.oxygen.R.string.double_back_exit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExit = false;
                }
            }, 2000);
        }
    }


}
