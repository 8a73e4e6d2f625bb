/*
 * Collects an accident report (reporter name, phone, accident address, description and a set of
 * photos) and posts it to the server. Each photo slot opens a camera-or-gallery chooser under its
 * own request code. onActivityResult decodes the chosen image, shrinks and rotates it into
 * newBitmap, and uploads it Base64-encoded with a flag from 1 to 7. uiSuccess maps that flag back
 * to the slot, keeps the returned file URL and shows newBitmap as the slot's preview. Two radio
 * groups and a spinner set isThree, isHurt and piccType and toggle which sections are visible. The
 * submit button validates the fields and the required photo URLs before posting.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PiccVehicleDangerReportBean;
import com.tordalia.app.bean.SaveFileBean;
import com.tordalia.app.countdown.MapUtils;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class InsureActivity extends BaseActivtiy implements View.OnClickListener {
    /**
     * Each request code selects one photo slot, and onActivityResult turns it into an upload flag
     * equal to the code minus 4020 (for example 4023 becomes flag 3, the impact panorama, and 4026
     * becomes flag 6, the scene photos).
     */
    private static final int CAMERA_WITH_DATA1 = 4021;
    private static final int CAMERA_WITH_DATA2 = 4022;
    private static final int CAMERA_WITH_DATA3 = 4023;
    private static final int CAMERA_WITH_DATA4 = 4024;
    private static final int CAMERA_WITH_DATA5 = 4025;
    private static final int CAMERA_WITH_DATA6 = 4026;
    private static final int CAMERA_WITH_DATA7 = 4027;
    /**
     * Request code for the map position picker, whose result carries the chosen address under the
     * extra "CHOISE_ADR".
     */
    private static final int MAPREQUESTCODE = 4028;
    /**
     * Directory for camera output files; the chooser creates it on demand before each camera
     * capture.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Display options shared by all instances: a placeholder image while loading and for empty
     * URIs, memory and disk caching, and a rounded displayer with radius 0, so corners stay
     * square.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory()
            .cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Non-null after the camera option was chosen, and onActivityResult then reads the photo from
     * this file; null after the gallery option, when the image is read from the returned URI
     * instead.
     */
    private File sdcardTempFile = null;
    private RadioGroup mRadioGroup1;
    private RadioGroup mRadioGroup2;
    private Spinner mSpinner;
    private Button mButton1;
    private Button mButton2;
    private Button mButton3;
    private LinearLayout mLinearLayout1;
    private LinearLayout mLinearLayout2;
    private LinearLayout mLinearLayout3;
    private LinearLayout mLinearLayout4;
    private LinearLayout mLinearLayout5;
    private LinearLayout mLLScenePhotos;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address;
    private EditText et_decr;
    private TextView txt_question1;
    private TextView txt_question2;
    private TextView txt_insure_tip;
    private ImageView iv_driver2;
    private ImageView iv_run2;
    private ImageView iv_card2;
    private ImageView iv_hitView2;
    private ImageView iv_hit2;
    private ImageView iv_loss2;
    private ImageView iv_driver1;
    private ImageView iv_run1;
    private ImageView iv_card1;
    private ImageView iv_hitView1;
    private ImageView iv_hit1;
    private ImageView iv_loss1;
    private Button btn_submit;
    /**
     * Set to "1" or "0" by the radio groups and sent as is; it stays null until a button in its
     * group is checked.
     */
    private String isThree;
    private String isHurt;
    /**
     * Spinner position as a string, "0" to "4"; positions "2" and "3" make the scene photos
     * mandatory at submit.
     */
    private String piccType;
    /**
     * File URLs returned by the saveFile upload, one per slot, each null until its upload
     * succeeds; submit requires the first five, while bankCardPic may stay null.
     */
    private String drivingLicensePic;
    private String registrationPic;
    private String impactPanoramaPic;
    private String impacPartPic;
    private String lossPartPic;
    private String bankCardPic;
    /**
     * Built at submit time from photoUrlsList as a comma-separated string.
     */
    private String otherSideLossPartPic;
    private ImageButton mAddScenePhoto;
    private ImageButton mTurnMap;
    /**
     * Scene photo URLs in upload order, kept in step with the thumbnails in mLLScenePhotos; each
     * thumbnail's delete button carries its URL as a tag.
     */
    private ArrayList<String> photoUrlsList = new ArrayList<String>();
    /**
     * Bitmap of the most recent pick; uiSuccess shows it in the preview of whichever slot the
     * upload flag names, and onDestroy recycles it.
     */
    private Bitmap newBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insure);
        mActionBar.hideCar();
        setTitles(com.tordalia.oxygen.R.string.akeyatrisk);
        // The right action-bar button opens the claims query screen rather than submitting.
        setRightBtn(R.string.commit2, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(InsureActivity.this, QueryClaimsActivity.class));
            }
        });
        initView();
        initDialog();
    }

    /**
     * Binds the views, prefills name and phone from the stored preferences and the address from
     * LocManager, and wires the listeners. Only the *2 image views take clicks and start a pick;
     * the *1 views are previews filled in by uiSuccess.
     */
    private void initView() {
        mLinearLayout1 = (LinearLayout) findViewById(R.id.ll1);
        mLinearLayout2 = (LinearLayout) findViewById(R.id.ll2);
        mLinearLayout3 = (LinearLayout) findViewById(R.id.ll3);
        mLinearLayout4 = (LinearLayout) findViewById(R.id.ll4);
        mLinearLayout5 = (LinearLayout) findViewById(R.id.ll5);
        mLLScenePhotos = (LinearLayout) findViewById(R.id.rl_scenephotos);

        mAddScenePhoto = (ImageButton) findViewById(R.id.add_scenephoto);
        mAddScenePhoto.setOnClickListener(this);
        mRadioGroup1 = (RadioGroup) findViewById(R.id.rg1);
        mRadioGroup2 = (RadioGroup) findViewById(R.id.rg2);
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mButton1 = (Button) findViewById(R.id.dial_btn1);
        mButton2 = (Button) findViewById(R.id.dial_btn2);
        mButton3 = (Button) findViewById(R.id.dial_btn3);

        et_name = (EditText) findViewById(R.id.name);
        et_name.setText(MyApplication.getPref().realName);
        et_phone = (EditText) findViewById(R.id.phone);
        et_phone.setText(MyApplication.getPref().mobile);
        et_address = (EditText) findViewById(R.id.acidt_adrs);
        // Current address from the location manager; the user can edit it or replace it through
        // the map picker.
        String address = LocManager.getInstance().getAddress();
        et_address.setText(address);
        et_decr = (EditText) findViewById(R.id.acidt_decr);
        btn_submit = (Button) findViewById(R.id.submit);
        txt_question1 = (TextView) findViewById(R.id.txt1);
        txt_question2 = (TextView) findViewById(R.id.txt2);
        textBold(txt_question1);
        textBold(txt_question2);

        txt_insure_tip = (TextView) findViewById(R.id.txt_insure_tip);

        iv_driver2 = (ImageView) findViewById(R.id.driver_iv2);
        iv_run2 = (ImageView) findViewById(R.id.run_iv2);
        iv_card2 = (ImageView) findViewById(R.id.card_iv2);
        iv_hitView2 = (ImageView) findViewById(R.id.hit_view_iv2);
        iv_hit2 = (ImageView) findViewById(R.id.hit_iv2);
        iv_loss2 = (ImageView) findViewById(R.id.loss_iv2);

        iv_driver1 = (ImageView) findViewById(R.id.driver_iv1);
        iv_run1 = (ImageView) findViewById(R.id.run_iv1);
        iv_card1 = (ImageView) findViewById(R.id.card_iv1);
        iv_hitView1 = (ImageView) findViewById(R.id.hit_view_iv1);
        iv_hit1 = (ImageView) findViewById(R.id.hit_iv1);
        iv_loss1 = (ImageView) findViewById(R.id.loss_iv1);

        mTurnMap = (ImageButton) findViewById(R.id.turn_map);
        mTurnMap.setOnClickListener(this);
        iv_driver2.setOnClickListener(this);
        iv_run2.setOnClickListener(this);
        iv_card2.setOnClickListener(this);
        iv_hitView2.setOnClickListener(this);
        iv_hit2.setOnClickListener(this);
        iv_loss2.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        // rb1 sets isThree to "1" and shows ll3, then re-applies the layout of the second group's
        // current choice; rb2 sets "0" and leaves only ll1 of ll1, ll2, ll3 and the spinner
        // visible.
        mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb1:
                    isThree = "1";
                    mLinearLayout3.setVisibility(View.VISIBLE);
                    mLinearLayout1.setVisibility(View.GONE);
                    // The second group's listener fires only when that group changes, so its
                    // current state is re-read here: rb4 shows the spinner, and rb3 shows ll1 and
                    // hides ll2.
                    if (mRadioGroup2.getCheckedRadioButtonId() == R.id.rb4) {
                        mSpinner.setVisibility(View.VISIBLE);
                    } else if (mRadioGroup2.getCheckedRadioButtonId() == R.id.rb3) {
                        mLinearLayout2.setVisibility(View.GONE);
                        mLinearLayout1.setVisibility(View.VISIBLE);

                    }
                    // Requests a redraw of the whole window after the visibility changes.
                    getWindow().getDecorView().postInvalidate();
                    break;
                case R.id.rb2:
                    isThree = "0";
                    mLinearLayout3.setVisibility(View.GONE);
                    mLinearLayout1.setVisibility(View.VISIBLE);
                    mLinearLayout2.setVisibility(View.GONE);
                    mSpinner.setVisibility(View.GONE);
                    getWindow().getDecorView().postInvalidate();
                    break;
                default:
                    break;
                }
            }
        });
        // rb3 sets isHurt to "1", shows ll1 and hides the spinner and ll2; rb4 sets "0", shows the
        // spinner and hides ll1, whatever the first group holds.
        mRadioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.rb3:
                    isHurt = "1";
                    mLinearLayout1.setVisibility(View.VISIBLE);
                    mSpinner.setVisibility(View.GONE);
                    mLinearLayout2.setVisibility(View.GONE);
                    getWindow().getDecorView().postInvalidate();
                    break;
                case R.id.rb4:
                    isHurt = "0";
                    mSpinner.setVisibility(View.VISIBLE);
                    mLinearLayout1.setVisibility(View.GONE);
                    getWindow().getDecorView().postInvalidate();
                    break;
                default:
                    break;
                }
            }
        });
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton3.setOnClickListener(this);
        // The position becomes piccType and selects a layout. 0 hides ll1, ll2 and ll4; 1 shows
        // ll2 with tip 1 and hides ll1, ll4 and ll5; 2 and 3 show ll2, ll4 and ll5 with tip 2; 4
        // shows ll1 and hides ll2 and ll4. Positions 0 and 4 leave ll5 as it was.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                piccType = String.valueOf(position);
                switch (position) {
                case 0:
                    mLinearLayout2.setVisibility(View.GONE);
                    mLinearLayout4.setVisibility(View.GONE);
                    mLinearLayout1.setVisibility(View.GONE);
                    getWindow().getDecorView().postInvalidate();
                    break;
                case 1:
                    mLinearLayout2.setVisibility(View.VISIBLE);
                    mLinearLayout1.setVisibility(View.GONE);
                    mLinearLayout5.setVisibility(View.GONE);
                    mLinearLayout4.setVisibility(View.GONE);
                    txt_insure_tip.setText(R.string.insure_tip1);
                    getWindow().getDecorView().postInvalidate();
                    break;
                case 2:
                    mLinearLayout5.setVisibility(View.VISIBLE);
                    txt_insure_tip.setText(R.string.insure_tip2);
                    mLinearLayout4.setVisibility(View.VISIBLE);
                    mLinearLayout2.setVisibility(View.VISIBLE);
                    mLinearLayout1.setVisibility(View.GONE);
                    getWindow().getDecorView().postInvalidate();
                    break;
                case 3:
                    mLinearLayout5.setVisibility(View.VISIBLE);
                    txt_insure_tip.setText(R.string.insure_tip2);
                    mLinearLayout4.setVisibility(View.VISIBLE);
                    mLinearLayout2.setVisibility(View.VISIBLE);
                    mLinearLayout1.setVisibility(View.GONE);
                    getWindow().getDecorView().postInvalidate();
                    break;
                case 4:
                    mLinearLayout2.setVisibility(View.GONE);
                    mLinearLayout1.setVisibility(View.VISIBLE);
                    mLinearLayout4.setVisibility(View.GONE);
                    getWindow().getDecorView().postInvalidate();
                    break;
                default:
                    break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Makes the text bold by setting fake-bold on the view's paint.
     */
    private void textBold(TextView tv) {
        tv.getPaint().setFakeBoldText(true);
    }

    /**
     * Dispatches every click registered in initView: submit, the three dial buttons, the map
     * button and the seven photo slots.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            // When the stored username equals this fixed value, a toast is shown and nothing is
            // submitted.
            if ("13900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                Toast.makeText(this, com.tordalia.oxygen.R.string.constants_demoname, Toast.LENGTH_SHORT).show();
                break;
            }
            // The text fields are trimmed and checked in this order; the first empty one shows its
            // own toast and the break ends the click.
            String reportName = et_name.getText().toString().trim();
            String reportPhone = et_phone.getText().toString().trim();
            String address = et_address.getText().toString().trim();
            String detail = et_decr.getText().toString().trim();
            if (TextUtils.isEmpty(reportName)) {
                Toast.makeText(this, "请输入报案人姓名！", Toast.LENGTH_SHORT).show();
                break;
            }
            if (TextUtils.isEmpty(reportPhone)) {
                Toast.makeText(this, "请输入报案人电话！", Toast.LENGTH_SHORT).show();
                break;
            }
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(this, "请输入出险地址！", Toast.LENGTH_SHORT).show();
                break;
            }
            if (TextUtils.isEmpty(detail)) {
                Toast.makeText(this, "请输入事故描述！", Toast.LENGTH_SHORT).show();
                break;
            }
            // These URLs are set only in uiSuccess, so a photo whose upload has not yet returned
            // still counts as missing.
            if (TextUtils.isEmpty(drivingLicensePic)) {
                Toast.makeText(this, "驾驶证不能为空！", Toast.LENGTH_SHORT).show();
                break;
            }
            if (TextUtils.isEmpty(registrationPic)) {
                Toast.makeText(this, "行驶证不能为空！", Toast.LENGTH_SHORT).show();
                break;
            }
            if (TextUtils.isEmpty(impactPanoramaPic)) {
                Toast.makeText(this, "碰撞全景不能为空！", Toast.LENGTH_SHORT).show();
                break;
            }
            if (TextUtils.isEmpty(impacPartPic)) {
                Toast.makeText(this, "碰撞部位不能为空！", Toast.LENGTH_SHORT).show();
                break;
            }
            if (TextUtils.isEmpty(lossPartPic)) {
                Toast.makeText(this, "损失部位不能为空！", Toast.LENGTH_SHORT).show();
                break;
            }
            // 类型2、3必须上传对方损失部位照片
            if (("2".equals(piccType) | "3".equals(piccType)) && (photoUrlsList == null | photoUrlsList.size() == 0)) {
                // For types "2" and "3" at least one scene photo URL is required.
                Toast.makeText(this, "对方损失部位照片不能为空！", Toast.LENGTH_SHORT).show();
                break;
            } else {
                // Strips the list brackets, for example [a, b] gives "a, b"; an empty list gives
                // an empty string.
                otherSideLossPartPic = photoUrlsList.toString().substring(1, photoUrlsList.toString().indexOf("]"));
            }
            {
                // The progress HUD and the request share the thread name, and the reply returns to
                // uiSuccess under that name.
                showProgressHUD("", "piccVehicleDangerReport");
                // Coordinates are passed as strings, longitude before latitude, taken from
                // LocManager at submit time.
                String postData = PackagePostData.piccVehicleDangerReport(piccType, isThree, isHurt, reportName, reportPhone, address, detail, "" + LocManager.getInstance().getMyLongitude(),
                        "" + LocManager.getInstance().getMyLatitude(), drivingLicensePic, registrationPic, impactPanoramaPic, impacPartPic, lossPartPic, bankCardPic, otherSideLossPartPic);
                netPost("piccVehicleDangerReport", postData, PiccVehicleDangerReportBean.class);
            }
            break;
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        case R.id.dial_btn1:
        case R.id.dial_btn3:
            Intent intent1 = new Intent("android.intent.action.DIAL", Uri.parse("tel://110"));
            startActivity(intent1);
            break;
        case R.id.dial_btn2:
            Intent intent2 = new Intent("android.intent.action.DIAL", Uri.parse("tel://95518"));
            startActivity(intent2);
            break;
        // Opens the map picker centred on the current location; the chosen address comes back in
        // onActivityResult under MAPREQUESTCODE.
        case R.id.turn_map:
            MapUtils.chooseOnMapPos(this, MAPREQUESTCODE, new LatLng(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude()));
            break;
        // Each slot opens the chooser with its own request code; the bank card slot uses code 7
        // and the add-scene-photo button uses code 6.
        case R.id.driver_iv2:
            startActivityForResult(CAMERA_WITH_DATA1);
            break;
        case R.id.run_iv2:
            startActivityForResult(CAMERA_WITH_DATA2);
            break;
        case R.id.hit_view_iv2:
            startActivityForResult(CAMERA_WITH_DATA3);
            break;
        case R.id.hit_iv2:
            startActivityForResult(CAMERA_WITH_DATA4);
            break;
        case R.id.loss_iv2:
            startActivityForResult(CAMERA_WITH_DATA5);
            break;
        case R.id.card_iv2:
            startActivityForResult(CAMERA_WITH_DATA7);
            break;
        case R.id.add_scenephoto:
            startActivityForResult(CAMERA_WITH_DATA6);
            break;
        }
    }

    /**
     * 选择拍照或相册的Dialog
     */
    public void startActivityForResult(final int requestCode) {
        // dialog is always null at the check, so a new chooser dialog is built on every call. This
        // int-only overload just shows the chooser, and the real launch happens in its click
        // handler.
        AlertDialog dialog = null;
        if (null == dialog) {
            dialog = new AlertDialog.Builder(this).setItems(new String[] { "相机", "相册" }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 is the camera: the photo is written to a new timestamped file in
                    // PHOTO_DIR. Any other item opens the gallery picker filtered to images.
                    if (which == 0) {
                        if (!PHOTO_DIR.exists()) {
                            PHOTO_DIR.mkdirs();
                        }
                        sdcardTempFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
                        Intent intent = getTakePickIntent(sdcardTempFile);
                        startActivityForResult(intent, requestCode);
                    } else {
                        // Clearing the temp file tells onActivityResult to read the image from the
                        // returned URI.
                        sdcardTempFile = null;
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

    /**
     * Asks the camera app to write the full-size image to the given file through EXTRA_OUTPUT.
     */
    private Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * Handles upload replies, where the slot comes from the flag, and the report reply; it runs
     * after the base class handling.
     */
    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("saveFile".equals(msg.threadName)) {
            SaveFileBean bean = (SaveFileBean) msg.responsebean;
            // msg.object carries the flag given to netPost in toSaveFile. For example flag 3
            // stores impactPanoramaPic and shows newBitmap in iv_hitView1.
            int flag = Integer.parseInt(String.valueOf(msg.object));
            switch (flag) {
            case 1:
                drivingLicensePic = bean.detail.fileUrl;
                iv_driver1.setImageBitmap(newBitmap);
                break;
            case 2:
                registrationPic = bean.detail.fileUrl;
                iv_run1.setImageBitmap(newBitmap);
                break;
            case 3:
                impactPanoramaPic = bean.detail.fileUrl;
                iv_hitView1.setImageBitmap(newBitmap);
                break;
            case 4:
                impacPartPic = bean.detail.fileUrl;
                iv_hit1.setImageBitmap(newBitmap);
                break;
            case 5:
                lossPartPic = bean.detail.fileUrl;
                iv_loss1.setImageBitmap(newBitmap);
                break;
            case 6:
                // Scene photos accumulate: the URL is appended and a thumbnail is added instead of
                // replacing a single value.
                photoUrlsList.add(bean.detail.fileUrl);
                addScenePhotoRL(bean.detail.fileUrl);
                break;
            case 7:
                bankCardPic = bean.detail.fileUrl;
                iv_card1.setImageBitmap(newBitmap);
                break;
            }
            // Cleared after each upload, so the next pick decides again between file and URI.
            sdcardTempFile = null;
        } else if ("piccVehicleDangerReport".equals(msg.threadName)) {
            Toast.makeText(this, "报险成功", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, QueryClaimsActivity.class));
        }
    }

    /**
     * uiError, uiFailure and uiFinish only delegate to the base class.
     */
    @Override
    public void uiError(OFNetMessage msg) {
        super.uiError(msg);
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        super.uiFailure(msg);
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
    }

    // 动态添加图片
    private void addScenePhotoRL(String fileUrl) {
        // Inflates a 60dp-square thumbnail that shows newBitmap and tags its delete button with
        // the URL.
        View rlScenePhoto = LayoutInflater.from(this).inflate(R.layout.item_sosaddscenephoto, null);
        int wh = AndroidUtils.dip2px(this, 60);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(wh, wh);
        // Inserted just before the last child, which is the add button, so the button stays at the
        // end; with only the button present the index is 0.
        mLLScenePhotos.addView(rlScenePhoto, mLLScenePhotos.getChildCount() - 1, ll);
        ImageView scenePhoto = (ImageView) rlScenePhoto.findViewById(R.id.scenephoto);
        scenePhoto.setImageBitmap(newBitmap);
        ImageButton scenePhotoDel = (ImageButton) rlScenePhoto.findViewById(R.id.scenephotodel);
        scenePhotoDel.setTag(fileUrl);
        // The child count includes the add button, so 2 means the first photo was added, and the
        // button's left margin becomes 5dp.
        if (mLLScenePhotos.getChildCount() == 2) {
            ((LinearLayout.LayoutParams) mAddScenePhoto.getLayoutParams()).leftMargin = AndroidUtils.dip2px(this, 5);
        }
        // A count of 5 means four photos, so the add button is hidden and no more scene photos can
        // be added.
        if (mLLScenePhotos.getChildCount() == 5) {
            mAddScenePhoto.setVisibility(View.GONE);
        }
    }

    // 删除动态添加的图片
    public void delScenePhoto(View view) {
        // The delete button's parent must be the thumbnail's RelativeLayout, and removing that
        // parent drops the whole thumbnail.
        mLLScenePhotos.removeView((RelativeLayout) view.getParent());
        mAddScenePhoto.setVisibility(View.VISIBLE);
        // When only the add button remains, its left margin returns to 10dp.
        if (mLLScenePhotos.getChildCount() == 1) {
            ((LinearLayout.LayoutParams) mAddScenePhoto.getLayoutParams()).leftMargin = AndroidUtils.dip2px(this, 10);
        }
        // The tag set in addScenePhotoRL identifies the URL; remove(Object) drops the first equal
        // entry.
        String fileUrl = (String) view.getTag();
        photoUrlsList.remove(fileUrl);
    }

    private View imageDetailView;
    private ImageView imageDetail;
    private Dialog imageDetailDialog;

    /**
     * Builds one full-screen preview dialog, reused by detailScenePhoto and closed by back or a
     * touch outside.
     */
    private void initDialog() {
        imageDetailView = LayoutInflater.from(this).inflate(R.layout.imagedetaildialog, null);
        imageDetail = (ImageView) imageDetailView.findViewById(R.id.imagedetail);
        imageDetailDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        imageDetailDialog.setContentView(imageDetailView);
        imageDetailDialog.setCancelable(true);
        imageDetailDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the tapped thumbnail's current drawable in the preview dialog without decoding the
     * file again.
     */
    public void detailScenePhoto(View view) {
        ImageView scenePhoto = (ImageView) view;
        imageDetail.setImageDrawable(scenePhoto.getDrawable());
        imageDetailDialog.show();
    }

    /**
     * Cancelled or failed results are ignored, so the slot keeps its previous URL and preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // The map picker returns only an address; the coordinates sent at submit still come from
        // LocManager.
        if (requestCode == MAPREQUESTCODE) {
            String address=data.getStringExtra("CHOISE_ADR");
            et_address.setText(address);
        }else{
        if (sdcardTempFile == null) {
            Uri uri = data.getData();
            // The gallery URI is resolved to a file path through the content resolver, reading the
            // first row.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            // The image path is read from the row's DATA column. Without it the path is empty.
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String imgPath = pathIndex >= 0 ? cursor.getString(pathIndex) : "";
            File file = new File(imgPath);
            // If the resolved path does not exist, a toast is shown and nothing is uploaded.
            if (!file.exists()) {
                Toast.makeText(this, "文件不存在！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The EXIF angle is read before decoding so that zoomBitmap can apply the rotation in
            // the same step.
            int angle = getExifOrientation(imgPath);
            newBitmap = zoomBitmap(imgPath, 800, angle);
        } else {
            // A camera pick decodes the file written through EXTRA_OUTPUT.
            int angle = getExifOrientation(sdcardTempFile.getPath());
            newBitmap = zoomBitmap(sdcardTempFile.getPath(), 800, angle);
        }
        // Each request code uploads the bitmap Base64-encoded with its matching flag; any code not
        // listed decodes the image without uploading it.
        switch (requestCode) {
        case CAMERA_WITH_DATA1:
            toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT), 1);
            break;
        case CAMERA_WITH_DATA2:
            toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT), 2);
            break;
        case CAMERA_WITH_DATA3:
            toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT), 3);
            break;
        case CAMERA_WITH_DATA4:
            toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT), 4);
            break;
        case CAMERA_WITH_DATA5:
            toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT), 5);
            break;
        case CAMERA_WITH_DATA6:
            toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT), 6);
            break;
        case CAMERA_WITH_DATA7:
            toSaveFile(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.DEFAULT), 7);
            break;
        }
    }
    }

    /**
     * Shows the upload progress HUD and posts the file. The flag passes through netPost and
     * returns in msg.object for uiSuccess.
     */
    private void toSaveFile(String fileContent, int flag) {
        showProgressHUD(getString(com.tordalia.oxygen.R.string.updatepic), "saveFile");
        String postData = PackagePostData.saveFile(fileContent);
        netPost("saveFile", postData, SaveFileBean.class, flag, false);
    }

    /**
     * Scales the image so its longer side is w pixels and applies the given rotation.
     */
    private Bitmap zoomBitmap(String photopath, int w, int angle) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photopath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        // The sample size is the longer side divided by w, rounded down. For 4000×3000 and w=800
        // it is 5, and BitmapFactory uses the power of two below it, 4, giving 1000×750.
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
        // An exact scale then brings the longer side to w: 800/1000 = 0.8 gives 800×600. An image
        // smaller than w (sample size 0 acts as 1) is enlarged; for example 600×400 becomes about
        // 800×533.
        if (nowWidth >= nowHeight) {
            scale = ((float) w / (float) nowWidth);
        } else {
            scale = ((float) w / (float) nowHeight);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The rotation is applied after the scale; at 90 or 270 degrees the result's width and
        // height swap.
        if (angle != 0) {
            matrix.postRotate(angle);
        }
        // Scale and EXIF rotation go through one matrix, so only one extra bitmap is created. The
        // sampled bitmap is recycled right after unless it is the result, and only the result is kept.
        Bitmap lastBmp = Bitmap.createBitmap(newBmp, 0, 0, nowWidth, nowHeight, matrix, false);
        if (lastBmp != newBmp) {
            newBmp.recycle();
        }
        return lastBmp;
    }

    /**
     * Returns 0, 90, 180 or 270. An unreadable file, a missing tag or any other orientation value
     * gives 0.
     */
    private int getExifOrientation(String filepath) {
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

    /**
     * Recycles the last decoded bitmap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sdcardTempFile = null;
        if (newBitmap != null)
            newBitmap.recycle();
    }
}
