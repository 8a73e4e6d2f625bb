/*
 * Runs doInBackground on a chosen Executor by wrapping it in a FutureTask. onPreExecute runs
 * synchronously on the calling thread before submission, while onProgressUpdate and onPostExecute
 * are posted to the main looper. Three atomic flags coordinate the paths: mInvoked tells whether
 * the callable started, mFinished lets only the first of call() or done() post the finish, and
 * mCancelled, set by cancel, suppresses doInBackground, progress posts and onPostExecute. A task
 * instance accepts one executeOnExecutor call, and a second one throws.
 */
package evvirel.commons.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 与AsyncTask相同的后台任务，但执行器可选：execute使用并行线程池（不会排在其他任务之后），
 * executeOnExecutor使用指定的执行器。onPreExecute、onProgressUpdate、onPostExecute在主线程执行；
 * 任务被取消后不再调用onPostExecute。每个任务只能执行一次。
 */
public abstract class OptionalExecutorTask<Params, Progress, Result>
{
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mInvoked = new AtomicBoolean();
	private final AtomicBoolean mFinished = new AtomicBoolean();
	/**
	 * Null until executeOnExecutor runs; once it is set, any further execution is rejected.
	 */
	private FutureTask<Result> mFuture;

	public final OptionalExecutorTask<Params, Progress, Result> execute(Params... params)
	{
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	public final OptionalExecutorTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params)
	{
		if(mFuture != null)
		{
			throw new IllegalStateException("the task can be executed only once.");
		}
		mFuture = new FutureTask<Result>(new Callable<Result>()
		{
			@Override
			public Result call() throws Exception
			{
				// Set before anything else so done() can tell a run that started from a
				// cancellation that kept call() from running at all.
				mInvoked.set(true);
				Result result = null;
				try
				{
					if(!isCancelled())
					{
						result = doInBackground(params);
					}
				}
				finally
				{
					// In finally so that a throwing or skipped doInBackground still posts a
					// finish; the result stays null in those cases.
					postFinish(result);
				}
				return result;
			}
		})
		{
			@Override
			protected void done()
			{
				// 未运行就被取消时，由这里结束任务
				if(!mInvoked.get())
				{
					// A FutureTask cancelled before it runs never calls call(), so without this
					// post the finish would never happen.
					postFinish(null);
					return;
				}
				try
				{
					get();
				}
				catch(InterruptedException e)
				{
				}
				catch(CancellationException e)
				{
				}
				catch(ExecutionException e)
				{
					// get() reports a doInBackground failure as ExecutionException; it is rethrown
					// unchecked with the original cause.
					throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
				}
			}
		};
		onPreExecute();
		if(isCancelled())
		{
			// A cancel requested inside onPreExecute is applied before submission, so the
			// executor's run skips call() and done() posts the finish.
			mFuture.cancel(false);
		}
		executor.execute(mFuture);
		return this;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute()
	{
	}

	protected void onProgressUpdate(Progress... values)
	{
	}

	protected void onPostExecute(Result result)
	{
	}

	/**
	 * 在后台线程中调用，onProgressUpdate随后在主线程执行；任务取消后不再发布。
	 */
	protected final void publishProgress(final Progress... values)
	{
		if(!isCancelled())
		{
			MAIN_HANDLER.post(new Runnable()
			{
				@Override
				public void run()
				{
					onProgressUpdate(values);
				}
			});
		}
	}

	/**
	 * @param mayInterruptIfRunning 是否中断正在执行doInBackground的线程。
	 */
	public final boolean cancel(boolean mayInterruptIfRunning)
	{
		mCancelled.set(true);
		// Before execution there is no future, so only the flag is recorded and true is returned;
		// executeOnExecutor later cancels the future it builds.
		return mFuture == null || mFuture.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled()
	{
		return mCancelled.get();
	}

	private void postFinish(final Result result)
	{
		// compareAndSet lets only one of the worker thread and done() post the finish.
		if(mFinished.compareAndSet(false, true))
		{
			MAIN_HANDLER.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Checked again on the main thread, so a cancel that arrives after
					// doInBackground returned but before this runs still suppresses onPostExecute.
					if(!isCancelled())
					{
						onPostExecute(result);
					}
				}
			});
		}
	}
}
