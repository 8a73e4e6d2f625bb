/*
 * Hosts a web ranking page for the default car and lets that page trigger a share. onCreate loads
 * PKHtmlUrl plus "pklist", passing the car's id as vehicleId, and exposes this activity to
 * JavaScript as "cpsmoblie". Pressing back from a deeper page reloads the list page instead of
 * stepping back through history. shareView saves a snapshot of the page as a PNG in the cache
 * directory and hands that file to ShareSDK.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.util.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VehiclePKActivity extends BaseWebActivity {
    WebView webview;
    /**
     * The list page address without its query string. It is set only when PKHtmlUrl is configured.
     */
    String orginUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vehicle_pk);
        setTitles(com.tordalia.oxygen.R.string.vehicle_pk);
        webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
        webview.addJavascriptInterface(this, "cpsmoblie");
        if (!"".equals(MyApplication.getInitPref().PKHtmlUrl) && MyApplication.getInitPref().PKHtmlUrl != null) {
            orginUrl = MyApplication.getInitPref().PKHtmlUrl + "pklist";
            webview.loadUrl(orginUrl + "?vehicleId=" + MyApplication.getDefaultCar().objId);
        }
        webview.setOnKeyListener(null);
    }

    @Override
    public void onBackPressed() {
        // The current URL contains orginUrl even when a vehicleId query follows it, so any list
        // page closes the screen. Any other page jumps straight back to the list.
        if (webview.canGoBack()) {
            String url = webview.copyBackForwardList().getCurrentItem().getUrl();
            Logs.d("test", "url == " + url);
            if (url.contains(orginUrl)) {
                // 当前仍在排行榜列表页，直接关闭页面
                super.onBackPressed();
            } else {
                webview.loadUrl(orginUrl);
            }
        } else {
            super.onBackPressed();
        }

    }

    private Bitmap captureWebView(WebView webView) {
        // The snapshot covers the whole page content, not just the visible part. The bitmap uses
        // four bytes per pixel at the snapshot's size.
        Picture snapShot = webView.capturePicture();
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    /**
     * H5调用分享
     */
    @JavascriptInterface
    public void shareView() {
        // The bridge calls in on its own thread; the page is captured on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The reposted call runs on the main looper, passes the check above and does the
            // capture there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareView();
                }
            });
            return;
        }
        Bitmap bitmap = captureWebView(webview);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        // The file is named from the current time down to the second, so two shares within the
        // same second write to the same file.
        String fname = AndroidUtils.getCacheDirectory(VehiclePKActivity.this) + sdf.format(new Date()) + ".png";
        if (bitmap != null) {
            try {
                FileOutputStream out = new FileOutputStream(fname);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("bitmap is NULL!");
        }
        File file = new File(fname);
        // Share is called with a null title and null content; only the image file is passed.
        AndroidUtils.ShareSDK(VehiclePKActivity.this, null, file, null);
    }

}
