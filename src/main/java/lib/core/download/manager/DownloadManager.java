/*
 * Runs downloads one at a time on a single background thread. start captures the current Config
 * and StateListener, then moves the task through CONNECTING, DOWNLOADING and SUCCESS, or to ERROR
 * with the exception message on any failure. Each state is written to the task at once and posted
 * to the main thread. There the listener hears it only if the task is still in that state.
 */
package lib.core.download.manager;

import android.content.Context;

import app.util.FileUtils;
import app.util.LazySingleton;
import app.util.MainThreads;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a task's url into its file off the main thread; each state it passes through reaches the listener on
 * the main thread.
 */
public class DownloadManager {

    private static LazySingleton<DownloadManager> instance = new LazySingleton<DownloadManager>() {
        @Override
        protected DownloadManager create() {
            return new DownloadManager();
        }
    };

    /**
     * A single thread, so downloads run in the order start was called, each finishing before the
     * next connects.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Config config;
    private StateListener stateListener;

    public static DownloadManager getInstance() {
        return instance.get();
    }

    public void configure(Config config) {
        this.config = config;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void start(final DownloadTask task) {
        // Copied at call time, so a later configure or setStateListener call does not affect a
        // task already queued.
        final Config taskConfig = config;
        final StateListener listener = stateListener;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    setState(task, DownloadState.CONNECTING, listener);
                    // Without a prior configure call, config is null and this throws inside the
                    // try, so the task ends in ERROR instead of escaping the worker.
                    HttpURLConnection connection = taskConfig.clientProvider.openConnection(task.url);
                    int code = connection.getResponseCode();
                    // Any non-2xx code fails: 200 or 204 divide to 2 and pass, while 404 divides
                    // to 4 and throws "HTTP 404".
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    setState(task, DownloadState.DOWNLOADING, listener);
                    FileUtils.copyStream(connection.getInputStream(), new FileOutputStream(task.filePath));
                    setState(task, DownloadState.SUCCESS, listener);
                } catch (Exception e) {
                    // String.valueOf keeps error non-null even when the exception has no message,
                    // in which case it reads "null".
                    task.error = String.valueOf(e.getMessage());
                    setState(task, DownloadState.ERROR, listener);
                }
            }
        });
    }

    /**
     * The state is set on the worker thread before the post, and the task's volatile fields make
     * it visible to the main thread.
     */
    private static void setState(final DownloadTask task, DownloadState state, final StateListener listener) {
        task.state = state;
        if (listener != null) {
            final DownloadState now = state;
            MainThreads.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Drops stale posts: if CONNECTING is posted and the task reaches DOWNLOADING
                    // before the post runs, the listener sees only DOWNLOADING.
                    if (task.state == now) {
                        listener.onStateChanged(task);
                    }
                }
            });
        }
    }

    public static class Config {

        final Context context;
        ClientProvider clientProvider;

        public Config(Context context) {
            // Keeps the application context, so a Config built from an Activity does not hold that
            // Activity.
            this.context = context.getApplicationContext();
        }

        public Config setClientProvider(ClientProvider clientProvider) {
            this.clientProvider = clientProvider;
            return this;
        }
    }

    /**
     * Opens the connection a download reads from.
     */
    public interface ClientProvider {
        /**
         * Called on the worker thread; the response code of the returned connection decides
         * between DOWNLOADING and ERROR.
         */
        HttpURLConnection openConnection(String url) throws IOException;
    }

    public interface StateListener {
        void onStateChanged(DownloadTask task);
    }
}
