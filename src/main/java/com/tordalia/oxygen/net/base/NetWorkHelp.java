/*
 * Runs named network requests on worker threads kept in one thread group per helper, and sends
 * their results back to a caller-supplied interface. Each netPost or netGet builds a thread in
 * that group that shares one handler. The handler sorts each response into a success, error,
 * failure or finish callback. Because every request thread lives in the group, requests can be
 * cancelled by name or all at once. A cancellable progress HUD can cancel the request whose name
 * it carries.
 */
package com.tordalia.oxygen.net.base;

import android.content.Context;
import android.content.DialogInterface;

import com.tordalia.oxygen.net.OFNetHandler;
import com.tordalia.oxygen.net.OFNetMessage;
import com.tordalia.oxygen.net.OFNetWorkThread;
import com.tordalia.oxygen.widget.OFProgressHUD;

public class NetWorkHelp {

    /**
     * Every request thread is created in this group, which is how the cancel methods find them
     * later.
     */
    protected ThreadGroup   mThreadGroup;
    public Context          mContext;

    protected NetWorkHelpInterf mInterface;
    protected OFProgressHUD     mProgressHUD;

    public NetWorkHelp(Context context, NetWorkHelpInterf Interface){
        super();
        mContext = context;
        mInterface = Interface;
        // The group is named after the runtime class name of the context.
        mThreadGroup = new ThreadGroup(mContext.getClass().getName());
    }

    public OFProgressHUD showProgressHUD(String title, final String threadName) {
        // Only one HUD is held at a time, so any earlier one is dismissed and dropped before the
        // new one replaces it.
        dismissHud();
        mProgressHUD = OFProgressHUD.show(mContext, title, threadName, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                      // Cancelling the HUD first notifies the interface, then cancels each thread
                      // in the group whose name equals the HUD's thread name.
                      mInterface.InterruptNet(threadName);
                      cancelwhichNet(threadName);
            }
        });
        return mProgressHUD;
    }

    public void dismissHud() {
        if (null != mProgressHUD) {
            mProgressHUD.dismiss();
            mProgressHUD = null;
        }
    }

    public void cancelwhichNet(String threadName) {
        if (mThreadGroup != null) {
            // The array is sized from activeCount, which is only an estimate, so slots that
            // enumerate leaves unfilled stay null; that is why the loop checks for null.
            OFNetWorkThread[] threads = new OFNetWorkThread[mThreadGroup.activeCount()];
            mThreadGroup.enumerate(threads);
            for (OFNetWorkThread net : threads) {
                // Names must match exactly, so several running requests started under the same
                // name are all cancelled together.
                if(net != null && net.mTreadName.equals(threadName))net.cancelWork();
            }
        }
    }

    public void cancelAllNet() {
        if (mThreadGroup != null) {
            OFNetWorkThread[] threads = new OFNetWorkThread[mThreadGroup.activeCount()];
            mThreadGroup.enumerate(threads);
            for (OFNetWorkThread net : threads) {
                if (net != null) net.cancelWork();
            }
        }
    }
    
    public void onDestroy(){
        cancelAllNet();
    }
    
    protected OFNetHandler mNetHandler = new OFNetHandler() {
        @Override
        public void onSuccess(OFNetMessage msg) {
            // A response bean with result 0 goes to uiSuccess and any other result goes to
            // uiError; a message with no bean at all is also treated as success.
            if(msg.responsebean!=null){
                if(msg.responsebean.result==0){
                    mInterface.uiSuccess(msg);
                }else{
                    mInterface.uiError(msg);
                }
            }else{
                mInterface.uiSuccess(msg);
            }
            
        }

        @Override
        public void onFailure(OFNetMessage msg) {
            mInterface.uiFailure(msg);
        }

        @Override
        public void onFinish(OFNetMessage msg) {
            mInterface.uiFinish(msg);

        }
    };

    public void netPost(String netName, String url, String urlfunction, Class<?> clazz) {
        netPost(netName, url, urlfunction, clazz, null);
    }

    /**
     * The optional object is passed with the class to the thread's post call; the four-argument
     * overload passes null here.
     */
    public void netPost(String netName, String url, String urlfunction, Class<?> clazz, Object object) {
        OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, netName, mNetHandler);
        net.post(url, clazz, urlfunction, object);
    }

    public void netGet(String netName, String url, Object object) {
        OFNetWorkThread net = new OFNetWorkThread(mThreadGroup, netName, mNetHandler);
        net.get(url, object,"");
    }

}
