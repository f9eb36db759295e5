/*
 * One download's url and target path. The worker thread writes state and error and the main thread
 * reads them, hence volatile.
 */
package lib.core.download.manager;

public class DownloadTask {

    public final String filePath;
    public final String url;
    public volatile DownloadState state = DownloadState.WAITING;
    public volatile String error;

    private DownloadTask(String filePath, String url) {
        this.filePath = filePath;
        this.url = url;
    }

    public static DownloadTask create(String filePath, String url) {
        return new DownloadTask(filePath, url);
    }
}
