/*
 * Runs network requests for an Activity on OFNetWorkThread workers and routes each reply to a
 * NetWorkHelpInterf. Each netPost overload fills in defaults and, all but one, ends in the
 * seven-argument form, which places the worker in this helper's thread group. The cancel methods
 * scan that group, which is how onDestroy stops outstanding work. The shared mNetHandler sends a
 * reply with result 0 to uiSuccess and any other result to uiError, and passes failures and
 * completion straight through.
 */
package com.tordalia.app.ui.base;

import android.app.Activity;
import android.content.DialogInterface;

import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetHandler;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.oxygen.widget.OFProgressHUD;

public class NetWorkHelp {
    protected ThreadGroup mThreadGroup;
    public Activity  mActivity;
    protected OFProgressHUD mProgressHUD;
    protected  NetWorkHelpInterf mInterface;
    
    public NetWorkHelp(Activity activity,NetWorkHelpInterf inter){
        mActivity = activity;
        mInterface = inter;
        // The activity's class name only labels the group; each helper instance gets its own
        // group.
        mThreadGroup = new ThreadGroup(mActivity.getClass().getName());
    }
    
    public OFProgressHUD showProgressHUD(String message, final String threadName) {
        return showProgressHUD(message, threadName, true);
    }

    public  OFProgressHUD showProgressHUD(String message, final String threadName, boolean cancleble) {
        // Closing any earlier HUD first keeps at most one dialog referenced in mProgressHUD.
        dismissHud();
        mProgressHUD = OFProgressHUD.show(mActivity, message, threadName, cancleble, new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                // The interface is told about the cancel before the matching workers are stopped.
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
        // activeCount is only an estimate: enumerate leaves out threads beyond the array size, and
        // unfilled slots stay null, which the instanceof check passes over.
        Thread[] threads = new Thread[mThreadGroup.activeCount()];
        mThreadGroup.enumerate(threads);
        for (Thread net : threads) {
            if (net instanceof OFNetWorkThread) {
                OFNetWorkThread tnet = (OFNetWorkThread) net;
                // Every worker with this name is cancelled, so duplicates that share a name all
                // stop.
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
            // A parsed response bean takes precedence; otherwise the raw JSON envelope's result
            // field decides.
            if (msg.responsebean != null) {
                if (msg.responsebean.result == 0) {
                    mInterface.uiSuccess(msg);
                } else {
                    mInterface.uiError(msg);
                }
            } else {
                if(msg.rjson.result == 0){
                    mInterface.uiSuccess(msg);
                }else{
                    mInterface.uiError(msg);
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
        // The null here resolves to the NetProcessor overload because it is the more specific
        // type, so this call ends in the seven-argument form with processor null and encryption
        // on.
        netPost(netName, MyApplication.APP_URL, body, clazz, null);
    }
    
    public void netPost(String netName,String url,String body,Class<?> clazz){
        netPost(netName, url, body, clazz, null,null);
        
    }
    public void netPost(String netName,String url,String body,Class<?> clazz,OFNetWorkThread.NetProcessor processor){
        netPost(netName, url, body, clazz, null,processor);
    }
    
    
    public void netPost(String netName,String url,String body,Class<?> clazz,Object obj){
        netPost(netName, url, body, clazz, obj,null,true);
        
    }
    
    public void netPost(String netName,String url,String body,Class<?> clazz,Object obj,boolean isEncrypt){
        netPost(netName, url, body, clazz, obj,null,isEncrypt);
        
    }
    
    public void netPost(String netName,String url,String body,Class<?> clazz,Object obj,OFNetWorkThread.NetProcessor processor){
        netPost(netName, url, body, clazz, obj,processor,true);
        
    }
    
    public void netPost(String netName, String url, String body, Class<?> clazz, Object obj, OFNetWorkThread.NetProcessor processor, boolean isEncrypt) {
        OFNetWorkThread netWorkThread = new OFNetWorkThread(mThreadGroup, netName, mNetHandler);
        netWorkThread.setNetProcessor(processor);
        netWorkThread.post(url, clazz, body, obj,isEncrypt);
    }
    
    /**
     * Unlike the other posts, this worker is given no thread group by this helper and is posted
     * without an encryption flag.
     */
    public void netPost(String falg,String netName,String url,String body,Class<?> clazz,Object obj){
        OFNetWorkThread netWorkThread = new OFNetWorkThread(netName, mNetHandler);
        netWorkThread.post(url, clazz, body, obj);
    }
    
    /**
     * GET workers join the thread group too, so the cancel methods reach them like posts.
     */
    public void netGet(String netName,String url,Class<?> clazz){
        OFNetWorkThread netWorkThread = new OFNetWorkThread(mThreadGroup, netName, mNetHandler);
        netWorkThread.get(url, clazz, null, "");
    }

}
