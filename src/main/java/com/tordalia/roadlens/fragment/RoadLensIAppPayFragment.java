/*
 * Runs a payment for the FlowBuy passed as the fragment argument, as soon as the view is created,
 * using the iapppay channel. A progress dialog shows while a loader chosen by the pay category
 * fetches PayInfo from the server. The PayInfo is then handed to the pay interface registered in
 * RoadLensManager. Success or failure from that interface is posted through a Handler, which sends
 * the order id and a result code to the server in a second loader. Loader ids are collected in
 * mTaskId and destroyed when the dialog is dismissed and when the view is destroyed.
 */
package com.tordalia.roadlens.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

/**
 * Description 支付宝、爱贝支付
 */
public class RoadLensIAppPayFragment extends BaseFragment {

    public static final String ALIPAY = "alipay";
    /**
     * This channel name goes to the request loaders and into PayInfo.payChannel; onCreateView
     * always passes this one.
     */
    public static final String IAPPPAY = "iapppay";

    private ProgressDialog mProgressDialog;

    /**
     * Ids of loaders this fragment started, with id 0 for the pay-info request and 1 for the
     * result notice. The same id may be added more than once.
     */
    private ArrayList<Integer> mTaskId = new ArrayList<Integer>();
    /**
     * Created without a Looper, the Handler runs on the thread that constructs the fragment. what
     * 1 (success) and 3 (failure) are forwarded as payment codes "1" and "3" for the order in
     * msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            PayInfo payinfo = (PayInfo) msg.obj;
            switch (msg.what) {

                case 1:
                    notifySass(payinfo.orderId, "1");
                    break;
                case 3:
                    notifySass(payinfo.orderId, "3");
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument must be a FlowBuy, and its localType decides which request loader runs.
        FlowBuy flowBuy = (FlowBuy) this.getSerializable();
        Constants.PayCategory payCategory = flowBuy.localType;
        payWays(IAPPPAY, flowBuy, payCategory);
        // The payment runs without a view of its own; whatever the base class builds is returned.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void payWays(final String payType, final FlowBuy flowBuy, final Constants.PayCategory payCategory) {
        // One dialog is reused across calls: an open one is dismissed and then shown again with
        // the pay message.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        } else {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(getString(R.string.roadlens_flow_pay_tips));
        mProgressDialog.show();
        // Any dismissal, including back-press cancel and the dismiss in the load callbacks,
        // destroys the recorded loaders, so a cancelled dialog drops a pending request.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                for (int i : mTaskId) {
                    getLoaderManager().destroyLoader(i);
                }
            }
        });
        // Only the flow and glance package categories start a request. For any other category no
        // loader runs and the dialog stays up until dismissed.
        switch (payCategory) {
            case PAY_TYPE_FLOW_PKG:
                flowRequestLoader(payType, flowBuy);
                break;
            case PAY_TYPE_GLANCE_PKG:
                glanceRequestLoader(payType, flowBuy);
                break;
            default:

                break;
        }
        mTaskId.add(0);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        for (int i : mTaskId) {
            getLoaderManager().destroyLoader(i);
        }
    }

    private void flowRequestLoader(final String payType, final FlowBuy flowBuy) {
        // restartLoader with id 0 replaces any request still pending under that id. The flow
        // request also sends the package's objid.
        getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<PayInfoEntity>() {

            @Override
            public Loader<LoaderResult<PayInfoEntity>> onCreateLoader(int id, Bundle args) {
                String userId = flowBuy.userId;
                return new GetPayInfoLoader(getActivity(), userId, flowBuy.objid, flowBuy.packageId, "1", Constants.APP_NAME, payType);
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<PayInfoEntity>> loader, Exception exception, boolean isRefresh) {
                mProgressDialog.dismiss();
                LogManager.logE(RoadLensPayFragment.class, payType + "pay failed" + exception);
                ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<PayInfoEntity>> loader, PayInfoEntity payInfoEntity, boolean isRefresh) {
                mProgressDialog.dismiss();
                PayInfo payInfo = payInfoEntity.detail;
                // The channel is written into the server's PayInfo before it reaches the pay
                // interface.
                payInfo.payChannel = payType;
                startPay(payInfo);
            }
        });
    }

    private void glanceRequestLoader(final String payType, final FlowBuy flowBuy) {
        getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<PayInfoEntity>() {

            @Override
            public Loader<LoaderResult<PayInfoEntity>> onCreateLoader(int id, Bundle args) {
                String userId = flowBuy.userId;
                // The glance request differs from the flow one only in its loader and in sending
                // no objid.
                return new GetGlanceBuyLoader(getActivity(), userId, flowBuy.packageId, "1", Constants.APP_NAME,payType);
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<PayInfoEntity>> loader, Exception exception, boolean isRefresh) {
                mProgressDialog.dismiss();
                LogManager.logE(RoadLensPayFragment.class, payType + "pay failed" + exception);
                ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<PayInfoEntity>> loader, PayInfoEntity payInfoEntity, boolean isRefresh) {
                mProgressDialog.dismiss();
                PayInfo payInfo = payInfoEntity.detail;
                payInfo.payChannel = payType;
                startPay(payInfo);
            }
        });
    }

    private void notifySass(final String orderId, final String payment) {
        // The activity's loader manager is used. Destroying id 1 first makes each outcome send a
        // fresh notice, and the callbacks ignore both its result and its errors.
        getActivity().getSupportLoaderManager().destroyLoader(1);
        mTaskId.add(1);
        getActivity().getSupportLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<SuperInfo>() {
            @Override public Loader<LoaderResult<SuperInfo>> onCreateLoader(int i, Bundle bundle) {
                return new GetNotifySaasPayMentLoader(getActivity(), orderId, payment);
            }

            @Override protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loaderResultLoader, Exception e, boolean b) {

            }

            @Override protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loaderResultLoader, SuperInfo superInfo, boolean b) {

            }
        });
    }

    private void startPay(final PayInfo payinfo) {
        RoadlensPayCallBack payCallBack = new RoadlensPayCallBack() {
            @Override public void roadlensPaySuccess(String result) {
                // On success two refresh broadcasts are sent under the keys "TYPE_CHANGE_MYY" and
                // "TYPE_BUY", a non-empty result text is toasted, and what 1 is posted to notify
                // the server.
                GenericActivity.sendRefresh(getActivity(), "TYPE_CHANGE_MYY", null);
                GenericActivity.sendRefresh(getActivity(), "TYPE_BUY", null);
                if (!TextUtils.isEmpty(result)) {
                    ToastManager.showShort(getActivity(), result);
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = payinfo;
                mHandler.sendMessage(msg);
            }

            @Override public void roadlensPayFailture(String result) {
                if (!TextUtils.isEmpty(result)) {
                    ToastManager.showShort(getActivity(), result);
                }
                Message msg = new Message();
                // Failure posts what 3, and the handler reports it to the server as payment code
                // "3".
                msg.what = 3;
                msg.obj = payinfo;
                mHandler.sendMessage(msg);

            }

            // A cancel sends no notice to the server and shows nothing.
            @Override public void roadlensPayCancel() {

            }
        };
        RoadLensManager roadLensManager = RoadLensManager.getInstance(getActivity());
        // With no pay interface registered the user only gets a failure toast, and no notice is
        // sent.
        if (roadLensManager.getRoadLensPayInterface() != null) {
            roadLensManager.getRoadLensPayInterface().roadlensPay(getActivity(), payinfo, payCallBack);
        } else {
            ToastManager.showShort(getActivity(), "支付失败");
        }
    }

}
