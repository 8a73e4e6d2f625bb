/*
 * Shows one vehicle insurance proposal, split into a commercial (BI) section and a compulsory (CI)
 * section, and lets the user confirm it once two photos have been uploaded. onCreate requests the
 * proposal for the default car. Every network reply comes back through uiSuccess, which routes it
 * by thread name: "carProposalInfo" fills the views and the premium total, "saveFile" stores an
 * uploaded photo URL, and "confirmProposal" opens the policy list. Each photo is picked from the
 * camera or the gallery in onActivityResult, then scaled and rotated in zoomBitmap, then uploaded
 * as Base64 through toSaveFile. sdcardTempFile and newBitmap carry state between these steps.
 */
package com.tordalia.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SaveFileBean;
import com.tordalia.app.bean.VehiclePolicyDetailBean;
import com.tordalia.app.bean.VehicleProposalDetailBean;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.MyPopWindow;
import com.tordalia.app.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

/**
 * 投保单，车辆投保单
 */
public class MyVehicleProposalDetailActivity extends BaseActivtiy {

	/**
	 * Holds the last carProposalInfo response; uiSuccess reads businessId, both sections and the
	 * premiums from it.
	 */
	private VehicleProposalDetailBean bean;
	private TextView bi_riskCode, bi_proposalNo, bi_insuredName, bi_carOwner, bi_lpno, bi_frameNo, bi_engineNo, bi_startDate_to_endDate, bi_sumPremium,
	        bi_mechanism, bi_kindList;
	private TextView ci_riskCode, ci_proposalNo, ci_insuredName, ci_carOwner, ci_lpno, ci_frameNo, ci_startDate_to_endDate, ci_sumPremium, ci_mechanism, ci_kindList,ci_sumPayTax;

	private TextView allPremium;// 保费总计
	/**
	 * The summed premium after rounding to two decimals, as text; the value "0.0" leaves the total
	 * view unfilled.
	 */
	private String StringPremium;

	private LinearLayout bi_kindList_ll, ci_kindList_ll;
	/**
	 * Taken from the response sections and handed to MyKindListActivity; they stay null until the
	 * detail arrives or while a section is absent.
	 */
	private List<VehiclePolicyDetailBean.KindList> BIkindList, CIkindList;
	private Button btn_sure;

	private MyPopWindow myPopWindow;
	private PopupWindow popupWindow;
	private Dialog imageDetailDialog;
	private View imageDetailView;
	private ImageView imageDetail;
	private TextView tv_stutas;

	private ImageView iv_driver1, iv_driver2, iv_id1, iv_id2;

	/**
	 * businessId comes from the proposal response; the two picture fields hold the file URLs
	 * returned by saveFile for flags 1 and 2, and confirmation requires both.
	 */
	private String businessId, drivingLicensePic, registrationPic;

	/**
	 * Non-null while a camera capture is pending; onActivityResult treats null as a gallery pick.
	 */
	private File sdcardTempFile = null;
	/**
	 * Capture folder on external storage, created on demand before each camera shot.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Request codes for the two photo slots; onActivityResult maps them to upload flags 1 and 2.
	 */
	private static final int CAMERA_WITH_DATA1 = 5021;
	private static final int CAMERA_WITH_DATA2 = 5022;

