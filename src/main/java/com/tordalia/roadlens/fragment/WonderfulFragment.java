/*
 * Shows a bound device's server-side media list grouped by date, with pull-to-refresh, paging on
 * scroll, and a selection mode for bulk delete or download. onCreateView reads the device id and,
 * when one is bound, initView starts loader 0, whose results become WonderfulDataHolder rows in a
 * GenericAdapter. Selection state is the static isSelectStatus plus each FileResource's
 * checkStatus flag, which getSelect and getDelete read back from the adapter. Delete runs loader 1
 * and broadcasts TYPE_DELETE_SERVER_CHANGED, which onRefresh turns into refresh(). Download-state
 * broadcasts update one visible cell in place.
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.JazzyHelper;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.loader.DeleteFileLoader;
import com.tordalia.roadlens.loader.GetVideoFileListLoader;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.view.FooterLoadingView;
import com.tordalia.roadlens.view.LoadingView;
import com.tordalia.roadlens.view.MyGridView;
import com.tordalia.roadlens.view.dataholder.WonderfulChildDataHolder;
import com.tordalia.roadlens.view.dataholder.WonderfulDataHolder;
import com.tordalia.roadlens.view.dataholder.WonderfulViewDataHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.OnPageScrollListener;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;

public class WonderfulFragment extends BaseFragment {
	/**
	 * These three values are passed unchanged to GetVideoFileListLoader each time it is created;
	 * nothing in this class reassigns them.
	 */
	private String fileType = "0";
    private String resourceType = "2";
    private String dataStartPoint = "";
    private ListView listView = null;
    private SwipeRefreshLayout swiper = null;
    private OnPageScrollListener listener = null;
    private GenericAdapter genericAdapter;
    private FooterLoadingView footer = null;
    private LinearLayout ll_down_bottom;
    /**
     * Static, so it is shared by every instance and survives view recreation; onDestroyView and
     * setUnVisibility reset it, and isVisibility exposes it without an instance.
     */
    private static boolean isSelectStatus = false;
    private Button btnSelect;
    /**
     * Both option sets are passed as a pair, picture first and video second, to every
     * WonderfulDataHolder built below.
     */
    private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg,true);
    private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg,true);
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The serializable argument must be a non-null CarUnit, or reading userId on the next
    	// lines throws.
    	final CarUnit carunit=(CarUnit)getSerializable();
    	setHasOptionsMenu(true);
        final String deviceId = SPManager.getDeviceId(getActivity());
        final String userId = carunit.userId;
        
        // The LoadingView is the returned root, so every later findViewById goes through it.
        final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_photo, 1);
        // Without a bound device id, no loader is started. The empty view's retry calls refresh()
        // instead.
        if(TextUtils.isEmpty(deviceId)) {
            loadingView.toEmpty(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
            ToastManager.showShort(getActivity(), R.string.glance_unbind_tips);
        }else {
           initView(loadingView, deviceId, userId);
        }
        
        // The bottom buttons are wired even when no device is bound. In that case genericAdapter
        // stays null, so getDelete and getSelect return nothing and only the not-selected toast
        // appears.
        ll_down_bottom = (LinearLayout) loadingView.findViewById(R.id.ll_down_bottom);
        Button del=(Button) loadingView.findViewById(R.id.btn_del);
    	Button down=(Button) loadingView.findViewById(R.id.btn_down);
    	del.setOnClickListener(new View.OnClickListener()
    	{

			@Override
			public void onClick(View v)
			{

				final String[] resources = getDelete();
				if (resources.length < 1)
				{
					ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
				} else
				{
					// Dismisses confirmations left open by earlier taps, so only the new one stays
					// visible.
					for (Dialog oldDialog : mDialogs)
					{
						oldDialog.dismiss();
					}

					final Dialog dialog = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_delete, new int[]
					{ R.string.ok, R.string.cancel }, new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{

							switch (which)
							{
							case Dialog.BUTTON_POSITIVE:

								// This progress dialog is dismissed on both success and failure,
								// and its dismiss listener then destroys loader 1.
								final ProgressDialog progressDialog = new ProgressDialog(getActivity());
								progressDialog.setMessage(getString(R.string.deleting));
								progressDialog.show();
								progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
								{

									@Override
									public void onDismiss(DialogInterface dialog)
									{

										// Loader id 1 is kept apart from the file-list loader's
										// id 0 in initView. Dismissing the progress dialog
										// destroys the delete loader.
										getLoaderManager().destroyLoader(1);
									}
								});
								// restartLoader with id 1 runs the delete without touching the
								// list loader. The list is rebuilt through the
								// TYPE_DELETE_SERVER_CHANGED broadcast sent on success, which
								// onRefresh turns into refresh().
								getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<SuperInfo>()
								{

									@Override
									public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args)
									{

										return new DeleteFileLoader(getActivity(), deviceId, resources);
									}

									@Override
									protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean isInitiativeRefresh)
									{

										progressDialog.dismiss();
										ToastManager.showShort(getActivity(), R.string.delete_failed);
									}

									@Override
									protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo result, boolean isInitiativeRefresh)
									{

										progressDialog.dismiss();
										GenericActivity.sendRefresh(getActivity(), "TYPE_DELETE_SERVER_CHANGED", null);
										ToastManager.showShort(getActivity(), R.string.delete_success);
									}
								});
								break;
							case Dialog.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
							default:
								break;
							}
						}
					}, true, false);
					// These run as soon as the confirmation is shown, before the user answers: the
					// list reloads and false is passed to AlbumManagerFragment.change.
					refresh();
					AlbumManagerFragment.change(false);
					mDialogs.add(dialog);
				}
			

			
			}
    	});
    	down.setOnClickListener(new View.OnClickListener()
    	{

			@Override
			public void onClick(View v)
			{
			 
				ArrayList<FileResource> downs = new ArrayList<FileResource>();

				final ArrayList<Downloadable> downs1 = getSelect();
				if (downs1.size() < 1)
				{
					ToastManager.showShort(getActivity(), R.string.file_not_selected_for_processing);
				} else
				{
					// Leaves selection mode before the download is handed off. The bottom bar is
					// hidden, and setUnVisibility clears the static flag and the action-bar label.
					ll_down_bottom.setVisibility(View.GONE);
					setUnVisibility();
					AlbumManagerFragment.change(false);
					LogManager.logE(AlbumManagerFragment.class, String.valueOf(downs1.size()));
					
				
					List<FileInfo> fis = new ArrayList<FileInfo>();
					int count=0;
					
					// Each selected item is checked against locally recorded downloads for this
					// device. With no rows, one FileInfo is queued. Otherwise every row whose
					// resourceId matches adds one to count, and every other row queues a FileInfo
					// for the item. For example, two rows with one match give count 1 and one
					// queued FileInfo. The cast to FileResource holds because getSelect only adds
					// FileResource objects.
					for (Downloadable tempd : downs1)
					{
						ArrayList<FileResource> list=DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(tempd.getId(),deviceId);
						LogManager.logE(WonderfulFragment.class, "list="+list.size());
						if(list.size()!=0){
						for(FileResource fileResource: list){
							if(fileResource.resourceId.equals(tempd.getId())){
								count=count+1;
								LogManager.logE(WonderfulFragment.class, "count="+count);
							}
							else{
								FileInfo fi = new FileInfo((FileResource) tempd,deviceId);
								fis.add(fi);
							}
						}
					}
						else{
							FileInfo fi = new FileInfo((FileResource) tempd,deviceId);
							fis.add(fi);
					}
				}
					// Reports how many selected items were found already downloaded. Those items
					// are simply not queued.
					if(count>0){
						ToastManager.showShort(getActivity(), "有"+count+"个选中文件已存在本地相册，不用重复下载。");
					}
					// Every queued FileInfo gets channel 0 before handoff. The application context
					// keeps the service call independent of this activity's lifetime.
					for (FileInfo mFileInfo : fis)
					{
						mFileInfo.setChannel(0);
					}
					PhotoDownloadService.downloadFiles(fis, getActivity().getApplicationContext());

					if (downs1.size() > 0)
					{

						// Clears the checks so a later getSelect or getDelete does not pick these
						// items up again. The enclosing size test always passes here, since this
						// branch needs at least one item.
						for (Downloadable mFileInfo1 : downs1)
						{

							((FileResource) mFileInfo1).checkStatus = false;
						}

					}
					startVerticalActivity(getActivity(), getString(R.string.download_manager), Constants.TYPE_FRAGMENT_DOWN, null);

				}			
			}
    	});
        return loadingView;
    }

    private void initView(final LoadingView loadingView, final String deviceId, final String userId) {
        // Loader id 0 is the file list. initLoader reconnects to an existing loader after
        // recreation, so onCreateLoader runs only when none exists.
        getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<FileListEntity>() {

            @Override
            public Loader<LoaderResult<FileListEntity>> onCreateLoader(int id, Bundle args) {

                return new GetVideoFileListLoader(getActivity(), deviceId, userId, fileType, resourceType, dataStartPoint);
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<FileListEntity>> loader, FileListEntity fileResources, boolean isRefresh) {
            	// The cast relies on onCreateLoader always returning a GetVideoFileListLoader.
            	final GetVideoFileListLoader loader2 = (GetVideoFileListLoader) loader;
               
            	// A null listView means this is the first delivery since the view was created,
            	// because onDestroyView nulls it. The widgets are wired once here, and later
            	// deliveries only replace the holders.
            	if(listView==null){
            	loadingView.toSuccess();
            	listView = (ListView) loadingView.findViewById(R.id.lv_woderful_photo);
                swiper = (SwipeRefreshLayout) loadingView.findViewById(R.id.swiper);
                swiper.setColorSchemeResources(R.color.swipe_refresh_1, R.color.swipe_refresh_2, R.color.swipe_refresh_3);
                // Swiping forces a reload whose result comes back with isRefresh true, and the
                // else branch below then stops the spinner.
                swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
					    loader2.forceRefresh();
					}
                });

                new JazzyHelper(getActivity(), null);
                // A null footer means every page has loaded, because the footer is removed and
                // nulled once isLoadedAll is true, so no further page is requested.
                listener = new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(AbsListView view) {
                        // load the next page unless a load is running or the footer shows a failure
                        if (!loader2.isLoading() && footer != null && !footer.isFailure()) {
                        	loader2.forcePageLoad();
                        }
                    }
                };
                listView.setOnScrollListener(listener);
               
               
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                	@Override
                	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
                	{
                	
                		
                	}
                	});
                // A footer added before setAdapter makes ListView wrap the adapter, so footers can
                // still be added later. The placeholder is removed right after setAdapter.
                View view = new View(getActivity());
                listView.addFooterView(view);
               
               
            	List<DataHolder> dataHolders = new ArrayList<DataHolder>();
            	ArrayList<FileResource> fileResourceList = new ArrayList<FileResource>();
            	
            	// group consecutive resources sharing the same date
            	FileResource tempFileResource = null;
            	// Groups only consecutive items with equal dates. For example, dates A,A,B,A give
            	// three rows: [A,A], [B], [A]. Each item also gets a reference to the whole
            	// delivered list. The date of the first item in each group must be non-null for
            	// equals.
            	for (FileResource fileResource : fileResources.detail.resources) { 
            		fileResource.fullFileResources = fileResources.detail.resources;
            		if(tempFileResource == null) {
            			fileResourceList.add(fileResource);
            			tempFileResource = fileResource;
            		}else {
            			if(tempFileResource.date.equals(fileResource.date)) {
            				fileResourceList.add(fileResource);
            			}else {
            				dataHolders.add(new WonderfulDataHolder(fileResourceList, new DisplayImageOptions[]{pictureOptions,videoOptions}));
            				fileResourceList = new ArrayList<FileResource>();
            				tempFileResource = fileResource;
                			fileResourceList.add(fileResource);
            			}
            		}
            	}
            	// Flushes the last group. With an empty result this adds one empty holder, and the
            	// empty check further down handles that.
            	dataHolders.add(new WonderfulDataHolder(fileResourceList, new DisplayImageOptions[]{pictureOptions,videoOptions}));
            	
                genericAdapter = new GenericAdapter(getActivity(), dataHolders);
                listView.setAdapter(genericAdapter);
                listView.removeFooterView(view);
            }else {
            	// For a user refresh, the spinner stops and the list returns to the top before the
            	// holders are rebuilt.
            	if(isRefresh) {
            		swiper.setRefreshing(false);
            		 listView.smoothScrollToPosition(0);
            	}
            
            	// Same date grouping as the first delivery. The rebuilt holders replace the
            	// adapter's holders as a whole.
            	List<DataHolder> dataHolders = new ArrayList<DataHolder>();
            	ArrayList<FileResource> fileResourceList = new ArrayList<FileResource>();
            	
            	FileResource tempFileResource = null;
            	for (FileResource fileResource : fileResources.detail.resources) { 
            		fileResource.fullFileResources = fileResources.detail.resources;
            		if(tempFileResource == null) {
            			fileResourceList.add(fileResource);
            			tempFileResource = fileResource;
            		}else {
            			if(tempFileResource.date.equals(fileResource.date)) {
            				fileResourceList.add(fileResource);
            			}else {
            				dataHolders.add(new WonderfulDataHolder(fileResourceList, new DisplayImageOptions[]{pictureOptions,videoOptions}));
            				fileResourceList = new ArrayList<FileResource>();
            				tempFileResource = fileResource;
                			fileResourceList.add(fileResource);
            			}
            		}
            	}
            	dataHolders.add(new WonderfulDataHolder(fileResourceList, new DisplayImageOptions[]{pictureOptions,videoOptions}));
            	genericAdapter.setDataHolders(dataHolders);
            }
            	
                // While more pages remain, a non-selectable loading footer is shown; it is removed
                // once all pages have loaded.
                if(loader2.isLoadedAll()) {
                    if(footer != null) {
                        listView.removeFooterView(footer.getView());
                        footer = null;
                    }
                }else {
                    if(footer == null) {
                        footer = new FooterLoadingView(getActivity());
                        View view = footer.getView();
                        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                                .getDimensionPixelOffset(R.dimen.footer_loading_height)));
                        listView.addFooterView(view, null, false);
                    }
                }
                // The empty view is shown when nothing was delivered or the adapter has no real
                // rows; its retry calls refresh().
                if(fileResources.detail.resources.size() == 0 || genericAdapter!=null&&genericAdapter.getRealCount() == 0) {
                    loadingView.toEmpty(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }else {
                    loadingView.toSuccess();
                }
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<FileListEntity>> loader, Exception exception, boolean isRefresh) {
                // If content is already showing, a failed refresh stops the spinner and shows the
                // error, while a failed page turns the footer into a retry button. A failed page
                // also stops automatic paging, because onPageScrolled checks isFailure. Before any
                // content, the whole view shows a failure with a refresh retry.
                LogManager.logE(WonderfulFragment.class, "get wonderful photo list error.", exception);
                if(loadingView.isContentShowing()) {
                    if(isRefresh) {
                        swiper.setRefreshing(false);
                        ToastManager.showLong(getActivity(), Utilities.getExceptionMessage(exception));
                        listener.checkOnPageScrolled(listView);
                    }else {
                        if(footer != null) {
                        	final GetVideoFileListLoader loader1=(GetVideoFileListLoader) loader;
                            footer.toFailure(new Runnable() {

								

                                @Override
                                public void run() {
                                    loader1.forcePageLoad();
                                }

								
                            });
                        }
                    }
                }else {
                    loadingView.toFailure(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        swiper = null;
        listView = null;
        listener = null;
        genericAdapter = null;
        footer = null;
        isSelectStatus = false;
        
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The button label is taken from the static flag, so a recreated menu matches the current
        // selection mode.
        MenuItem item = menu.add(0, 0, 0, "选择").setIcon(R.drawable.generic_radio_button_middle_selector);
        LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_button, null);
        item.setActionView(llselect);
        btnSelect = (Button) llselect.findViewById(R.id.btn_choose);
        if(isSelectStatus) {
        	btnSelect.setText(R.string.action_bar_cancel_title);
        }else {
        	btnSelect.setText(R.string.action_bar_select_title);
        }
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, redraws the adapter, passes the new state to
                // AlbumManagerFragment.change, and shows or hides the delete and download bar.
                if(!isSelectStatus) {
    			
                	btnSelect.setText(R.string.action_bar_cancel_title);
    				isSelectStatus = true;
                    if(genericAdapter!=null){
    				genericAdapter.notifyDataSetChanged();}
                    AlbumManagerFragment.change(isSelectStatus);
                    if(ll_down_bottom!=null){
                        ll_down_bottom.setVisibility(View.VISIBLE);}

    			}else {
    				btnSelect.setText(R.string.action_bar_select_title);
    				isSelectStatus = false;
    			    if(genericAdapter!=null){
    				genericAdapter.notifyDataSetChanged();}
                    AlbumManagerFragment.change(isSelectStatus);
                    if(ll_down_bottom!=null){
                        ll_down_bottom.setVisibility(View.GONE);}

    			}
            }
        });
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

	public static boolean isVisibility() {
		return isSelectStatus;
	}
	
	/**
	 * btnSelect is only set in onCreateOptionsMenu, so this must not be called before the menu has
	 * been created.
	 */
	public void setUnVisibility(){
		isSelectStatus = false;
		if(genericAdapter!=null){
		genericAdapter.notifyDataSetChanged();}
		btnSelect.setText(R.string.action_bar_select_title);
	}
	
	/**
	 * Walks every real holder and collects checked items. Each item with "1" in type or fileType
	 * is tagged as an image, and each with "2" as a small video; other items keep their
	 * categoryType.
	 */
	public ArrayList<Downloadable> getSelect(){

		ArrayList<FileResource> downs = new ArrayList<FileResource>();
		final ArrayList<Downloadable> files = new ArrayList<Downloadable>();
		if(genericAdapter!=null){
			int count = genericAdapter.getRealCount();
			for(int i=0;i<count;i++){
				final ArrayList<FileResource> data = (ArrayList<FileResource>) genericAdapter.queryDataHolder(i).getData();
				for(FileResource file:data){
					if(file.checkStatus){
						if ("1".equals(file.type) || "1".equals(file.fileType))
			             {
			                file.categoryType = Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId();
			             } else if ("2".equals(file.type) || "2".equals(file.fileType))
			             {// 视频
			                file.categoryType = Constants.DownloadedCategoryEnum.TYPE_SMALL_VIDEO.getId();
			             }
						files.add(file);
						LogManager.logE(WonderfulFragment.class, String.valueOf(files.size()) +"............"+file.resourceId);
					}
				}
			}
		}
		return files; 
	}
	/**
	 * Uses the same walk as getSelect but returns the checked items' resourceId values in row
	 * order. The array is empty when the adapter is null or nothing is checked.
	 */
	public String[] getDelete(){

		ArrayList<FileResource> downs = new ArrayList<FileResource>();
		final ArrayList<FileResource> files = new ArrayList<FileResource>();
		if(genericAdapter!=null){
			int count = genericAdapter.getRealCount();
			for(int i=0;i<count;i++){
				final ArrayList<FileResource> data = (ArrayList<FileResource>) genericAdapter.queryDataHolder(i).getData();
				for(FileResource file:data){
					if(file.checkStatus){
						files.add(file);
					}
				}
			}
		}
		String[] delete=new String[files.size()]; 
		for(int j=0; j<files.size();j++){
			 delete[j]=files.get(j).resourceId;
		}
		return delete;
	}

	@Override
	protected void onRefresh(String refreshType, Bundle extra)
	{
		super.onRefresh(refreshType, extra);
		// Refresh types are matched by exact string, using the same strings that getRefreshTypes
		// returns.
		if (refreshType.equals("TYPE_DELETE_SERVER_CHANGED"))
		{

			refresh();
		} else if (refreshType.equals("TYPE_DOWNLOAD_STATE_CHANGED"))
		{
			// Only rows currently on screen are scanned. Each row's ViewHolder keeps its grid in
			// params[2], and each grid cell's tag is a WonderfulViewDataHolder.
			if (listView != null)
			{
				int count = listView.getChildCount();
				for (int i = 0; i < count; i++)
				{
					View view = listView.getChildAt(i);
					ViewHolder hoder = (ViewHolder)view.getTag();
					if (hoder == null)
					{
						continue;
					}
					MyGridView gvWonderfulPhotoItem = (MyGridView)hoder.getParams()[2];
					int childCount = gvWonderfulPhotoItem.getChildCount();
					for(int j=0;j<childCount;j++) {
						View childView = gvWonderfulPhotoItem.getChildAt(j);
						WonderfulViewDataHolder dataHolderNew = (WonderfulViewDataHolder)childView.getTag();
						FileResource fi = dataHolderNew.getFileResource();
						// extra must carry EXTRA_DOWNLOAD_STATE_ID for this type. A null extra
						// throws here.
						String curFourGameId = extra.getString("EXTRA_DOWNLOAD_STATE_ID");
						LogManager.logE(WonderfulFragment.class, "curFourGameId"+curFourGameId+
								"fileResource===" + fi.getId());
						// Stops at the first matching cell and redraws its download status from
						// DownloadTask.checkStatus.
						if (fi.getId().equals(curFourGameId))
						{

							Object checkObject = DownloadTask.checkStatus(getActivity(), fi.getId());

							WonderfulChildDataHolder.initDownloadStatus(getActivity(), checkObject, dataHolderNew);
							return;
						}
					}
				}

			}
		} else if (refreshType.equals("TYPE_DOWNLOAD_PROGRESS_CHANGED"))
		{

		}
	}

	@Override
	protected String[] getRefreshTypes()
	{
		// These are the refresh types this fragment declares; onRefresh acts on the first two and
		// does nothing for progress changes.
		return new String[]
		{ "TYPE_DELETE_SERVER_CHANGED", "TYPE_DOWNLOAD_STATE_CHANGED", "TYPE_DOWNLOAD_PROGRESS_CHANGED" };

	}
	/**
	 * Holds the delete confirmation dialogs so that a later delete tap can dismiss them. The list
	 * is created at construction, before onCreateView wires the button.
	 */
	private ArrayList<Dialog> mDialogs  = new ArrayList<Dialog>();
}
