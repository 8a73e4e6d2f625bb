/*
 * Loads a list of packages, lets the user select one row, and exchanges the selected package from
 * an action-bar button. onCreateView reads a UserInfo from getSerializable(), and initView starts
 * loader 0 (GetGlancePkgLoader); on success each FlowBuy is wrapped in a GlanceDataHolder and
 * bound through a GenericAdapter. Tapping a row stores its index in mPosition and rebinds every
 * row, which moves the highlight. The button asks for confirmation, then restarts loader 1
 * (ScoreChargeEyesLoader) with userId, vehicleId and the chosen packageId. On result "0" it
 * broadcasts two refresh types, and receiving "TYPE_BUY" finishes the host activity.
 */
package com.tordalia.roadlens.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FlowBuy;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.entity.UserInfo;
import com.tordalia.roadlens.loader.GetGlancePkgLoader;
import com.tordalia.roadlens.loader.ScoreChargeEyesLoader;
import com.tordalia.roadlens.view.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;

public class RoadLensGlancePkgFragment extends BaseFragment {
	private GenericAdapter genericAdapter;
	/**
	 * Index of the selected row, or -1 for none. The row click listener writes it, the button
	 * handler and both GlanceDataHolder view methods read it, and a new adapter does not reset it.
	 */
	private int mPosition = -1;
	/**
	 * Set when the button is pressed and read again later by the exchange loader's onCreateLoader,
	 * so it must still hold the chosen package when that loader is created.
	 */
	private FlowBuy flowBuy;
	private String userId;
	private UserInfo info;
	private FrameLayout frameLayout;
	/**
	 * Used with find() on package names: a name such as "20MB" yields "20".
	 */
	String regex = "\\d*";
	/**
	 * Compiled once per fragment and shared by onCreateView and onUpdateView of every row.
	 */
	Pattern pattern = Pattern.compile(regex);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The LoadingView wraps the layout, and the loader callbacks switch it to success, empty
		// or failure.
		LoadingView loadingView = new LoadingView(getActivity(),
				R.layout.roadlens_glance_pkg, 1);
		setHasOptionsMenu(true);
		// userId is read at once, so a null UserInfo throws a NullPointerException here.
		info = (UserInfo) getSerializable();
		userId = info.userId;
		frameLayout = (FrameLayout) loadingView.findViewById(R.id.content);
		// Starts the list loader while the view is created, so loading begins before the fragment
		// is shown.
		initView(loadingView);
		return loadingView;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		     MenuItem item = menu.add(0, 0, 0, R.string.action_bar_complete);  
		     LayoutInflater mInflater = LayoutInflater.from(getActivity());
	         // Inflated with no parent because it becomes the menu item's action view instead of a
	         // normal title.
	         LinearLayout llselect = (LinearLayout) mInflater.inflate(R.layout.generic_action_bar_finish_button, null);     
	         Button tvselect = (Button) llselect.findViewById(R.id.btn_finish);  
	         tvselect.setText("兑换");
	        
