/*
 * ListFragment base with the same networking, HUD, error-toast and keyboard helpers as
 * BaseFragment, but no action bar. onAttach creates a NetWorkHelp from the host activity with this
 * fragment as callback receiver. Each netPost, netGet, HUD and cancel method forwards to that
 * helper, and onDestroy shuts it down.
 */
package com.tordalia.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;

public class BaseListFragment extends ListFragment implements NetWorkHelpInterf {
		public String TAG = getClass().getSimpleName();
		/**
		 * Null until onAttach, so no network method may run before attachment.
		 */
		NetWorkHelp mNetHelp;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Uses the activity-based NetWorkHelp, with the host activity as the context and this
			// fragment receiving the callbacks.
			mNetHelp = new NetWorkHelp(activity, this);
		}


		public void cancelNet(String threadName) {
			mNetHelp.cancelwhichNet(threadName);
		}

		public void showProgressHUD(String title,String threadName) {
			mNetHelp.showProgressHUD(title,threadName);
		}

		public void dissmisProgressHUD() {
			mNetHelp.dismissHud();
		}

		public void netPost(String netname, String params, Class<?> classT) {
			mNetHelp.netPost(netname, params, classT);
		}

		public void netPost(String netname, String url,String params, Class<?> classT) {
			mNetHelp.netPost(netname, url,params, classT);
		}
		
		public void netPost(String netname, String url, String params, Class<?> classT,OFNetWorkThread.NetProcessor netProcessor) {
			mNetHelp.netPost(netname, url,params, classT,netProcessor);
		}

		public void netPost(String netname, String url, String params, Class<?> classT, Object object) {
			mNetHelp.netPost(netname, url, params, classT, object);
		}

		public void netPost(String netname, String url, String params, Class<?> classT, Object object,OFNetWorkThread.NetProcessor netProcessor) {
			mNetHelp.netPost(netname, url, params, classT, object,netProcessor);
		}

		public void netGet(String netName, String Url, Object object) {
			mNetHelp.netGet(netName, Url, null);
		}

		public void netGet(String netName, String Url, Class<?> classT) {
			mNetHelp.netGet(netName, Url, classT);
		}

		@Override
		public void uiSuccess(OFNetMessage msg) {
		}

		@Override
		public void onDestroy() {
			mNetHelp.onDestroy();
			super.onDestroy();
		}

		@Override
		public void uiError(OFNetMessage errMsg) {
			// Prefers responsebean.resultNote; falls back to rjson.resultNote when responsebean is
			// null.
			if (errMsg.responsebean!=null)
				Toast.makeText(getActivity(), errMsg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getActivity(), errMsg.rjson.resultNote, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void uiFailure(OFNetMessage msg) {
			// Uses getActivity(), so the fragment must still be attached when a failure is
			// reported.
			Toast.makeText(getActivity(), msg.errors, Toast.LENGTH_LONG).show();

		}

		@Override
		public void uiFinish(OFNetMessage msg) {
			dissmisProgressHUD();
		}

		@Override
		public void InterruptNet(String threadID) {

		}
		
		public void hideKeyboard() {
			// If there is no activity or no focused view, the NullPointerException is swallowed
			// and the keyboard is left as it is.
			try {
				InputMethodManager imm =(InputMethodManager)getActivity(). getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
			} catch (NullPointerException e) {
			}

		}

		public void gotoEdit() {
			
		}
		
		@SuppressWarnings("unchecked")
		protected <E extends View> E findView(View view, int resid) {
			return (E) view.findViewById(resid);
		}
	}
