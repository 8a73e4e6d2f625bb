/*
 * Shows the settings screen for one car unit's road camera: the Wi-Fi name and password, the
 * monthly data contract and its usage, the camera volume, a share toggle and a local video-sound
 * toggle. onCreateView builds the rows and starts the background loaders: Wi-Fi (id 0), data
 * contract (id 1), online and share status (id 2) and volume (id 4). Id 3 is started from the
 * share toggle. Every id started is recorded in mTaskId, and onDestroyView destroys each recorded
 * id. The Wi-Fi and volume loads only run when a logged-in user has a token; otherwise cached
 * SPManager values are shown. onRefresh lets the password and volume screens push their new values
 * back here, and onResume reloads the data contract on every resume after the first.
 */
package com.tordalia.roadlens.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.CareyesSettingVolume;
import com.tordalia.roadlens.entity.CareyesWifiEntity;
import com.tordalia.roadlens.entity.DeviceOnlineStatus;
import com.tordalia.roadlens.entity.DeviceOnlineStatusEnity;
import com.tordalia.roadlens.entity.FluxServiceContractEntity;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.loader.CareyesGetWifiLoader;
import com.tordalia.roadlens.loader.GetDeviceOnlineStatusLoader;
import com.tordalia.roadlens.loader.GetFluxServiceContractLoader;
import com.tordalia.roadlens.loader.GetRoadlensVolumeLoader;
import com.tordalia.roadlens.loader.SetRoadlensShareLoader;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UserManager;

import java.io.IOException;
import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.CryptoUtilities;
import evvirel.commons.util.LogManager;
import evvirel.commons.util.StringUtilities;

public class RoadLensSettingFragment extends BaseFragment {

	/**
	 * Show the camera Wi-Fi password and SSID, filled from loader 0, from SPManager's cache, or
	 * with the "unknown" string.
	 */
	private TextView txt_pwd;
	private TextView txt_ssid;

	private TextView txt_fluxdate;
	private TextView txt_totleflux;
	private TextView txt_useflux;
	private TextView txt_surplus;

	private ProgressBar pro_wifimanger;
	private ProgressBar pro_fluxmanger;

	/**
	 * Contract period bounds taken from loader 1; they are kept only when both are non-empty.
	 */
	private String beginTime;
	private String endTime;
	/**
	 * Contract flag from loader 1, read by the buy-data row, where "0" shows a no-service dialog
	 * instead of opening the purchase list. It stays null until a load returns a non-empty value,
	 * so a tap before that opens the purchase list.
	 */
	private String fluxServiceContract;

	private ToggleButton btnShare;
	/**
	 * The car unit passed to this fragment. Its objId keys the contract, record and purchase
	 * requests, and its deviceId keys the online-status and share requests.
	 */
	private CarUnit carUnit;

	private ToggleButton btn_voice;

	/**
	 * The UTF-8 bytes of this constant are the key that decryptByDES hands to the DES routine for
	 * the password returned by loader 0.
	 */
	protected static final String KEY_STORE = "DES_KEY_WIFI_AP_PWD";
	private TextView mtvCareyesVolume;
	/**
	 * Last known volume setting, from loader 4 or from a volume-change refresh; when it is set, it
	 * is forwarded to the volume screen.
	 */
	private CareyesSettingVolume mCareyesSettingVolume;

