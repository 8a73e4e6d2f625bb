/*
 * Shows photos and videos one page at a time in a swipeable pager, with share, download, upload
 * and delete actions for the page in view. onCreateView reads the starting resource, and its
 * fullFileResources list feeds the pager adapter. Selecting a page with a live fragment re-runs
 * initActionBar and initButtonView for that page's resource, so the title and the button listeners
 * follow the swipe. In landscape the bottom bar is hidden and a menu item appears whose buttons
 * forward clicks to the bottom buttons. Deletes end in refreshData, which removes the item from
 * the shared list and picks the resource to show next, or finishes the activity when none remain.
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tordalia.roadlens.BaseActivity;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.DrviceResource;
import com.tordalia.roadlens.entity.DrviceResourceEntity;
import com.tordalia.roadlens.entity.FileInfo;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.loader.CareyesDeleteFileLoader;
import com.tordalia.roadlens.loader.DeleteFileLoader;
import com.tordalia.roadlens.loader.DrviceResourceExistsLoader;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UploadTask;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.DialogHelper;
import com.tordalia.roadlens.util.FileUploadUtil;
import com.tordalia.roadlens.util.net.NetUtil;
import com.tordalia.roadlens.view.HackyViewPager;
import com.tordalia.roadlens.view.LoadingView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;

/**
 * 视频详情页面
 */
public class ViewPagerDetailFragment extends BaseFragment {

	/**
	 * Bottom-bar buttons, looked up again on every initButtonView call. The landscape menu buttons
	 * call performClick on these fields, so they run whichever listeners were bound last.
	 */
	private Button mBtnShare;
	private Button mBtnDown;
	private Button mBtnUp;
	private Button mBtnDel;

	/**
	 * Resource the screen was opened with. refreshData replaces it after a delete. Its
	 * fullFileResources list is the pager's data, and every replacement keeps a reference to that
	 * same list.
	 */
	private FileResource mFileResource;
	/**
	 * Resource of the page last selected by swiping. It stays null until onPageSelected finds a
	 * live fragment, and the end-of-list toast checks for that.
	 */
	private FileResource curFileResource;
	/**
	 * Index of the page in view. It decides which fragment is paused when the page changes and
	 * which fragment supplies a bitmap when an image is shared. As a field it survives view
	 * recreation.
	 */
	private int mPosition = 0;
	private String deviceId;

	/**
	 * Landscape-only menu item that holds the four action buttons. It is null until
	 * onCreateOptionsMenu runs, and showMenuItem checks for that.
	 */
	private MenuItem item;
	/**
	 * Current reverse-geocode request. Its listener is cleared before a new request is made and
	 * again in onDestroy, so an answer for an older page no longer reaches the title.
	 */
	private GeocodeSearch mGeocodeSearch;
	private LoadingView loadingView;
	/**
	 * Bottom button bar. showScreenView hides it only in landscape.
	 */
	private LinearLayout ll_bottom;

	/**
	 * True unless the current scroll gesture passed through SETTLING. The end-of-list toast
	 * therefore shows only when a gesture at the last page goes back to IDLE without settling onto
	 * another page.
	 */
	private boolean isStartEnd = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent, so the returned view is attached by the fragment framework
		// rather than by this call.
		View view = inflater.inflate(R.layout.roadlens_viewpager_detail, null, false);

