/*
 * Hosts one fragment in R.id.content, chosen by the "TYPE" intent extra. The action bar title
 * comes from "TITLE", and the optional "DATA" serializable is handed to the fragment through
 * setSerializable. Six keys are covered: video, surface view, photo, remote download, downloaded
 * list and shot push. Any other or missing type leaves the container empty. The up button finishes
 * the activity.
 */
package com.tordalia.roadlens;

import android.os.Bundle;
import android.view.MenuItem;

import com.tordalia.roadlens.fragment.AlbumManagerFragment;
import com.tordalia.roadlens.fragment.DownloadFragment;
import com.tordalia.roadlens.fragment.DownloadedListFragment;
import com.tordalia.roadlens.fragment.ShotPushFragment;
import com.tordalia.roadlens.fragment.SurfaceViewFragment;
import com.tordalia.roadlens.fragment.VideoFragment;

import java.io.Serializable;

public class GenericActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("TITLE");
        getSupportActionBar().setTitle(title);
        setContentView(R.layout.roadlens_generic);
        // Fragments are added only on a fresh start. After recreation, the fragment manager
        // restores the earlier fragment, and adding again would stack a second copy on top of it.
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra("TYPE");
            // May be null. Unlike GenericVerticalActivity, every branch here passes it to
            // setSerializable without a check.
            Serializable data = getIntent().getSerializableExtra("DATA");
            if (Constants.TYPE_FRAGMENT_VIDEO.equals(type)) {//视频
                VideoFragment frag = new VideoFragment();
                frag.setSerializable(data);
                // Only the video screen swaps in the custom return icon; the other screens keep
                // the default up indicator.
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.return_btn);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_SURFACEVIEW.equals(type)) {//录像查看
                SurfaceViewFragment frag = new SurfaceViewFragment();
                frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_PHOTO.equals(type)) {//图片
                AlbumManagerFragment frag = new AlbumManagerFragment();
                frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_DOWN.equals(type)) {//远程
                DownloadFragment frag = new DownloadFragment();
                frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            }  else if (Constants.TYPE_FRAGMENT_DOWNLOADEDLIST.equals(type)) {//本地图片
                DownloadedListFragment frag = new DownloadedListFragment();
                frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_SHORT_PUSH.equals(type)) {
                ShotPushFragment frag = new ShotPushFragment();
                frag.setSerializable(data);
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent's result is kept for other items, while the home item is always reported as
        // consumed.
        boolean val = super.onOptionsItemSelected(item);
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            val = true;
        }
        return val;
    }

}