	/**
	 * Bitmap from the most recent pick; the saveFile response shows it in the preview for the
	 * matching flag.
	 */
	private Bitmap newBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_vehicle_proposal_detail);
		setTitles(R.string.my_policy_sheet);
		// The detail request starts here; uiSuccess fills the views once its carProposalInfo
		// message returns.
		vehicleProposalDetail();
		initView();
		setListenter();
		// 弹出大图对话框
		initDialog();
	}

	// 弹出大图对话框
	private void initDialog() {
		// One full-screen dialog is built once and reused; detailScenePhoto only swaps its
		// drawable.
		imageDetailView = LayoutInflater.from(this).inflate(R.layout.imagedetaildialog, null);
		imageDetail = (ImageView) imageDetailView.findViewById(R.id.imagedetail);
		imageDetailDialog = new Dialog(this, R.style.Dialog_Fullscreen);
		imageDetailDialog.setContentView(imageDetailView);
		imageDetailDialog.setCancelable(true);
		imageDetailDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 点击打开大图 图片
	 * 
	 * @param view
	 */
	public void detailScenePhoto(View view) {
		// The tapped view must be an ImageView or the cast throws ClassCastException; its drawable
		// is shared with the dialog, not reloaded.
		ImageView scenePhoto = (ImageView) view;
		imageDetail.setImageDrawable(scenePhoto.getDrawable());
		imageDetailDialog.show();
	}

	private void initView() {
		bi_riskCode = (TextView) findViewById(R.id.bi_riskCode);
		bi_proposalNo = (TextView) findViewById(R.id.bi_proposalNo);
		bi_lpno = (TextView) findViewById(R.id.bi_lpno);
		bi_frameNo = (TextView) findViewById(R.id.bi_frameNo);
		bi_engineNo = (TextView) findViewById(R.id.bi_engineNo);
		bi_identifyNumber = (TextView) findViewById(R.id.bi_identifyNumber);
		bi_insuredName = (TextView) findViewById(R.id.bi_insuredName);
		bi_carOwner = (TextView) findViewById(R.id.bi_carOwner);
		bi_startDate_to_endDate = (TextView) findViewById(R.id.bi_startDate_to_endDate);
		bi_sumPremium = (TextView) findViewById(R.id.bi_sumPremium);
		bi_mechanism = (TextView) findViewById(R.id.bi_mechanism);
		bi_kindList = (TextView) findViewById(R.id.bi_kindList);
		bi_kindList_ll = (LinearLayout) findViewById(R.id.bi_kindList_ll);

		ci_riskCode = (TextView) findViewById(R.id.ci_riskCode);
		ci_proposalNo = (TextView) findViewById(R.id.ci_proposalNo);
		ci_lpno = (TextView) findViewById(R.id.ci_lpno);
		ci_frameNo = (TextView) findViewById(R.id.ci_frameNo);
		ci_insuredName = (TextView) findViewById(R.id.ci_insuredName);
		ci_carOwner = (TextView) findViewById(R.id.ci_carOwner);
		ci_startDate_to_endDate = (TextView) findViewById(R.id.ci_startDate_to_endDate);
		ci_sumPremium = (TextView) findViewById(R.id.ci_sumPremium);
		ci_sumPayTax = (TextView) findViewById(R.id.ci_sumPayTax);
		ci_mechanism = (TextView) findViewById(R.id.ci_mechanism);
		ci_kindList = (TextView) findViewById(R.id.ci_kindList);
		ci_kindList_ll = (LinearLayout) findViewById(R.id.ci_kindList_ll);
		allPremium = (TextView) findViewById(R.id.allPremium);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_stutas = (TextView) findViewById(R.id.tv_stutas);
		tv_stutas.setText("核保中");

		// iv_driver2 and iv_id2 are tap targets for picking photos; iv_driver1 and iv_id1 show the
		// uploaded results.
		iv_driver1 = (ImageView) findViewById(R.id.iv_driver1);
		iv_driver2 = (ImageView) findViewById(R.id.iv_driver2);
		iv_id1 = (ImageView) findViewById(R.id.iv_id1);
		iv_id2 = (ImageView) findViewById(R.id.iv_id2);
	}

	public void vehicleProposalDetail() {
		// Uses the objId of the default car; "carProposalInfo" is the key uiSuccess matches on.
		String params = PackagePostData.carProposalInfo(MyApplication.getDefaultCar().objId);
		showProgressHUD("", "carProposalInfo");
		netPost("carProposalInfo", params, VehicleProposalDetailBean.class);
	}

	public void vehicleProposalUnderwriting(String businessId) {// 承保
		// Sends businessId with both uploaded file URLs; the reply arrives under
		// "confirmProposal".
		String params = PackagePostData.confirmProposal(businessId, drivingLicensePic, registrationPic);
		showProgressHUD("confirmProposal");
		netPost("confirmProposal", params, OFBaseBean.class);
	}

	private void setListenter() {
		// 查看商业险详情
		bi_kindList_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyVehicleProposalDetailActivity.this, MyKindListActivity.class);
				// The list goes into the shared transfer store under "kindList" before the
				// activity starts, and may still be null at that point.
				MyApplication.putToTransfer("kindList", BIkindList);
				startActivity(intent);
			}
		});
		// 查看交强险详情
		ci_kindList_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyVehicleProposalDetailActivity.this, MyKindListActivity.class);
				MyApplication.putToTransfer("kindList", CIkindList);
				startActivity(intent);
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {// 承保确认

					@Override
					public void onClick(View v) {
						// Checks run in order: the fixed demo username first, then the
						// driving-license photo, then the ID photo, and only then the popup.
						if ("13800000000".equalsIgnoreCase(MyApplication.getPref().username)) {
							Toast.makeText(MyVehicleProposalDetailActivity.this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(drivingLicensePic)) {
							showToast("行驶证不能为空！");
						} else if (TextUtils.isEmpty(registrationPic)) {
							showToast("身份证或驾驶证不能为空！");
						} else {
							myPopWindow = new MyPopWindow(MyVehicleProposalDetailActivity.this);
							// The popup shows the premium texts as currently displayed, so it
							// reflects whatever uiSuccess wrote into those views.
							myPopWindow.setValue(ci_sumPremium.getText().toString(), ci_sumPayTax.getText().toString(), bi_sumPremium.getText().toString(),
							        allPremium.getText().toString());

							myPopWindow.setPopWindowOnclickListenter(new MyPopWindow.PopWindowOnclickListenter() {

								@Override
								public void onPopWindowClick() {// 确定
									// businessId is empty until the detail response has set it.
									if (TextUtils.isEmpty(businessId)) {
										showToast("暂无投保单");
									} else {
										vehicleProposalUnderwriting(businessId);
									}
								}
							});
							// Tapping toggles the popup: a showing window is dismissed, otherwise
							// it is centred over btn_sure.
							popupWindow = myPopWindow.getWindow();
							if (popupWindow != null) {
								if (popupWindow.isShowing()) {
									popupWindow.dismiss();
								} else {
									popupWindow.showAtLocation(btn_sure, Gravity.CENTER, 0, 0);
								}
							}
						}
					}
				});
		iv_driver2.setOnClickListener(new OnClickListener() {// 选择行驶证照片

					@Override
					public void onClick(View v) {
						// Calls the one-argument overload below, not the framework method; the
						// request code picks the photo slot.
						startActivityForResult(CAMERA_WITH_DATA1);
					}
				});
		iv_id2.setOnClickListener(new OnClickListener() {// 选择身份证或驾驶证照片

					@Override
					public void onClick(View v) {
						startActivityForResult(CAMERA_WITH_DATA2);
					}
				});
	}

	/**
	 * 选择照片来源：相机或相册
	 * 
	 * @param requestCode
	 */
	public void startActivityForResult(final int requestCode) {
		AlertDialog dialog = null;
		if (null == null) {
			// Item 0 is the camera and item 1 the gallery; requestCode is captured so the result
			// can be routed to the right slot.
			dialog = new AlertDialog.Builder(this).setItems(new String[] { "相机", "相册" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						if (!PHOTO_DIR.exists()) {
							PHOTO_DIR.mkdirs();
						}
						// Naming the file by the current time in milliseconds gives each capture a
						// new file.
						sdcardTempFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
						Intent intent = getTakePickIntent(sdcardTempFile);
						startActivityForResult(intent, requestCode);
					} else {
						// 相册选图时不使用之前的拍照文件
						sdcardTempFile = null;
						// A gallery pick returns a content Uri in the result data;
						// onActivityResult resolves it to a path.
						Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
						photoPickerIntent.setType("image/*");
						startActivityForResult(photoPickerIntent, requestCode);
					}
				}
			}).create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private Intent getTakePickIntent(File sroceUrl) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT makes the camera write the full image to this file, so the camera branch of
		// onActivityResult never reads the data intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sroceUrl));
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored and sdcardTempFile keeps its value.
		if (resultCode == RESULT_OK) {

			if (sdcardTempFile == null) {
				// Gallery branch: the content Uri is queried for the image's file path.
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				cursor.moveToFirst();
				// The DATA column of the query result is read as the image's file path.
				int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A missing column yields an empty path; the existence check then fails and a
				// toast is shown.
				String imgPath = pathIndex >= 0 ? cursor.getString(pathIndex) : "";// 图片文件路径
				File file = new File(imgPath);
				if (!file.exists()) {
					Toast.makeText(this, "文件不存在！", Toast.LENGTH_SHORT).show();
					return;
				}
				int angle = getExifOrientation(imgPath);
				newBitmap = zoomBitmap(imgPath, 800, angle);
			} else {
				// Both branches decode with 800 as the longest side and rotate by the EXIF angle.
				int angle = getExifOrientation(sdcardTempFile.getPath());
				newBitmap = zoomBitmap(sdcardTempFile.getPath(), 800, angle);
			}
			// The request code picks upload flag 1 or 2; the bitmap bytes from Utils.Bitmap2Bytes
			// are Base64 encoded first.
			switch (requestCode) {
			case CAMERA_WITH_DATA1:
				toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT), 1);
				break;
			case CAMERA_WITH_DATA2:
				toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT), 2);
				break;
			}
		}
	}

	/** 图片缩放 **/
	private Bitmap zoomBitmap(String photopath, int w, int angle) {

		// First pass reads only the image bounds, without allocating pixels.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photopath, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;

		if (width >= height) {// 按边大小缩小
			// Integer division gives a coarse power-of-subsampling factor, e.g. 3264x2448 with
			// w=800 gives 4, decoding about 816x612; per BitmapFactory, values below 1 decode at
			// full size.
			opts.inSampleSize = width / w;
		} else {
			opts.inSampleSize = height / w;
		}
		opts.inJustDecodeBounds = false;
		Bitmap newBmp = BitmapFactory.decodeFile(photopath, opts);
		int nowWidth = newBmp.getWidth();
		int nowHeight = newBmp.getHeight();

		float scale = 1;
		if (nowWidth >= nowHeight) {// 按比例缩小
			// The scale makes the longer side exactly w: 816 wide gives 800/816, so the result is
			// about 800x600.
			scale = (float) w / nowWidth;
		} else {
			scale = (float) w / nowHeight;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);

		if (angle != 0) {// 图片旋转
			// Rotation is applied after scaling; createBitmap fits the rotated result, so a
			// 90-degree angle turns 800x600 into 600x800.
			matrix.postRotate(angle);
		}
		// filter=false skips bilinear smoothing while resampling.
		Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);
		// Once the transformed copy exists, the sampled source bitmap is recycled unless it is the
		// copy itself; only lastBmp is returned.
		if (lastBmp != newBmp) {
			newBmp.recycle();
		}

		return lastBmp;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param filepath 图片绝对路径
	 * @return degree旋转的角度
	 */
	private int getExifOrientation(String filepath) {
		// Returns 0 when the file can't be read, when the tag is missing (the -1 default) or when
		// it holds any value other than the three rotations.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			Log.e("test", "cannot read exif", ex);
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}

			}
		}
		return degree;
	}

	private void toSaveFile(String fileContent, int flag) {
		// flag travels as the message object, so uiSuccess can tell which photo slot the returned
		// URL belongs to.
		showProgressHUD(getString(com.tordalia.oxygen.R.string.updatepic), "saveFile");
		String params = PackagePostData.saveFile(fileContent);
		netPost("saveFile", params, SaveFileBean.class, flag, false);
	}

	/**
	 * Declared here but bound in initView with the other BI views.
	 */
	private TextView bi_identifyNumber;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("carProposalInfo".equals(msg.threadName)) {
			bean = (VehicleProposalDetailBean) msg.responsebean;
			// businessId is taken even when both sections are null, so confirmation can still
			// proceed.
			businessId = bean.detail.businessId;
			if (bean.detail.BI != null) {
				bi_riskCode.setText("商业险");
				bi_proposalNo.setText(bean.detail.BI.proposalNo);
				bi_lpno.setText(bean.detail.lpno);
				bi_frameNo.setText(bean.detail.frameNo);
				bi_engineNo.setText(bean.detail.engineNo);
				bi_identifyNumber.setText(bean.detail.identifyNumber);
				bi_insuredName.setText(bean.detail.BI.insuredName);
				bi_carOwner.setText(bean.detail.BI.carOwner);
				bi_startDate_to_endDate.setText(bean.detail.BI.startDate + "--" + bean.detail.BI.endDate);
				// Only a non-empty premium is written; an empty string leaves the view as it was.
				if (!"".equals(bean.detail.BI.sumPremium)) {
					bi_sumPremium.setText(getString(R.string.how_much_yuan, bean.detail.BI.sumPremium));
				}
				BIkindList = bean.detail.BI.kindList;
				// Kind names are joined with commas, e.g. A, B, C gives "A,B,C"; the CI section
				// joins with "、" instead.
				String DAAkindName = "";
				for (int i = 0; i < BIkindList.size(); i++) {
					if (i == 0) {
						DAAkindName = BIkindList.get(i).kindName;
					} else {
						DAAkindName = DAAkindName + "," + BIkindList.get(i).kindName;
					}
				}
				bi_kindList.setText(DAAkindName);
				bi_mechanism.setText(bean.detail.BI.comName);
			}
			if (bean.detail.CI != null) {
				ci_riskCode.setText("交强险");
				ci_proposalNo.setText(bean.detail.CI.proposalNo);
				ci_insuredName.setText(bean.detail.CI.insuredName);
				ci_carOwner.setText(bean.detail.CI.carOwner);
				ci_startDate_to_endDate.setText(bean.detail.CI.startDate + "--" + bean.detail.CI.endDate);
				if (!"".equals(bean.detail.CI.sumPremium)) {
					ci_sumPremium.setText(getString(R.string.how_much_yuan, bean.detail.CI.sumPremium));
				}
				if (!"".equals(bean.detail.CI.sumPayTax)) {
					ci_sumPayTax.setText(getString(R.string.how_much_yuan, bean.detail.CI.sumPayTax));
				}
				CIkindList = bean.detail.CI.kindList;
				String DZAkindName = "";
				for (int i = 0; i < CIkindList.size(); i++) {
					if (i == 0) {
						DZAkindName = CIkindList.get(i).kindName;
					} else {
						DZAkindName = DZAkindName + "、" + CIkindList.get(i).kindName;
					}
				}
				// The CI frame number comes from the default car's vin, not from the response.
				ci_frameNo.setText(MyApplication.getDefaultCar().vin);
				ci_kindList.setText(DZAkindName);
				ci_lpno.setText(bean.detail.lpno);
				ci_mechanism.setText(bean.detail.CI.comName);
			}

			// Missing sections or unparsable strings count as 0.0 through the parseStrToDouble
			// default.
			double BIEffectivePremium = 0.0;
			double CIEffectivePremium = 0.0;
			double PayTax = 0.0;
			if (bean.detail.BI != null) {
				BIEffectivePremium = Utils.parseStrToDouble(bean.detail.BI.sumPremium, 0.0);
			}
			if (bean.detail.CI != null) {
				CIEffectivePremium = Utils.parseStrToDouble(bean.detail.CI.sumPremium, 0.0);
			}
			if (bean.detail.CI != null) {
				PayTax = Utils.parseStrToDouble(bean.detail.CI.sumPayTax, 0.0);
			}

			// The double sum is rounded half up to two decimals, e.g. 0.1+0.2 gives
			// 0.30000000000000004 and becomes 0.3; a total of 1234.5+950+300 shows as "2484.5".
			BigDecimal allPremiums = new BigDecimal(BIEffectivePremium + CIEffectivePremium + PayTax);
			double premium = allPremiums.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			StringPremium = String.valueOf(premium);
			if (!"0.0".equals(StringPremium)) {
				allPremium.setText(getString(R.string.how_much_yuan, StringPremium));
			}
		}
		if ("confirmProposal".equals(msg.threadName)) {
			// On confirmation success the policy list opens and the popup is closed.
			Intent intent = new Intent(this, MyPolicyActivity.class);
			startActivity(intent);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
		if ("saveFile".equals(msg.threadName)) {
			SaveFileBean bean = (SaveFileBean) msg.responsebean;
			// msg.object carries the flag from toSaveFile: 1 fills the driving-license slot, 2 the
			// ID slot.
			switch (Integer.parseInt(String.valueOf(msg.object))) {
			case 1:
				drivingLicensePic = bean.detail.fileUrl;
				iv_driver1.setImageBitmap(newBitmap);
				break;
			case 2:
				registrationPic = bean.detail.fileUrl;
				iv_id1.setImageBitmap(newBitmap);
				break;
			}
			// Cleared so the next result without a fresh camera capture is treated as a gallery
			// pick.
			sdcardTempFile = null;
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and consumes the key, and only otherwise reaches the
		// default handling.
		if (popupWindow != null && popupWindow.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
			popupWindow.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
