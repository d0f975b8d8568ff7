/*
 * Stand-in for the QR scanner library's QrManager (cn.bertsir.zbar, an in-house fork of a camera
 * library that is not served). Not a rebuild of it: the camera is a device, so the scan screen the
 * app hands in lets the user type the code's text and reports it back through deliverResult / skip.
 */
package cn.bertsir.zbar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import cn.bertsir.zbar.Qr.ScanResult;

public class QrManager {

    private static final QrManager INSTANCE = new QrManager();
    /** Callback of the scan in progress; kept statically like the library does. */
    private static OnScanResultCallback resultCallback;
    private boolean showSkip;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    /** Whether the scan screen offers a Skip button. */
    public QrManager setShowSkip(Activity activity, boolean showSkip) {
        this.showSkip = showSkip;
        return this;
    }

    public boolean isShowSkip() {
        return showSkip;
    }

    /** Opens scanActivity, or reports onPermissionDenied when the camera permission is missing. */
    public void startScan(Activity activity, Class<?> scanActivity, OnScanResultCallback callback) {
        resultCallback = callback;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionDenied();
            return;
        }
        activity.startActivity(new Intent(activity, scanActivity));
    }

    /** Called by the scan screen with the code's text. */
    public void deliverResult(String content) {
        OnScanResultCallback callback = resultCallback;
        resultCallback = null;
        if (callback != null) callback.onScanSuccess(new ScanResult(content));
    }

    /** Called by the scan screen's Skip button. */
    public void skip() {
        OnScanResultCallback callback = resultCallback;
        resultCallback = null;
        if (callback != null) callback.onBtnSkipClicked();
    }

    public interface OnScanResultCallback {
        void onScanSuccess(ScanResult result);

        void onPermissionDenied();

        void onBtnSkipClicked();
    }
}
