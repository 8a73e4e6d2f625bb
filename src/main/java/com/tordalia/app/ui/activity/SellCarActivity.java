/*
 * Runs a used-car sale form: contact fields are prefilled from the stored preferences, and vehicle
 * fields are prefilled from the default car when one exists. Picker dialogs fill brand, model,
 * style, displacement, transmission and registration date, and the picks chain through shared
 * fields. mBrandId gates the model list, mProductId gates style and displacement, and a style pick
 * fills displacement and transmission and sets displacementList to "1". A camera or gallery photo
 * comes back through onActivityResult and is scaled into newBitmap. On submit, check() validates
 * the fields in a fixed order, doSaleSecondhandVehicle posts under the thread name
 * "saleSecondhandVehicle", and uiSuccess closes the screen when that reply arrives.
 */
package com.tordalia.app.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.ui.dialog.VehicleStyleNewListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Base64;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.view.OFDatePicker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 二手车出售
 */
public class SellCarActivity extends BaseActivtiy implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		VehicleStyleNewListDialog.onItemOnclickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult handles CAMERA_WITH_DATA on its
	 * own and treats every other successful code, PHOTO_PICKED_WITH_DATA included, as a gallery
	 * pick.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Camera shots are written into this directory under a millisecond-timestamp name, and the
	 * directory is created on demand before each capture.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	private EditText sellingName;
	private EditText sellingPhone;
	private TextView sellingBrand;
	private TextView sellingModels;
	private TextView sellingRegistration;
	private RadioGroup sellingAccident;
	private EditText sellingMileage;
	private EditText sellingSale;
	private Button sellingPhotograph;
	private Button sellingCommitbtn;
	private ImageView sellingPicture;

	private SelectorDialog builderPhotograph;
	private ImageView imageDetail;
	/**
	 * Full-size decode shown in the preview dialog; it is recycled when that dialog is cancelled
	 * and decoded again on the next preview tap.
	 */
	private Bitmap imageDetailBitmap;
	private Dialog imageDetailDialog;
	private View imageDetailView;
	private BrandlistDialog builderBrand;
	private ProductListDialog builderModel;
	/**
	 * The scaled photo shown in sellingPicture and uploaded on submit; each new photo recycles the
	 * previous one, and null means no photo, which blocks submission in check().
	 */
	private Bitmap newBitmap;
	private OFDatePicker startDatePicker;
	private String mBrandId;
	private String mProductId;
	/**
	 * 1 or 0 from the accident radio group; it stays 0, the int default, if the user never checks
	 * either button.
	 */
	private int hasAccident;

	private TextView sellingStyle;
	private String styleId;
	private TextView sellingDisplacement;
	private TextView sellingTransmission;
	/**
	 * Null after a brand or model change and "1" after a style pick; onClick reads it to decide
	 * what a tap on the displacement row does.
	 */
	private String displacementList;
	private String transmissionId;
	private VehicleTransmissionListDialog vehicleTransmissionListDialog;

	private View sellingBrandview;
	private View sellingModelsview;
	private View sellingRegistrationtimeview;
	private View sellingStyleview;
	private View sellingDisplacementview;
	private View sellingTransmissionview;
	/**
	 * Unit suffix appended to a custom displacement; because it is a field and not local to the
	 * dialog, the last chosen unit carries over to the next opening of showPublicDialog.
	 */
	String unitTString = VehicleProperty.UTIL_L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellingcar);
		setTitles(R.string.sellcaractivity_title);
		initContent();
		initDialog();
	}

	private void initContent() {
		startDatePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE);
		sellingName = (EditText) findViewById(R.id.selling_name);// 联系人姓名
		// Falls back to the username only when realName is exactly the empty string.
		sellingName.setText("".equals(MyApplication.getPref().realName) ? MyApplication.getPref().username : MyApplication.getPref().realName);
		sellingPhone = (EditText) findViewById(R.id.selling_phone);// 联系人电话
		sellingPhone.setText(MyApplication.getPref().mobile);
		sellingBrandview = findViewById(R.id.selling_brandview);// 车辆品牌自定义view
		sellingBrandview.setOnClickListener(this);
		sellingBrand = (TextView) findViewById(R.id.selling_brand);// 车辆品牌选择框
		sellingModelsview = findViewById(R.id.selling_modelsview);// 车型自定义view
		sellingModelsview.setOnClickListener(this);
		sellingModels = (TextView) findViewById(R.id.selling_models);// 车型选择框
		sellingRegistrationtimeview = findViewById(R.id.selling_registrationtime);// 上牌时间view
		sellingRegistrationtimeview.setOnClickListener(this);
		sellingRegistration = (TextView) findViewById(R.id.selling_registration);// 上牌时间选择框
		sellingAccident = (RadioGroup) findViewById(R.id.selling_accident);// 车辆是否出险radioGroup
		sellingAccident.setOnCheckedChangeListener(this);// 车辆是否出险radioGroup事件
		sellingMileage = (EditText) findViewById(R.id.selling_mileage);// 公里数
		sellingSale = (EditText) findViewById(R.id.selling_sale);// 要价
		sellingPicture = (ImageView) findViewById(R.id.selling_picture);
		sellingPicture.setOnClickListener(this);
		sellingPhotograph = (Button) findViewById(R.id.selling_photograph);
		sellingPhotograph.setOnClickListener(this);
		sellingCommitbtn = (Button) findViewById(R.id.selling_commitbtn);// 提交数据按钮
		sellingCommitbtn.setOnClickListener(this);

		sellingStyleview = findViewById(R.id.selling_styleview);
		sellingStyleview.setOnClickListener(this);
		sellingStyle = (TextView) findViewById(R.id.selling_style);

		sellingDisplacementview = findViewById(R.id.selling_displacementview);
		sellingDisplacementview.setOnClickListener(this);
		sellingDisplacement = (TextView) findViewById(R.id.selling_displacement);
		sellingTransmissionview = findViewById(R.id.selling_transmissionview);
		sellingTransmissionview.setOnClickListener(this);
		sellingTransmission = (TextView) findViewById(R.id.selling_transmission);

		// 填充默认车
		if (MyApplication.getDefaultCar() != null) {
			sellingBrand.setText(MyApplication.getDefaultCar().brandName);// 车辆品牌
			mBrandId = MyApplication.getDefaultCar().brandId;

			sellingModels.setText(MyApplication.getDefaultCar().productName);// 车型
			mProductId = MyApplication.getDefaultCar().productId;
			sellingStyle.setText(MyApplication.getDefaultCar().styleName);// 款型
			styleId = MyApplication.getDefaultCar().styleId;

			sellingDisplacement.setText(MyApplication.getDefaultCar().displacement);// 排量
			transmissionId = MyApplication.getDefaultCar().transmissionType;
			sellingTransmission.setText(getTransmissionValue(MyApplication.getDefaultCar().transmissionType));// 变速箱
		}

	}

	private void initDialog() {
		builderBrand = new BrandlistDialog(SellCarActivity.this);
		builderBrand.setIsAll(false);
		builderBrand.setItemClickListener(new BrandlistDialog.onItemOnclickListener() {
			@Override
			public void onItemClick(final BrandBean.BrandInfo info) {
				// Model, style and displacement depend on the brand, so they are cleared when a new
				// brand is picked.
				mBrandId = info.id;
				sellingBrand.setText(info.name);// 车辆品牌
				mProductId = null;
				sellingModels.setText("");
				styleId = null;
				sellingStyle.setText("");
				displacementList = null;
				sellingDisplacement.setText("");
			}
		});

		// The full-screen preview dialog is built once here and reused by every tap on
		// sellingPicture.
		imageDetailView = LayoutInflater.from(SellCarActivity.this).inflate(R.layout.imagedetaildialog, null);
		imageDetail = (ImageView) imageDetailView.findViewById(R.id.imagedetail);
		imageDetailDialog = new Dialog(SellCarActivity.this, R.style.Dialog_Fullscreen);
		imageDetailDialog.setContentView(imageDetailView);
		imageDetailDialog.setCancelable(true);
		imageDetailDialog.setCanceledOnTouchOutside(true);
		imageDetailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (imageDetailBitmap != null) {
					imageDetailBitmap.recycle();
				}
			}
		});

		builderPhotograph = new SelectorDialog(SellCarActivity.this);
		builderPhotograph.hintTitle();
		// Two options are added, key "1" for the camera and key "2" for the gallery; the listener
		// tests only for "1", so any other key goes to the gallery.
		ArrayList<SelectorInfo> photographData = (ArrayList) builderPhotograph.getData();
		SelectorInfo info1 = new SelectorInfo();
		info1.key = "1";
		info1.value = getString(R.string.sellcaractivity_info1_value1);
		photographData.add(info1);
		SelectorInfo info2 = new SelectorInfo();
		info2.key = "2";
		info2.value = getString(R.string.sellcaractivity_info1_value2);
		photographData.add(info2);
		builderPhotograph.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

			@Override
			public void onItemClick(final SelectorInfo info) {
				// 调用相机
				if ("1".equals(info.key)) {
					// 指定调用相机拍照后照片的储存路径
					if (!PHOTO_DIR.exists()) {
						PHOTO_DIR.mkdirs();
					}
					// Kept in the static MyApplication.mCurrentPhotoFile so onActivityResult and
					// the preview tap can find the file after the camera returns; onDestroy clears
					// it.
					MyApplication.mCurrentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
					Intent intent = getTakePickIntent(MyApplication.mCurrentPhotoFile);
					startActivityForResult(intent, CAMERA_WITH_DATA);
				}// 调用图库
				else {
					Intent intent = doPickPhotoFromGallery();
					try {
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					} catch (ActivityNotFoundException e) {
						showToast(getString(R.string.sellcaractivity_info1_toast));
						e.printStackTrace();
					}
				}
			}
		});

	}

	// 启动相机
	private Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning it
		// in the result intent, which is why the camera branch of onActivityResult reads the file
		// and not data.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	protected Intent doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 点击返回
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case CAMERA_WITH_DATA:
			// Without a stored path there is nothing to decode, so the photo shown stays as it
			// was.
			if (MyApplication.mCurrentPhotoFile == null) {
				return;
			}
			if (newBitmap != null) {
				newBitmap.recycle();
			}

			// Decoded and scaled so its longer side becomes 800 pixels.
			newBitmap = zoomBitmap(MyApplication.mCurrentPhotoFile.getPath(), 800);
			break;

		default:
			// A gallery result carries a content Uri, opened through the ContentResolver; any
			// exception while decoding leaves bitmap null.
			Uri uri = data.getData();
			if (uri == null) {
				showToast(getString(R.string.sellcaractivity_info1_toast_fail));
				return;
			}

			Bitmap bitmap = null;
			try {
				InputStream is = getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The old photo is dropped before the new decode is checked, so a failed gallery pick
			// leaves newBitmap null and the picture cleared at the end of this method.
			if (newBitmap != null) {
				newBitmap.recycle();
				newBitmap = null;
			}

			if (bitmap != null) {
				newBitmap = zoomBitmap(bitmap, 800);
			} else {
				showToast(getString(R.string.sellcaractivity_info1_toast_fail));
			}

			break;
		}

		// Shared by both branches; setting null clears the thumbnail.
		sellingPicture.setImageBitmap(newBitmap);
	}

	// 从byte 数组得到file
	private File getFileFromBytes(byte[] b, String outputFile) {
		File ret = null;
		BufferedOutputStream stream = null;
		try {
			ret = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(ret);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Scales so the longer side equals w, keeping the aspect ratio: 1600x1200 with w = 800 gives
	 * scale 0.5 and 800x600, while 900x1800 gives scale 0.444 and 400x800; a square uses the
	 * width.
	 */
	private Bitmap zoomBitmap(Bitmap newBmp, int w) {
		int nowWidth = newBmp.getWidth();
		int nowHeight = newBmp.getHeight();
		float scale;
		if (nowWidth >= nowHeight) {
			scale = ((float) w) / nowWidth;
		} else {
			scale = ((float) w) / nowHeight;
		}

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);
		// The input bitmap is recycled here unless createBitmap returned it, so callers must not
		// touch the bitmap they passed in after this returns.
		if (lastBmp != newBmp) {
			newBmp.recycle();
		}
		return lastBmp;
	}

	/**
	 * Two-stage decode of a file: read only the bounds, decode with a coarse subsample to save
	 * memory, then scale exactly so the longer side equals w.
	 */
	private Bitmap zoomBitmap(String photopath, int w) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photopath, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		// For a 4000x3000 photo and w = 800 this gives 4000 / 800 = 5, which the decoder may round
		// down to a power of two, such as 4, giving 1000x750. Images whose longer side is under
		// 800 give 0, which the decoder treats as 1.
		if (width >= height) {
			opts.inSampleSize = width / w;
		} else {
			opts.inSampleSize = height / w;
		}
		opts.inJustDecodeBounds = false;
		Bitmap newBmp = BitmapFactory.decodeFile(photopath, opts);

		int nowWidth = newBmp.getWidth();
		int nowHeight = newBmp.getHeight();
		float scale;
		// The exact scale finishes the job: 1000x750 becomes 800x600 with scale 0.8, and images
		// smaller than w are enlarged by a scale above 1.
		if (nowWidth >= nowHeight) {
			scale = ((float) w) / nowWidth;
		} else {
			scale = ((float) w) / nowHeight;
		}

		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);
		// Same rule as the other overload: the intermediate decode is recycled unless createBitmap
		// handed it back unchanged.
		if (lastBmp != newBmp) {
			newBmp.recycle();
		}
		return lastBmp;
	}

	@Override
	public void onClick(View v) {
		// Click dispatch compares the clicked view against each stored row or button.
		if (v.equals(sellingBrandview)) {
			builderBrand.show();
		} // 车型选择框
		else if (v.equals(sellingModelsview)) {
			// The model list needs a brand; a new dialog is built on each tap so it always uses
			// the current mBrandId.
			if (mBrandId != null) {
				builderModel = new ProductListDialog(SellCarActivity.this, mBrandId);
				builderModel.setItemClickListener(new ProductListDialog.onItemOnclickListener() {
					@Override
					public void onItemClick(final ProductListDialog.ProductInfo info) {
						// Style and displacement depend on the model, so picking a model clears them.
						mProductId = info.productId;
						sellingModels.setText(info.productName);
						styleId = null;
						sellingStyle.setText("");
						displacementList = null;
						sellingDisplacement.setText("");
					}
				});
				builderModel.show();
			} else {
				showToast(getResources().getString(com.tordalia.oxygen.R.string.selectCarBrand));// 提示先选择车辆品牌
			}
		} // 选择图片
		else if (v.equals(sellingPhotograph)) {
			builderPhotograph.show();
		} // 查看图片
		else if (v.equals(sellingPicture)) {
			if (MyApplication.mCurrentPhotoFile != null) {
				// Shows the full-size file, not the scaled newBitmap, and only when
				// mCurrentPhotoFile is set, which in this class happens only through the camera
				// option.
				imageDetailBitmap = BitmapFactory.decodeFile(MyApplication.mCurrentPhotoFile.getPath(), null);
				imageDetail.setImageBitmap(imageDetailBitmap);
				imageDetailDialog.show();
			}

		} // 提交
		else if (v.equals(sellingCommitbtn)) {
			// check() returns true when something is missing, so the post goes out only on false.
			if (!check()) {
				doSaleSecondhandVehicle();// 出售二手车
			}
		} // 款型选择框
		else if (v.equals(sellingStyleview)) {
			// Style needs both a brand and a model, checked in that order so the toast names the
			// first missing one.
			if (CheckUtil.isStringEmpty(mBrandId)) {
				showToast(getResources().getString(com.tordalia.oxygen.R.string.selectCarBrand));// 提示先选择车辆品牌
				return;
			} else if (CheckUtil.isStringEmpty(mProductId)) {
				showToast(getResources().getString(com.tordalia.oxygen.R.string.selectCarStyle));// 先选车型
				return;
			}
			VehicleStyleNewListDialog vehicleStyleNewListDialog = new VehicleStyleNewListDialog(this, mProductId);
			// The activity itself receives the pick, in the onItemClick that takes a
			// VehicleStyleNewListDialog.ProductInfo.
			vehicleStyleNewListDialog.setItemClickListener(this);
			vehicleStyleNewListDialog.show();

		} else if (v.equals(sellingDisplacementview)) {// 排量
			if (TextUtils.isEmpty(mProductId)) {// 提示先选择车型
				showToast(getResources().getString(com.tordalia.oxygen.R.string.selectCarStyle));
				return;

			}
			// With no style picked, the custom-entry dialog opens and its item click leads to
			// showPublicDialog for free input.
			if (TextUtils.isEmpty(displacementList)) {
				CustomDialog customDialog = new CustomDialog(SellCarActivity.this, getString(com.tordalia.oxygen.R.string.custom_displacement));
				customDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
					@Override
					public void onItemClick(OpenListDialog.ListInfo info) {
						showPublicDialog();
					}
				});
				customDialog.show();
			} else {
				// After a style pick displacementList is "1", so this branch is skipped and the
				// tap does nothing; the displacement then comes only from the style.
				if (!"1".equals(displacementList) || AndroidUtils.isStringEmpty(displacementList)) {
					DisplacementListDialog displacementListDialog = new DisplacementListDialog(this, displacementList);
					displacementListDialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {
						@Override
						public void onItemClick(String info) {
							sellingDisplacement.setText(info);
						}
					});
					displacementListDialog.show();
				}

			}

		} else if (v.equals(sellingTransmissionview)) { // 变速箱
			// The transmission can be chosen by hand only while no style is set, because a style
			// pick fills it.
			if (!AndroidUtils.isStringEmpty(styleId)) {
				return;
			}
			// Created lazily on the first tap and reused afterwards, so its listener is attached
			// only once.
			if (vehicleTransmissionListDialog == null) {
				vehicleTransmissionListDialog = new VehicleTransmissionListDialog(SellCarActivity.this, getString(com.tordalia.oxygen.R.string.select_gearbox));
				vehicleTransmissionListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
					public void onItemClick(final OpenListDialog.ListInfo info) {
						sellingTransmission.setText(info.name);
						transmissionId = info.id;
					}
				});
			}
			vehicleTransmissionListDialog.show();
		} // 上牌时间
		else if (v.equals(sellingRegistrationtimeview)) {
			startDatePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					// When compareTime returns true for the picked date against today's date, both
					// in yyyy-MM-dd format, a toast is shown and the previous date is kept.
					boolean flag = TimeUtil.compareTime(date, TimeUtil.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
					if (flag) {
						Toast.makeText(SellCarActivity.this, com.tordalia.oxygen.R.string.select_time_out, Toast.LENGTH_SHORT).show();
					} else {
						sellingRegistration.setText(date);
					}
				}
			});
		}
	}

	/**
	 * 出售二手车
	 */
	private void doSaleSecondhandVehicle() {
		// The same thread name is given to netPost and tested in uiSuccess to match this request
		// to its reply.
		showProgressHUD(null, "saleSecondhandVehicle");
		// 处理图片
		String photo = Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), 8);
		// 数据提交
		String params = PackagePostData.saleSecondhandVehicle(photo, sellingSale.getText().toString(), sellingRegistration.getText().toString(), sellingMileage
				.getText().toString(), sellingName.getText().toString(), "" + hasAccident, sellingPhone.getText().toString(), mBrandId,
				MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : null, mProductId, MyApplication.getPref().userId, transmissionId,
				sellingDisplacement.getText().toString(), styleId);
		netPost("saleSecondhandVehicle", params, OFBaseBean.class);
	}

	/**
	 * Returns true on the first missing item and shows only that item's toast. The order is name,
	 * phone, brand, model, displacement, transmission, mileage, registration date, asking price
	 * and photo; blank or whitespace-only text counts as missing.
	 */
	private boolean check() {
		boolean check = false;
		if (sellingName.getText().toString().trim().equals("")) {// 请输入联系人姓名
			showToast(getString(R.string.sca_info1_check_toast_msg1));
			check = true;
		} else if (sellingPhone.getText().toString().trim().equals("")) {// 请输入联系人电话
			showToast(getString(R.string.sca_info1_check_toast_msg2));
			check = true;
		} else if (sellingBrand.getText().toString().trim().equals("")) {// 请选择车辆品牌
			showToast(getString(R.string.sca_info1_check_toast_msg3));
			check = true;
		} else if (sellingModels.getText().toString().trim().equals("")) {// 请选择车型
			showToast(getString(R.string.sca_info1_check_toast_msg4));
			check = true;
		} else if (sellingDisplacement.getText().toString().trim().equals("")) {// 排量
			showToast(getString(R.string.sca_info1_check_toast_msg5));
			check = true;
		} else if (sellingTransmission.getText().toString().trim().equals("")) {// 变速箱
			showToast(getString(com.tordalia.oxygen.R.string.select_gearbox));
			check = true;
		} else if (sellingMileage.getText().toString().trim().equals("")) {// 请输入公里数
			showToast(getString(R.string.sca_info1_check_toast_msg6));
			check = true;
		} else if (sellingRegistration.getText().toString().trim().equals("")) {// 请输入注册时间
			showToast(getString(R.string.sca_info1_check_toast_msg7));
			check = true;
		} else if (sellingSale.getText().toString().trim().equals("")) {// 请输入要价
			showToast(getString(R.string.sca_info1_check_toast_msg8));
			check = true;
		} else if (newBitmap == null) {
			showToast(getString(R.string.sca_info1_check_toast_msg9));
			check = true;
		}
		return check;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves hasAccident unchanged.
		if (checkedId == R.id.selling_accidentyes) {
			hasAccident = 1;
		} else if (checkedId == R.id.selling_accidentno) {
			hasAccident = 0;
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replies for other thread names are left to the base class alone.
		if ("saleSecondhandVehicle".equals(msg.threadName)) {
			Toast.makeText(SellCarActivity.this, R.string.sca_info1_success_toast_msg, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The photo path is static and shared, so it is reset here together with freeing the last
		// scaled photo.
		MyApplication.mCurrentPhotoFile = null;
		if (newBitmap != null)
			newBitmap.recycle();
	}

	@Override
	public void onItemClick(final VehicleStyleNewListDialog.ProductInfo info) {
		// A style pick fills displacement and transmission from the style and sets
		// displacementList to "1". After that the displacement row ignores taps and the
		// transmission row returns early until a brand or model change clears styleId.
		sellingStyle.setText(info.styleName);
		styleId = info.styleId;
		displacementList = "1";
		sellingDisplacement.setText(info.displacement);
		sellingTransmission.setText(getTransmissionValue(info.transmissionType));
		transmissionId = info.transmissionType;
	}

	public String getTransmissionValue(String id) {
		// Maps the code "0" to AT, "1" to MT, "2" to CVT and "3" to DSG; any other value, null
		// included, falls through to AMT.
		return "0".equals(id) ? getResources().getString(com.tordalia.oxygen.R.string.AT) : "1".equals(id) ? getResources().getString(com.tordalia.oxygen.R.string.MT) : "2".equals(id) ? getResources()
				.getString(com.tordalia.oxygen.R.string.CVT) : "3".equals(id) ? getResources().getString(com.tordalia.oxygen.R.string.DSG) : getResources().getString(com.tordalia.oxygen.R.string.AMT);
	}
	/**
	 * 填写排量公共dialog
	 */

	public void showPublicDialog() {
		// A fresh dialog is built on each call, so its input starts empty, while unitTString keeps
		// the unit from the last call.
		final EmissionWriteDialog dialog = new EmissionWriteDialog(this);
		final MyEditText met_customEmissions = (MyEditText) dialog.findViewById(R.id.et_input);
		CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
		//如果单位为T则显示不同内容
		final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);
		met_customEmissions.setHint(com.tordalia.oxygen.R.string.customemissions);
		met_customEmissions.setNumber();     //设置输入类型
		met_customEmissions.setRawInputType(Configuration.KEYBOARD_12KEY);       //此方法用于改变键盘
		met_customEmissions.setFilters();   //设置输入字符小数位限制
		unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked box switches the suffix to "T" and an unchecked box switches it back
				// to VehicleProperty.UTIL_L, with the label updated to match.
				if (isChecked) {
					unitTString = "T";
					unitName.setText("T");
				} else {
					unitTString = VehicleProperty.UTIL_L;
					unitName.setText(VehicleProperty.UTIL_L);
				}
			}
		});  //选择为T时的操作
		Button btn_cancle = (Button) dialog.findViewById(R.id.alert_dialog_CancelBtn);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before dismissing so it does not stay open over the form.
				hideKeyboard(met_customEmissions);
				dialog.dismiss();
			}
		});
		Button btn_ok = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(met_customEmissions);
					String emissions = met_customEmissions.getText();   //获取输入的排量
					// Empty input leaves the displacement as it was and still closes the dialog;
					// input 1.6 with the box checked is stored as "1.6T".
					if (!AndroidUtils.isStringEmpty(emissions)) {
						sellingDisplacement.setText(emissions + unitTString);
					}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
