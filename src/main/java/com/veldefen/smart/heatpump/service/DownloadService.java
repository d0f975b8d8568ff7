/*
 * Downloads an app update package in a started service and, when the app is in the foreground,
 * opens the system installer on it. A start intent carries the package URL in the apk_url extra.
 * onStartCommand turns it into a file path under a download folder chosen in onCreate, and
 * downFile hands both to RxDownload. Each listener notification is posted to the main looper, so
 * listeners run on the main thread. Listeners sit in a static list and stay registered across
 * service instances until removeOnDownloadListener is called.
 */
package com.veldefen.smart.heatpump.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.heatpump.app.HeatPumpApplication;
import com.veldefen.smart.heatpump.utils.LogUtils;
import com.veldefen.smart.heatpump.utils.RNPluginUtils;
import com.veldefen.smart.retrofit.download.DownloadCallback;
import com.veldefen.smart.retrofit.download.DownloadEntity;
import com.veldefen.smart.retrofit.download.DownloadState;
import com.veldefen.smart.retrofit.download.RxDownload;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * APK更新下载服务
 */
public class DownloadService extends Service {

    /**
     * Absolute folder path ending in a slash, set by initAPKDir; onStartCommand appends the file
     * name directly, so the trailing slash is required.
     */
    private String mLocalApkDir = "";
    /**
     * Guards against overlapping downloads: set when a download starts and cleared on success,
     * error or destroy; start commands arriving while it is set are ignored.
     */
    private boolean isInUpdating = false;

    /**
     * Static, so it is shared by every instance, and clearing it also drops callbacks posted by an
     * earlier instance.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        initAPKDir();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("onStartCommand()");
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (isInUpdating) {
            return super.onStartCommand(intent, flags, startId);
        }
        isInUpdating = true;
        // A missing apk_url extra gives null, and getApkName then throws NullPointerException.
        String apkUrl = intent.getStringExtra("apk_url");
        LogUtils.d("apkUrl=" + apkUrl);
        //本地apk保存路径
        String path = mLocalApkDir + getApkName(apkUrl);
        // Drops listener callbacks still queued from an earlier download so they cannot arrive
        // after this download's start notice.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        downFile(apkUrl, path);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @return 最新版本安装包名称
     */
    private String getApkName(String downLoadUrl) {
        // Takes the text after the last slash when the URL contains apk anywhere, e.g.
        // .../files/app-release.apk gives app-release.apk; a URL without apk falls back to
        // update.apk.
        int index = downLoadUrl.lastIndexOf("/");
        String results;
        if (index != -1 &&
                downLoadUrl.contains("apk")) {
            results = downLoadUrl.substring(index + 1);
        } else {
            results = "update.apk";
        }
        return results;
    }

    /**
     * 初始化
     */
    private void initAPKDir() {
        // With external storage mounted, downloads go under the plugin directory; otherwise the
        // app's internal files folder is used.
        if (isHasSdcard()) {
            mLocalApkDir = RNPluginUtils.PLUGIN_DIR_PATH + File.separator + "download/";
        } else {
            mLocalApkDir = getApplicationContext().getFilesDir().getAbsolutePath()
                    + "/download/";
        }

        File dir = new File(mLocalApkDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 检查是否存在SDCard
     *
     * @return true or false
     */
    private boolean isHasSdcard() {

        String status = Environment.getExternalStorageState();
        return status.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Copy-on-write lets listeners be added or removed while a notification loop iterates, without
     * ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<OnDownloadListener> onDownloadListeners = new CopyOnWriteArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void downFile(final String url, final String targetFile) {
        mHandler.post(() -> {
            for (OnDownloadListener listener : onDownloadListeners) {
                listener.onDownloadStart();
            }
        });

        DownloadEntity apkEntity = new DownloadEntity();
        apkEntity.setLocalUrl(targetFile);
        apkEntity.setServerUrl(url);
        apkEntity.setCallback(new DownloadCallback() {

            private int currentProgress = 0;

            @Override
            public void onProgress(DownloadState status, long writeSize, long totalSize, float percent) {
                // Scales the fraction to whole percent and truncates it, e.g. 0.457 becomes 45; a
                // notice is posted only when that integer changes, so many updates within one
                // percent yield a single callback.
                final int progress = (int) (percent * 100);
                if (progress != currentProgress) {
                    currentProgress = progress;
                    LogUtils.d("下载进度更新中 " + progress + "%");
                    mHandler.post(() -> {
                        for (OnDownloadListener listener : onDownloadListeners) {
                            listener.onDownloadProgress(progress);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.d("下载失败，请检查网络！");
                // Cleared so a later start command can retry; otherwise every future start would
                // be ignored for the life of this instance.
                isInUpdating = false;
                mHandler.post(() -> {
                    for (OnDownloadListener listener : onDownloadListeners) {
                        listener.onDownloadFailed(throwable);
                    }
                });
                ToastUtils.showShort(throwable.getMessage());
            }

            @Override
            public void onSuccess(DownloadEntity apkDownloadEntity) {
                LogUtils.d("下载完成");
                isInUpdating = false;
                mHandler.post(() -> {
                    for (OnDownloadListener listener : onDownloadListeners) {
                        listener.onDownloadComplete();
                    }
                });

                // In the background the file is kept and no installer opens; only the foreground
                // branch stops the service.
                if (HeatPumpApplication.getInstance().isAppInBackground()) {
                    //如果在后台，安静的下载
                } else {
                    //如果在前台，打开安装界面
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(targetFile);
                    // NEW_TASK is required to start an activity from a service context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //判断是否是AndroidN以及更高的版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.veldefen.overseas.smart.fileProvider", file);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }

                    // Vibrates for 250 milliseconds just before the installer opens.
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    //设置震动
                    vibrator.vibrate(250);
                    DownloadService.this.stopSelf();
                    startActivity(intent);
                }
            }
        });
        //开启下载
        RxDownload.getInstance().startDownload(apkEntity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending progress posts are dropped first, so the failure posted below still arrives.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // A download still flagged here did not finish, so listeners receive a failure instead of
        // hearing nothing.
        if (isInUpdating) {
            mHandler.post(() -> {
                for (OnDownloadListener listener : onDownloadListeners) {
                    listener.onDownloadFailed(new RuntimeException("下载服务异常"));
                }
            });
        }
        this.isInUpdating = false;
        stopSelf();
    }

    public static void addOnDownloadListener(OnDownloadListener onDownloadListener) {
        onDownloadListeners.add(onDownloadListener);
    }

    public static void removeOnDownloadListener(OnDownloadListener onDownloadListener) {
        onDownloadListeners.remove(onDownloadListener);
    }

    /**
     * All four callbacks run on the main thread because each one is posted through mHandler.
     */
    public interface OnDownloadListener {
        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadComplete();

        void onDownloadFailed(Throwable throwable);
    }
}
