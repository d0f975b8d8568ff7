package com.veldefen.smart.heatpump;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.cloud.CloudStandIn;
import com.veldefen.smart.heatpump.app.HeatPumpApplication;
import com.veldefen.smart.heatpump.model.bean.cache.PluginCacheBean;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.vm.login.LoginResultHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

/** Base of the app's tests: the cloud stand-in, a fresh session, and helpers that act as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** One stand-in for the whole run (the sandbox and its statics are shared between classes). */
    protected static CloudStandIn cloud;
    private static int accounts;
    /**
     * The computation scheduler of each test: the code countdowns tick only when the test advances
     * it, so none runs on into the next test's set-up (where a tick's layout pass would fail).
     */
    protected final TestScheduler clock = new TestScheduler();

    /** Advances the countdown clock and runs what its ticks posted to the main thread. */
    protected void tick(int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUpSession() throws Exception {
        if (cloud == null) {
            cloud = new CloudStandIn();
            cloud.start();
        }
        // Singletons (the stored settings among them) outlive Robolectric's per-test application.
        SPStaticUtils.clear();
        UserCacheBean.getInstance().clearAllCache();
        PluginCacheBean.getInstance().setPluginList("[]");
        LangUtils.langText = null;
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    }

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The privacy agreement accepted and the libraries started, as after the first launch. */
    protected static void agreed() {
        SPStaticUtils.put("if_agree_privacy", true);
        HeatPumpApplication.getInstance().initLibs();
    }

    /** A new e-mail address for this run. */
    protected static String newAccount() {
        return "user" + (++accounts) + "_" + System.nanoTime() % 100000 + "@example.org";
    }

    /** A registered account signed in the way the app signs in (password login through the cloud). */
    protected static String signedIn(String homeName, String... rooms) {
        agreed();
        String account = newAccount();
        cloud.addAccount(account, "secret1", "Tester", homeName, rooms);
        boolean[] done = {false};
        LoginResultHandler.login(account, com.veldefen.smart.heatpump.utils.LoginEncryptUtils.encryptPassword(account, "secret1"), null)
                .subscribe(data -> done[0] = true, e -> { throw new AssertionError(e); });
        waitFor(() -> done[0]);
        return account;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the app started last, created and resumed, or null. */
    protected static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(type.getName())) {
            return null;
        }
        shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start an activity of the type, then creates it. */
    protected static <T extends Activity> T waitStarted(Class<T> type) {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            T activity = started(type);
            if (activity != null) found.add(activity);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Text of the latest toast (the toast library shows it in its own view). */
    protected static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView());
    }

    /** All visible texts under a view, one per line. */
    protected static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static void click(View view) {
        assertTrue("not clickable: " + view, view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
