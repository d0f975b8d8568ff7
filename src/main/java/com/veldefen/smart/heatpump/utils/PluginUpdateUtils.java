/*
 * Keeps a device plugin's unzipped folder at the version named in the cached plugin list.
 * checkPluginUpdate compares that version with a version file inside the plugin folder. On a match
 * it calls onPluginReady at once; otherwise it downloads the zip through RxDownload and
 * unzipPlugin rebuilds the folder on an io thread. The version file is written only after every
 * entry is extracted, so a failed unzip leaves no matching file and the next check downloads
 * again.
 */
package com.veldefen.smart.heatpump.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.veldefen.smart.heatpump.model.bean.cache.PluginCacheBean;
import com.veldefen.smart.retrofit.download.DownloadCallback;
import com.veldefen.smart.retrofit.download.DownloadEntity;
import com.veldefen.smart.retrofit.download.DownloadState;
import com.veldefen.smart.retrofit.download.RxDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Makes sure the unzipped copy of a device plugin is the version in PluginCacheBean's list:
 * downloads and unzips it when not, reporting every step on the main thread, then calls
 * onPluginReady.
 */
public class PluginUpdateUtils {

    /**
     * Marker file inside the plugin folder that records which version was last fully unzipped
     * there.
     */
    private static final String VERSION_FILE = "version";

    public static void checkPluginUpdate(int pluginId, String deviceId, PluginDownloadAndZipCallback cb) {
        JSONObject plugin = PluginCacheBean.getInstance().findPlugin(pluginId);
        if (plugin == null) {
            cb.onError(new IllegalStateException("plugin not found"));
            return;
        }
        // For example, a list version of 3 becomes "3" and matches a version file holding "3\n"
        // after the trim below.
        String version = String.valueOf(plugin.get("version"));
        File pluginDir = new File(RNPluginUtils.PLUGIN_DIR_PATH, String.valueOf(pluginId));
        // Null when the plugin was never unzipped, which leads to the download path.
        String unzippedVersion = FileIOUtils.readFile2String(new File(pluginDir, VERSION_FILE));
        if (unzippedVersion != null && version.equals(unzippedVersion.trim())) {
            cb.onPluginReady(deviceId, pluginId);
            return;
        }
        String downUrl = plugin.getString("downUrl");
        if (TextUtils.isEmpty(downUrl)) {
            cb.onError(new IllegalStateException("plugin has no download url"));
            return;
        }
        // The zip goes to PLUGIN_DIR_PATH/download/<id>.zip, outside the plugin folder that
        // unzipPlugin deletes, so the delete never removes the archive about to be read.
        File zip = new File(RNPluginUtils.PLUGIN_DIR_PATH + File.separator + "download", pluginId + ".zip");
        zip.getParentFile().mkdirs();
        DownloadEntity entity = new DownloadEntity();
        entity.setServerUrl(downUrl);
        entity.setLocalUrl(zip.getAbsolutePath());
        // RxDownload calls back on the main thread.
        entity.setCallback(new DownloadCallback() {
            @Override
            public void onProgress(DownloadState status, long writeSize, long totalSize, float percent) {
                cb.onProgress(status, writeSize, totalSize, percent);
            }

            @Override
            public void onError(Throwable e) {
                cb.onError(e);
            }

            @Override
            public void onSuccess(DownloadEntity downloadEntity) {
                // Reports the local path before extraction starts; the unzip callbacks follow.
                cb.onSuccess(downloadEntity, zip.getAbsolutePath());
                unzipPlugin(zip, pluginDir, version, pluginId, deviceId, cb);
            }
        });
        // Called before startDownload, so it comes ahead of any download callback.
        cb.onStart(entity);
        RxDownload.getInstance().startDownload(entity);
    }

    /** Unzips on the io thread into a fresh plugin dir, then writes the version file. */
    private static void unzipPlugin(File zip, File pluginDir, String version, int pluginId, String deviceId,
                                    PluginDownloadAndZipCallback cb) {
        // Both steps are reported together, before the io work is scheduled.
        cb.onUnzipStart();
        cb.onUnzipping();
        //noinspection ResultOfMethodCallIgnored
        Completable.fromAction(() -> {
                    // Clearing the folder first keeps files of the previous version from mixing
                    // with the new ones.
                    FileUtils.delete(pluginDir);
                    pluginDir.mkdirs();
                    unzip(zip, pluginDir);
                    File versionFile = new File(pluginDir, VERSION_FILE);
                    // The version file is written last, so it marks a complete extraction.
                    // Throwing here sends the failure to onUnzipFailed instead of onPluginReady.
                    if (!FileIOUtils.writeFileFromString(versionFile, version)) {
                        throw new IOException("cannot write " + versionFile);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // On this path onUnzipSuccess always comes before onPluginReady.
                    cb.onUnzipSuccess();
                    cb.onPluginReady(deviceId, pluginId);
                }, cb::onUnzipFailed);
    }

    /**
     * Streams each entry to targetDir/<entry name>, creating folders as needed.
     */
    private static void unzip(File zip, File targetDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip need not list folder entries before their files, so each file's parent is
                // created here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // read returns -1 at the end of the current entry, which ends the copy for
                    // that entry only; getNextEntry then moves to the next one.
                    int n;
                    while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
                }
            }
        }
    }

    /** Steps of a plugin check; every method runs on the main thread. */
    public interface PluginDownloadAndZipCallback {
        /**
         * Called either at once for an up-to-date plugin or after a successful unzip.
         */
        void onPluginReady(String deviceId, int pluginId);

        void onStart(DownloadEntity downloadEntity);

        void onProgress(DownloadState downloadState, long currentSize, long totalSize, float percent);

        /**
         * Receives plugin lookup failures and download errors; unzip errors go to onUnzipFailed
         * instead.
         */
        void onError(Throwable e);

        void onSuccess(DownloadEntity downloadEntity, String localPath);

        void onUnzipStart();

        void onUnzipping();

        void onUnzipSuccess();

        void onUnzipFailed(Throwable e);
    }
}
