/*
 * Keeps one process-wide manager that sets up networking, the database helper, the download task
 * and the Universal Image Loader, then turns each device or account request into a support-library
 * loader run on the caller's FragmentActivity. Every request method follows the same path. It
 * checks the required strings, and rejected input gets the code 8000 message through the callback
 * at once. Otherwise it destroys and restarts a loader under its own fixed id from 0 to 17, and
 * sends the loader's success payload or failure text to the RoadlensCmdCallBack. Each started id
 * is appended to a shared list. exitRoadLens clears the static context and instance, so the next
 * getInstance runs the whole setup again.
 */
package com.tordalia.roadlens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.AdEntity;
import com.tordalia.roadlens.entity.CameraCmdEntity;
import com.tordalia.roadlens.entity.CarInfoEntity;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.CollisionEntity;
import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.entity.GlanceConsumeEntity;
import com.tordalia.roadlens.entity.LocationLastEntity;
import com.tordalia.roadlens.entity.MapIconEntity;
import com.tordalia.roadlens.entity.PlayUrlEntity;
import com.tordalia.roadlens.entity.ShareEntity;
import com.tordalia.roadlens.entity.ShareLoactionEntity;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.entity.UserResourceEntity;
import com.tordalia.roadlens.loader.CheckTaskStatusLoader;
import com.tordalia.roadlens.loader.DeleteFileLoader;
import com.tordalia.roadlens.loader.GetAdUserLoader;
import com.tordalia.roadlens.loader.GetCarInfoLoader;
import com.tordalia.roadlens.loader.GetCollisionLoader;
import com.tordalia.roadlens.loader.GetGlanceConsumeLoader;
import com.tordalia.roadlens.loader.GetGlancePkgLoader;
import com.tordalia.roadlens.loader.GetLoactionLastLoader;
import com.tordalia.roadlens.loader.GetMapIconLoader;
import com.tordalia.roadlens.loader.GetPlayUrlLoader;
import com.tordalia.roadlens.loader.GetShareLoactionLoader;
import com.tordalia.roadlens.loader.GetShareUrlLoader;
import com.tordalia.roadlens.loader.GetUserResourceLoader;
import com.tordalia.roadlens.loader.GetVideoFileListLoader;
import com.tordalia.roadlens.loader.SendCameraCmdLoader;
import com.tordalia.roadlens.loader.SetRoadlensShareLoader;
import com.tordalia.roadlens.loader.SetRoadlensVolumeLoader;
import com.tordalia.roadlens.loader.UpdateTachographLoader;
import com.tordalia.roadlens.manager.DataBaseOpenHelper;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.NetManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.imageloader.ExtraSourceImageDownloader;
import evvirel.commons.util.CommonUtilities;
import evvirel.commons.util.LogManager;

/**
 * Request methods need an instance from getInstance first, because their loaders read the static
 * appContext, which only the constructor sets.
 */
public class RoadLensManager {

	/**
	 * Set by the constructor and read inside every onCreateLoader when the loader manager asks for
	 * a loader; exitRoadLens nulls it, so a loader created after that receives a null context.
	 */
	private static Context appContext;
	/**
	 * Lazily created singleton; null before the first getInstance call and again after
	 * exitRoadLens.
	 */
	private static RoadLensManager manager;
	/**
	 * Loader ids in the order they were started; every accepted request appends its id, so
	 * repeated calls add duplicates. For example, sendCameraCmd twice and then getCarInfo gives
	 * [0, 0, 5]. Rejected input appends nothing.
	 */
	private List<Integer> mListLoaderTaskId = new ArrayList<Integer>();
	/**
	 * Static, so it outlives exitRoadLens and is still set on a rebuilt instance until
	 * initRoadLensPay replaces it.
	 */
	private static RoadLensPayInterface roadLensPayInterface;
	