	/**
	 * False until the first onResume, so that resume skips the data reload onCreateView has just
	 * started; onDestroyView resets it so a recreated view behaves the same way.
	 */
	private Boolean isfirst = false;
	/**
	 * Each restartLoader call appends its id here, so the same id can appear more than once;
	 * onDestroyView walks every entry.
	 */
	private ArrayList<Integer> mTaskId = new ArrayList<Integer>(); // Loader Id

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_roadlensseting, null);
		// Must run before initFluxView and initOnline below, whose loaders dereference carUnit.
		carUnit = (CarUnit) getSerializable();
		initView(view);

		// Wi-Fi and volume are only fetched from the server when a user with a non-empty token
		// exists. Otherwise a toast is shown, the spinner is hidden and the cached SSID and
		// password are displayed, falling back to "unknown".
		if (UserManager.getUser(getActivity()) != null && !TextUtils.isEmpty(UserManager.getUser(getActivity()).getToken())) {
			initWifiView();
			initCareyesVolume();
		} else {
			ToastManager.showShort(getActivity(), R.string.can_not_setting);

			pro_wifimanger.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(SPManager.getSsid(getActivity()))) {
				txt_ssid.setText(SPManager.getSsid(getActivity()));
			} else {
				txt_ssid.setText(getString(R.string.setting_unknow));
			}

			if (!TextUtils.isEmpty(SPManager.getPwd(getActivity()))) {
				txt_pwd.setText(SPManager.getPwd(getActivity()));
			} else {
				txt_pwd.setText(getString(R.string.setting_unknow));
			}
		}

		// The contract and share-status loads run whether or not a user is logged in.
		initFluxView();

		initOnline(carUnit);

		return view;
	}

	private void initView(View view) {
		txt_ssid = (TextView) view.findViewById(R.id.text_ssid);
		txt_pwd = (TextView) view.findViewById(R.id.text_pwd);

		txt_fluxdate = (TextView) view.findViewById(R.id.txt_fluxdate);
		txt_totleflux = (TextView) view.findViewById(R.id.txt_totleflux);
		txt_useflux = (TextView) view.findViewById(R.id.txt_useflux);
		txt_surplus = (TextView) view.findViewById(R.id.txt_surplus);
		pro_wifimanger = (ProgressBar) view.findViewById(R.id.progress_wifimanger);
		pro_fluxmanger = (ProgressBar) view.findViewById(R.id.progress_fluxmanger);

		// Every value starts as "unknown", so a row whose load fails or is never started still
		// shows a placeholder.
		txt_fluxdate.setText(getString(R.string.setting_unknow));
		txt_totleflux.setText(getString(R.string.setting_unknow));
		txt_useflux.setText(getString(R.string.setting_unknow));
		txt_surplus.setText(getString(R.string.setting_unknow));

		txt_ssid.setText(R.string.setting_unknow);
		txt_pwd.setText(R.string.setting_unknow);

		RelativeLayout rl_wifipassword = (RelativeLayout) view.findViewById(R.id.rl_wifipass);
		rl_wifipassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The password screen opens only while the phone is on the camera's Wi-Fi and a
				// user exists; otherwise an OK-only alert explains the requirement.
				if (RoadLensHomeFragment.isRoadWifi(getActivity()) && UserManager.getUser(getActivity()) != null) {
					startVerticalActivity(getActivity(), getString(R.string.changepwd), Constants.TYPE_FRAGMENT_CHANGEPASSWORD, null);
				} else {
					DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.wifiisconnect, new int[] { R.string.ok }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								dialog.dismiss();
								break;

							default:
								break;
							}
						}
					}, true, false);
				}
			}

		});

		RelativeLayout rl_uploadsetting = (RelativeLayout) view.findViewById(R.id.rl_uploadsetting);
		rl_uploadsetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same gate as the password row: camera Wi-Fi plus a logged-in user.
				if (RoadLensHomeFragment.isRoadWifi(getActivity()) && UserManager.getUser(getActivity()) != null) {
					startVerticalActivity(getActivity(), getString(R.string.loadingset), Constants.TYPE_FRAGMENT_UPLOAD, null);
				} else {
					DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.uploadisconnect, new int[] { R.string.ok }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, true, false);
				}
			}

		});

		RelativeLayout rl_careyes_volume_setting = (RelativeLayout) view.findViewById(R.id.rl_careyes_volume_setting);
		// The volume text view lives inside this row, so it is looked up from the row rather than
		// from the root view.
		mtvCareyesVolume = (TextView) (rl_careyes_volume_setting.findViewById(R.id.tv_careyes_content));
		rl_careyes_volume_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// With the gate passed, the volume screen receives the last loaded setting, or
				// null if none has arrived yet.
				if (RoadLensHomeFragment.isRoadWifi(getActivity()) && UserManager.getUser(getActivity()) != null) {
					if (mCareyesSettingVolume != null) {
						startVerticalActivity(getActivity(), getString(R.string.action_bar_careyes_volume), Constants.TYPE_FRAGMENT_CAREYES_VOLUME, mCareyesSettingVolume);
					} else {
						startVerticalActivity(getActivity(), getString(R.string.action_bar_careyes_volume), Constants.TYPE_FRAGMENT_CAREYES_VOLUME, null);
					}
				} else {
					DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.roadlens_careyes_volume, new int[] { R.string.ok }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, true, false);
				}
			}
		});

		RelativeLayout rl_fluxrecord = (RelativeLayout) view.findViewById(R.id.rl_fluxrecord);
		rl_fluxrecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Usage records need the car unit's objId; without it only an alert is shown.
				if (carUnit != null && !TextUtils.isEmpty(carUnit.objId)) {
					startVerticalActivity(getActivity(), getString(R.string.usedrecord), Constants.TYPE_FRAGMENT_FLUX_RECORD, carUnit);
				} else {
					DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.searchusedflux, new int[] { R.string.ok }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, true, false);
				}
			}
		});

		RelativeLayout rl_buyflux = (RelativeLayout) view.findViewById(R.id.rl_buyflux);
		rl_buyflux.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (carUnit != null && !TextUtils.isEmpty(carUnit.objId)) {
					// A contract flag of "0" means no data service, so purchases are blocked with
					// a dialog.
					if ("0".equals(fluxServiceContract)) {
						DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.noservice, new int[] { R.string.ok }, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}, true, false);
					} else {
						startVerticalActivity(getActivity(), getString(R.string.roadlens_flow_buy_head), Constants.TYPE_FRAGMENT_FLUX_BUY_LIST, carUnit);
					}
				} else {
					DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.searchusedflux, new int[] { R.string.ok }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, true, false);
				}
			}
		});

		btnShare = (ToggleButton) view.findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// By the time onClick runs, the ToggleButton has already flipped its state. With
				// no bound device it is flipped back, so the switch does not show a change that
				// was never sent.
				if (TextUtils.isEmpty(carUnit.deviceId)) {
					DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.roadlens_glance_share_unbind_device, new int[] { R.string.ok }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, true, false);
					btnShare.setChecked(!btnShare.isChecked());
				} else {
					String shareId;
					// The new checked state picks the value sent: checked sends "1" and unchecked
					// sends "0".
					if (btnShare.isChecked()) {
						shareId = "1";
					} else {
						shareId = "0";
					}
					setOnlineStatus(btnShare, carUnit, shareId);
				}

			}

		});

		RelativeLayout mVoiceLayout = (RelativeLayout) view.findViewById(R.id.rl_voice);
		// The voice row is shown only when RoadLensHomeFragment.isNanJing is 1 or the stored video
		// plan is 1.
		if (RoadLensHomeFragment.isNanJing == 1 || SPManager.getVideoPlan(getActivity()) == 1) {
			mVoiceLayout.setVisibility(View.VISIBLE);
		} else {
			mVoiceLayout.setVisibility(View.GONE);
		}

		btn_voice = (ToggleButton) view.findViewById(R.id.btn_voice);
		// Video sound is a purely local preference: its initial state is read from SPManager and
		// each click writes the new state back.
		btn_voice.setChecked(SPManager.getVideoSound(getActivity()));

		btn_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SPManager.setVideoSound(getActivity(), btn_voice.isChecked());
			}
		});

	}

	/* 道路宽Wifi界面 */
	private void initWifiView() {
		// Loader 0 fetches the camera's Wi-Fi settings; restartLoader discards any earlier result
		// for this id.
		mTaskId.add(0);
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesWifiEntity>() {

			@Override
			public Loader<LoaderResult<CareyesWifiEntity>> onCreateLoader(int id, Bundle args) {
				return new CareyesGetWifiLoader(getActivity());
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesWifiEntity>> loader, Exception exception, boolean fromCache) {
				pro_wifimanger.setVisibility(View.GONE);
				txt_ssid.setVisibility(View.VISIBLE);
				txt_pwd.setVisibility(View.VISIBLE);

				// On failure, the cached SSID is shown unless there is no user and no cached
				// value, in which case "unknown" is shown. With a user but an empty cache, the
				// text becomes empty.
				if (UserManager.getUser(getActivity()) == null && TextUtils.isEmpty(SPManager.getSsid(getActivity()))) {
					txt_ssid.setText(R.string.setting_unknow);
				} else {
					txt_ssid.setText(SPManager.getSsid(getActivity()));
				}

				if (UserManager.getUser(getActivity()) == null && TextUtils.isEmpty(SPManager.getPwd(getActivity()))) {
					txt_pwd.setText(R.string.setting_unknow);
				} else {
					txt_pwd.setText(SPManager.getPwd(getActivity()));
				}

				ToastManager.showShort(getActivity(), getString(R.string.getfailed));
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesWifiEntity>> loader, CareyesWifiEntity wifiEntity, boolean fromCache) {
				pro_wifimanger.setVisibility(View.GONE);
				txt_ssid.setVisibility(View.VISIBLE);
				txt_pwd.setVisibility(View.VISIBLE);
				// A non-empty SSID from the server is displayed and cached. Otherwise the cached
				// SSID is used, then "unknown".
				if (!TextUtils.isEmpty(wifiEntity.info.ssid)) {
					txt_ssid.setText(wifiEntity.info.ssid);
					SPManager.setWifiSsid(getActivity(), wifiEntity.info.ssid);
				} else {
					if (!TextUtils.isEmpty(SPManager.getSsid(getActivity()))) {
						txt_ssid.setText(SPManager.getSsid(getActivity()));
					} else {
						txt_ssid.setText(R.string.setting_unknow);
					}
				}

				// The password arrives as hex-encoded DES ciphertext. If decryption fails, pwd
				// stays empty and the code below falls back to the cached password, then
				// "unknown".
				String pwd = "";
				try {
					pwd = decryptByDES(wifiEntity.info.pwd);
				} catch (IOException e) {
					e.printStackTrace();
					LogManager.logE(RoadLensSettingFragment.class, "get wifi pwd decrypt failed");
				}
				if (!TextUtils.isEmpty(pwd)) {
					txt_pwd.setText(pwd);
					// Only a successfully decrypted, non-empty password overwrites the cache.
					SPManager.setWifiPwd(getActivity(), pwd);
				} else {
					if (!TextUtils.isEmpty(SPManager.getPwd(getActivity()))) {
						txt_pwd.setText(SPManager.getPwd(getActivity()));
					} else {
						txt_pwd.setText(R.string.setting_unknow);
					}
				}

			}
		});
	}

	/* 获取流量相关信息 */
	private void initFluxView() {
		// Loader 1 loads the data contract for carUnit.objId. It is started from onCreateView and
		// again from each later onResume, so returning from the purchase screen refreshes the
		// figures.
		mTaskId.add(1);
		getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<FluxServiceContractEntity>() {

			@Override
			public Loader<LoaderResult<FluxServiceContractEntity>> onCreateLoader(int id, Bundle args) {
				return new GetFluxServiceContractLoader(getActivity(), carUnit.objId);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<FluxServiceContractEntity>> loader, Exception exception, boolean fromCache) {
				pro_fluxmanger.setVisibility(View.GONE);
				ToastManager.showShort(getActivity(), getString(R.string.fluxgetfailed));

			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FluxServiceContractEntity>> loader, FluxServiceContractEntity fluxEntity, boolean fromCache) {

				pro_fluxmanger.setVisibility(View.GONE);
				// An empty flag leaves the previous contract value in place rather than clearing
				// it.
				if (!TextUtils.isEmpty(fluxEntity.detail.fluxServiceContract)) {
					fluxServiceContract = fluxEntity.detail.fluxServiceContract;
				}

				if (!TextUtils.isEmpty(fluxEntity.detail.monthFluxServiceContractStartDate) && !TextUtils.isEmpty(fluxEntity.detail.monthFluxServiceContractEndDate)) {
					beginTime = fluxEntity.detail.monthFluxServiceContractStartDate;
					endTime = fluxEntity.detail.monthFluxServiceContractEndDate;

					// The dashes in each date become slashes, and a dash joins the two dates. For
					// example, start "YYYY-MM-DD" and end "YYYY-MM-DD" display as
					// "YYYY/MM/DD-YYYY/MM/DD".
					txt_fluxdate.setText(beginTime.replace('-', '/') + "-" + endTime.replace('-', '/'));
				} else {
					txt_fluxdate.setText(getString(R.string.setting_unknow));
				}

				if (!TextUtils.isEmpty(fluxEntity.detail.maxFlux)) {
					// The amounts are strings with "M" appended as the unit. For example, a
					// maxFlux of "500" displays as "500M"; an empty value shows "unknown".
					txt_totleflux.setText(fluxEntity.detail.maxFlux + "M");
				} else {
					txt_totleflux.setText(getString(R.string.setting_unknow));
				}

				if (!TextUtils.isEmpty(fluxEntity.detail.usedFlux)) {
					txt_useflux.setText(fluxEntity.detail.usedFlux + "M");
				} else {
					txt_useflux.setText(getString(R.string.setting_unknow));
				}

				if (!TextUtils.isEmpty(fluxEntity.detail.remainderFlux)) {
					txt_surplus.setText(fluxEntity.detail.remainderFlux + "M");
				} else {
					txt_surplus.setText(getString(R.string.setting_unknow));
				}
			}
		});
	}

	/**
	 * The parameter shadows the field. The loader and its callbacks read this final copy, which
	 * onCreateView passes from the field.
	 */
	private void initOnline(final CarUnit carUnit) {
		mTaskId.add(2);
		getLoaderManager().restartLoader(2, null, new BaseLoaderCallbacks<DeviceOnlineStatusEnity>() {

			@Override
			public Loader<LoaderResult<DeviceOnlineStatusEnity>> onCreateLoader(int id, Bundle args) {
				// Loader 2 reads the device's online record, whose share flag seeds btnShare.
				return new GetDeviceOnlineStatusLoader(getActivity(), carUnit.deviceId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<DeviceOnlineStatusEnity>> loader, DeviceOnlineStatusEnity deviceOnlineStatusEnity, boolean fromCache) {

				DeviceOnlineStatus deviceOnlineStatus = deviceOnlineStatusEnity.detail;
				// Prefixing with "" turns the flag into text whatever its declared type, so 0 and
				// "0" both match. Any value other than "0" or "1" leaves the toggle unchanged.
				if ("0".equals("" + deviceOnlineStatus.shareRoadlenDevice)) {
					btnShare.setChecked(false);
				} else if ("1".equals("" + deviceOnlineStatus.shareRoadlenDevice)) {
					btnShare.setChecked(true);
				}
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<DeviceOnlineStatusEnity>> loader, Exception exception, boolean fromCache) {
				LogManager.logE(RoadLensSettingFragment.class, Utilities.getExceptionMessage(exception));
				// If the status cannot be read, the switch is shown as off.
				btnShare.setChecked(false);
			}
		});
	}

	private void setOnlineStatus(final ToggleButton btn, final CarUnit carUnit, final String shareId) {

		// A blocking progress dialog covers the share request. Dismissing it destroys loader 3, so
		// a dismissed request delivers no further callbacks.
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.progressDialog_content));
		progressDialog.show();

		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				getLoaderManager().destroyLoader(3);
			}
		});

		mTaskId.add(3);
		// Loader 3 sends the new share value for carUnit.deviceId.
		getLoaderManager().restartLoader(3, null, new BaseLoaderCallbacks<SuperInfo>() {

			@Override
			public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
				return new SetRoadlensShareLoader(getActivity(), carUnit.deviceId, shareId);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean fromCache) {
				progressDialog.dismiss();
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
				// On failure the toggle is flipped back, undoing the change the user's click made,
				// and the error message is shown as a toast.
				btn.setChecked(!btn.isChecked());
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo superInfo, boolean fromCache) {
				progressDialog.dismiss();
				// The toast matches the value sent: "0" reports sharing closed and "1" reports
				// sharing opened.
				if ("0".equals(shareId)) {
					ToastManager.showShort(getActivity(), R.string.roadlens_glance_share_close);
				} else if ("1".equals(shareId)) {
					ToastManager.showShort(getActivity(), R.string.roadlens_glance_share_open);
				}

			}
		});
	}

	private void initCareyesVolume() {
		mTaskId.add(4);
		// Loader 4 reads the camera volume. On failure the text reads "unknown" and
		// mCareyesSettingVolume keeps its prior value.
		getLoaderManager().restartLoader(4, null, new BaseLoaderCallbacks<CareyesSettingVolume>() {

			@Override
			public Loader<LoaderResult<CareyesSettingVolume>> onCreateLoader(int id, Bundle args) {
				return new GetRoadlensVolumeLoader(getActivity());
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSettingVolume>> loader, Exception exception, boolean fromCache) {
				mtvCareyesVolume.setText(R.string.setting_unknow);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSettingVolume>> loader, CareyesSettingVolume careyesSettingVolume, boolean fromCache) {
				// The whole setting is kept so the volume screen can start from it, even when its
				// level text is not recognised below.
				mCareyesSettingVolume = careyesSettingVolume;
				String volume = careyesSettingVolume.volume;
				if (!TextUtils.isEmpty(volume)) {
					// The server value is lowercased before it is compared with each
					// CareyeVolumeType's type string. Whichever level matches supplies the display
					// text; no match or an empty value shows "unknown".
					if (Constants.CareyeVolumeType.HIGH.getType().equals(volume.toLowerCase())) {
						mtvCareyesVolume.setText(Constants.CareyeVolumeType.HIGH.getContent());
					} else if (Constants.CareyeVolumeType.MEDIUM.getType().equals(volume.toLowerCase())) {
						mtvCareyesVolume.setText(Constants.CareyeVolumeType.MEDIUM.getContent());
					} else if (Constants.CareyeVolumeType.LOW.getType().equals(volume.toLowerCase())) {
						mtvCareyesVolume.setText(Constants.CareyeVolumeType.LOW.getContent());
					} else if (Constants.CareyeVolumeType.SILENT.getType().equals(volume.toLowerCase())) {
						mtvCareyesVolume.setText(Constants.CareyeVolumeType.SILENT.getContent());
					} else {
						mtvCareyesVolume.setText(R.string.setting_unknow);
					}
				} else {
					mtvCareyesVolume.setText(R.string.setting_unknow);
				}
			}
		});
	}

	/*
	 * 解密数据
	 * 
	 * @param hexEncoded 密文
	 * 
	 * @return 明文
	 * 
	 * @throws IOException
	 */
	public String decryptByDES(String hexEncoded) throws IOException {
		try {
			// The hex text is converted to bytes and DES-decrypted with the UTF-8 bytes of
			// KEY_STORE. The plaintext bytes are turned into a String with the platform default
			// charset. Any exception, including bad hex or a wrong key, becomes a message-less
			// IOException, which the Wi-Fi callback catches before falling back to the cache.
			return new String((CryptoUtilities.decryptByDES(StringUtilities.hexStringToBytes(hexEncoded), KEY_STORE.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IOException();
		}
	}

	@Override
	protected void onRefresh(String refreshType, Bundle data) {
		super.onRefresh(refreshType, data);
		// A password change re-reads the cached password, which the password screen is relied on
		// to have updated.
		if ("TYPE_CHANGE_PASSWORD".equals(refreshType)) {
			txt_pwd.setText(SPManager.getPwd(getActivity()));
		} else if ("TYPE_CHANGE_CAREYES_VOLUME".equals(refreshType)) {
			if (mtvCareyesVolume != null) {
				// The volume refresh expects its Bundle to hold a CareyesSettingVolume under a key
				// equal to the refresh type. Its content text is displayed and the object replaces
				// the stored setting. The null check skips this when the view has not been built.
				CareyesSettingVolume careyesSettingVolume = (CareyesSettingVolume) data.getSerializable(refreshType);
				mtvCareyesVolume.setText(careyesSettingVolume.content);
				mCareyesSettingVolume = careyesSettingVolume;
			}
		}
	}

	@Override
	protected String[] getRefreshTypes() {
		// These two types are the ones this fragment subscribes to; onRefresh handles exactly
		// these.
		return new String[] { "TYPE_CHANGE_PASSWORD", "TYPE_CHANGE_CAREYES_VOLUME" };
	}

	@Override
	public void onResume() {
		// The first resume follows onCreateView, which has already started loader 1, so only later
		// resumes reload the data contract.
		if (isfirst) {
			initFluxView();
		} else {
			isfirst = true;
		}

		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Every recorded loader is destroyed with the view, so no callback reaches the released
		// text views. Clearing isfirst makes the next view's first resume skip the reload again.
		for (Integer id : mTaskId) {
			getLoaderManager().destroyLoader(id);
		}
		isfirst = false;
		super.onDestroyView();
	}

}
