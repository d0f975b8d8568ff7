package com.veldefen.smart.heatpump.view.activity.base;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.veldefen.smart.heatpump.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Base activity: wraps the content in a title bar (unless isCustomLayout()) and runs the init
 * hooks from setContentView in the order initData, setActionBar, initView, initObserver,
 * loadDataAsync.
 */
public abstract class AppBaseActivity extends AppCompatActivity {

    protected TextView centerTitleView;
    protected TextView rightTitleView;

    /** Requests of the screen, disposed when it is destroyed. */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    private View titleBar;
    private Dialog loadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout params of the layout's root are dropped. The
        // wrapper or the activity supplies its own.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (isCustomLayout()) {
            super.setContentView(view);
        } else {
            // Vertical container: title bar on top, the content fills the rest.
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            titleBar = getLayoutInflater().inflate(R.layout.layout_title_bar, root, false);
            root.addView(titleBar);
            // Height 0 with weight 1 lets the content take all the height left under the title
            // bar.
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            super.setContentView(root);
            // These fields are only set in this branch. With a custom layout, centerTitleView and
            // rightTitleView stay null, and subclasses must not use them.
            centerTitleView = titleBar.findViewById(R.id.center_title);
            rightTitleView = titleBar.findViewById(R.id.right_title);
            // Goes through onBackPressed so subclasses that override back keep their behaviour.
            titleBar.findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        }
        // titleBar is null for custom layouts, so ImmersionBar is only applied to the base title
        // bar.
        if (isImmersionBar() && titleBar != null) {
            ImmersionBar.with(this).statusBarDarkFont(true).titleBar(titleBar).init();
        }
        // The hooks run after the views exist and run again on every setContentView call. Calling
        // it twice also adds a second title bar.
        initData();
        setActionBar();
        initView();
        initObserver();
        loadDataAsync();
    }

    /** Reads intent extras and other state before the views are set up. */
    protected void initData() {
    }

    /** Default title bar wiring: right title clicks go to onRightTitleClick. */
    protected void setActionBar() {
        // rightTitleView is null with a custom layout, so there is nothing to wire.
        if (rightTitleView != null) {
            rightTitleView.setOnClickListener(v -> onRightTitleClick(rightTitleView));
        }
    }

    protected void initView() {
    }

    protected void initObserver() {
    }

    protected void loadDataAsync() {
    }

    protected void onRightTitleClick(TextView rightTitleView) {
    }

    /** true: the layout is used as is, without the title bar. */
    protected boolean isCustomLayout() {
        return false;
    }

    /** true: the base applies ImmersionBar to its title bar. */
    protected boolean isImmersionBar() {
        return true;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showLoadingDialog() {
        // No dialog for a finishing or destroyed activity, because it can no longer show a window.
        if (isFinishing() || isDestroyed()) return;
        // Created lazily and reused, so repeated calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.RxDialogTheme);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Avoids a leaked window when the screen closes while loading.
        dismissLoadingDialog();
        // Disposing drops the callbacks of pending requests, which would otherwise touch views of
        // the destroyed screen.
        disposables.dispose();
        super.onDestroy();
    }
}