	/**
	 * Message table keyed by result code. Only the 8000 entry, meaning wrong command parameters,
	 * is read in this class, as the immediate failure text for rejected input.
	 */
	private static Map<String, String> CMD_MSG_LIST = new HashMap<String, String>();
	static {
		CMD_MSG_LIST.put("0", "成功发送指令");
		CMD_MSG_LIST.put("1", "指令发送失败");
		CMD_MSG_LIST.put("8000", "指令参数有误");
	}

	/**
	 * Private, so only getInstance builds it; the given context stays in a static field until
	 * exitRoadLens, and whatever object is passed stays referenced for that long.
	 */
	private RoadLensManager(Context context) {
		appContext = context;
		NetManager.init(appContext);
		DataBaseOpenHelper.createInstance(appContext);
		DownloadTask.init(appContext);
		
		// Shared corner radius for icons: 7 dip converted to pixels for this device's screen by
		// CommonUtilities.dip2px.
		Utilities.ICON_CORNER_RADIUS  = CommonUtilities.dip2px(appContext, 7);
		
		// Worker threads run at NORM_PRIORITY - 2 = 3. The disk cache is capped at 10 * 1024 *
		// 1024 = 10485760 bytes with MD5-named files, and the memory cache gets 12 percent of
		// available memory and keeps one size per image. LIFO order loads the most recently
		// requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
														.threadPriority(Thread.NORM_PRIORITY - 2)
														.diskCacheFileNameGenerator(new Md5FileNameGenerator())
														.denyCacheImageMultipleSizesInMemory()
														.tasksProcessingOrder(QueueProcessingType.LIFO)
														.diskCacheSize(10 * 1024 * 1024) // 10Mb
														.memoryCacheSizePercentage(12)
														.imageDownloader(new ExtraSourceImageDownloader(appContext))
														.build();
		
		// ImageLoader is a process-wide singleton, so every image display in the app uses this
		// configuration once a manager has been built.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * When an instance already exists, the passed context is ignored and the first caller's
	 * context is kept; a new context takes effect only after exitRoadLens has cleared the
	 * instance.
	 */
	public static RoadLensManager getInstance(Context context) {
		if (manager == null) {
			manager = new RoadLensManager(context);
		}
		return manager;
	}
	
	/**
	 * 初始化RoadLensManager的支付接口。需要在实例化后调用
	 * @param roadLensPayInterface
	 */
	public void initRoadLensPay(final RoadLensPayInterface roadLensPayInterface){
		// Null is rejected with IllegalArgumentException, so checkRoadLensPayInterface returning
		// true means a real object was stored.
		if(roadLensPayInterface == null){
			throw new IllegalArgumentException("RoadLensMananger roadLensPayInterface can not be initialized with null");
		}
		// Writes the static field through this, so the value is shared by every instance,
		// including one built after exitRoadLens.
		this.roadLensPayInterface=roadLensPayInterface;
	}
	
	/**
	 * 判断支付接口是否初始化
	 * @return
	 */
	public boolean checkRoadLensPayInterface() {
		return roadLensPayInterface != null;
	}

	/**
	 * 获取支付接口，可能返回null
	 * @return
	 */
	public RoadLensPayInterface getRoadLensPayInterface() {
		// Returns null until initRoadLensPay has succeeded, so callers must handle null.
		return checkRoadLensPayInterface() ? roadLensPayInterface : null;
	}
	
	/**
	 * Clears only the context and the instance. The pay interface, the id list of the discarded
	 * instance and loaders still running in activities are left as they are.
	 */
	public void exitRoadLens(){
		appContext = null;
		manager = null;
	}
	
	/**
	 * Returns the live list, not a copy: callers see later additions, and any change they make
	 * alters the manager's record.
	 */
	public List<Integer> getAllLoaders () {
		return mListLoaderTaskId;
	}
	
	/**
	 * 发送摄像头指令。
	 *
	 * @param userId 当前登录的用户id
	 * @param deviceId  设备ID
	 * @param type 指令类型 定义请参考 荔枝定义
	 * @param callBack  回调
	 * @param activity getActivity
	 */
	public void sendCameraCmd(final String userId, final String deviceId, final String type,
	                          final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// All three strings must be non-empty; otherwise the callback fails before this method
		// returns and no loader starts.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(type)) {
			// Destroying first removes any earlier loader on id 0 together with its callbacks, so
			// a repeat call replaces a pending one and only the newest request reports. Ids 0 to
			// 17 are used by this class in the activity's loader manager, so the activity must not
			// reuse them for its own loaders.
			activity.getSupportLoaderManager().destroyLoader(0);
			activity.getSupportLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CameraCmdEntity>() {

				@Override
				public Loader<LoaderResult<CameraCmdEntity>> onCreateLoader(int id, Bundle args) {
					// Builds the loader from the final arguments captured by this call and from
					// the static appContext as it is when the loader is created.
					return new SendCameraCmdLoader(appContext, userId, deviceId, type);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<CameraCmdEntity>> loader, CameraCmdEntity cameraCmdEntity, boolean fromCache) {
					// Passes only the entity's detail field; fromCache is ignored, so cached and
					// fresh results look the same to the callback.
					callBack.sendSuccess(cameraCmdEntity.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<CameraCmdEntity>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"send camera cmd failed.", exception);
					// The exception is logged first, then Utilities.getExceptionMessage turns it
					// into text for the callback.
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

			});
			// Recorded right after the restart, whether or not the load later succeeds.
			mListLoaderTaskId.add(0);
		} else {
			// Rejected input gets the fixed 8000 text, never an exception, so callers handle both
			// cases through sendFailture.
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		}
	}

