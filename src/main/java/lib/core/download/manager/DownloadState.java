/*
 * Steps a download passes through, from WAITING to SUCCESS or ERROR.
 */
package lib.core.download.manager;

public enum DownloadState {
    WAITING, CONNECTING, DOWNLOADING, SUCCESS, ERROR
}
