/*
 * Gives a support Fragment the same request pipeline as NetWorkHelp. Workers run in a per-helper
 * thread group that the cancel methods scan, and replies reach a NetWorkHelpInterf through
 * mNetHandler. The progress HUD is shown in the fragment's activity and can always be cancelled.
 * Successful replies are dropped once the fragment is detached. Every netPost overload except the
 * flagged one ends in the seven-argument form.
 */
package com.tordalia.app.ui.base;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.oxygen.widget.OFProgressHUD;

public class NetWorkHelpForFragment{
    protected ThreadGroup mThreadGroup;
    public Fragment  mFragment;
    protected OFProgressHUD mProgressHUD;
    protected  NetWorkHelpInterf mInterface;
    
    public NetWorkHelpForFragment(Fragment fragment,NetWorkHelpInterf inter){
        mFragment = fragment;
        mInterface = inter;
        // The fragment's class name only labels the group; each helper instance owns its own
        // group.
        mThreadGroup = new ThreadGroup(mFragment.getClass().getName());
    }
    
    public  OFProgressHUD showProgressHUD(String message, final String threadName) {
        dismissHud();
        // The HUD attaches to whatever activity the fragment currently has, so it is meant to be
        // called while the fragment is attached.
        mProgressHUD = OFProgressHUD.show(mFragment.getActivity(), message, threadName, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The interface is told first, and then every worker carrying this name is
                // cancelled.
                mInterface.InterruptNet(threadName);
                cancelwhichNet(threadName);
            }
        });
        return mProgressHUD;
    }
    
    public  void dismissHud() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
            mProgressHUD = null;
        }
    }

    public void cancelwhichNet(String threadName) {
        // Threads beyond the estimated count are left out by enumerate, and leftover null slots
        // fail the instanceof check.
        Thread[] threads = new Thread[mThreadGroup.activeCount()];
        mThreadGroup.enumerate(threads);
        for (Thread net : threads) {
            if (net instanceof OFNetWorkThread) {
                OFNetWorkThread tnet = (OFNetWorkThread) net;
                if (tnet.mTreadName.equals(threadName)) {
                    tnet.cancelWork();
                }
            }
        }
    }

    public  void cancelAllNet() {
        Thread[] threads = new Thread[mThreadGroup.activeCount()];
        mThreadGroup.enumerate(threads);
        for (Thread net : threads) {
            if (net instanceof OFNetWorkThread) {
                OFNetWorkThread tnet = (OFNetWorkThread) net;
                tnet.cancelWork();
            }
        }
    }
    
    public void onDestroy(){
        cancelAllNet();
    }
    
    protected OFNetHandler mNetHandler = new OFNetHandler() {
        
        @Override
        public void onSuccess(OFNetMessage msg) {
            // Only the success path checks detachment; onFailure and onFinish below still forward
            // to the interface after the fragment detaches.
            if(!mFragment.isDetached()){
                if (msg.responsebean != null) {
                    if (msg.responsebean.result == 0) {
                        mInterface.uiSuccess(msg);
                    } else {
                        mInterface.uiError(msg);
                    }
                } else {
                    // With no bean a posted reply's JSON result decides, as in NetWorkHelp; a GET
                    // reply is not unpacked into that envelope (rjson null) and counts as success.
                    if (msg.rjson == null || msg.rjson.result == 0) {
                        mInterface.uiSuccess(msg);
                    } else {
                        mInterface.uiError(msg);
                    }
                }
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
    
    public void netPost(String netName,String body,Class<?> clazz){
        // The null obj resolves to the NetProcessor overload, which goes on to the six-argument
        // form and then to the seven-argument one with encryption true.
        netPost(netName, MyApplication.APP_URL, body, clazz, null);
    }
    
    public void netPost(String netName,String url,String body,Class<?> clazz){
        netPost(netName, url, body, clazz, null,null);
        
    }
    public void netPost(String netName,String url,String body,Class<?> clazz,OFNetWorkThread.NetProcessor processor){
        netPost(netName, url, body, clazz, null,processor);
        
    }
    public void netPost(String netName,String url,String body,Class<?> clazz,Object obj){
        // This routes through the six-argument processor form, ending in the same place: processor
        // null and encryption on.
        netPost(netName, url, body, clazz, obj,null);
        
    }
    
    public void netPost(String netName,String url,String body,Class<?> clazz,Object obj,boolean isEncrypt){
        netPost(netName, url, body, clazz, obj,null,isEncrypt);
        
    }
    
    public void netPost(String netName,String url,String body,Class<?> clazz,Object obj,OFNetWorkThread.NetProcessor processor){
        netPost(netName, url, body, clazz, obj,processor,true);
        
    }
    
    public void netPost(String netName,String url,String body,Class<?> clazz,Object obj,OFNetWorkThread.NetProcessor processor,boolean encrty){
        OFNetWorkThread netWorkThread = new OFNetWorkThread(mThreadGroup, netName, mNetHandler);
        netWorkThread.setNetProcessor(processor);
        netWorkThread.post(url, clazz, body, obj,encrty);
    }
    
    /**
     * The worker is built without this helper's thread group and is posted with no encryption
     * argument.
     */
    public void netPost(String falg,String netName,String url,String body,Class<?> clazz,Object obj){
        OFNetWorkThread netWorkThread = new OFNetWorkThread(netName, mNetHandler);
        netWorkThread.post(url, clazz, body, obj);
    }
    
    
    public void netGet(String netName,String url,Class<?> clazz){
        // GET workers also join the group, so cancelAllNet and cancelwhichNet reach them.
        OFNetWorkThread netWorkThread = new OFNetWorkThread(mThreadGroup, netName, mNetHandler);
        netWorkThread.get(url, clazz, null, "");
    }

}
