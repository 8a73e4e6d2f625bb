/*
 * Hosts a single fragment chosen by the "TYPE" intent extra. It has a branch for every
 * TYPE_FRAGMENT_* key in Constants except TYPE_FRAGMENT_SHORT_PUSH. The title comes from "TITLE",
 * and the optional "DATA" serializable is passed to the new fragment through setSerializable, but
 * only when it is present. Selection is a chain of equals checks that runs once, on first
 * creation. An unmatched or missing type leaves the container empty, and the up button closes the
 * screen.
 */
package com.tordalia.roadlens;

import android.os.Bundle;
import android.view.MenuItem;

import com.tordalia.roadlens.fragment.AlbumManagerFragment;
import com.tordalia.roadlens.fragment.DownloadFragment;
import com.tordalia.roadlens.fragment.DownloadedListFragment;
import com.tordalia.roadlens.fragment.RecordedFragment;
import com.tordalia.roadlens.fragment.RoadLensCareyesVolumeFragment;
import com.tordalia.roadlens.fragment.RoadLensDayFluxRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensFluxBuyFragment;
import com.tordalia.roadlens.fragment.RoadLensFluxBuyRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensFluxRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensGlancePkgFragment;
import com.tordalia.roadlens.fragment.RoadLensGlancePkgRecordFragment;
import com.tordalia.roadlens.fragment.RoadLensPayFragment;
import com.tordalia.roadlens.fragment.RoadLensSettingFragment;
import com.tordalia.roadlens.fragment.RoadLensWifiPwdFragment;
import com.tordalia.roadlens.fragment.SurfaceViewFragment;
import com.tordalia.roadlens.fragment.TestConfigFragment;
import com.tordalia.roadlens.fragment.UpLoadSetFargment;
import com.tordalia.roadlens.fragment.VideoFragment;

import java.io.Serializable;

/**
 * 用来管理直播回放、录像回放、相册、图片、设置
 */
public class GenericVerticalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow is enabled, but its icon is never replaced here, so the default indicator
        // shows on every screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("TITLE");
        // A missing "TITLE" extra yields null, which is passed straight to setTitle.
        getSupportActionBar().setTitle(title);
        // The layout must be set before any fragment transaction, so that R.id.content exists when
        // the committed fragment is attached.
        setContentView(R.layout.roadlens_generic);
        // Skipping this block on recreation lets the fragment manager restore the fragment it
        // already holds, instead of adding a duplicate on top of it.
        if (savedInstanceState == null) {
            // A null type fails every check because equals is called on the constant, so no branch
            // runs and nothing throws.
            String type = getIntent().getStringExtra("TYPE");
            Serializable data = getIntent().getSerializableExtra("DATA");
            // Branch order does not matter: each key's value is its own distinct field name, so at
            // most one branch can match.
            if (Constants.TYPE_FRAGMENT_VIDEO.equals(type)) {//录像回放
                VideoFragment frag = new VideoFragment();
                // Without DATA, setSerializable is never called, so any screen here can be
                // launched with no data at all.
                if (data != null){
                    frag.setSerializable(data);
                }
                // add is enough rather than replace, because this code runs only while the
                // container is still empty.
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_SURFACEVIEW.equals(type)) {//录像查看
                SurfaceViewFragment frag = new SurfaceViewFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_PHOTO.equals(type)) {//相册
                AlbumManagerFragment frag = new AlbumManagerFragment();
                if (data != null) {
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_DOWNLOADEDLIST.equals(type)) { // 本地
                DownloadedListFragment frag = new DownloadedListFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_DOWN.equals(type)) {//远程
                DownloadFragment frag = new DownloadFragment();
                if (data != null) {
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            }else if (Constants.TYPE_FRAGMENT_UPLOAD.equals(type)) {//上传
                UpLoadSetFargment frag = new UpLoadSetFargment();
                if (data != null) {
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_RECORDED.equals(type)) {//录像管理
                RecordedFragment frag = new RecordedFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_SETTING.equals(type)) {//设置
                RoadLensSettingFragment frag = new RoadLensSettingFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_CHANGEPASSWORD.equals(type)) {//修改WiFi密码
                RoadLensWifiPwdFragment frag = new RoadLensWifiPwdFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_FLUX_BUY_RECORD.equals(type)) {//流量购买记录
                RoadLensFluxBuyRecordFragment frag = new RoadLensFluxBuyRecordFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_FLUX_BUY_LIST.equals(type)) { // 流量充值界面
                RoadLensFluxBuyFragment frag = new RoadLensFluxBuyFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_FLUX_RECORD.equals(type)) { // 流量使用明细
                RoadLensFluxRecordFragment frag = new RoadLensFluxRecordFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_PAY.equals(type)) { // 缴费
                RoadLensPayFragment frag = new RoadLensPayFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_GLANCE_PKG.equals(type)) { // 瞬时包页面
                RoadLensGlancePkgFragment frag = new RoadLensGlancePkgFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_GLANCE_PKG_RECORD.equals(type)) { // 瞬时包记录页面
                RoadLensGlancePkgRecordFragment frag = new RoadLensGlancePkgRecordFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_TEST_CONFIG.equals(type)) { // 测试页面
                TestConfigFragment frag = new TestConfigFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_DAY_FLUX_RECORD.equals(type)) { // 日流量使用明细
                RoadLensDayFluxRecordFragment frag = new RoadLensDayFluxRecordFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            } else if (Constants.TYPE_FRAGMENT_CAREYES_VOLUME.equals(type)) { // 告警音设置
                RoadLensCareyesVolumeFragment frag = new RoadLensCareyesVolumeFragment();
                if (data != null){
                    frag.setSerializable(data);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent's result is kept for other items. For the home item the activity finishes,
        // and the event is reported as handled even if the parent returned false.
        boolean val = super.onOptionsItemSelected(item);
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            val = true;
        }
        return val;
    }
}
