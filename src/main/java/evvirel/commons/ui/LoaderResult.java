package evvirel.commons.ui;

/**
 * One result of a BaseTaskLoader: the data or the exception of a load, and whether it is new to the
 * callbacks and came from a refresh.
 */
public class LoaderResult<D> {

	public D mData;

	/**
	 * Null on success; BaseTaskPageLoader advances its page only then.
	 */
	public Exception mException;

	/**
	 * True until the callbacks have seen this result once.
	 */
	public boolean mIsNew;

	public boolean mIsRefresh;

	public Object mProgress;

}
