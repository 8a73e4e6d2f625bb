/*
 * Shows the data-package offers for one car unit and hands the chosen offer to a payment screen.
 * onCreateView reads the CarUnit and starts the loader in initView. When the load succeeds, the
 * offer list is filled with FluxDataHolder rows and the contract-date summary line is built. A row
 * tap stores its index in mPosition and redraws the list, so the selected row gets highlighted
 * images. The action-bar button then reads that stored index, fills in the selected FlowBuy and
 * places RoadLensIAppPayFragment inside frameLayout.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.FlowBuy;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.loader.GetFlowBuyListLoader;
import com.tordalia.roadlens.view.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

public class RoadLensFluxBuyFragment extends BaseFragment {
    /**
     * Stays null until the loader returns a non-empty package list; until then the purchase button
     * does nothing at all.
     */
    private GenericAdapter genericAdapter;
    /**
     * Read in onCreateView and used later by the loader, the purchase button and the history link;
     * all three dereference it without a null check.
     */
    private CarUnit        carUnit;
    /**
     * Adapter position of the selected offer; -1 means nothing is selected yet, which makes the
     * purchase button show a toast instead of opening payment.
     */
    private int            mPosition = -1;
    /**
     * Container that the payment fragment replaces; it is looked up in onCreateView, so it is null
     * before that runs.
     */
    private FrameLayout    frameLayout;

    @Override
    public View onCreateView (LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState ) {
        final LoadingView loadingView = new LoadingView(getActivity() , R.layout.fragment_fluxbuy ,
                1);
        setHasOptionsMenu(true);
        // carUnit has to be assigned before initView, because the loader callbacks capture it for
        // the request and the history link.
        carUnit = (CarUnit) getSerializable();
        frameLayout = (FrameLayout) loadingView.findViewById(R.id.content);
        initView(loadingView , carUnit);
        return loadingView;
    }

    @Override
    public void onCreateOptionsMenu (Menu menu , MenuInflater inflater ) {
        // The item gets a custom action view below, so its title string only matters where the
        // action view is not shown.
        MenuItem menuItem = menu.add(0 , 0 , 0 , R.string.action_bar_complete);
        LinearLayout llselect = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.generic_action_bar_finish_button , null);
        Button btn_finish = (Button) llselect.findViewById(R.id.btn_finish);
        btn_finish.setText(R.string.roadlens_flow_buy_list_purchase);
        menuItem.setActionView(llselect);
        btn_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v ) {
                // Both guards are needed because the list may still be loading or empty (adapter
                // null), or no row may have been tapped yet (mPosition -1).
                if (genericAdapter != null) {
                    if (mPosition != -1 && frameLayout != null) {
                        // The FlowBuy is the adapter's own object, so the fields set below stay on
                        // the list item after the payment screen opens.
                        FlowBuy buy = (FlowBuy) genericAdapter.queryDataHolder(mPosition)
                                .getData();
                        buy.objid = carUnit.objId;
                        buy.userId = carUnit.userId;
                        buy.localType = Constants.PayCategory.PAY_TYPE_FLOW_PKG;
                        RoadLensIAppPayFragment mFragment = new RoadLensIAppPayFragment();
                        mFragment.setSerializable(buy);
                        // Uses the child fragment manager, so the payment screen lives inside this
                        // fragment's content frame instead of the activity's container.
                        getChildFragmentManager().beginTransaction()
                                .replace(frameLayout.getId() , mFragment).commit();
                    } else {
                        ToastManager.showShort(getActivity() ,
                                R.string.roadlens_flow_buy_list_purchase_tips);
                    }
                }
            }
        });
        MenuItemCompat.setShowAsAction(menuItem , MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu , inflater);
    }

    private void initView (final LoadingView loadingView , final CarUnit carUnit ) {
        // Loader id 0 is unique within this fragment's LoaderManager; initLoader can reuse an
        // existing loader with that id instead of creating a new one.
        getLoaderManager().initLoader(0 , null , new BaseLoaderCallbacks<FlowBuyEntity>() {
            @Override
            public Loader<LoaderResult<FlowBuyEntity>> onCreateLoader (int id , Bundle args ) {
                return new GetFlowBuyListLoader(getActivity() , carUnit.objId);
            }

            @Override
            protected void onLoadSuccess (Loader<LoaderResult<FlowBuyEntity>> loader ,
                    FlowBuyEntity data , boolean isHitCache ) {
                // The content view is switched to success before the list is checked, and the
                // empty case then overrides it with toEmpty.
                loadingView.toSuccess();
                ListView listView = (ListView) loadingView.findViewById(R.id.lvlistview);
                // data.detail is dereferenced without a check; only packageList is tested for null
                // or empty.
                if (data.detail.packageList != null && data.detail.packageList.size() > 0) {
                    ArrayList<DataHolder> datalist = new ArrayList<DataHolder>();
                    for (FlowBuy flowBuy : data.detail.packageList) {
                        datalist.add(new FluxDataHolder(flowBuy));
                    }
                    // A fresh adapter replaces any earlier one, so the purchase button always
                    // reads the rows of the latest load.
                    genericAdapter = new GenericAdapter(getActivity() , datalist);
                    listView.setAdapter(genericAdapter);
                    listView.setHeaderDividersEnabled(true);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick (AdapterView<?> parent , View view , int position ,
                                long id ) {
                            // notifyDataSetChanged makes each visible row rebind through
                            // onUpdateView, which compares pos with mPosition to choose
                            // highlighted or default images.
                            mPosition = position;
                            genericAdapter.notifyDataSetChanged();
                        }
                    });
                    LinearLayout linearLayout = (LinearLayout) loadingView
                            .findViewById(R.id.llFluxBuyListHistory);
                    linearLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick (View v ) {
                            // Passes carUnit on so the record screen can work with the same unit
                            // as this list.
                            startVerticalActivity(getActivity() ,
                                    "\u8d2d\u4e70\u8bb0\u5f55" ,
                                    Constants.TYPE_FRAGMENT_FLUX_BUY_RECORD , carUnit);
                        }
                    });
                    TextView textView = (TextView) loadingView
                            .findViewById(R.id.tvFluxBuyListDate);
                    String startDates = data.detail.monthFluxServiceContractStartDate;
                    String endDates = data.detail.monthFluxServiceContractEndDate;
                    String today = data.detail.today;
                    // The summary line is only set when all three strings are present; otherwise
                    // the text view keeps its layout default.
                    if (!TextUtils.isEmpty(startDates) && !TextUtils.isEmpty(endDates)
                            && !TextUtils.isEmpty(today)) {
                        String date = joinDate(startDates , endDates);
                        // calculateDay returns a whole number of days as a double, so the int cast
                        // only removes the ".0" before the value is formatted.
                        String day = (int) calculateDay(today , endDates) + "";
                        String string = String.format(
                                getResources().getString(
                                        R.string.roadlens_flow_buy_tips) , date , day);
                        // indexOf finds the first match of the date text; lastIndexOf takes the
                        // last match of the day count, so if those digits also appear earlier
                        // inside the date, the later match is used.
                        int dateIndex = string.indexOf(date);
                        int dayIndex = string.lastIndexOf(day);
                        SpannableString spannableString = new SpannableString(string);
                        // Both spans use the same colour but must be separate span objects,
                        // because one span instance can only be attached once.
                        spannableString.setSpan(
                                new ForegroundColorSpan(getResources().getColor(
                                        R.color.font_purple)) ,
                                dateIndex , dateIndex + date.length() ,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(
                                new ForegroundColorSpan(getResources().getColor(
                                        R.color.font_purple)) ,
                                dayIndex , dayIndex + day.length() ,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannableString);
                    }
                } else {
                    // An empty list and a failed load both offer a retry through refresh().
                    loadingView.toEmpty(new Runnable() {

                        @Override
                        public void run ( ) {
                            refresh();
                        }
                    });
                }
            }

            @Override
            protected void onLoadFailure (
                    Loader<LoaderResult<FlowBuyEntity>> loader , Exception error ,
                    boolean isHitCache ) {
                // Logs the error and also shows a user-readable message before switching to the
                // failure view.
                LogManager.logE(RoadLensFluxBuyFragment.class ,
                        "get flux buy list failed" + error);
                ToastManager.showShort(getActivity() ,
                        Utilities.getExceptionMessage(error));
                loadingView.toFailure(new Runnable() {

                    @Override
                    public void run ( ) {
                        refresh();
                    }
                });
            }
        });
    }

    /**
     * Replaces every dash with a slash in each date, then joins the two with a single dash; for
     * example "a-b" and "c-d" give "a/b-c/d".
     */
    public String joinDate (String startDate , String endDate ) {
        String curFromDate = startDate.replace("-" , "/");
        String curToDate = endDate.replace("-" , "/");
        StringBuffer sb = new StringBuffer("");
        sb.append(curFromDate).append("-").append(curToDate);
        return sb.toString();
    }

    /**
     * Parses both strings as yyyy-MM-dd and returns the millisecond difference divided by one day.
     * The division is done in long arithmetic, so a partial day is truncated before the result
     * becomes a double; a 36-hour gap gives 1. If the end is before the start, the result is
     * negative.
     */
    public double calculateDay (String startDate , String endDate ) {
        String date1 = startDate;
        String date2 = endDate;
        // A new formatter is made on each call, so no shared SimpleDateFormat state is used across
        // threads.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date newDate2 = null;
        java.util.Date newDate3 = null;
        try {
            // A parse failure is only printed, which leaves the Date null.
            newDate2 = myFormatter.parse(date1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            newDate3 = myFormatter.parse(date2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        GregorianCalendar gregorianCalendar2 = new GregorianCalendar();
        gregorianCalendar.setTime(newDate2);
        gregorianCalendar2.setTime(newDate3);
        // 24 * 3600 * 1000 is 86,400,000, which fits in an int, so the constant itself does not
        // overflow.
        double days = (gregorianCalendar2.getTimeInMillis() - gregorianCalendar
                .getTimeInMillis()) / (24 * 3600 * 1000);
        return days;
    }

    /**
     * Inner class so that rows can read mPosition and getResources() from the fragment.
     * onCreateView inflates a new row, and onUpdateView rebinds a recycled one; both must apply
     * the same selection logic, or rows would change appearance when they are recycled.
     */
    private class FluxDataHolder extends DataHolder {
        public FluxDataHolder(Object data) {
            super(data);
        }

        @Override
        public View onCreateView (Context context , int pos , Object data ) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_flux_buy_list , null);
            FlowBuy flowBuy = (FlowBuy) data;
            TextView tvname = (TextView) view.findViewById(R.id.tvFluxBuyListName);
            String name = flowBuy.packageName;
            tvname.setText(name);
            TextView tvPrice = (TextView) view.findViewById(R.id.tvFluxBuyListPrice);
            // The price string resource supplies the format, with flowBuy.price as its only
            // argument.
            String price = String.format(
                    getResources().getString(R.string.roadlens_flow_buy_price) , flowBuy.price);
            tvPrice.setText(price);
            ImageView ivSign = (ImageView) view.findViewById(R.id.ivFluxBuyListSign);
            ImageView ivLogo = (ImageView) view.findViewById(R.id.tvFluxBuyListLogo);
            ImageView ivLine = (ImageView) view.findViewById(R.id.ivFluxBuyListLine);
            // The tapped row shows all three images from the set picked by pos % 3; for example
            // pos 4 gives 4 % 3 = 1, the "50" set. Other rows keep only the logo from their set
            // and use the default box and line.
            if (mPosition == pos) {
                if (pos % 3 == 0) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_20_box , ivSign);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_20_bg , ivLogo);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_20_line , ivLine);
                } else if (pos % 3 == 1) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_50_box , ivSign);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_50_bg , ivLogo);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_50_line , ivLine);
                } else if (pos % 3 == 2) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_100_box , ivSign);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_100_bg , ivLogo);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_100_line , ivLine);
                }
            } else {
                if (pos % 3 == 0) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_20_bg , ivLogo);
                } else if (pos % 3 == 1) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_50_bg , ivLogo);
                } else if (pos % 3 == 2) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_100_bg , ivLogo);
                }
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.roadlens_glance_default_box , ivSign);
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.roadlens_glance_default_line , ivLine);
            }
            ViewHolder viewHolder = new ViewHolder(tvname , tvPrice , ivSign , ivLogo , ivLine);
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public void onUpdateView (Context context , int pos , View view , Object data ) {
            // Relies on the ViewHolder tag set in onCreateView; a view created elsewhere without
            // that tag would fail the cast.
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            View[] views = viewHolder.getParams();
            FlowBuy flowBuy = (FlowBuy) data;
            // Indexes 0 to 4 have to match the constructor order used in onCreateView.
            TextView tvname = (TextView) views[0];
            String name = flowBuy.packageName;
            tvname.setText(name);
            TextView tvPrice = (TextView) views[1];
            String price = String.format(
                    getResources().getString(R.string.roadlens_flow_buy_price) , flowBuy.price);
            tvPrice.setText(price);
            ImageView ivSign = (ImageView) views[2];
            ImageView ivLogo = (ImageView) views[3];
            ImageView ivLine = (ImageView) views[4];
            // Every image is set again on rebind, because a recycled view may still show another
            // row's selected state.
            if (mPosition == pos) {
                if (pos % 3 == 0) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_20_box , ivSign);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_20_bg , ivLogo);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_20_line , ivLine);
                } else if (pos % 3 == 1) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_50_box , ivSign);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_50_bg , ivLogo);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_50_line , ivLine);
                } else if (pos % 3 == 2) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_100_box , ivSign);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_100_bg , ivLogo);
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_100_line , ivLine);
                }
            } else {
                if (pos % 3 == 0) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_20_bg , ivLogo);
                } else if (pos % 3 == 1) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_50_bg , ivLogo);
                } else if (pos % 3 == 2) {
                    ImageLoader.getInstance().displayImage(
                            "drawable://" + R.drawable.roadlens_glance_100_bg , ivLogo);
                }
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.roadlens_glance_default_box , ivSign);
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.roadlens_glance_default_line , ivLine);
            }
        }
    }
}
