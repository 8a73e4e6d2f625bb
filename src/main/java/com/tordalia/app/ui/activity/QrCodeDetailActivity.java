/*
 * Shows a car-wash QR code built from the user's profile, the default car and the service's score.
 * Two requests run in a chain. onCreate asks for the score, and uiSuccess stores it in
 * servicePoint before asking for the fast service id. The second reply then fires
 * UpdateScoreGoldEvent and draws the code. Because of this chaining, servicePoint is filled before
 * the payload is formatted. Requests and replies are matched by the tag passed to netPost, which
 * comes back as msg.threadName.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetFastServiceIdBean;
import com.tordalia.app.bean.GetScoreByServiceTypeBean;
import com.tordalia.app.event.UpdateScoreGoldEvent;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import de.greenrobot.event.EventBus;

public class QrCodeDetailActivity extends BaseActivtiy implements View.OnClickListener{

	private ImageView tnsd_iv_qr;
	private TextView code_tip;
	String parentId = "";
	/**
	 * Format template made of a fixed prefix and a JSON object whose serviceType is always "1".
	 * The four %s take userId, vehicleId, servicePoint and lpno in that order, so format(content,
	 * "7", "12", "30", "A1") ends in "servicePoint":"30","lpno":"A1"}.
	 */
	String content = "######{\"serviceType\":\"1\","
					+ "\"userId\":\"%s\","
					+ "\"vehicleId\":\"%s\","
					+ "\"servicePoint\":\"%s\","
					+ "\"lpno\":\"%s\"}"; 
							
	private String servicePoint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_service);
		
		tnsd_iv_qr = (ImageView) findViewById(R.id.tnsd_iv_qr);
		code_tip = (TextView) findViewById(R.id.code_tip);
		setTitles("洗车服务");
		getScoreByServiceType();
		//确定parentId的来源
		if (getIntent()!=null) {
			parentId = getIntent().getStringExtra("parentId");
		}
		// A null parentId extra falls back to MyApplication.mParentId.
		if (parentId==null) {
			parentId = MyApplication.mParentId;
		}
	}
	/**
	 * 获取二维码ID 
	 */
	public void getFastServiceId() {
		String requestJson = PackagePostData.getFastServiceId(MyApplication.getPref().userId);
		showProgressHUD("", "getFastServiceId");
		netPost("getFastServiceId", requestJson, GetFastServiceIdBean.class);
		
	}

	@Override
	public void onClick(View sender) {

	}
	/**
	 * 获取最大积分
	 */
	public void getScoreByServiceType() {
		String requestJson = PackagePostData.getScoreByServiceType(1);
		netPost("getScoreByServiceType", requestJson, GetScoreByServiceTypeBean.class);
		
	}
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("getFastServiceId".equals(msg.threadName)) {
			GetFastServiceIdBean bean = (GetFastServiceIdBean)msg.responsebean;
			//减积分
			EventBus.getDefault().post(new UpdateScoreGoldEvent());
			String fastServiceId = bean.detail.fastServiceId;
			String userId = MyApplication.getPref().userId;
			String vehicleId = MyApplication.getDefaultCar().objId;
			String mobile = MyApplication.getPref().mobile;
			String name =AndroidUtils.encodeParam( MyApplication.getPref().realName);
			String org = MyApplication.getPref().cityId;
			String balance = MyApplication.getPref().userScore;
			String parentUserId = parentId;
			// Only userId, vehicleId, servicePoint and the default car's lpno go into the code.
			// servicePoint was set by the earlier score reply.
			String message = String.format(content, userId,vehicleId,servicePoint,MyApplication.getDefaultCar().lpno);
			Bitmap bm;
			try {
				// generateQrCode returns null when encoding fails, which leaves the image view
				// empty.
				bm = generateQrCode(message);
				tnsd_iv_qr.setImageBitmap(bm);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}if ("getScoreByServiceType".equals(msg.threadName)) {
			GetScoreByServiceTypeBean bean = (GetScoreByServiceTypeBean) msg.responsebean;
			// The score is kept as text for the QR payload and also shown in the tip. The id
			// request starts only after this point.
			servicePoint = bean.detail.score;
			code_tip.setText(getString(R.string.code_tip, bean.detail.score));
			getFastServiceId();
		}
	}
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}
	//生成二维码
	public static Bitmap generateQrCode(String myCodeText) throws WriterException {  
	    Bitmap bitmap = null;
	    QRCodeWriter writer = new QRCodeWriter();
	    BitMatrix matrix = null;  
	    try {  
	        // Encodes to a 700 by 700 matrix, then copies it pixel by pixel into an RGB_565
	        // bitmap, setting modules black and the rest white, which takes 490,000 setPixel
	        // calls. A WriterException is caught here, so callers get null instead of the
	        // exception.
	        matrix = writer  
	                .encode(myCodeText, BarcodeFormat.QR_CODE, 700, 700);  
	        int width = matrix.getWidth();  
	        int height = matrix.getHeight();  
	        bitmap = Bitmap.createBitmap(width, height,  
	        		Bitmap.Config.RGB_565);  
	        for (int x = 0; x < width; x++) {  
	            for (int y = 0; y < height; y++) {  
	                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);  
	            }  
	        }  
	    } catch (WriterException e) {  
	        e.printStackTrace();  
	        bitmap = null;
	    }   
	    return bitmap;  
	}  
	}
