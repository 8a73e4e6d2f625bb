/*
 * Displays a QR code of the encrypParams extra and a tip line that includes a score fetched from
 * the server. onCreate runs initView, which reads the extra, finds the views and sets the QR
 * image, then posts a score request for service type 8. uiSuccess formats the iweixiu_tip string
 * with the returned score into code_tip. generateQrCode encodes text into a 700 by 700 QR matrix
 * and copies it into a bitmap pixel by pixel.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.GetScoreByServiceTypeBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class IWeiXiuCodeActivity extends BaseActivtiy {
    private ImageView tnsd_iv_qr;
    private TextView code_tip;
    String encrypParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_iweixiu);
        setTitles("i微修");
        initView();
        // initView runs first so code_tip is assigned before a response handler writes to it.
        getScoreByServiceType();
    }

    private void initView() {
        // encrypParams stays null when there is no intent.
        if (getIntent() != null) {
            encrypParams = getIntent().getStringExtra("encrypParams");
        }
        tnsd_iv_qr = (ImageView) findViewById(R.id.tnsd_iv_qr);
        code_tip = (TextView) findViewById(R.id.code_tip);
        try {
            // A null or empty encrypParams is not encoded, and the image is left empty.
            if (!TextUtils.isEmpty(encrypParams)) {
                // If encoding fails, generateQrCode returns null and setImageBitmap(null) leaves
                // the view with no image.
                tnsd_iv_qr.setImageBitmap(generateQrCode(encrypParams));
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void getScoreByServiceType() {
        // The service type is passed to PackagePostData unchanged.
        int serviceType = 8;
        String params = PackagePostData.getScoreByServiceType(serviceType);
        netPost("getScoreByServiceType", params, GetScoreByServiceTypeBean.class);
    }


    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
        if ("getScoreByServiceType".equals(netMessage.threadName)) {
            GetScoreByServiceTypeBean responseBean = (GetScoreByServiceTypeBean) netMessage.responsebean;
            // The score is the format argument of the iweixiu_tip string resource.
            String tip_text = getString(R.string.iweixiu_tip,responseBean.detail.score);
            code_tip.setText(tip_text);
        }
    }

    @Override
    public void uiError(OFNetMessage netMessage) {
        // Errors are left entirely to the base class.
        super.uiError(netMessage);
    }

    /**
     * 生成二维码
     * 
     * @param myCodeText
     *            二维码内容
     * @return 二维码图片，编码失败时为 null
     * @throws WriterException
     */
    public static Bitmap generateQrCode(String myCodeText) throws WriterException {
        Bitmap qrBitmap = null;
        QRCodeWriter writer = new QRCodeWriter();
        try {
            // Width and height are read back from the matrix below rather than assumed to be 700.
            BitMatrix bitMatrix = writer.encode(myCodeText, BarcodeFormat.QR_CODE, 700, 700);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 has no alpha and uses 2 bytes per pixel: 700 x 700 is 490,000 pixels, about
            // 980,000 bytes.
            qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // x is the column and y the row; a set module is painted black and an unset
                    // one white.
                    qrBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
            qrBitmap = null;
        }
        return qrBitmap;
    }
}
