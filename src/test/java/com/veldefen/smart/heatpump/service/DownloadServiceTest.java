package com.veldefen.smart.heatpump.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.activity.me.AboutUsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DownloadServiceTest extends AppTest {
    private final List<String> events = new ArrayList<>();
    private final DownloadService.OnDownloadListener listener = new DownloadService.OnDownloadListener() {
        public void onDownloadStart() { events.add("start"); }
        public void onDownloadProgress(int progress) { events.add("" + progress); }
        public void onDownloadComplete() { events.add("done"); }
        public void onDownloadFailed(Throwable e) { events.add("failed " + e.getMessage()); }
    };

    @After
    public void remove() {
        DownloadService.removeOnDownloadListener(listener);
    }

    private void download(String path) {
        agreed();
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        DownloadService.addOnDownloadListener(listener);
        Robolectric.buildService(DownloadService.class,
                new Intent().putExtra("apk_url", app().getString(R.string.base_url) + path)).create().startCommand(0, 1);
        waitFor(() -> events.contains("done") || events.toString().contains("failed"));
        assertEquals("start", events.get(0));
    }

    /** Progress to the listeners, then the installer through the FileProvider. */
    @Test
    public void downloadsAndOffersTheInstaller() throws Exception {
        byte[] apk = new byte[300_000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        cloud.setLatestApk(apk);
        download("app/latest.apk");
        assertTrue(events.size() > 10);
        assertEquals("100", events.get(events.size() - 2));
        assertEquals("done", events.get(events.size() - 1));
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.veldefen.overseas.smart.fileProvider/download/latest.apk", install.getDataString());
        assertArrayEquals(apk, Files.readAllBytes(app().getFilesDir().toPath().resolve("download/latest.apk")));
    }

    /** A failed download reaches the listeners; no installer. */
    @Test
    public void failureReachesTheListeners() {
        download("app/missing.apk");
        assertTrue(events.get(events.size() - 1).startsWith("failed HTTP 404"));
        assertTrue(latestToast().startsWith("HTTP 404"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
