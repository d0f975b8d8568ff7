package com.veldefen.smart.retrofit.download;

/**
 * Download events, all delivered on the main thread.
 */
public interface DownloadCallback {
    /** percent is the written fraction, 0..1 (0 while the total size is unknown). */
    void onProgress(DownloadState state, long writeSize, long totalSize, float percent);

    void onError(Throwable throwable);

    void onSuccess(DownloadEntity entity);
}
