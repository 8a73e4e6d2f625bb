/*
 * Shows the signed-in member's center: nickname, card number, avatar, a background copy of the
 * avatar, gold and score totals, and a six-entry grid that opens other screens. Tapping the avatar
 * offers camera or gallery; the chosen image is scaled so its longer side is 800 pixels, turned by
 * its EXIF tag, Base64-encoded and posted as "saveFile". The URL in that reply is then posted as
 * "vipPhotoUpload", after which it is shown, stored in preferences and announced with
 * UpdatePhotoEvent. An UpdateScoreGoldEvent starts a "vipScoreRemain" request whose reply
 * refreshes, stores and announces the totals, and sdcardTempFile is kept in the saved state so a
 * camera result still finds its file.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SaveFileBean;
import com.tordalia.app.bean.VipScoreRemainBean;
import com.tordalia.app.event.UpdateHomeScoreGoldEvent;
import com.tordalia.app.event.UpdatePhotoEvent;
import com.tordalia.app.event.UpdateScoreGoldEvent;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.ExchangeListActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyBookingActivity;
import com.tordalia.app.ui.activity.MyCarInforActivity;
import com.tordalia.app.ui.activity.MyCoinsActivity;
import com.tordalia.app.ui.activity.MyCollectionActivity;
import com.tordalia.app.ui.activity.MyPointsActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.MyTableView;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewPersonCenterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onAttach; the cast throws ClassCastException if the host activity is not a
	 * MainTabActivity.
	 */
	MainTabActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainTabActivity) activity;
	}

	private ImageView vUserIcon = null;

	private TextView vUserNickName = null;

	private TextView vUserCoins, vUserPoints;

	private MyTableView mGridView;

	private TextView vVipCardNo;

	private ImageView iv_bg;

	/**
	 * Parallel to names: index i gives one grid cell, and that index is the position switched on
	 * in setListener, so reordering one array means reordering the other and the switch.
	 */
	private int[] icons = { R.drawable.myinegral, R.drawable.mycar, R.drawable.mygold, R.drawable.myappointment, R.drawable.mycollect, R.drawable.myexchange };
	private String[] names = { "积分", "车辆", "金币", "预约", "收藏", "兑换" };

	/**
	 * Reused by getData, which clears it before refilling.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<>();

	protected ImageLoader imageLoader;

	protected DisplayImageOptions optionIcon;
	/**
	 * Used for the background image; optionIcon, built in onCreate, adds the circular displayer
	 * for the avatar.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage( R.drawable.imagedefault )
	.showImageForEmptyUri( R.drawable.imagedefault )
	.cacheInMemory()
	.cacheOnDisc()
	.build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Paired with unregister in onDestroy; EventBus calls onEventMainThread on the main
		// thread.
		EventBus.getDefault().register(this);
		// The camera's file, when the fragment was rebuilt while the camera app was open.
		if (savedInstanceState != null && savedInstanceState.getString("sdcardTempFile") != null) {
			sdcardTempFile = new File(savedInstanceState.getString("sdcardTempFile"));
		}
		imageLoader = ImageLoader.getInstance();
		optionIcon = new DisplayImageOptions.Builder()
		.showStubImage( R.drawable.cxz_chat_userimg_d )
		.showImageForEmptyUri( R.drawable.cxz_chat_userimg_d )
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new CircleBitmapDisplayer())
		.build();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Shows "--" until the reply arrives; the name "vipScoreRemain" is what uiSuccess matches to
	 * route the reply.
	 */
	public void onEventMainThread(UpdateScoreGoldEvent event) {
		vUserCoins.setText("--" + "金币");
		vUserPoints.setText("--" + "积分");
		showProgressHUD("vipScoreRemain", "");
		String params = PackagePostData.vipScoreRemain();
		netPost("vipScoreRemain", params, VipScoreRemainBean.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_person_new_center, container, false);
		return view;
	}

	/**
	 * Only gold is checked for null; score is concatenated as given.
	 */
	public void setValue(String score, String gold) {
		if (gold != null) {
			vUserCoins.setText(gold + "金币");
			vUserPoints.setText(score + "积分");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitles(com.tordalia.oxygen.R.string.sa_title);
		mActionBar.getLeftView().setVisibility(View.GONE);
		setRightImageBtn(R.drawable.cxz_common_navi_button_settings, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});
		// Filled from the cached preference values so totals show before any request; initView
		// looks these views up again on resume.
		vUserCoins = ((TextView) getView().findViewById(R.id.user_coins_text));
		vUserPoints = ((TextView) getView().findViewById(R.id.user_points_text));
		vUserCoins.setText(MyApplication.getPref().userGold + "金币");
		vUserPoints.setText(MyApplication.getPref().userScore + "积分");
	}

	@Override
	public void onResume() {
		// Runs on every resume, so a name, photo or card number changed on another screen shows on
		// return.
		View view = getView();
		initView(view);
		setListener();
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		// Points and coins text also route clicks here but match no branch.
		if (v == vUserIcon) {

			// the demo account may not change its photo
			if ("13900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
				Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog dialog = null;
				if (dialog == null) {
					dialog = new AlertDialog.Builder(mActivity).setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								// A timestamped name under PHOTO_DIR; EXTRA_OUTPUT makes the
								// camera write the full image there, and request codes 101
								// (camera) and 100 (gallery) are matched in onActivityResult.
								sdcardTempFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
								Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
								startActivityForResult(intent, 101);
							} else {
								Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
								photoPickerIntent.setType("image/*");
								startActivityForResult(photoPickerIntent, 100);
							}
						}
					}).create();
				}
				if (!dialog.isShowing())
					dialog.show();
			}

		}
	}

	private void initView(View view) {
		iv_bg = ((ImageView) view.findViewById(R.id.ll_bg));
		vUserIcon = ((ImageView) view.findViewById(R.id.user_icon));
		vUserNickName = ((TextView) view.findViewById(R.id.user_nickname_text));
		vUserCoins = ((TextView) view.findViewById(R.id.user_coins_text));
		vUserPoints = ((TextView) view.findViewById(R.id.user_points_text));
		mGridView = (MyTableView) view.findViewById(R.id.gv);
		// TextUtils.isEmpty is true for null as well as "", so either falls back to the username.
		vUserNickName.setText(TextUtils.isEmpty(MyApplication.getPref().realName) ? MyApplication.getPref().username : MyApplication.getPref().realName);
		// The same URL is loaded into both views, circular for the avatar and plain for the
		// background.
		imageLoader.displayImage(MyApplication.getPref().vipPhotoUrl, vUserIcon, optionIcon);
		imageLoader.displayImage(MyApplication.getPref().vipPhotoUrl, iv_bg, options);
		vVipCardNo = (TextView) getView().findViewById(R.id.vipCardNo);
		vVipCardNo.setText(MyApplication.getPref().vipCardNo);
	}

	private void setListener() {
		// Guarded because setListener runs on every resume; a new view gets a new adapter, and
		// getData refills data_list for it.
		if (mGridView.getAdapter() == null) {
			// The adapter copies each map's "image" into ItemImage and "text" into ItemText.
			mGridView.setAdapter(new SimpleAdapter(mActivity, getData(), R.layout.item_gridview, new String[]{"image", "text"}, new int[]{R.id.ItemImage, R.id.ItemText}));
		}
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					//积分
					case 0:
						Intent intent1;
						intent1 = new Intent(getActivity(), MyPointsActivity.class);
						startActivity(intent1);
						break;
					case 1:
						Intent intent2 = new Intent(getActivity(), MyCarInforActivity.class);
						startActivity(intent2);
						break;
					//金币
					case 2:

						Intent intent3;
						intent3 = new Intent(getActivity(), MyCoinsActivity.class);
						startActivity(intent3);
						break;
					//预约
					case 3:
						Intent intent5 = new Intent(getActivity(), MyBookingActivity.class);
						startActivity(intent5);
						break;
					//收藏
					case 4:
						Intent intent6;
						intent6 = new Intent(getActivity(), MyCollectionActivity.class);
						startActivity(intent6);
						break;
					//兑换
					case 5:
						Intent intent7;
						intent7 = new Intent(getActivity(), ExchangeListActivity.class);
						intent7.putExtra("type", "coin_exchange");
						startActivity(intent7);
						break;
					default:
						break;
				}
			}
		});

		vUserPoints.setOnClickListener(this);
		vUserCoins.setOnClickListener(this);
		vUserIcon.setOnClickListener(this);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replies are routed by the name passed to netPost; saveFile's reply holds the stored file
		// URL, which is kept in drivingLicensePic and sent on in the vipPhotoUpload request.
		if ("saveFile".equals(msg.threadName)) {
			SaveFileBean bean = (SaveFileBean) msg.responsebean;
			drivingLicensePic = bean.detail.fileUrl;
			upLoad(drivingLicensePic);
		} else if ("vipPhotoUpload".equals(msg.threadName)) {
			// Shows the URL kept from the saveFile step, so the two requests must run in that
			// order.
			imageLoader.displayImage(drivingLicensePic, vUserIcon, optionIcon);
			imageLoader.displayImage(drivingLicensePic, iv_bg, options);
			SharedPreferences sharef = UserPrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharef.edit();
			editor.putString("vipPhotoUrl", drivingLicensePic);
			// commit writes synchronously, so the new URL is stored before UpdatePhotoEvent is
			// posted.
			editor.commit();
			EventBus.getDefault().post(new UpdatePhotoEvent());
		} else if ("vipScoreRemain".equals(msg.threadName)) {
			VipScoreRemainBean bean = (VipScoreRemainBean) msg.responsebean;
			vUserCoins.setText(bean.detail.gold + "金币");
			vUserPoints.setText(bean.detail.score + "积分");
			SharedPreferences sharef = UserPrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharef.edit();
			editor.putString("userGold", bean.detail.gold);
			editor.putString("userScore", bean.detail.score);
			editor.commit();
			EventBus.getDefault().post(new UpdateHomeScoreGoldEvent());
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		if ("vipPhotoUpload".equals(msg.threadName)) {
			Toast.makeText(mActivity, "上传失败！", Toast.LENGTH_SHORT).show();
		}
	}

	private void toSaveFile(String fileContent) {
		showProgressHUD(getString(com.tordalia.oxygen.R.string.updatepic), "saveFile");
		String params = PackagePostData.saveFile(fileContent);
		netPost("saveFile", params, SaveFileBean.class, null, false);
	}

	private void upLoad(String url) {
		String params = PackagePostData.vipPhotoUpload(url);
		netPost("vipPhotoUpload", params, OFBaseBean.class);
	}

	/**
	 * Holds the URL from the saveFile reply until the vipPhotoUpload reply displays and stores it.
	 */
	private String drivingLicensePic = null;


	private File sdcardTempFile;

	/**
	 * Built once when the class loads, from the external storage root.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");


	/**
	 * Refills data_list with the six entries.
	 */
	public List<Map<String, Object>> getData() {
		// Clearing first keeps repeated calls at six entries instead of twelve.
		data_list.clear();
		//icon和text的集合
		for (int i = 0; i < icons.length; i++) {

			Map<String, Object> map = new HashMap<>();
			map.put("image", icons[i]);
			map.put("text", names[i]);
			data_list.add(map);
		}

		return data_list;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate restore the camera's target path if the fragment is rebuilt while the
		// camera app is open.
		if (sdcardTempFile != null) {
			outState.putString("sdcardTempFile", sdcardTempFile.getPath());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		vUserIcon = null;
		vUserNickName = null;
		// The last scaled bitmap is kept after encoding and freed only here.
		if (null != newBitmap) {
			newBitmap.recycle();
		}
	}

	private Bitmap newBitmap;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture does nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 101) {
				// sdcardTempFile survives a rebuilt fragment through the saved state.
				int angle = getExifOrientation(sdcardTempFile.getPath());
				newBitmap = zoomBitmap(sdcardTempFile.getPath(), 800, angle);
				toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT));
			} else if (requestCode == 100) {
				Uri uri = data.getData();
				Cursor cursor = mActivity.getContentResolver().query(uri, null, null, null, null);
				cursor.moveToFirst();
				// The DATA column is read as the file path. Without it the path is empty.
				int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// A missing column gives pathIndex -1, so the path is "" and the file check below
				// shows the toast.
				String imgPath = pathIndex >= 0 ? cursor.getString(pathIndex) : ""; // 图片文件路径
				File file = new File(imgPath);
				if (!file.exists()) {
					Toast.makeText(getActivity(), "文件不存在！", Toast.LENGTH_SHORT).show();
				} else {
					int angle = getExifOrientation(imgPath);
					newBitmap = zoomBitmap(imgPath, 800, angle);
					toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT));
				}
			}
		}
	}

	/**
	 * Decodes only the bounds, picks a subsample from the longer side, then scales exactly.
	 * Example: 3264x2448 with w 800 gives inSampleSize 4, a 816x612 decode, then scale 800/816 to
	 * about 800x600. A 3000-pixel side gives 3, which the decoder rounds down to 2; a 600x400
	 * image gives 0, decoded as 1 and scaled up by 800/600 to 800x533.
	 */
	private Bitmap zoomBitmap(String photopath, int w, int angle) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photopath, opts); // 只读取图片尺寸
		int width = opts.outWidth;
		int height = opts.outHeight;

		// 计算缩放比
		if (width >= height)
			opts.inSampleSize = width / w;
		else
			opts.inSampleSize = height / w;

		opts.inJustDecodeBounds = false;

		Bitmap newBmp = BitmapFactory.decodeFile(photopath, opts);
		int nowWidth = newBmp.getWidth();
		int nowHeight = newBmp.getHeight();

		float scale;
		if (nowWidth >= nowHeight)
			scale = ((float) w) / nowWidth;
		else
			scale = ((float) w) / nowHeight;

		Matrix matrix = new Matrix();
		// Rotation is applied after scaling, so a 90 or 270 degree turn swaps the output's width
		// and height.
		matrix.setScale(scale, scale);

		if (angle != 0) {
			matrix.postRotate(angle); // 图片旋转
		}

		Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);

		// newBmp is recycled straight away unless createBitmap returned it, which it does when
		// the scale and rotation are the identity.
		if (lastBmp != newBmp) {
			newBmp.recycle();
		}
		return lastBmp;
	}

	/**
	 * Reads the rotation in degrees from the image's EXIF orientation tag.
	 * @param filepath
	 * @return
	 */
	private int getExifOrientation(String filepath) {
		// Stays 0 when the file's EXIF cannot be read, when the tag is absent (-1), and for
		// normal, flipped or transposed values.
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
}
