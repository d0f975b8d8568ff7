package com.veldefen.smart.retrofit.download;

/**
 * One download: where from, where to, and who hears about it.
 */
public class DownloadEntity {
    private String serverUrl;
    private String localUrl;
    private DownloadCallback callback;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }
}
