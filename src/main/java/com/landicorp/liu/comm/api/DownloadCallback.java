package com.landicorp.liu.comm.api;

/**
 * Hears how a file download to the device goes: progress after each part the device has stored,
 * then either complete or one error.
 */
public interface DownloadCallback {

    void onDownloadProgress(int done, int total);

    void onDownloadComplete();

    void onDownloadError(int code, String message);
}