		// The device id is read on each view creation and captured by the button handlers for
		// upload, download lookups and deletes.
		deviceId = SPManager.getDeviceId(getActivity());
		// The argument is read only the first time. After refreshData swaps mFileResource, a
		// recreated view starts from the replacement instead of the original resource.
		if (mFileResource == null) {
			mFileResource = (FileResource) getSerializable();
		}
		// 设置menu显示
		setHasOptionsMenu(true);
		// actionbar
		initActionBar(mFileResource);
		// An empty fileCategory is passed on as null.
		initButtonView(view, mFileResource, deviceId, TextUtils.isEmpty(mFileResource.fileCategory) ? null : mFileResource.fileCategory);
		initView(view, mFileResource);
		return view;
	}

	/**
	 * MD5 of the local video being shared. It is computed in the click handler and read later by
	 * the existence loader's onCreateLoader.
	 */
	private String MD5;

	/**
	 * Builds the pager over fileResource.fullFileResources and wires page-change handling. It then
	 * jumps to the page whose id matches fileResource and marks loading as done.
	 */
	private void initView(final View view, final FileResource fileResource) {
		HackyViewPager viewPager = (HackyViewPager) view.findViewById(R.id.vp_content);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		// 让viewpager显示联动
		Configuration configuration = getResources().getConfiguration();
		// ll_bottom must be assigned before this call, because showScreenView dereferences it.
		showScreenView(configuration.orientation);
		ArrayList<FileResource> fileResources = fileResource.fullFileResources;
		// Keeps one neighbour on each side alive. Those pages stay registered in the adapter's
		// map, while farther pages are destroyed and dropped from it.
		viewPager.setOffscreenPageLimit(1);
		mViewPagerDetailAdapter = new ViewPagerDetailAdapter(getChildFragmentManager(), fileResources);
		viewPager.setAdapter(mViewPagerDetailAdapter);
		// Starts at mPosition (0 on first use). The id search below may move it.
		viewPager.setCurrentItem(mPosition);// 设置当前位置
		// setPageMargin takes pixels, so the gap is 32 px whatever the screen density.
		viewPager.setPageMargin(PAGE_MARGIN);// 设置间隔
		viewPager.setPageMarginDrawable(R.drawable.page_margin_divider_color);// 间隔的样式
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int positon) {

				// Only pages that are instantiated and not yet destroyed are found. On a null
				// result the action bar and buttons stay bound to the previous resource.
				VideoFragment videoFragment = mViewPagerDetailAdapter.getPositionVideoFragment(positon);
				if (videoFragment != null) {
					videoFragment.bindVideoErrorListener();
					// The page's resource is read back from the serializable argument set in
					// getItem.
					curFileResource = (FileResource) videoFragment.getSerializable();
					initActionBar(curFileResource);
					// Rebinds all bottom buttons to the new page's resource. Each call attaches
					// fresh listeners that capture curFileResource.
					initButtonView(view, curFileResource, deviceId, TextUtils.isEmpty(curFileResource.fileCategory) ? null : curFileResource.fileCategory);
				}
				// mPosition still holds the old index here. The previous page is paused, reset and
				// unhooked only when the index actually changed, and only then is mPosition
				// advanced.
				if (mPosition != positon) {
					// 停止以前的
					VideoFragment preVideoFragment = mViewPagerDetailAdapter.getPositionVideoFragment(mPosition);
					if (preVideoFragment != null) {
						preVideoFragment.pauseVideo();
						preVideoFragment.resetPhotoView();
						preVideoFragment.unbindVideoErrorListener();
					}
					mPosition = positon;
				}
				LogManager.logE(ViewPagerDetailFragment.class, "onPageSelected positon=" + positon);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				LogManager.logE(ViewPagerDetailFragment.class, "state=" + state);
				switch (state) {
				// At rest, a toast is shown if the gesture ended on the last page without settling
				// elsewhere.
				case ViewPager.SCROLL_STATE_IDLE:
					if (isStartEnd) {
						// Example: with 5 pages and mPosition 4, 4 + 1 == 5, so this is the last
						// page.
						if (mViewPagerDetailAdapter.getCount() == mPosition + 1) {
							// One of two end messages is chosen by whether the current resource
							// has a categoryType. Before any page has been selected
							// curFileResource is null, so the second message is used.
							if (curFileResource != null && !TextUtils.isEmpty(curFileResource.categoryType)) {
								ToastManager.showShort(getActivity(), R.string.roadlens_viewpager_detail_end);
							} else {
								// 最后一个
								ToastManager.showShort(getActivity(), R.string.roadlens_viewpager_getdetail_end);
							}
						}
					}
					// Reset so the next gesture starts out eligible for the toast again.
					isStartEnd = true;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 已翻页，不再提示
					isStartEnd = false;
					break;
				default:
					break;
				}

			}
		});

		// Matches by id. If ids repeat, the last match wins. If nothing matches, the pager stays
		// at mPosition.
		for (int i = 0; i < fileResources.size(); i++) {
			if (fileResources.get(i).getId().equals(fileResource.getId())) {
				mPosition = i;
				viewPager.setCurrentItem(i);
			}
		}
		// Tells the handler to switch the loading view to its success state.
		mHandler.sendEmptyMessage(MSG_SUCCESS);
	}

	/**
	 * Sets the title from the stored location. If there is none, it sets a placeholder and starts
	 * a reverse geocode from the coordinates. The subtitle is set from date and time.
	 */
	private void initActionBar(final FileResource fileResource) {
		String address = fileResource.location;
		if (!TextUtils.isEmpty(address)) {
			((BaseActivity) getActivity()).getSupportActionBar().setTitle(address);
		} else {

			((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知");
			// 获取经纬度地址
			LogManager.logE(VideoFragment.class, "posLongitude:" + fileResource.posLongitude + ";posLatitude=" + fileResource.posLatitude);
			// Both coordinates are required. If either is empty, the title keeps the placeholder.
			if (!TextUtils.isEmpty(fileResource.posLatitude) && !TextUtils.isEmpty(fileResource.posLongitude)) {
				// Compared as strings, so only the exact text "0.0" is skipped. Values such as "0"
				// or "0.00" would still be geocoded.
				if (!"0.0".equals(fileResource.posLatitude) && !"0.0".equals(fileResource.posLongitude)) {
					if (mGeocodeSearch != null) {
						// Detaches the previous request's listener so its late answer cannot
						// retitle the page now in view.
						mGeocodeSearch.setOnGeocodeSearchListener(null);
					}
					mGeocodeSearch = new GeocodeSearch(getActivity());
					// Latitude goes first and longitude second. Both are parsed from their string
					// fields.
					LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(fileResource.posLatitude), Double.valueOf(fileResource.posLongitude));
					// 200 is the search radius passed to the query, and the last argument selects
					// the coordinate system of the point.
					RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
					mGeocodeSearch.getFromLocationAsyn(query);// 异步查询
					mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

						@Override
						public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

							// Only result code 1000 with a formatted address sets a real title.
							// Every other outcome appends the code to the placeholder so it shows
							// on screen.
							if (rCode == 1000) {
								if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
									RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
									((BaseActivity) getActivity()).getSupportActionBar().setTitle(regeocodeAddress.getFormatAddress());
								} else {
									((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知=" + rCode);
								}
							} else {
								((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知" + rCode);
							}

						}

						@Override
						public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

						}
					});
				} else {
					((BaseActivity) getActivity()).getSupportActionBar().setTitle("未知");
				}
			}
		}
		// Set only when both parts exist. Otherwise the previous page's subtitle stays in place
		// after a swipe.
		if (!TextUtils.isEmpty(fileResource.date) && !TextUtils.isEmpty(fileResource.time)) {
			((BaseActivity) getActivity()).getSupportActionBar().setSubtitle(fileResource.date + "  " + fileResource.time);
		}
	}

	/**
	 * State-saving pager adapter that creates one VideoFragment per resource. It tracks live
	 * fragments by position so the outer fragment can reach the page in view.
	 */
	private class ViewPagerDetailAdapter extends FragmentStatePagerAdapter {
		/**
		 * Filled in instantiateItem and emptied in destroyItem, so it maps only positions whose
		 * fragment currently exists.
		 */
		SparseArray<VideoFragment> mFragmentArray = new SparseArray<VideoFragment>();
		/**
		 * Same list object as mFileResource.fullFileResources, so removals in refreshData change
		 * what getCount reports.
		 */
		ArrayList<FileResource> fileResources;

		public ViewPagerDetailAdapter(FragmentManager fm, ArrayList<FileResource> fileResources) {
			super(fm);
			this.fileResources = fileResources;
		}

		/** 每次刷新都重新创建页面 */
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager drop and recreate every page whenever it
			// re-checks positions. A position therefore never keeps a fragment for a removed
			// resource.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The superclass either restores a saved fragment or calls getItem. Both paths are
			// recorded in the map.
			VideoFragment fragment = (VideoFragment) super.instantiateItem(container, position);
			mFragmentArray.put(position, fragment);
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			VideoFragment videoFragment = new VideoFragment();
			// Each page receives its resource as its serializable argument.
			videoFragment.setSerializable(fileResources.get(position));
			return videoFragment;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages.
			return fileResources != null ? fileResources.size() : 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Once a position is destroyed, getPositionVideoFragment returns null for it.
			mFragmentArray.remove(position);
		}

		public VideoFragment getPositionVideoFragment(int position) {
			return mFragmentArray.get(position);
		}

	}

	/**
	 * Created with the thread that constructs the fragment. Code on the upload thread posts its UI
	 * work here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SUCCESS:
				if (loadingView != null) {
					loadingView.toSuccess();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Menu item with id 0. Its action view, set below, replaces the title text.
		item = menu.add(0, 0, 0, "选择");
		LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_action_bar_button, null);
		Button btn_share = (Button) llselect.findViewById(R.id.btn_share);
		Button btn_down = (Button) llselect.findViewById(R.id.btn_down);
		Button btn_delete = (Button) llselect.findViewById(R.id.btn_delete);
		Button btn_up = (Button) llselect.findViewById(R.id.btn_up);
		// Upload versus download is chosen here from the initial resource's categoryType, not from
		// the page in view. The bottom bar decides with isloaction instead.
		if (!TextUtils.isEmpty(mFileResource.categoryType)) {
			btn_up.setVisibility(View.VISIBLE);
			btn_down.setVisibility(View.GONE);
		} else {
			btn_up.setVisibility(View.GONE);
			btn_down.setVisibility(View.VISIBLE);
		}
		// Each menu button forwards to its bottom-bar counterpart, so landscape runs the same
		// listeners that initButtonView bound to the current page.
		btn_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBtnUp != null) {
					mBtnUp.performClick();
				}
			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBtnShare != null) {
					mBtnShare.performClick();
				}
			}
		});
		btn_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBtnDown != null) {
					mBtnDown.performClick();
				}
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBtnDel != null) {
					mBtnDel.performClick();
				}
			}
		});
		item.setActionView(llselect);
		// Hidden at first. The showMenuItem call below reveals it only in landscape.
		item.setVisible(false);
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		Configuration configuration = getResources().getConfiguration();
		showMenuItem(configuration.orientation);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Adds nothing to the inherited handling.
		return super.onOptionsItemSelected(item);
	}

	private final int DELAY_TIME = 500;

	/**
	 * Message code handled by mHandler to mark loading as finished.
	 */
	private final int MSG_SUCCESS = 0x1;

	private final int PAGE_MARGIN = 32;

	/**
	 * Created in initView. The page listener and the share handler use it to reach live page
	 * fragments.
	 */
	private ViewPagerDetailAdapter mViewPagerDetailAdapter;

	/**
	 * Re-applies the portrait or landscape layout without rebuilding the view.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showScreenView(newConfig.orientation);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the geocoder listener so a reply arriving after destruction does not touch the
		// action bar.
		if (mGeocodeSearch != null) {
			mGeocodeSearch.setOnGeocodeSearchListener(null);
		}
	}

	/**
	 * Portrait and undefined orientations show the bottom bar. Landscape hides it and reveals the
	 * menu item instead.
	 */
	private void showScreenView(int ori) {
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			ll_bottom.setVisibility(View.VISIBLE);
		} else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			ll_bottom.setVisibility(View.GONE);
		} else {
			ll_bottom.setVisibility(View.VISIBLE);
		}
		showMenuItem(ori);
	}

	
	private void showMenuItem(int ori) {
		if (item != null) {
			if (ori == Configuration.ORIENTATION_PORTRAIT) {
				item.setVisible(false);
			} else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
		}
	}

	/**
	 * Bitmap taken from the current page when an image with no local path is shared.
	 */
	private Bitmap bit ;
	/**
	 * Binds all four bottom buttons to fileResource. It runs at creation and on every page
	 * selection, replacing the earlier listeners.
	 */
	private void initButtonView(View view, final FileResource fileResource, final String deviceId, String fileCategory) {
		// One UploadTask is created per binding and used by the upload listener.
		final UploadTask task = new UploadTask(getActivity(), getContext());
		mBtnShare = (Button) view.findViewById(R.id.btn_share);
		mBtnDown = (Button) view.findViewById(R.id.btn_down);
		mBtnUp = (Button) view.findViewById(R.id.btn_up);
		mBtnDel = (Button) view.findViewById(R.id.btn_delete);
		// Local files (isloaction) get the upload button, all others the download button.
		if (fileResource.isloaction) {
			mBtnUp.setVisibility(View.VISIBLE);
			mBtnDown.setVisibility(View.GONE);
		} else {
			mBtnUp.setVisibility(View.GONE);
			mBtnDown.setVisibility(View.VISIBLE);
		}

		mBtnUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<FileResource> fileList = new ArrayList<FileResource>();
				LogManager.logE(ViewPagerDetailFragment.class, "fileCategory=" + fileResource.categoryType);
				// Uploads are refused for the TYPE_VIDEO and TYPE_SHORT_VIDEO categories, for
				// eventType "1" and for fileCategory "5". In those cases the list passed below is
				// empty.
				if (fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId()) || "1".equals(fileResource.eventType)
						|| fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId()) || "5".equals(fileResource.fileCategory)) {
					ToastManager.showShort(getActivity(), "循环视频和紧急视频不能主动上传。");
				} else {
					fileList.add(fileResource);
				}
				task.upLoadFile(fileList, deviceId, true);
			}
		});
		mBtnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 循环视频不能分享
				if (fileResource.categoryType != null && fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())) {
					ToastManager
							.showLong(getActivity(), getString(R.string.video_detail_not_share))
							.show();
					// 紧急视频不能分享,视频不能进行分享
				} else if ("3".equals(fileResource.fileCategory) || (TextUtils.isEmpty(fileResource.categoryType) && "2".equals(fileResource.fileType))) {
					ToastManager
							.showLong(getActivity(), getString(R.string.video_detail_not_share))
							.show();
				} else if (TextUtils.isEmpty(fileResource.categoryType) || !"2".equals(fileResource.type)) {
					File file = null;
					StringBuffer content = new StringBuffer();
					// For an image, a local path is shared as a file. Otherwise the current page's
					// bitmap is drawn into a cache file.
					if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
						if (!TextUtils.isEmpty(fileResource.getPath())) {
							file = new File(fileResource.getPath());
						} else {
							VideoFragment fragment = mViewPagerDetailAdapter.getPositionVideoFragment(mPosition);
							if (fragment != null) {
								bit = fragment.getIvLogo();
							}
							if (bitmap != null || bit != null) {
								file = Utilities.DrawCacheView(getActivity(), bit);
							}
						}
						content.append("该图片");
					} else if (!TextUtils.isEmpty(fileResource.playUrl)) {
						if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
							content.append(fileResource.playUrl + "该视频");
						}
					} else {
						ToastManager.showShort(getContext(), "该文件无法分享！");
					}

					// A fixed attribution suffix is appended to every message built in this
					// branch.
					content.append("来自迪纳路眼，http://wap.vendor.example");
					// file is null for text-only shares.
					Utilities.ShareSDK(getActivity(), "", file, content.toString());
				} else {
					// Local video path. It checks by MD5 whether the server already has the file,
					// shares the existing link if so, and uploads first if not.
					LogManager.logE(ViewPagerDetailFragment.class, "111111111111.type=" + fileResource.type);
					File localfile = new File(fileResource.getPath());
					try {
						// Computed on the main thread. On FileNotFoundException, MD5 keeps its
						// previous value, which is null on first use.
						MD5 = Utilities.getMd5ByFile(localfile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// Cancelable check dialog. Dismissing it by any route destroys loader 1 and
					// abandons the check.
					final ProgressDialog dialog = new ProgressDialog(getActivity());
					dialog.setCancelable(true);
					dialog.setMessage("检查文件中");
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							getLoaderManager().destroyLoader(1);
						}
					});
					/***
					 * 判断本地视频的md5是否已存在于服务器上
					 */
					getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<DrviceResourceEntity>() {

						@Override
						public Loader<LoaderResult<DrviceResourceEntity>> onCreateLoader(int id, Bundle args) {
							// The loader reports through OnLoaderListener, which is why
							// onLoadSuccess below is empty. Loader id 1 keeps it apart from the
							// delete loaders on id 0.
							return new DrviceResourceExistsLoader(getContext(), deviceId, MD5, new DrviceResourceExistsLoader.OnLoaderListener() {
								@Override
								public void onLoader(final DrviceResourceEntity drviceResourceEntity) {
									// Posts to the main looper so the dialog and share UI are
									// touched on the main thread.
									Handler handler = new Handler(Looper.getMainLooper());

									handler.post(new Runnable() {
										@Override
										public void run() {
											dialog.dismiss();
											DrviceResource drviceResource = drviceResourceEntity.detail;
											// Only exists "0" triggers an upload. Any other value
											// shares the playUrl the server already holds.
											if ("0".equals(drviceResource.exists)) {

												// The upload blocks, so it runs on a plain thread.
												// Every UI step from it goes through mHandler.
												new Thread() {
													@Override
													public void run() {
														try {
															File file = new File(fileResource.getPath());
															FileInfo fileinfo = new FileInfo();
															fileinfo.resourceId = fileResource.resourceId;
															fileinfo.fileName = fileResource.fileName;
															// type is preferred over fileType when set.
															if (!TextUtils.isEmpty(fileResource.type)) {
																fileinfo.fileType = fileResource.type; // 文件属性：
																// 1：图片
																// 2：视频
															} else {
																fileinfo.fileType = fileResource.fileType;
															}
															fileinfo.bussinessType = fileResource.bussinessType;
															fileinfo.eventType = fileResource.eventType;
															fileinfo.deviceId = deviceId; // 设备ID
															// Creation time is built as the display date, a
															// space, then the display time.
															fileinfo.fileCreateTime = fileResource.getShowDate() + " " + fileResource.getShowTime();
															fileinfo.memo = "1";
															fileinfo.file = file;
															if (!TextUtils.isEmpty(fileResource.thumbImageUrl)) {
																fileinfo.thumbImageFile = new File(fileResource.thumbImageUrl);
															}
															fileinfo.posLongitude = fileResource.posLongitude;// 经度
															fileinfo.posLatitude = fileResource.posLatitude; // 纬度
															fileinfo.location = fileResource.location;
															fileinfo.vehicleSpeed = fileResource.speed;// 车辆速度
															fileinfo.vehicleAltitude = fileResource.altitude;// 车辆海拔高度
															try {
																// The MD5 is recomputed for the file actually being
																// uploaded.
																fileinfo.md5 = Utilities.getMd5ByFile(file);
															} catch (FileNotFoundException e) {
																e.printStackTrace();
															}

															Map<String, String> params = new HashMap<String, String>();
															FileUploadUtil.FileUploadInfo thumbImminfo = null;
															// Length in bytes. File.length gives 0 if the file
															// does not exist.
															long fileSize = fileinfo.file.length();

															// For videos, a micro thumbnail is generated and
															// sent as an extra part. Its size is measured by
															// PNG-compressing it into memory, and available() on
															// a ByteArrayInputStream equals the full byte count.
															if ("2".equals(fileinfo.fileType)) {
																thumbImminfo = new FileUploadUtil.FileUploadInfo();
																thumbImminfo.setFileFormName("thumbImageFile");
																thumbImminfo.setFileNewName(fileinfo.fileName);
																thumbImminfo.setUploadBitmap(ThumbnailUtils.createVideoThumbnail(fileinfo.file.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND));
																long thumbFileSize = 0;
																try {
																	thumbFileSize = bitmap2InputStream(thumbImminfo.getUploadBitmap(), 100).available();
																} catch (IOException e) {
																	e.printStackTrace();
																}
																params.put("thumbFileSize", thumbFileSize + "");
																// These "0" defaults are overwritten below when the
																// resource has speed or altitude.
																params.put("vehicleAltitude", "0");
																params.put("vehicleSpeed", "0");
															}
															params.put("fileSize", fileSize + ""); // 文件大小
															params.put("fileName", fileinfo.fileName);
															if (!TextUtils.isEmpty(fileinfo.requestId)) {
																params.put("requestId", fileinfo.requestId);
															}

															params.put("fileType", fileinfo.fileType); // 文件类型
															// Sent as the fixed values "2" and "0", not taken
															// from the fileinfo fields set above.
															params.put("bussinessType", "2");
															params.put("eventType", "0");
															params.put("deviceId", fileinfo.deviceId);
															params.put("fileCreateTime", fileinfo.fileCreateTime);
															params.put("memo", fileinfo.memo);
															params.put("md5", fileinfo.md5);

															FileUploadUtil.FileUploadInfo info = new FileUploadUtil.FileUploadInfo();
															info.setUploadFile(fileinfo.file);
															info.setFileFormName("file");
															info.setFileNewName(fileinfo.fileName);
															params.put("posLongitude", fileinfo.posLongitude);
															params.put("posLatitude", fileinfo.posLatitude);
															if (!TextUtils.isEmpty(fileinfo.location)) {
																params.put("location", fileinfo.location);
															}

															if (!TextUtils.isEmpty(fileinfo.deviceEventId)) {
																params.put("deviceEventId", fileinfo.deviceEventId);// 事件编号
															}
															if (!TextUtils.isEmpty(fileinfo.vehicleSpeed)) {
																params.put("vehicleSpeed", fileinfo.vehicleSpeed);
															}
															if (!TextUtils.isEmpty(fileinfo.vehicleAltitude)) {
																params.put("vehicleAltitude", fileinfo.vehicleAltitude);
															}
															// When a thumbnail part exists, it comes before the
															// main file part.
															FileUploadUtil.FileUploadInfo[] infos = null;
															if (thumbImminfo != null) {
																infos = new FileUploadUtil.FileUploadInfo[] { thumbImminfo, info };

															} else {
																infos = new FileUploadUtil.FileUploadInfo[] { info };
															}

															// The progress dialog is shown on the main thread
															// before the blocking upload starts.
															// MyFileUpLoadListener writes percentages into it.
															mHandler.post(new Runnable() {
																@Override
																public void run() {
																	shareProgressDialog = DialogHelper.showCustomDialog(getActivity(), R.layout.dialog_share_progress);
																	shareProgressDialog.setCancelable(false);
																	Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.view_rotate_anim);
																	LinearInterpolator lin = new LinearInterpolator();
																	animation.setInterpolator(lin);
																	shareProgressDialog.findViewById(R.id.iv_progress).startAnimation(animation);
																}
															});

															/**
															 * 上传文件
															 */
															byte[] ret = {};
															// If the upload throws, ret stays empty. new String
															// then gives "", and new JSONObject("") throws,
															// which leads to the network-failure toast below.
															try {
																ret = FileUploadUtil.uploadForm(params, "https://upload-server.example/fs/roadlens/upload",
																		new MyFileUpLoadListener(), infos);
															} catch (Exception e1) {
																e1.printStackTrace();
															}
															// The dismissal is posted whether the upload
															// succeeded or not.
															mHandler.post(new Runnable() {
																@Override
																public void run() {
																	shareProgressDialog.findViewById(R.id.iv_progress).clearAnimation();
																	if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
																		shareProgressDialog.dismiss();
																		shareProgressDialog = null;
																	}
																}
															});

															String result = new String(ret, "UTF-8");
															LogManager.logE(ViewPagerDetailAdapter.class, "result" + result);
															// The response must contain detail.playUrl. If
															// either key is missing, the exception goes to the
															// catch below.
															JSONObject rst = new JSONObject(result);
															JSONObject detail = rst.getJSONObject("detail");
															String playurl = detail.getString("playUrl");
															StringBuffer content = new StringBuffer();
															content.append(playurl);
															content.append("该视频");
															content.append("来自迪纳路眼，http://wap.vendor.example");
															Utilities.ShareSDK(getActivity(), "", null, content.toString());
														} catch (Exception e) {
															// Any failure from building the request through
															// parsing the reply ends here, with one retry
															// message.
															e.printStackTrace();
															mHandler.post(new Runnable() {

																@Override
																public void run() {
																	ToastManager.showShort(getActivity(), "因网络原因分享失败，请重试");
																}
															});
														}
													}
												}.start();
											} else {
												// The server already has the file, so its playUrl is
												// shared without uploading.
												StringBuffer content = new StringBuffer();
												content.append(drviceResource.playUrl);
												content.append("该视频");
												content.append("来自迪纳路眼，http://wap.vendor.example");
												Utilities.ShareSDK(getActivity(), "", null, content.toString());
											}
										}
									});
								}

							});
						}

						// Left empty because the result is handled in the OnLoaderListener above.
						@Override
						protected void onLoadSuccess(Loader<LoaderResult<DrviceResourceEntity>> loader, DrviceResourceEntity drviceResourceEntity, boolean fromCache) {

						}

						@Override
						protected void onLoadFailure(Loader<LoaderResult<DrviceResourceEntity>> loader, Exception exception, boolean fromCache) {
							// Dismissing also destroys loader 1 through the dismiss listener.
							dialog.dismiss();
							ToastManager.showShort(getContext(), "检查文件失败请重新分享！");
						}
					});
				}
			}
		});
		// Downloads only server resources. It marks the resource's local category and skips the
		// download when the database already holds a copy.
		mBtnDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(fileResource.categoryType)) {
					ToastManager
							.showLong(getActivity(), getString(R.string.video_detail_not_down))
							.show();
				} else {
					ArrayList<Downloadable> down = new ArrayList<Downloadable>();
					if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
						// This changes the shared resource. Afterwards categoryType is non-empty,
						// so the next click on this listener is refused, and share and delete
						// treat the resource as local.
						fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
					} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
						fileResource.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
					}
					down.add(fileResource);
					List<com.tordalia.roadlens.util.download.FileInfo> fis = new ArrayList<com.tordalia.roadlens.util.download.FileInfo>();
					int count = 0;
					// The list holds exactly the one resource added above.
					for (Iterator<Downloadable> iterator = down.iterator(); iterator.hasNext();) {
						Downloadable tempd = iterator.next();
						ArrayList<FileResource> list = DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(tempd.getId(), deviceId);
						LogManager.logE(WonderfulFragment.class, "list=" + list.size());
						// Each stored row with a matching resourceId counts as an existing copy.
						// Each non-matching row adds a download entry. Example: two rows with one
						// match give count 1, so only the toast shows.
						if (list.size() != 0) {
							for (FileResource fileResource : list) {
								if (fileResource.resourceId.equals(tempd.getId())) {
									count++;
									LogManager.logE(WonderfulFragment.class, "count=" + count);
								} else {
									com.tordalia.roadlens.util.download.FileInfo fi = new com.tordalia.roadlens.util.download.FileInfo((FileResource) tempd, deviceId);
									fis.add(fi);
								}
							}
						} else {
							com.tordalia.roadlens.util.download.FileInfo fi = new com.tordalia.roadlens.util.download.FileInfo((FileResource) tempd, deviceId);
							fis.add(fi);
						}
					}
					// Any existing copy cancels the whole download.
					if (count > 0) {
						ToastManager.showShort(getActivity(), "有" + count + "个选中文件已存在本地相册，不用重复下载。");
					} else {
						for (com.tordalia.roadlens.util.download.FileInfo fileInfo : fis) {
							fileInfo.setHint(true);
						}
						// The download service starts only when the network is connected.
						// Otherwise a no-network toast is shown.
						if (NetUtil.isConnected(getActivity())) {
							ToastManager.showLong(getActivity(), "开始下载");
							PhotoDownloadService.downloadFiles(fis, getActivity().getApplicationContext());
						} else {
							ToastManager.showLong(getActivity(), R.string.not_net);
						}
					}
				}
			}
		});

		// Refuses eventType "1". Otherwise it replaces any open confirmation with a new one, whose
		// OK button deletes by a path chosen from which fields are set.
		mBtnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 循环视频不能删除
				if ("1".equals(fileResource.eventType)) {
					ToastManager.showLong(getActivity(), getString(R.string.video_detail_not_delete)).show();
				} else {
					// Dismisses confirmations opened earlier by this fragment so only the new one
					// stays on screen.
					for (Dialog oldDialog : mDialogs) {
						oldDialog.dismiss();
					}
					Dialog dialog = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_delete, new int[] { R.string.ok, R.string.cancel },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// A non-empty fileType is checked first, so such resources
										// go through delFiles whatever their categoryType.
										if (!TextUtils.isEmpty(fileResource.fileType)) {
											String[] resource = { fileResource.resourceId };
											delFiles(resource, fileResource.fileCategory, fileResource);
										}
										// 服务器文件
										else if (TextUtils.isEmpty(fileResource.categoryType)) {
											// Server file path: neither fileType nor categoryType
											// is set.
											final ProgressDialog progressDialog = new ProgressDialog(getActivity());
											progressDialog.setCancelable(true);
											progressDialog.setMessage(getString(R.string.deleting));
											progressDialog.show();
											// Loader id 0 is shared with delFiles, so starting
											// either delete replaces the other.
											progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

												@Override
												public void onDismiss(DialogInterface dialog) {
													getLoaderManager().destroyLoader(0);
												}
											});

											BroadcastReceiver br = new BroadcastReceiver() {
												@Override
												public void onReceive(Context context, Intent intent) {

												}
											};
											getActivity().registerReceiver(br, new IntentFilter("ACTION_REFRESH_DOWNLOAD_UPLOAD_COUNT"));
											getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<SuperInfo>() {

												@Override
												public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
													// Deletes the single resource id for this device on
													// the server.
													return new DeleteFileLoader(getActivity(), deviceId, new String[] { fileResource.resourceId });
												}

												@Override
												protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean fromCache) {
													progressDialog.dismiss();
													ToastManager.showLong(getActivity(), R.string.delete_failed).show();
												}

												@Override
												protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo superInfo, boolean fromCache) {
													progressDialog.dismiss();
													/** 同步删除服务器发送的广播 */
													GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_SERVER_CHANGED", null);
													ToastManager.showLong(getActivity(), R.string.delete_success).show();
													// A Handler created here runs on the main thread.
													// Posting defers refreshData until this callback has
													// returned.
													new Handler().post(new Runnable() {
														@Override
														public void run() {
															refreshData(fileResource);
														}
													});
												}
											});
										}
										// 本地文件
										else if (!TextUtils.isEmpty(fileResource.categoryType)) {
											/** 同步删除本地相册文件发送的广播 */
											GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_DATA_NOTIFY", null);
											/** 同步删除本地相册文件发送的广播 */
											Bundle bundle = new Bundle();
											// Local file path. The broadcasts and the database
											// delete run at once, with no loader and no progress
											// dialog.
											bundle.putSerializable("file", fileResource);
											GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_LOCAL_CHANGED", bundle);
											// 数据库删除
											DownloadTask.deleteDownloadedable(getActivity(), DownloadTask.createDownloadedable(SPManager.getDeviceId(getActivity()), fileResource,
													-1L, null));
											// Runs directly after the database delete, not posted
											// like the other two paths.
											refreshData(fileResource);
										}
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										dialog.dismiss();
										break;
									}
								}
							}, true, false);

					// Kept so the next delete click can dismiss it.
					mDialogs.add(dialog);
				}
			}
		});

	}

	/**
	 * Runs CareyesDeleteFileLoader on loader id 0 with the category and ids. On success it sends
	 * two refresh broadcasts and then refreshes the pager.
	 */
	private void delFiles(final String[] resourceIds, String fileCategory, final FileResource fileResource) {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getActivity().getResources().getString(R.string.deleting));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				getLoaderManager().destroyLoader(0);
			}
		});
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {
			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int id, Bundle args) {
				return new CareyesDeleteFileLoader(getActivity(), fileCategory, resourceIds);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception exception, boolean fromCache) {
				dialog.dismiss();
				// The failure toast shows the exception's message as produced by Utilities.
				LogManager.logE(RecordedFragment.class, "" + exception);
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader, CareyesSuperInfo careyesSuperInfo, boolean fromCache) {
				dialog.dismiss();
				ToastManager.showShort(getActivity(), R.string.delete_success);
				// Both refresh broadcasts are sent before refreshData runs.
				GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_RECORDED_CHANGED", null);
				GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_SDCARD", null);
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// Posted so the list changes after this loader callback has returned.
						refreshData(fileResource);
					}
				});
			}
		});
	}

	/**
	 * 删除文件实时更新
	 * 
	 * @param fileResource
	 */
	private void refreshData(FileResource fileResource) {
		// Removes the deleted resource from the shared list, then picks the next one: the item
		// that took its index, or the new last item if it was at the end.
		if (mFileResource != null && mFileResource.fullFileResources.size() > 0) {
			int total = mFileResource.fullFileResources.size(); // 之前
			int curPosition = mFileResource.fullFileResources.indexOf(fileResource); // 正在操作的第几个视频
			mFileResource.fullFileResources.remove(fileResource);
			// With the list empty there is nothing to page through, so the activity is closed.
			if (mFileResource.fullFileResources.size() == 0) {
				getActivity().finish();
			} else {
				FileResource newFileResource = new FileResource();
				// Example for the last item: total 5, curPosition 4. After removal the size is 4,
				// so get(3), the new last item, is shown.
				if (curPosition + 1 == total) {
					newFileResource = mFileResource.fullFileResources.get(--curPosition);
					// The new current resource carries the shared list, so a rebuilt pager uses
					// the same data and finds this resource by id.
					newFileResource.fullFileResources = mFileResource.fullFileResources;
					mFileResource = newFileResource;
				} else {
					int curTotal = mFileResource.fullFileResources.size();
					// Example for a middle item: total 5, curPosition 1. After removal the size is
					// 4, and 2 > 4 is false, so get(1) is shown, the item that followed the
					// deleted one.
					if (curPosition + 1 > curTotal) {
						newFileResource = mFileResource.fullFileResources.get(--curPosition);
					} else {
						newFileResource = mFileResource.fullFileResources.get(curPosition);
					}
					newFileResource.fullFileResources = mFileResource.fullFileResources;
					mFileResource = newFileResource;
				}
				refresh(); // 刷新
			}

		}
	}

	/***** Bitmap转InputStream ****/
	private static InputStream bitmap2InputStream(Bitmap bm, int quality) {
		// PNG is lossless and ignores the quality argument. The stream just wraps the compressed
		// bytes in memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	Bitmap bitmap = null;

	/**
	 * Created and dismissed only inside runnables posted to mHandler. The upload thread reads it
	 * before posting progress.
	 */
	private Dialog shareProgressDialog;

	/**
	 * Receives upload progress on the upload thread and posts the percentage text to the dialog.
	 */
	private class MyFileUpLoadListener implements FileUploadUtil.FileUploadListener {

		@Override
		public boolean onProgressUpdate(final int progress, int uploadSize, int sumSize) {
			// Updates that arrive before the posted dialog creation has run are skipped.
			if (shareProgressDialog != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						TextView tv_progress = ((TextView) shareProgressDialog.findViewById(R.id.tv_progress));
						tv_progress.setText(progress + "%");
					}
				});
			}
			return true;
		}

	}

	/** 已弹出的删除确认对话框 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();

}
