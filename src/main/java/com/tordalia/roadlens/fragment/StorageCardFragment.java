/*
 * Shows the storage-card file categories fetched by CareyesStorageCardLoader as a list inside a
 * LoadingView, which switches between the list, an empty state and a failure state. The loader
 * starts only when a stored user has a token. A successful load wraps each StorageCard in a
 * CategoryDataHolder for a GenericAdapter. Tapping a row opens a vertical activity titled by the
 * category. Every empty or failure state offers a retry that calls refresh(), and a
 * "TYPE_DELETE_SDCARD" refresh event reloads the list the same way.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.CareyesCycleStorageCard;
import com.tordalia.roadlens.entity.StorageCard;
import com.tordalia.roadlens.loader.CareyesStorageCardLoader;
import com.tordalia.roadlens.manager.UserManager;
import com.tordalia.roadlens.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

public class StorageCardFragment extends BaseFragment {

	private ListView listView = null;
	private GenericAdapter		genericAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LoadingView loadingView = new LoadingView(getActivity(), R.layout.fragment_storagecard, 1);
		//TODO　内存卡是否需要登录
		if (UserManager.getUser(getActivity()) != null && !TextUtils.isEmpty(UserManager.getUser(getActivity()).getToken())) {
			// The user must exist and have a non-empty token before the loader is started;
			// otherwise nothing is requested and only the empty state with its retry is shown.
			initView(loadingView);
		} else {
			loadingView.toEmpty(new Runnable() {
				
				@Override
				public void run() {
					refresh();
				}
			});
			ToastManager.showShort(getActivity(), R.string.connect_device_tips);
		}
		return loadingView;
	}

	private void initView(final LoadingView loadingView) {
		// Loader id 0 is reused by initLoader if it already exists, so recreating the view can
		// deliver the previous result again, which the cache flag reports.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<CareyesCycleStorageCard>() {

			@Override
			public Loader<LoaderResult<CareyesCycleStorageCard>> onCreateLoader(int id, Bundle args) {
				return new CareyesStorageCardLoader(getActivity());
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesCycleStorageCard>> loader,
					final CareyesCycleStorageCard cycleStorageCard, boolean cache) {
				// A null result list and an empty one both end in the empty state rather than an
				// empty ListView.
				if(cycleStorageCard.result!=null&&cycleStorageCard.result.size()>0){
					listView = (ListView) loadingView.findViewById(R.id.lv_storagecard);
					List<DataHolder> dataHolders = new ArrayList<DataHolder>();
					LogManager.logE(StorageCardFragment.class, "1111111");
					// One holder per card, in the order the loader returned them, so list
					// positions match the result order.
					for(StorageCard storagecard:cycleStorageCard.result){
						dataHolders.add(new CategoryDataHolder(storagecard));
					}
					genericAdapter = new GenericAdapter(getActivity(), dataHolders);
					listView.setAdapter(genericAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The clicked position is mapped back through the adapter to the
							// StorageCard stored in that row's holder.
							StorageCard storagecard = (StorageCard) genericAdapter.queryDataHolder(position).getData();
							// The activity title is the string resource chosen by the card's
							// fileCategory, and the card itself is passed along for the
							// recorded-files fragment.
							BaseFragment.startVerticalActivity(getActivity(),getString(Constants.StorageCardEnum.getTypeString(storagecard.fileCategory)), Constants.TYPE_FRAGMENT_RECORDED, storagecard);
						}
					});
					loadingView.toSuccess();
				}else {
					loadingView.toEmpty(new Runnable() {
						
						@Override
						public void run() {
							refresh();
						}
					});;
				}
			}
			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesCycleStorageCard>> loader, Exception e, boolean cache) {
				LogManager.logE(StorageCardFragment.class, e+"");
				if (e instanceof CodeException) {
					String code = ((CodeException) e).getCode();
					if ("2".equals(code)) {

					}
				}
				
				// The choice of state rests on the static connection flag of RoadLensHomeFragment:
				// when it is false the empty state with its own message is shown, and when it is
				// true the generic failure state is shown; both retry through refresh().
				if (!RoadLensHomeFragment.isConnectRoadlens) {
					if (UserManager.getUser(getActivity()) == null) {
						ToastManager.showShort(getActivity(), R.string.connect_device_tips);
					}
					loadingView.toEmpty("请先连接Acme车机",new Runnable() {
						
						@Override
						public void run() {
							refresh();
						}
					});
				}else{
					ToastManager.showShort(getActivity(), R.string.connect_device_tips);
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
		// Dropping the reference keeps the fragment from holding a list that belongs to a
		// destroyed view hierarchy.
		listView=null;
	}
	
	@Override
	protected void onRefresh(String refreshType, Bundle params) {
		super.onRefresh(refreshType, params);
		// Only this refresh type reloads; it must match the value returned by getRefreshTypes.
		if("TYPE_DELETE_SDCARD".equals(refreshType)){
			refresh();
		}
	}
	
	
	@Override
	protected String[] getRefreshTypes() {
		// Refresh types this fragment handles in onRefresh.
		return new String[] { "TYPE_DELETE_SDCARD" };
	}

	/**
	 * Builds and rebinds one list row for a StorageCard: onCreateView inflates a new row and
	 * caches its views, and onUpdateView refills a recycled row from that cache.
	 */
	private class CategoryDataHolder extends DataHolder {

		public CategoryDataHolder(Object data) {
			super(data);
		}

		@Override
		public View onCreateView(Context context, int position, Object object) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_downloaded_category, null);
			StorageCard storagecard = (StorageCard) object;
			ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_downloaded_category_logo);
			ImageView icon=(ImageView) view.findViewById(R.id.downloaded_icon);
			icon.setBackgroundResource(Constants.StorageCardEnum.getRescString(storagecard.fileCategory));
			TextView tvName = (TextView) view.findViewById(R.id.tv_downloaded_category_name);
			tvName.setText(getString(Constants.StorageCardEnum.getTypeString(storagecard.fileCategory.trim())));
			TextView tvCount = (TextView) view.findViewById(R.id.tv_downloaded_category_count);
			tvCount.setText(String.valueOf(storagecard.count));
			// The ViewHolder order (logo, name, count) is what onUpdateView relies on when it
			// reads views[0], views[1] and views[2].
			view.setTag(new ViewHolder(ivLogo, tvName, tvCount));
			return view;
		}

		@Override
		public void onUpdateView(Context context, int position, View view, Object object) {
			View[] views = ((ViewHolder) view.getTag()).getParams();
			StorageCard storagecard = (StorageCard) object;
			ImageView ivLogo = (ImageView) views[0];
			// The category icon is not in the ViewHolder, so it is looked up on the row each time
			// it is rebound.
			ImageView icon=(ImageView) view.findViewById(R.id.downloaded_icon);
			icon.setBackgroundResource(Constants.StorageCardEnum.getRescString(storagecard.fileCategory));
			TextView tvName = (TextView) views[1];
			tvName.setText(getString(Constants.StorageCardEnum.getTypeString(storagecard.fileCategory.trim())));
			TextView tvCount = (TextView) views[2];
			tvCount.setText(String.valueOf(storagecard.count));
		}
	}
}