	         item.setActionView(llselect);
	         tvselect.setOnClickListener(new View.OnClickListener() {          
	            @Override
                public void onClick(View v) {
                	// The adapter exists only after a successful list load, so presses before that
                	// do nothing.
                	if(genericAdapter!=null){
                		if(mPosition != -1){
                			// The data holder at the selected index returns the FlowBuy it was
                			// built with.
                			flowBuy = (FlowBuy) genericAdapter.queryDataHolder(mPosition).getData();
                			if (!TextUtils.isEmpty(userId)) {
                				// The message fills R.string.myy_dialog with the package count and
                				// memo. The switch below dismisses on the negative button, starts
                				// the exchange on the positive button, and ignores other values.
                				DialogManager.showAlertDialog(getActivity(), "提醒",String.format(getResources().getString(R.string.myy_dialog), flowBuy.count,flowBuy.memo) ,new String[]{"确定","取消" } , new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										switch(which){
										case DialogInterface.BUTTON_NEGATIVE:
											dialog.dismiss();
											break;
										case DialogInterface.BUTTON_POSITIVE:
											// restartLoader discards any earlier loader 1, so
											// every confirmation sends a new request, while id 1
											// stays apart from the list loader 0.
											getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<SuperInfo>() {
				                    			@Override
				                    			public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
				                    				return new ScoreChargeEyesLoader(getContext(),userId, info.vehicleId, flowBuy.packageId);
				                    			}
				                    			@Override
				                    			protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo data, boolean b) {
				                    				// Only the result string "0" counts as success.
				                    				// TYPE_BUY is also the type listed in
				                    				// getRefreshTypes, so onRefresh finishes the
				                    				// activity.
				                    				if("0".equals(data.result)){
				                    					 GenericActivity.sendRefresh(getActivity(), "TYPE_CHANGE_MYY", null);
				                    					 GenericActivity.sendRefresh(getActivity(), "TYPE_BUY", null);
				                    					 ToastManager.showShort(getActivity(), "兑换成功！");
				                    				}else
				                    					ToastManager.showShort(getActivity(), "兑换失败！");
				                    					
				                    			}
				                    			@Override
				                    			protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean b) {
				                    				// A failed request changes no state, so the user can
				                    				// press the button again.
				                    				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
				                    			}
				                    		});
											break;
										}
										
									}
                				

								}, true, false);

                			}else{
                				ToastManager.showShort(getActivity(), R.string.roadlens_glance_user_tips);
                			}
                		}else{
                			ToastManager.showShort(getActivity(), R.string.roadlens_glance_pkg_tip);
                		}
                	}
                }
	        });
			MenuItemCompat.setShowAsAction(item,MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
	     super.onCreateOptionsMenu(menu, inflater);
    }
	private void initView(final LoadingView loadingView) {
		// initLoader with id 0 reuses an existing loader and its result if one is already
		// registered.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<FlowBuyEntity>() {
			@Override
			public Loader<LoaderResult<FlowBuyEntity>> onCreateLoader(int id, Bundle args) {
				return new GetGlancePkgLoader(getActivity());
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FlowBuyEntity>> loader, FlowBuyEntity data, boolean b) {
				// The view switches to success before the list is checked, and an empty list then
				// moves it on to the empty state.
				loadingView.toSuccess();
				ListView listView = (ListView) loadingView.findViewById(R.id.lvlistview);
				// A null or empty packageList shows the empty state with a retry, and in that case
				// no adapter, click listener or history link is set.
				if(data.detail.packageList != null && data.detail.packageList.size() > 0){
					ArrayList<DataHolder> dataHolders = new ArrayList<DataHolder>();
					for(FlowBuy trafik : data.detail.packageList){
						GlanceDataHolder dataHolder = new GlanceDataHolder(trafik);
						dataHolders.add(dataHolder);
					}
					// Each successful load builds a new adapter, replacing any earlier one that
					// the button handler would have used.
					genericAdapter = new GenericAdapter(getActivity(), dataHolders);
					listView.setAdapter(genericAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
	            			mPosition = position;
							// Rebinds every visible row through onUpdateView, so the old row loses
							// its highlight and the new one gains it.
							genericAdapter.notifyDataSetChanged();
						}
						
					});
					LinearLayout linearLayout = (LinearLayout) loadingView.findViewById(R.id.llGlanceBuyListHistory);
					linearLayout.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(userId)) {
								// Opens the purchase record screen for this user, and without a
								// userId a tip is shown instead.
								startVerticalActivity(getActivity(),"购买记录",Constants.TYPE_FRAGMENT_GLANCE_PKG_RECORD,userId );
							}else{
								ToastManager.showShort(getActivity(),R.string.roadlens_glance_user_tips);
							}
				
						}
						
						
						
					});
				}else{
					// The retry action calls refresh().
					loadingView.toEmpty(new Runnable() {
						
						@Override
						public void run() {
							refresh();
						}
					});
				}
			}
			
			@Override
			protected void onLoadFailure(
					Loader<LoaderResult<FlowBuyEntity>> loader,
					Exception exception, boolean b) {
				// Logs and shows the error, then shows the failure view with the same refresh
				// retry.
				LogManager.logE(RoadLensGlancePkgFragment.class,
						"get Glance buy list failed" + exception);
				ToastManager.showShort(getActivity(),
						Utilities.getExceptionMessage(exception));
				loadingView.toFailure(new Runnable() {
					
					@Override
					public void run() {
						refresh();						
					}
				});
			}
			
		});
	}
	/**
	 * Binds one FlowBuy to a list row. onCreateView caches the row's views in a ViewHolder in a
	 * fixed order (name, price, sign, logo, line), and onUpdateView reads them back by that index.
	 */
	private class GlanceDataHolder extends DataHolder {

		public GlanceDataHolder(Object data) {
			super(data);
		}


		@Override
		public View onCreateView(Context context, int position, Object object) {
			// Inflated with no parent, since the adapter attaches the returned row.
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_glance_pkg, null);
			FlowBuy flowBuy = (FlowBuy) object;
			
			TextView tvName = (TextView) view.findViewById(R.id.tvGlanceBuyListName);
			String name = flowBuy.packageName;
			// An empty or null name, or no match, leaves the TextView unchanged.
			if(!TextUtils.isEmpty(name)){
				Matcher m = pattern.matcher(name);
				if(m.find()){
					tvName.setText(m.group());
				}
			}
			TextView tvPrice = (TextView) view.findViewById(R.id.tvGlanceBuyListPrice);
			// Drops the last two characters of the price string, e.g. "2000" gives "20" and then
			// "20积分". A price shorter than two characters throws StringIndexOutOfBoundsException.
			String price = flowBuy.price.substring(0, flowBuy.price.length() - 2);
			tvPrice.setText(price+"积分");
			ImageView ivSign = (ImageView) view.findViewById(R.id.ivGlanceBuyListSign);
			ImageView ivLogo = (ImageView) view.findViewById(R.id.tvGlanceBuyListLogo);
			ImageView ivLine = (ImageView) view.findViewById(R.id.ivGlanceBuyListLine);
			// Images cycle by position mod 3: rows 0, 3, 6 use the _20_ set, rows 1, 4, 7 the _50_
			// set, and rows 2, 5, 8 the _100_ set. The selected row gets the box, bg and line of
			// its set. Other rows get only their set's bg, plus the default box and line.
			if(mPosition == position){
				if(position%3 == 0){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_box, ivSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg,ivLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_line, ivLine);
				}else if(position%3 == 1){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_box, ivSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg,ivLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_line, ivLine);
				}else if(position%3 == 2){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_box, ivSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg,ivLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_line, ivLine);
				}
			}else{
				if(position%3 == 0){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg,ivLogo);
				}else if(position%3 == 1){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg,ivLogo);
				}else if(position%3 == 2){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg,ivLogo);
				}
				
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_box, ivSign);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_line, ivLine);
			}
			// The argument order fixes the indexes that onUpdateView reads from getParams().
			ViewHolder viewHolder = new ViewHolder(tvName,tvPrice,ivSign,ivLogo,ivLine);
			view.setTag(viewHolder);
			return view;
		}

		@Override
		public void onUpdateView(Context context, int position, View view, Object object) {
			// The tag must be the ViewHolder set in onCreateView, otherwise the cast fails.
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			View[] views = viewHolder.getParams();
			FlowBuy flowBuy = (FlowBuy) object;
			
			TextView tvName = (TextView) views[0];
			
			String name = flowBuy.packageName;
			if(!TextUtils.isEmpty(name)){
				Matcher m = pattern.matcher(name);
				if(m.find()){
					tvName.setText(m.group());
				}
			}
			TextView tvPrice = (TextView) views[1];
			String price = flowBuy.price.substring(0, flowBuy.price.length() - 2);
			tvPrice.setText(price+"积分");
			ImageView ivSign = (ImageView) views[2];
			ImageView ivLogo = (ImageView) views[3];
			ImageView ivLine = (ImageView) views[4];
			// All three images are set on every bind, because a recycled row may still show an
			// earlier highlight.
			if(mPosition == position){
				if(position%3 == 0){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_box, ivSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg,ivLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_line, ivLine);
				}else if(position%3 == 1){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_box, ivSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg,ivLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_line, ivLine);
				}else if(position%3 == 2){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_box, ivSign);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg,ivLogo);
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_line, ivLine);
				}
			}else{
				if(position%3 == 0){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_20_bg,ivLogo);
				}else if(position%3 == 1){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_50_bg,ivLogo);
				}else if(position%3 == 2){
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_100_bg,ivLogo);
				}
				
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_box, ivSign);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.roadlens_glance_default_line, ivLine);
			}
		}
		
	}
	@Override
	protected void onRefresh(String refreshType, Bundle bundle) {
		super.onRefresh(refreshType, bundle);
		// A completed exchange broadcasts TYPE_BUY, which closes the screen that holds this
		// fragment.
		if(refreshType.equals("TYPE_BUY")){
			getActivity().finish();
		}
	}
	@Override
	protected String[] getRefreshTypes() {
		// Only TYPE_BUY is subscribed here; the TYPE_CHANGE_MYY broadcast sent after an exchange
		// is not listed.
		return new String[] { "TYPE_BUY"};
	}
	
}
