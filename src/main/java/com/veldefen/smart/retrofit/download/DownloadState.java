package com.veldefen.smart.retrofit.download;

/**
 * Stage of a download reported with its progress.
 */
public enum DownloadState {
    DOWNLOADING, DONE
}
