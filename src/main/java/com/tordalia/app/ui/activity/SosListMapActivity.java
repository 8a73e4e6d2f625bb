/*
 * Maps rescue points. One marker comes from the SOS extras (name, coordinates, address, phone),
 * and one more comes for each organisation in the resuceOrgList array of the results JSON.
 * onCreate hides the location buttons and the sliding panel, reads the extras, unpacks results and
 * calls parsePoiList, which fills markLayer and prints it. onMapLoaded then fits the camera to all
 * the markers, or centres on the SOS point when no results were passed.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.ResultJson;
import com.tordalia.app.net.ResultJsonHelp;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SosListMapActivity extends BasePoiMapActivity {
    private SlidingPanel mSlidingPanel;

    private String results;

    private String sosname;
    private String soslongitude;
    private String soslatitude;
    private String sosaddress;
    private String sostele;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poisearchmap);
        initMap();
        setInitMyPos(false);
        setAnimated(true);

        setTitles(com.tordalia.oxygen.R.string.rescuepoint);
        findView(R.id.positionRoleBtn).setVisibility(View.INVISIBLE);
        findView(R.id.btn_positionme).setVisibility(View.INVISIBLE);
        mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
        mSlidingPanel.setVisibility(View.GONE);

        final Intent intent = getIntent();
        // May be null; onMapLoaded branches on that.
        results = intent.getStringExtra("results");

        sosname = intent.getStringExtra("sosname");
        soslongitude = intent.getStringExtra("soslongitude");
        soslatitude = intent.getStringExtra("soslatitude");
        sosaddress = intent.getStringExtra("sosaddress");
        sostele = intent.getStringExtra("sostele");
        ResultJson resultJson = ResultJsonHelp.unpackResult(results);
        parsePoiList(resultJson);
    }

    public void parsePoiList(ResultJson resultJson) {
        clear(markLayer);
        // The SOS marker is added only when both coordinates are non-empty, and they must then be
        // numeric text, because Double.valueOf here runs outside the try.
        if (!(AndroidUtils.isStringEmpty(soslatitude)|| AndroidUtils.isStringEmpty(soslongitude))) {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
            Mark mark = Mark.create(bm, Double.valueOf(soslatitude), Double.valueOf(soslongitude));
            mark.setData(new POI("", sosname, sostele, sosaddress));
            // Key "0" is kept for the SOS point; organisations use i + 1, e.g. the third entry (i
            // = 2) gets "3", so keys never collide.
            markLayer.addPoi("0", mark);
        }
        try {
            // A missing list or missing field throws a JSONException, which is caught below;
            // markers added before the failure remain.
            JSONArray content_list = resultJson.detail.getJSONArray("resuceOrgList");
            int count = content_list.length();
            for (int i = 0; i < count; i++) {
                JSONObject temp = content_list.getJSONObject(i);
                String orgname = temp.getString("orgName");
                double orglng = temp.getDouble("longitude");
                double orglat = temp.getDouble("latitude");
                String orgaddress = temp.getString("orgAddress");
                String orgphone = temp.getString("phone");
                String orgdesc = temp.getString("desc");
                // The same resource is decoded again for each entry, and the bm field ends up
                // holding the last one.
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
                Mark mark = Mark.create(bm, orglat, orglng);
                mark.setData(new POI("", orgname, orgphone, orgaddress));
                markLayer.addPoi((i + 1) + "", mark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so whatever markers were added are printed even after a parse failure.
        printMarkLayer(markLayer);
    }

    private Bitmap bm;

    @Override
    public void onMapLoaded() {
        // 多点布局
        if (results == null) {
            if (!(AndroidUtils.isStringEmpty(soslatitude)|| AndroidUtils.isStringEmpty(soslongitude))) {
                changeCamera(Double.valueOf(soslatitude), Double.valueOf(soslongitude));
            }
        } else {
            adjustMapBy(markLayer);
        }

    }

}
