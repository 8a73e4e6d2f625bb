/*
 * An Android screen that picks a vehicle by plate number, vehicle alias or mobile number and sends
 * it a navigation task toward a destination chosen on a map fragment. The send is triggered by the
 * title bar's right button or by shaking the phone. The search mode in mSearchFlag decides how the
 * typed text is checked, which server search argument it fills and which history table backs the
 * history dropdown. Picking a search result, a history row or a map marker sets curVehicle, which
 * the send path reads for the vehicle and user identifiers. A successful navigation reply saves
 * the vehicle to the current mode's history, stores the task in navigation preferences and starts
 * route planning on the map.
 */
package com.tordalia.app.ui.activity.shake;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.NavigateResponseBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.bean.searchVehicle4CheXingZhe;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ShakeNaviActivity extends BaseActivtiy implements View.OnClickListener, MapSelectFragment.SetOnMarkerClickListener {

	/**
	 * Supplies the destination address and coordinates read by sendNaviateToTSP, and shows markers
	 * for picked vehicles.
	 */
	MapSelectFragment mapfragment;
	/**
	 * Mode picker whose dropdown positions 0, 1 and 2 map to SEARCH_LPNO, SEARCH_LPNO_ALIAS and
	 * SEARCH_MOBILE.
	 */
	AutoCompleteTextView navi_drop_edittext;

	/**
	 * Its adapter is swapped between server search results and one of three history lists, so its
	 * item clicks are the main way curVehicle gets set.
	 */
	AutoCompleteTextView navi_lpno_edittext;
	ImageButton navi_lpno_history;

	Button btn_search;
	ShakePhoneListener mShakeListener;

	/**
	 * Starts in plate mode to match the picker's first entry; the initial history button check in
	 * initSearchLpnoView assumes this mode.
	 */
	private int mSearchFlag = SEARCH_LPNO;

	private static final int SEARCH_LPNO = 0;
	private static final int SEARCH_LPNO_ALIAS = 1;
	private static final int SEARCH_MOBILE = 2;

	/**
	 * Vehicle the navigation is sent to; null until something is picked, and reset to null
	 * whenever the search mode changes.
	 */
	searchVehicle4CheXingZhe.SearchRes curVehicle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shakesnavi);
		setTitles(com.tordalia.oxygen.R.string.shake_navi);
		// The button and the shake listener both call actionsendNaviateToTSP, so both paths go
		// through the same checks.
		setRightBtn(com.tordalia.oxygen.R.string.send, new View.OnClickListener() {

			public void onClick(View arg0) {
				actionsendNaviateToTSP();
			}
		});

		// The marker listener routes map marker taps to onMarkerSelected.
		mapfragment = (MapSelectFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
		mapfragment.setSetOnMarkerClickListener(this);
		// The picker's item listener set up here uses btn_search, which is only assigned on the
		// next line; this works because that listener cannot fire before onCreate returns.
		initSearchLpnoView();
		btn_search = (Button) findViewById(R.id.navi_btn_search);
		btn_search.setOnClickListener(this);
		// Shake detection is switched on and off in onResume and onPause.
		mShakeListener = new ShakePhoneListener(this);
		mShakeListener.setOnShakeListener(new ShakePhoneListener.ShakeEventListener() {

			public void onShake() {
				actionsendNaviateToTSP();
			}
		});
	}

	private void initSearchLpnoView() {
		navi_drop_edittext = (AutoCompleteTextView) findView(R.id.navi_drop_edittext);
		// The order of these three labels must match the position checks in the item listener
		// below.
		navi_drop_edittext.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, new String[] { "车牌号", "车辆别名", "手机号" }));
		navi_drop_edittext.setOnClickListener(this);
		navi_drop_edittext.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Typed text from the old mode no longer fits, so it is cleared; curVehicle is
				// cleared at the end of this handler for the same reason.
				navi_lpno_edittext.getText().clear();
				if (position == 0) {
					mSearchFlag = SEARCH_LPNO;
					navi_lpno_edittext.setHint(com.tordalia.oxygen.R.string.vehicleIdnotnull);
					btn_search.setVisibility(View.VISIBLE);
					if (NaviLpnoModel.getAll().size() > 0)
						navi_lpno_history.setVisibility(View.VISIBLE);
					else
						navi_lpno_history.setVisibility(View.GONE);
				} else if (position == 1) {
					mSearchFlag = SEARCH_LPNO_ALIAS;
					navi_lpno_edittext.setHint(com.tordalia.oxygen.R.string.hint_input_navi_vehicle_alias);
					btn_search.setVisibility(View.VISIBLE);
					if (NaviVehicleAliasModel.getAll().size() > 0)
						navi_lpno_history.setVisibility(View.VISIBLE);
					else
						navi_lpno_history.setVisibility(View.GONE);
				} else if (position == 2) {
					mSearchFlag = SEARCH_MOBILE;
					navi_lpno_edittext.setHint(com.tordalia.oxygen.R.string.hint_input_navi_mobile);
					btn_search.setVisibility(View.VISIBLE);
					if (NaviMobileModel.getAll().size() > 0)
						navi_lpno_history.setVisibility(View.VISIBLE);
					else
						navi_lpno_history.setVisibility(View.GONE);
				}
				curVehicle = null;
			}
		});
		navi_lpno_edittext = (AutoCompleteTextView) findView(R.id.navi_lpno_edittext);
		navi_lpno_history = (ImageButton) findView(R.id.navi_lpno_history);
		navi_lpno_history.setOnClickListener(this);
		// Only ever shows the button here; if there is no plate history, the layout's own
		// visibility stays.
		if (NaviLpnoModel.getAll().size() > 0)
			navi_lpno_history.setVisibility(View.VISIBLE);
		navi_lpno_edittext.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The item's runtime type tells which source was picked: a server result or a row
				// from one of the three history tables.
				Object object = parent.getAdapter().getItem(position);

				if (object instanceof searchVehicle4CheXingZhe.SearchRes) {// 在线车辆的LIST

					searchVehicle4CheXingZhe.SearchRes res = (searchVehicle4CheXingZhe.SearchRes) object;
					curVehicle = res;
					mapfragment.clearMark();
					mapfragment.addMarkToMap(curVehicle);
					// After a result found by alias or mobile is picked, the picker is relabelled
					// and the flag reset to plate mode, so actionsendNaviateToTSP then reads the
					// mobile from curVehicle instead of the typed text.
					if (mSearchFlag == SEARCH_LPNO_ALIAS || mSearchFlag == SEARCH_MOBILE) // 根据车辆别名或手机号查时，点击后，之后默认按车牌号搜
					{
						// Build.VERSION.SDK is the API level as a string. setText with false skips
						// filtering, so no dropdown pops up. It is public from API 17; below that,
						// reflection reaches the same method, and any failure is only printed
						// while the flag below still resets.
						if (Build.VERSION.SDK != null && Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							navi_drop_edittext.setText(getString(com.tordalia.oxygen.R.string.search_vehicle_no), false);
						} else {
							try {
								Method method = AutoCompleteTextView.class.getDeclaredMethod("setText", CharSequence.class, boolean.class);
								method.setAccessible(true);
								method.invoke(navi_drop_edittext, getString(com.tordalia.oxygen.R.string.search_vehicle_no), false);
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						}

						mSearchFlag = SEARCH_LPNO;
					}
				} else if (object instanceof NaviLpnoModel)// 搜索历史车辆的LIST
				{
					// Each history row is copied field by field into a SearchRes so that the send
					// and save code handle one type; the three history branches differ only in the
					// row class.
					NaviLpnoModel modle = (NaviLpnoModel) object;
					curVehicle = new searchVehicle4CheXingZhe.SearchRes();
					curVehicle.lpno = modle.lpno;
					curVehicle.objId = modle.vehicleid;
					curVehicle.mobile = modle.mobile;
					curVehicle.latitude = modle.latitude;
					curVehicle.longitude = modle.longitude;
					curVehicle.onlineStatus = modle.onlineStatus;
					curVehicle.userId = modle.userId;
					curVehicle.idName = modle.idName;
					curVehicle.serviceTypeId = modle.serviceTypeId;
					mapfragment.clearMark();
					mapfragment.addMarkToMap(curVehicle);
				} else if (object instanceof NaviVehicleAliasModel) {
					NaviVehicleAliasModel modle = (NaviVehicleAliasModel) object;
					curVehicle = new searchVehicle4CheXingZhe.SearchRes();
					curVehicle.lpno = modle.lpno;
					curVehicle.objId = modle.vehicleid;
					curVehicle.mobile = modle.mobile;
					curVehicle.latitude = modle.latitude;
					curVehicle.longitude = modle.longitude;
					curVehicle.onlineStatus = modle.onlineStatus;
					curVehicle.userId = modle.userId;
					curVehicle.idName = modle.idName;
					curVehicle.serviceTypeId = modle.serviceTypeId;
					mapfragment.clearMark();
					mapfragment.addMarkToMap(curVehicle);
				} else if (object instanceof NaviMobileModel) {
					NaviMobileModel modle = (NaviMobileModel) object;
					curVehicle = new searchVehicle4CheXingZhe.SearchRes();
					curVehicle.lpno = modle.lpno;
					curVehicle.objId = modle.vehicleid;
					curVehicle.mobile = modle.mobile;
					curVehicle.latitude = modle.latitude;
					curVehicle.longitude = modle.longitude;
					curVehicle.onlineStatus = modle.onlineStatus;
					curVehicle.userId = modle.userId;
					curVehicle.idName = modle.idName;
					curVehicle.serviceTypeId = modle.serviceTypeId;
					mapfragment.clearMark();
					mapfragment.addMarkToMap(curVehicle);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Shake listening is active only while the screen is in the foreground.
		mShakeListener.register();
		super.onResume();
	};

	@Override
	protected void onPause() {
		mShakeListener.unregisger();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the map fragment's task after the base teardown has run.
		mapfragment.stopTask();
	}

	/**
	 * 发送导航的请求判断
	 */
	public void actionsendNaviateToTSP() {
		// In plate mode the value is the selected vehicle's mobile, or empty if none is selected;
		// in the other modes it is the raw text. For example, alias mode with text "abc" passes
		// "abc" even when curVehicle is null, and sendNaviateToTSP then stops on the null check.
		String ss = "";
		if (mSearchFlag == SEARCH_LPNO) {
			if (curVehicle != null) {
				ss = curVehicle.mobile;
			}
		} else {
			ss = navi_lpno_edittext.getText().toString();
		}

		sendNaviateToTSP(ss);
	}

	public void onClick(View v) {
		// The history button fills the input's dropdown from the history table of the current
		// mode.
		if (v == navi_lpno_history) {
			if (mSearchFlag == SEARCH_LPNO) {
				List<NaviLpnoModel> list = NaviLpnoModel.getAll();
				ArrayAdapter<NaviLpnoModel> adapter = new ArrayAdapter<NaviLpnoModel>(getBaseContext(), android.R.layout.simple_dropdown_item_1line, list);
				navi_lpno_edittext.setAdapter(adapter);
				navi_lpno_edittext.showDropDown();

			} else if (mSearchFlag == SEARCH_MOBILE) { //手机号
				List<NaviMobileModel> list = NaviMobileModel.getAll();
				ArrayAdapter<NaviMobileModel> adapter = new ArrayAdapter<NaviMobileModel>(getBaseContext(), android.R.layout.simple_dropdown_item_1line, list);
				navi_lpno_edittext.setAdapter(adapter);
				navi_lpno_edittext.showDropDown();
			} else if (mSearchFlag == SEARCH_LPNO_ALIAS) {//车辆别名
				List<NaviVehicleAliasModel> list = NaviVehicleAliasModel.getAll();
				ArrayAdapter<NaviVehicleAliasModel> adapter = new ArrayAdapter<NaviVehicleAliasModel>(getBaseContext(), android.R.layout.simple_dropdown_item_1line, list);
				navi_lpno_edittext.setAdapter(adapter);
				navi_lpno_edittext.showDropDown();
			}
		} else if (v == navi_drop_edittext) {
			navi_drop_edittext.showDropDown();

		} else if (v.getId() == R.id.navi_btn_search) {
			// Old markers are cleared before searching; results arrive later in uiSuccess.
			mapfragment.clearMark();
			netSearchVehicle(false);
		}
	}

	/**
	 * Adapter for server search results; each row shows only the plate number, and recycled rows
	 * reuse their holder through the view tag.
	 */
	private class LpnoAdapter extends ArrayAdapter<searchVehicle4CheXingZhe.SearchRes> {

		public LpnoAdapter(Context context, int textViewResourceId, List<searchVehicle4CheXingZhe.SearchRes> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listitem_textview, null);
				holder = new ViewHolder();
				holder.tx = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			searchVehicle4CheXingZhe.SearchRes item = getItem(position);
			holder.tx.setText(item.lpno);

			return convertView;
		}

		private class ViewHolder {
			public TextView tx;
		}
	}

	/**
	 * continueNavi is only passed through to netPost; the only call here passes false.
	 */
	private void netSearchVehicle(boolean continueNavi) {
		String s = navi_lpno_edittext.getText().toString();
		// 按搜索方式把输入作为车牌号、手机号或车辆别名传给搜索接口
		if (mSearchFlag == SEARCH_LPNO) {
			if (TextUtils.isEmpty(s)) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.vehicleIdnotnull, Toast.LENGTH_SHORT).show();
			} else {
				showProgressHUD(null, "searchVehicle4xfinder4personal");
				// All three modes send the same request and differ only in which of the three
				// argument positions holds the input: first for plate, second for mobile, third
				// for alias.
				netPost("searchVehicle4xfinder4personal", PackagePostData.searchVehicle4xfinder4personal(s, null, null), searchVehicle4CheXingZhe.class, continueNavi);
			}
		} else if (mSearchFlag == SEARCH_MOBILE) { //手机号
			// Mobile mode also checks the number's format before searching.
			if (TextUtils.isEmpty(s) || !CheckUtil.checkPhone(s)) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.mobile_error, Toast.LENGTH_SHORT).show();
			} else {
				showProgressHUD(null, "searchVehicle4xfinder4personal");
				netPost("searchVehicle4xfinder4personal", PackagePostData.searchVehicle4xfinder4personal(null, s, null), searchVehicle4CheXingZhe.class, continueNavi);
			}
		} else if (mSearchFlag == SEARCH_LPNO_ALIAS) {//车辆别名
			if (TextUtils.isEmpty(s)) {
				Toast.makeText(this, com.tordalia.oxygen.R.string.hint_input_navi_vehicle_alias, Toast.LENGTH_SHORT).show();
			} else {
				showProgressHUD(null, "searchVehicle4xfinder4personal");
				netPost("searchVehicle4xfinder4personal", PackagePostData.searchVehicle4xfinder4personal(null, null, s), searchVehicle4CheXingZhe.class, continueNavi);
			}
		}
	}

	/**
	 * sss is the value chosen by actionsendNaviateToTSP, while ss below is the raw input text; the
	 * checks use both.
	 */
	private void sendNaviateToTSP(String sss) {
		String targetaddress = mapfragment.getAddress();
		double targetlongitude = mapfragment.getLongitude();
		double targetlatitude = mapfragment.getLatitude();

		// 如果没有目的地址，不允许向下执行
		if (TextUtils.isEmpty(targetaddress)) {
			Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.input_navi_address, Toast.LENGTH_LONG).show();
			return;
		} else {
			String ss = navi_lpno_edittext.getText().toString();
			// An empty sss stops here with a mode-specific message. In plate mode, empty text
			// gives the plate error, and typed text with no selected vehicle gives the
			// shake_navi_alert message.
			if (TextUtils.isEmpty(sss)) {
				if (mSearchFlag == SEARCH_LPNO) {
					if (TextUtils.isEmpty(ss)) {
						Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.lpno_error, Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.shake_navi_alert, Toast.LENGTH_LONG).show();
				} else if (mSearchFlag == SEARCH_MOBILE) {
					Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
				} else if (mSearchFlag == SEARCH_LPNO_ALIAS) {
					Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.hint_input_navi_vehicle_alias, Toast.LENGTH_LONG).show();
				}
				return;
			} else {
				if (mSearchFlag == SEARCH_LPNO) //车牌号
				{
					// In plate mode the format check runs on the typed text, not on sss.
					if (!CheckUtil.isLpno(ss)) {
						Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.lpno_error, Toast.LENGTH_LONG).show();
						return;
					}
				} else if (mSearchFlag == SEARCH_MOBILE) { //手机号
					// A valid typed number with no selected vehicle still stops here, so in mobile
					// mode a result must be picked first.
					if (curVehicle == null) {
						if (CheckUtil.checkPhone(ss)) {
							Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.shake_navi_alert, Toast.LENGTH_LONG).show();
							return;
						} else {
							Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.mobile_error, Toast.LENGTH_LONG).show();
							return;
						}
					}
				} else if (mSearchFlag == SEARCH_LPNO_ALIAS) { //车辆别名
					// Alias mode also requires a picked vehicle.
					if (curVehicle == null) {
						Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.shake_navi_alert, Toast.LENGTH_LONG).show();
						return;
					}
				}

			}
			// At this point curVehicle is non-null: in plate mode a non-empty sss could only come
			// from curVehicle.mobile, and the other two modes returned above when it was null.
			if (!TextUtils.isEmpty(sss)) {
				showProgressHUD(null, "navigateVehicle");
				// Coordinates become strings by concatenation; the sender's user id comes from the
				// application preferences.
				netPost("navigateVehicle", PackagePostData.startVehicleNavigateTask(curVehicle.userId, targetlongitude + "", targetlatitude + "", curVehicle.objId, "1", targetaddress,MyApplication.getPref().userId,null,null,null),
						NavigateResponseBean.class);

			}
		}
	}

	/**
	 * Shows a reminder dialog whose single OK button has no listener, so tapping it just closes
	 * the dialog.
	 */
	private void showAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(com.tordalia.oxygen.R.string.remind).setMessage(message).setNegativeButton(com.tordalia.oxygen.R.string.ok, null);
		builder.show();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Replies are told apart by the thread name given to netPost.
		if ("searchVehicle4xfinder4personal".equals(msg.threadName)) {
			searchVehicle4CheXingZhe responsebean = (searchVehicle4CheXingZhe) msg.responsebean;
			List<searchVehicle4CheXingZhe.SearchRes> objList = responsebean.detail.objList;
			if (objList != null && objList.size() > 0) {
				// Results go into the input's dropdown; their clicks are handled by the item
				// listener set in initSearchLpnoView.
				ArrayAdapter<searchVehicle4CheXingZhe.SearchRes> adapter = new LpnoAdapter(getBaseContext(), R.layout.listitem_textview, responsebean.detail.objList);
				navi_lpno_edittext.setAdapter(adapter);

				navi_lpno_edittext.showDropDown();
			} else {
				Toast.makeText(this, "很抱歉，没有搜索到相关车辆!", Toast.LENGTH_LONG).show();
			}

		} else if ("navigateVehicle".equals(msg.threadName)) {
			NavigateResponseBean navigateResponseBean = (NavigateResponseBean) msg.responsebean;
			// A position of exactly 0.0, 0.0 is treated as no location, and then nothing is saved
			// and no route is planned.
			if (curVehicle.latitude == 0.0 && curVehicle.longitude == 0.0) {
				Toast.makeText(this, "您选择的车辆暂无位置信息，无法为您提供导航服务!", Toast.LENGTH_LONG).show();
			} else {
				// The reply is filed under the mode in effect now; the final else covers alias
				// mode. Each branch calls deletExist on its table with the new row before saving
				// it.
				if (mSearchFlag == SEARCH_LPNO) {//车牌号
					NaviLpnoModel lpnoModel = new NaviLpnoModel();
					lpnoModel.lpno = curVehicle.lpno;
					lpnoModel.vehicleid = curVehicle.objId;
					lpnoModel.mobile = curVehicle.mobile;
					lpnoModel.latitude = curVehicle.latitude;
					lpnoModel.longitude = curVehicle.longitude;
					lpnoModel.onlineStatus = curVehicle.onlineStatus;
					lpnoModel.userId = curVehicle.userId;
					lpnoModel.idName = curVehicle.idName;
					lpnoModel.serviceTypeId = curVehicle.serviceTypeId;
					NaviLpnoModel.deletExist(lpnoModel);
					lpnoModel.save();
				} else if (mSearchFlag == SEARCH_MOBILE) { //手机号
					NaviMobileModel mobileModel = new NaviMobileModel();
					mobileModel.lpno = curVehicle.lpno;
					mobileModel.vehicleid = curVehicle.objId;
					mobileModel.mobile = curVehicle.mobile;
					mobileModel.latitude = curVehicle.latitude;

					mobileModel.longitude = curVehicle.longitude;
					mobileModel.onlineStatus = curVehicle.onlineStatus;
					mobileModel.userId = curVehicle.userId;
					mobileModel.idName = curVehicle.idName;
					mobileModel.serviceTypeId = curVehicle.serviceTypeId;
					NaviMobileModel.deletExist(mobileModel);
					mobileModel.save();
				} else { //车辆别名
					NaviVehicleAliasModel aliasModel = new NaviVehicleAliasModel();
					aliasModel.lpno = curVehicle.lpno;
					aliasModel.vehicleid = curVehicle.objId;
					aliasModel.mobile = curVehicle.mobile;
					aliasModel.latitude = curVehicle.latitude;
					aliasModel.longitude = curVehicle.longitude;
					aliasModel.onlineStatus = curVehicle.onlineStatus;
					aliasModel.userId = curVehicle.userId;
					aliasModel.idName = curVehicle.idName;
					aliasModel.serviceTypeId = curVehicle.serviceTypeId;
					NaviVehicleAliasModel.deletExist(aliasModel);
					aliasModel.save();
				}
				// Task details are stored only when the server returned a non-empty taskId. The
				// start point is the vehicle's position, the end point is the map's current
				// destination, and startTime is epoch milliseconds stored as a string.
				if (!"".equals(navigateResponseBean.detail.taskId) && navigateResponseBean.detail.taskId != null) {
					SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(this);
					SharedPreferences.Editor edit = sharepre.edit();
					edit.putString("taskId", navigateResponseBean.detail.taskId);
					edit.putString("startTime", String.valueOf(System.currentTimeMillis()));
					edit.putString("splatitude", String.valueOf(curVehicle.latitude));
					edit.putString("splongitude", String.valueOf(curVehicle.longitude));
					edit.putString("eplatitude", String.valueOf(mapfragment.getLatitude()));
					edit.putString("eplongitude", String.valueOf(mapfragment.getLongitude()));
					edit.putString("currentStateWord", "导航发送成功，请等待……");
					edit.putString("currentStatus", "0");

					edit.putString("vehicleId", curVehicle.objId);
					edit.putString("vehiclephone", curVehicle.mobile);
					edit.putString("vehiclephoned", curVehicle.mobile);
					edit.putString("receuserid", curVehicle.userId);
					edit.commit();
				}

				// Route planning runs even when no taskId came back.
				mapfragment.initRoutePlan(curVehicle);
			}
		}
	}

	@Override
	public void onMarkerSelected(VehicleListBean.Vehicle vehicle) {
		curVehicle = new searchVehicle4CheXingZhe.SearchRes();
		curVehicle.objId = vehicle.vehicleId;
		curVehicle.userName = vehicle.ownerName;
		curVehicle.idName = vehicle.idName;
		curVehicle.lpno = vehicle.licensePlateNo;
		curVehicle.picture = vehicle.logoPath;
		curVehicle.direction = vehicle.direction;
		curVehicle.onlineStatus = vehicle.onlineStatus;
		curVehicle.longitude = vehicle.longitude;
		curVehicle.latitude = vehicle.latitude;
		curVehicle.mobile = vehicle.mobilePhone;
		curVehicle.userId = vehicle.userId;
		if (mSearchFlag == SEARCH_LPNO)
			navi_lpno_edittext.setText(curVehicle.lpno);
		else if (mSearchFlag == SEARCH_LPNO_ALIAS)
			navi_lpno_edittext.setText(curVehicle.idName);
		else if (mSearchFlag == SEARCH_MOBILE)
			navi_lpno_edittext.setText(curVehicle.mobile);
	}
}
