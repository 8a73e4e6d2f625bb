package evvirel.commons.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import evvirel.commons.ui.GenericActivity;

/**
 * Base fragment. From creation to destruction it receives the refresh events (see
 * GenericActivity.sendRefresh) whose types getRefreshTypes lists. refresh() loads it again: its
 * loaders are destroyed and its view is built anew.
 */
public class GenericFragment extends Fragment {

	/**
	 * Null when no types are listed, so onDestroy unregisters only what onCreate registered.
	 */
	private BroadcastReceiver mRefreshReceiver;

	/**
	 * Ids of the loaders started through getLoaderManager(), which refresh() destroys.
	 */
	private final Set<Integer> mLoaderIds = new HashSet<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] types = getRefreshTypes();
		if(types != null && types.length > 0) {
			IntentFilter filter = new IntentFilter();
			for(String type : types) {
				filter.addAction(GenericActivity.ACTION_REFRESH_PREFIX + type);
			}
			mRefreshReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Stripping the prefix gives back the type exactly as it was sent.
					String type = intent.getAction().substring(GenericActivity.ACTION_REFRESH_PREFIX.length());
					onRefresh(type, intent.getBundleExtra(GenericActivity.EXTRA_REFRESH_DATA));
				}
			};
			// Registered from onCreate to onDestroy, so onRefresh can run while the fragment has
			// no view.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		if(mRefreshReceiver != null) {
			// getActivity() is still set here, since onDestroy comes before onDetach.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
			mRefreshReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * The refresh event types this fragment receives; read once in onCreate.
	 */
	protected String[] getRefreshTypes() {
		return null;
	}

	/**
	 * @param data the Bundle given to sendRefresh, or null.
	 */
	protected void onRefresh(String refreshType, Bundle data) {
	}

	/**
	 * Destroys the loaders this fragment started, so they load again, and rebuilds its view if it
	 * has one; a fragment without a view (detached) builds it when it is attached again.
	 */
	public void refresh() {
		// The underlying manager, not the wrapper, so destroyLoader does not remove from
		// mLoaderIds while the loop iterates it.
		LoaderManager manager = super.getLoaderManager();
		for(Integer id : mLoaderIds) {
			manager.destroyLoader(id);
		}
		// Cleared after the loop; the ids are recorded again when the loaders are started anew.
		mLoaderIds.clear();
		FragmentManager fm = getFragmentManager();
		if(fm != null && getView() != null) {
			// Detach then attach destroys and recreates the view. commitAllowingStateLoss avoids
			// throwing after onSaveInstanceState, though the commit may then be lost.
			fm.beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
		}
	}

	/**
	 * The fragment's loader manager; it notes the ids of the loaders started through it.
	 */
	@Override
	public LoaderManager getLoaderManager() {
		// Each call returns a new wrapper, but all of them record into the same mLoaderIds.
		final LoaderManager manager = super.getLoaderManager();
		return new LoaderManager() {

			@Override
			public <T> Loader<T> initLoader(int id, Bundle args, LoaderCallbacks<T> callback) {
				// A set, so starting one id several times records it once.
				mLoaderIds.add(id);
				return manager.initLoader(id, args, callback);
			}

			@Override
			public <T> Loader<T> restartLoader(int id, Bundle args, LoaderCallbacks<T> callback) {
				mLoaderIds.add(id);
				return manager.restartLoader(id, args, callback);
			}

			@Override
			public void destroyLoader(int id) {
				mLoaderIds.remove(id);
				manager.destroyLoader(id);
			}

			@Override
			public <T> Loader<T> getLoader(int id) {
				// Only started loaders are recorded; looking one up does not record it.
				return manager.getLoader(id);
			}

			@Override
			public void markForRedelivery() {
				manager.markForRedelivery();
			}

			@Override
			public boolean hasRunningLoaders() {
				return manager.hasRunningLoaders();
			}

			@Override
			public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
				manager.dump(prefix, fd, writer, args);
			}
		};
	}

}
