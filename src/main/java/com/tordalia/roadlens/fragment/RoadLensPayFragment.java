/*
 * Runs the payment step for a package purchase passed in as the fragment's serializable argument,
 * showing its price and a row for each payment channel. Tapping the Alipay row shows a progress
 * dialog and restarts loader 0, which asks the server for payment details from the flow or the
 * glance endpoint depending on the purchase's category. The returned details go to the payment
 * interface registered on RoadLensManager. Its success or failure callback posts a message to
 * mHandler, which reports the outcome on loader 1 of the activity's loader manager and closes the
 * activity. mTaskId collects loader ids that are destroyed when the progress dialog is dismissed
 * or the view is destroyed.
 */
package com.tordalia.roadlens.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.callback.RoadlensPayCallBack;
import com.tordalia.roadlens.entity.FlowBuy;
import com.tordalia.roadlens.entity.PayInfo;
import com.tordalia.roadlens.entity.PayInfoEntity;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.loader.GetGlanceBuyLoader;
import com.tordalia.roadlens.loader.GetNotifySaasPayMentLoader;
import com.tordalia.roadlens.loader.GetPayInfoLoader;

import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.LogManager;

/***
 * 流量支付
 * 
 */
public class RoadLensPayFragment extends BaseFragment {
    /**
     * Loader ids to tear down. Each payment tap appends another 0, so the list can hold repeats;
     * destroyLoader on an id with no live loader does nothing.
     */
    private ArrayList<Integer> mTaskId = new ArrayList<Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.roadlens_fragment_pay, null);
        // The argument must be a FlowBuy; its localType picks which request payWays starts.
        final FlowBuy flowBuy = (FlowBuy) getSerializable();
        final Constants.PayCategory payCategory = flowBuy.localType;
        initView(view, flowBuy, payCategory);
        return view;
    }

    private void initView(View view, final FlowBuy flowBuy, final Constants.PayCategory payCategory) {
        TextView price = (TextView) view.findViewById(R.id.price);
        // Price is shown prefixed with a fullwidth yen sign, e.g. price 30 displays as "￥30".
        price.setText("\uffe5" + flowBuy.price);
        RelativeLayout rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payWays(ALIPAY, flowBuy, payCategory);
            }
        });
        RelativeLayout rl_unionpay = (RelativeLayout) view.findViewById(R.id.rl_unionpay);
        rl_unionpay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The UnionPay row only shows a toast and starts no request.
                ToastManager.showShort(getActivity(), "银联支付正在开发中，敬请期待");
            }
        });
    }

    public static final String ALIPAY = "alipay";
    public static final String UNIPAY = "unipay";
    private ProgressDialog mProgressDialog;

    private void payWays(String payType, FlowBuy flowBuy, Constants.PayCategory payCategory) {
        // A dialog left from an earlier tap is dismissed first, which runs its old dismiss
        // listener and destroys the listed loaders, and then the same instance is reused.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(getString(R.string.roadlens_flow_pay_tips));
        mProgressDialog.show();
        // Every dismissal, including the ones in the load callbacks, destroys all loaders in
        // mTaskId through the fragment's loader manager.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                for (int id : mTaskId) {
                    getLoaderManager().destroyLoader(id);
                }
            }
        });
        switch (payCategory) {
            case PAY_TYPE_FLOW_PKG:
                flowRequestLoader(payType, flowBuy);
                break;
            case PAY_TYPE_GLANCE_PKG:
                glanceRequestLoader(payType, flowBuy);
                break;
            // Other categories start no request.
            default:
                break;
        }
        mTaskId.add(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment's loaders are released with its view so no callback reaches a detached
        // fragment's views.
        for (int id : mTaskId) {
            getLoaderManager().destroyLoader(id);
        }
    }

    private void flowRequestLoader(final String payType, final FlowBuy flowBuy) {
        // restartLoader on id 0 replaces any request still running from an earlier tap, so only
        // the latest channel choice gets a result.
        getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<PayInfoEntity>() {

            @Override
            public Loader<LoaderResult<PayInfoEntity>> onCreateLoader(int arg0, Bundle arg1) {
                String userId = flowBuy.userId;
                // Sends user, object id, package id, a fixed "1", the app name and the chosen
                // channel.
                return new GetPayInfoLoader(getActivity(), userId, flowBuy.objid, flowBuy.packageId, "1", Constants.APP_NAME, payType);
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<PayInfoEntity>> arg0, Exception e, boolean arg2) {
                mProgressDialog.dismiss();
                LogManager.logE(RoadLensPayFragment.class, payType + "pay failed" + e);
                ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(e));
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<PayInfoEntity>> arg0, PayInfoEntity data, boolean arg2) {
                // Dismissing here also destroys loader 0 through the dismiss listener set in
                // payWays.
                mProgressDialog.dismiss();
                PayInfo payInfo = data.detail;
                // The server's detail is stamped with the channel the user tapped before it is
                // handed to the payment interface.
                payInfo.payChannel = payType;
                startPay(payInfo);
            }
        });
    }

    private void glanceRequestLoader(final String payType, final FlowBuy flowBuy) {
        getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<PayInfoEntity>() {

            @Override
            public Loader<LoaderResult<PayInfoEntity>> onCreateLoader(int arg0, Bundle arg1) {
                String userId = flowBuy.userId;
                // Same as the flow request, except that the glance loader takes no object id.
                return new GetGlanceBuyLoader(getActivity(), userId, flowBuy.packageId, "1", Constants.APP_NAME, payType);
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<PayInfoEntity>> arg0, Exception e, boolean arg2) {
                mProgressDialog.dismiss();
                LogManager.logE(RoadLensPayFragment.class, payType + "pay failed" + e);
                ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(e));
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<PayInfoEntity>> arg0, PayInfoEntity data, boolean arg2) {
                mProgressDialog.dismiss();
                PayInfo payInfo = data.detail;
                payInfo.payChannel = payType;
                startPay(payInfo);
            }
        });
    }

    /**
     * 通知SASS
     */
    private void notifySass(final String orderId, final String payment) {
        // Any earlier report on id 1 is dropped before a new one starts, so each payment outcome
        // sends one report.
        getActivity().getSupportLoaderManager().destroyLoader(1);
        mTaskId.add(1);
        // Uses the activity's loader manager, so the report is tied to the activity and not to
        // this fragment.
        getActivity().getSupportLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<SuperInfo>() {

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> arg0, SuperInfo arg1, boolean arg2) {

            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception e, boolean fromCache) {
            }

            @Override
            public Loader<LoaderResult<SuperInfo>> onCreateLoader(int arg0, Bundle arg1) {
                return new GetNotifySaasPayMentLoader(getActivity(), orderId, payment);
            }

        });
    }

    /**
     * 支付回调，支付回调该方法
     */
    private final static int ROADLENSE_SUCCESS = 1;
    private final static int ROADLENSE_FAILURE = 3;
    /**
     * Created with no Looper, so it runs on the thread that built the fragment. Posting through it
     * moves the payment callbacks onto that thread whatever thread the payment interface calls
     * them on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayInfo payinfo = (PayInfo) msg.obj;
            switch (msg.what) {
                case ROADLENSE_SUCCESS:
                    // Reports status "1" for success, then closes the activity right after
                    // starting the report.
                    notifySass(payinfo.orderId, "1");
                    getActivity().finish();

                    break;
                case ROADLENSE_FAILURE:
                    // Failure reports status "3" the same way.
                    notifySass(payinfo.orderId, "3");
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * <li>支付接口回调方法</li>
     * 
     * @param payinfo
     */
    private void startPay(final PayInfo payinfo) {
        RoadlensPayCallBack roadlensPayCallBackoadl = new RoadlensPayCallBack() {

            @Override
            public void roadlensPaySuccess(String msg) {
                // Two refresh broadcasts go out before the result is posted, so other screens can
                // update before the activity closes.
                GenericActivity.sendRefresh(getActivity(), "TYPE_CHANGE_MYY", null);
                GenericActivity.sendRefresh(getActivity(), "TYPE_BUY", null);
                Message msgs = new Message();
                msgs.what = ROADLENSE_SUCCESS;
                msgs.obj = payinfo;
                mHandler.sendMessage(msgs);
            }

            @Override
            public void roadlensPayFailture(String msg) {
                Message msgs = new Message();
                msgs.what = ROADLENSE_FAILURE;
                msgs.obj = payinfo;
                mHandler.sendMessage(msgs);
            }

            @Override
            public void roadlensPayCancel() {

            }
        };
        // Without a registered payment interface the payment is not attempted and only a failure
        // toast is shown.
        if (RoadLensManager.getInstance(getActivity()).getRoadLensPayInterface() != null) {
            RoadLensManager.getInstance(getActivity()).getRoadLensPayInterface().roadlensPay(getActivity(), payinfo, roadlensPayCallBackoadl);
        } else {
            ToastManager.showShort(getActivity(), "支付失败");
        }
    }
}
