// Stand-in for the app.async.task library, which is not served here: an AsyncTask run on the platform's thread pool.
package app.async.task;

import android.os.AsyncTask;
import java.util.concurrent.Executor;

public abstract class ThreadPoolAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static Executor getThreadPoolExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