	/**
	 * 检测指令是否执行完毕。
	 * @param taskId 任务ID
	 * @param callBack 回调
	 * @param activity getActivity
	 */
	public void checkTaskStatus(final String taskId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// An empty or null taskId fails at once; a valid one runs the same destroy-then-restart
		// cycle on id 1.
		if (TextUtils.isEmpty(taskId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(1);
			activity.getSupportLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<TaskStatusEntity>() {

				@Override
				public Loader<LoaderResult<TaskStatusEntity>> onCreateLoader(int id, Bundle args) {
					return new CheckTaskStatusLoader(appContext, taskId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<TaskStatusEntity>> loader, TaskStatusEntity taskStatusEntity, boolean fromCache) {
					// The parsed status in detail goes to the callback as is; this class does not
					// poll or repeat the check.
					callBack.sendSuccess(taskStatusEntity.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<TaskStatusEntity>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"check task status failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}
			});
			mListLoaderTaskId.add(1);
		}
	}

	/**
	 * 设备图片或视频的播放地址
	 * @param resourceId 资源id
	 * @param fileType 地址类别
	 * @param callBack 回调
	 * @param activity getActivity
	 */
	public void getRoadlensPlayUrl(final String resourceId, final Constants.UrlCategory fileType, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// Only resourceId is checked; fileType goes to the loader as given, null included.
		if (TextUtils.isEmpty(resourceId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(2);
			activity.getSupportLoaderManager().restartLoader(2, null, new BaseLoaderCallbacks<PlayUrlEntity>() {

				@Override
				public Loader<LoaderResult<PlayUrlEntity>> onCreateLoader(int id, Bundle args) {
					// The UrlCategory value chooses which address the loader asks for; this class
					// does not read it.
					return new GetPlayUrlLoader(appContext, resourceId, fileType);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<PlayUrlEntity>> loader, PlayUrlEntity playUrlEntity, boolean fromCache) {
					callBack.sendSuccess(playUrlEntity.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<PlayUrlEntity>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"get video or pic  url  failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

			});
			mListLoaderTaskId.add(2);
		}
	}

	/**
	 * 荔枝 视频、图片列表
	 *
	 * @param deviceId 设备ID
	 * @param userId  	用户ID
	 * @param fileType	文件类型
	 * @param resourceType  资源类型
	 * @param dataStartPoint	数据起始位置
	 * @param callBack  回调
	 * @param activity getActivity
	 */
	public void getRoadlensFilesList(final String deviceId, final String userId,final String fileType, final String resourceType,
										   final String dataStartPoint, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// deviceId and userId are required. fileType, resourceType and dataStartPoint are passed
		// through unchecked, so empty values reach the loader.
		if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(userId)) {
			activity.getSupportLoaderManager().destroyLoader(3);
			activity.getSupportLoaderManager().restartLoader(3, null, new BaseLoaderCallbacks<FileListEntity>() {

				@Override
				public Loader<LoaderResult<FileListEntity>> onCreateLoader(int id, Bundle args) {
					// Each call with a new dataStartPoint replaces the previous id 3 loader, so if
					// two page requests overlap, only the later one reports.
					return new GetVideoFileListLoader(appContext, deviceId, userId, fileType, resourceType, dataStartPoint);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<FileListEntity>> loader, FileListEntity fileListEntity, boolean fromCache) {
					callBack.sendSuccess(fileListEntity.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<FileListEntity>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"get files list  failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

			});
			mListLoaderTaskId.add(3);
		} else {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		}
	}

	/**
		 *分享荔枝
		 *
		 * @param deviceId 	设备ID
		 * @param shareId  	分享ID
		 * @param callBack  回调
		 * @param activity getActivity
		 */
		public void setRoadlensShare(final String deviceId, final String shareId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
			// Both deviceId and shareId must be non-empty before loader 4 starts.
			if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(shareId)) {
				activity.getSupportLoaderManager().destroyLoader(4);
				activity.getSupportLoaderManager().restartLoader(4, null, new BaseLoaderCallbacks<SuperInfo>() {

					@Override
					public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
						return new SetRoadlensShareLoader(appContext, deviceId, shareId);
					}

					@Override
					protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo superInfo, boolean fromCache) {
						// Hands over the whole SuperInfo response rather than a detail field, so
						// the callback receives a different type than most methods deliver.
						callBack.sendSuccess(superInfo);
					}

					@Override
					protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean fromCache) {
						LogManager.logE(RoadLensManager.class,"set roadlens share  failed.", exception);
						callBack.sendFailture(Utilities.getExceptionMessage(exception));
					}

				});
				mListLoaderTaskId.add(4);
			} else {
				callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			}
		}

	/**
	 * 荔枝获取设备信息
	 *
	 * @param deviceId 	设备ID
	 * @param callBack  回调
	 * @param activity getActivity
	 */
	public void getCarInfo(final String deviceId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// An empty deviceId is rejected; otherwise the car information is fetched on id 5.
		if (TextUtils.isEmpty(deviceId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(5);
			activity.getSupportLoaderManager().restartLoader(5, null, new BaseLoaderCallbacks<CarInfoEntity>() {

				@Override
				public Loader<LoaderResult<CarInfoEntity>> onCreateLoader(int id, Bundle args) {
					return new GetCarInfoLoader(appContext, deviceId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<CarInfoEntity>> loader, CarInfoEntity carInfoEntity, boolean fromCache) {
					callBack.sendSuccess(carInfoEntity.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<CarInfoEntity>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"get roadlens carInfo  failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

			});
			mListLoaderTaskId.add(5);
		}
	}

	/**
	 * 荔枝碰撞文件列表
	 * @param deviceId 设备ID
	 * @param callBack  回调
	 * @param activity getActivity
	 */
	public void getRoadlensCollisionFilesList(final String deviceId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		if (TextUtils.isEmpty(deviceId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(6);
			activity.getSupportLoaderManager().restartLoader(6, null, new BaseLoaderCallbacks<CollisionEntity>() {

				@Override
				public Loader<LoaderResult<CollisionEntity>> onCreateLoader(int id, Bundle args) {
					// The third loader argument is always null from this method.
					return new GetCollisionLoader(appContext, deviceId, null);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<CollisionEntity>> loader, CollisionEntity collisionEntity, boolean fromCache) {
					callBack.sendSuccess(collisionEntity.detail);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<CollisionEntity>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"get collision files list  failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

			});
			mListLoaderTaskId.add(6);
		}
	}

	/**
	 * 荔枝删除文件列表
	 * @param deviceId 设备ID
	 * @param resourcesId  资源ID列表
	 * @param callBack  回调
	 * @param activity getActivity
	 */
	public void deleteRoadlensFiles(final String deviceId, final String[] resourcesId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// Only deviceId is checked; resourcesId may be null or empty and is passed to the loader
		// unchanged.
		if (TextUtils.isEmpty(deviceId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(7);
			activity.getSupportLoaderManager().restartLoader(7, null, new BaseLoaderCallbacks<SuperInfo>() {

				@Override
				public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
					return new DeleteFileLoader(appContext, deviceId, resourcesId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo superInfo, boolean fromCache) {
					// Delivers the resultNote text of the response, not an entity, so the callback
					// receives a string here.
					callBack.sendSuccess(superInfo.resultNote);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"del  files   failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

			});
			mListLoaderTaskId.add(7);
		}
	}

	/**
	 * 荔枝 广告
	 * @param userId
	 * @param callBack  回调
	 * @param activity getActivity
	 */
	public void getAdRoadLens(final String userId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// An empty userId is rejected before loader 8 starts.
		if (TextUtils.isEmpty(userId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(8);
			activity.getSupportLoaderManager().restartLoader(8, null, new BaseLoaderCallbacks<AdEntity>() {

				@Override
				public Loader<LoaderResult<AdEntity>> onCreateLoader(int id, Bundle args) {
					return new GetAdUserLoader(appContext, userId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<AdEntity>> loader, AdEntity adEntity, boolean fromCache) {
					// Unwraps two levels and delivers the advertList inside detail.
					callBack.sendSuccess(adEntity.detail.advertList);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<AdEntity>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"get ad failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

			});
			mListLoaderTaskId.add(8);
		}
	}

	/**
	 * 荔枝 流量包
	 * @param callBack 回调
	 * @param activity getActivity
	 */
	public void getGlancePkg(final RoadlensCmdCallBack callBack, FragmentActivity activity) {

		// There is no input to check, so every call restarts loader 9.
		activity.getSupportLoaderManager().destroyLoader(9);
		activity.getSupportLoaderManager().restartLoader(9, null, new BaseLoaderCallbacks<FlowBuyEntity>() {

			@Override
			public Loader<LoaderResult<FlowBuyEntity>> onCreateLoader(int id, Bundle args) {
				return new GetGlancePkgLoader(appContext);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FlowBuyEntity>> loader, FlowBuyEntity flowBuyEntity, boolean fromCache) {
				// Delivers the packageList held in detail rather than detail itself.
				callBack.sendSuccess(flowBuyEntity.detail.packageList);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<FlowBuyEntity>> loader, Exception exception, boolean fromCache) {
				LogManager.logE(RoadLensManager.class,"get glance pkg failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}

		});
		mListLoaderTaskId.add(9);
	}

	/****
	 *荔枝获取用户资源
	 * @param userId
	 * @param callBack 回调
	 * @param activity getActivity
	 */

	public void getUserResource(final String userId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {

		// userId is not checked here, so an empty or null id still starts loader 10.
		activity.getSupportLoaderManager().destroyLoader(10);
		activity.getSupportLoaderManager().restartLoader(10, null, new BaseLoaderCallbacks<UserResourceEntity>() {

			@Override
			public Loader<LoaderResult<UserResourceEntity>> onCreateLoader(int id, Bundle args) {
				return new GetUserResourceLoader(appContext, userId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<UserResourceEntity>> loader, UserResourceEntity userResourceEntity, boolean fromCache) {
				callBack.sendSuccess(userResourceEntity.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<UserResourceEntity>> loader, Exception exception, boolean fromCache) {
				LogManager.logE(RoadLensManager.class,"get user resource  failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}

		});
		mListLoaderTaskId.add(10);
	}

	/****
	 *荔枝获取分享URL
	 * @param resourceId  文件资源Id
	 * @param callBack 回调
	 * @param activity getActivity
	 */

	public void getShareUrl(final String resourceId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// An empty resourceId fails and also writes the bare code 8000 to the error log.
		if (TextUtils.isEmpty(resourceId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			LogManager.logE(RoadLensManager.class,"8000");
		} else {
			activity.getSupportLoaderManager().destroyLoader(11);
			activity.getSupportLoaderManager().restartLoader(11, null, new BaseLoaderCallbacks<ShareEntity>() {

				@Override
				public Loader<LoaderResult<ShareEntity>> onCreateLoader(int id, Bundle args) {
					return new GetShareUrlLoader(appContext, resourceId);
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<ShareEntity>> loader, ShareEntity shareEntity, boolean fromCache) {
					callBack.sendSuccess(shareEntity.detail);
					// Writes the string 9000 to the error log after each successful delivery; it
					// is not a key of CMD_MSG_LIST.
					LogManager.logE(RoadLensManager.class,"9000");
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<ShareEntity>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"get URL failed.", exception);
					// A second log line joins 8000 with the exception's toString text, for example
					// "8000java.io.IOException".
					LogManager.logE(RoadLensManager.class,"8000" + exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

			});
			mListLoaderTaskId.add(11);
		}
	}

	/**
	 * 荔枝获取分享列表
	 * @param callBack   回调
	 * @param activity getActivity
	 */
	public void getShareLocation(final RoadlensCmdCallBack callBack, FragmentActivity activity) {

		// Takes no arguments, so every call restarts loader 12.
		activity.getSupportLoaderManager().destroyLoader(12);
		activity.getSupportLoaderManager().restartLoader(12, null, new BaseLoaderCallbacks<ShareLoactionEntity>() {

			@Override
			public Loader<LoaderResult<ShareLoactionEntity>> onCreateLoader(int id, Bundle args) {
				return new GetShareLoactionLoader(appContext);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<ShareLoactionEntity>> loader, ShareLoactionEntity shareLoactionEntity, boolean fromCache) {
				// Delivers the ranks list from detail.
				callBack.sendSuccess(shareLoactionEntity.detail.ranks);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<ShareLoactionEntity>> loader, Exception exception, boolean fromCache) {
				LogManager.logE(RoadLensManager.class,"get location failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}

		});
		mListLoaderTaskId.add(12);
	}


	/**
	 * 荔枝获取上一个区域资源
	 *
	 * @param locationId 区域ID
	 * @param callBack 回调
	 * @param activity getActivity
	 */

	public void getLocationLastResource(final String locationId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// An empty locationId fails with the 8000 text and the same bare log entry used by
		// getShareUrl.
		if (TextUtils.isEmpty(locationId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			LogManager.logE(RoadLensManager.class,"8000");
		} else {
			activity.getSupportLoaderManager().destroyLoader(13);
			activity.getSupportLoaderManager().restartLoader(13, null, new BaseLoaderCallbacks<LocationLastEntity>() {

				@Override
				public Loader<LoaderResult<LocationLastEntity>> onCreateLoader(int id, Bundle args) {
					return new GetLoactionLastLoader(appContext, locationId);
				}

				// The failure handler is declared before the success handler here; the order of
				// declaration has no effect on which one runs.
				@Override
				protected void onLoadFailure(Loader<LoaderResult<LocationLastEntity>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"get Resource failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<LocationLastEntity>> loader,
											 LocationLastEntity locationLastEntity, boolean fromCache) {
					callBack.sendSuccess(locationLastEntity.detail);
				}

			});
			mListLoaderTaskId.add(13);
		}
	}

	/**
	 * 荔枝获取流量消费明细
	 * @param userId
	 * @param resourceId 资源ID
	 * @param callBack 回调
	 * @param activity getActivity
	 */

	public void getGlanceConsume(final String userId, final String resourceId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// Fails if either userId or resourceId is empty; both go to the loader when present.
		if (TextUtils.isEmpty(userId)||TextUtils.isEmpty(resourceId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			LogManager.logE(RoadLensManager.class,"8000");
		} else {
			activity.getSupportLoaderManager().destroyLoader(14);
			activity.getSupportLoaderManager().restartLoader(14, null, new BaseLoaderCallbacks<GlanceConsumeEntity>() {

				@Override
				public Loader<LoaderResult<GlanceConsumeEntity>> onCreateLoader(int id, Bundle args) {
					return new GetGlanceConsumeLoader(appContext, userId, resourceId);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<GlanceConsumeEntity>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"get Resource failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<GlanceConsumeEntity>> loader, GlanceConsumeEntity glanceConsumeEntity, boolean fromCache) {
					callBack.sendSuccess(glanceConsumeEntity.detail);
				}

			});
			mListLoaderTaskId.add(14);
		}
	}

	/**
	 * 荔枝 交换行车记录
	 * @param objId
	 *            车机ID
	 * @param tachographId
	 *            型号ID
	 * @param callBack 回调
	 * @param activity getActivity
	 */

	public void getUpdateTachographLoader(final String objId, final String tachographId, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		if (TextUtils.isEmpty(tachographId)||TextUtils.isEmpty(tachographId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			LogManager.logE(RoadLensManager.class,"8000");
		} else {
			activity.getSupportLoaderManager().destroyLoader(15);
			// Success delivers the whole SuperInfo, as setRoadlensShare does, so callers read the
			// result from the response object.
			activity.getSupportLoaderManager().restartLoader(15, null, new BaseLoaderCallbacks<SuperInfo>() {

				@Override
				public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
					return new UpdateTachographLoader(appContext, objId, tachographId);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"update exchange tachographa failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo superInfo, boolean fromCache) {
					callBack.sendSuccess(superInfo);
				}

			});
			mListLoaderTaskId.add(15);
		}
	}

	/**
	 *荔枝4G大奥设置声音
	 * @param volume 声音
	 * @param callBack 回调
	 * @param activity getActivity
	 */

	public void setVolumeLoader(final String volume, final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		if (TextUtils.isEmpty(volume)||TextUtils.isEmpty(volume)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
		} else {
			activity.getSupportLoaderManager().destroyLoader(16);
			// The result type is CareyesSuperInfo, which reaches the callback unchanged on
			// success.
			activity.getSupportLoaderManager().restartLoader(16, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {

				@Override
				public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int id, Bundle args) {
					return new SetRoadlensVolumeLoader(appContext, volume);
				}

				@Override
				protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception exception, boolean fromCache) {
					LogManager.logE(RoadLensManager.class,"set careyes volume failed.", exception);
					callBack.sendFailture(Utilities.getExceptionMessage(exception));
				}

				@Override
				protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader, CareyesSuperInfo careyesSuperInfo, boolean fromCache) {
					callBack.sendSuccess(careyesSuperInfo);
				}

			});
			mListLoaderTaskId.add(16);
		}
	}

	/**
	 * 获取服务器列表图标
	 * @param callBack 回调
	 * @param activity getActivity
	 */
	public void getMapIcon (final RoadlensCmdCallBack callBack, FragmentActivity activity) {
		// Takes no input, so every call restarts id 17, the highest id used by this class.
		activity.getSupportLoaderManager().destroyLoader(17);
		activity.getSupportLoaderManager().restartLoader(17, null, new BaseLoaderCallbacks<MapIconEntity>() {

			@Override
			public Loader<LoaderResult<MapIconEntity>> onCreateLoader(int id, Bundle args) {
				return new GetMapIconLoader(appContext);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<MapIconEntity>> loader, MapIconEntity mapIconEntity, boolean fromCache) {
				// Delivers detail as the icon data; this method passes the parsed value on and
				// does not use the image loader.
				callBack.sendSuccess(mapIconEntity.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<MapIconEntity>> loader, Exception exception, boolean fromCache) {
				LogManager.logE(RoadLensManager.class,"get MapIcon failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));				
			}			

		});
		mListLoaderTaskId.add(17);
	}



}
