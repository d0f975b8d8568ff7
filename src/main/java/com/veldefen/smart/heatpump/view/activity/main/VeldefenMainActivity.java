/*
 * Hosts the two-tab home screen: a view pager filled by a fragment adapter, bound to a tab strip
 * whose two tabs get custom icon-and-text views. On start it reads where it was opened from and
 * loads the user profile through the view model. When a security mode is set and the caller was
 * not the login flow, it also launches a gesture check. Later intents delivered to the running
 * instance either send the user to SMS login or ask bus subscribers to switch to a chosen room.
 */
package com.veldefen.smart.heatpump.view.activity.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivityMainVeldefenBinding;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.constant.SecurityMode;
import com.veldefen.smart.heatpump.model.event.SwitchRoomEvent;
import com.veldefen.smart.heatpump.utils.SecuritySettingUtils;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.activity.login.LoginBySmsActivity;
import com.veldefen.smart.heatpump.view.adapter.VeldefenMainPagePagerAdapter;
import com.veldefen.smart.heatpump.vm.main.VeldefenMainViewModel;
import com.hwangjr.rxbus.RxBus;

/**
 * <pre>
 * desc   : 首页
 * </pre>
 */
public class VeldefenMainActivity extends BaseVMActivity<VeldefenMainViewModel, ActivityMainVeldefenBinding> {

    /**
     * Origin tag read from the launching intent in initData; the value "login" suppresses the
     * security check in initView.
     */
    String from;
    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is moved to the resumed
     * state; the other pages stop at started.
     */
    VeldefenMainPagePagerAdapter veldefenMainPagePagerAdapter = new VeldefenMainPagePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

    @Override
    protected boolean isCustomLayout() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            from = getIntent().getStringExtra("from");
        } catch (Exception e) {
            // A failure reading the extra falls back to an empty origin, which is not "login", so
            // the security check still runs.
            from = "";
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter is attached before initTabLayout so the tab strip bound at its end finds the
        // pages.
        viewBinding.viewPager.setAdapter(veldefenMainPagePagerAdapter);
        initTabLayout();
        if (SecuritySettingUtils.getCurrentSecurityMode() != SecurityMode.SECURITY_MODE_NONE && !"login".equals(from)) {
            startSecurityVerify();
        }
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();
        viewModel.getUserProfile();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra gives -1, which matches no branch, so the intent is ignored.
        int intentAction = intent.getIntExtra("intent_action", -1);
        if (intentAction == 1) {
            // Action 1 replaces this screen with SMS login; finish removes the home screen so back
            // does not return to it.
            startActivity(new Intent(this, LoginBySmsActivity.class));
            finish();
        } else if (intentAction == 2) {
        } else if (intentAction == 3) {
            long roomId = intent.getLongExtra("select_room_id", 0L);
            // The room id is mapped to its index in the cached room list; -1 means no such room,
            // and then no event is posted.
            int position = UserCacheBean.RoomListBean.getInstance().getRoomPositionId(roomId);
            if (-1 != position) {
                RxBus.get().post(new SwitchRoomEvent(position));
            }
        }
    }

    private void initTabLayout() {
        viewBinding.mainPageTab.setCustomTabView((container, position, title) -> {
            // Only positions 0 and 1 get a tab view; any other page gets null from this factory.
            switch (position) {
                case 0:
                    View view0 = LayoutInflater.from(this).inflate(R.layout.home_page_tab, container, false);
                    TextView tvTabText0 = view0.findViewById(R.id.tv_tab_text);
                    tvTabText0.setText("首页");
                    ImageView ivTabIcon0 = view0.findViewById(R.id.iv_tab_icon);
                    ivTabIcon0.setImageResource(R.drawable.selector_home_tab_image);
                    return view0;
                case 1:
                    View view1 = LayoutInflater.from(this).inflate(R.layout.home_page_tab, container, false);
                    TextView tvTabText1 = view1.findViewById(R.id.tv_tab_text);
                    tvTabText1.setText("我的");
                    ImageView ivTabIcon1 = view1.findViewById(R.id.iv_tab_icon);
                    ivTabIcon1.setImageResource(R.drawable.selector_me_tab_image);
                    return view1;
                default:
                    return null;
            }
        });
        viewBinding.mainPageTab.setViewPager(viewBinding.viewPager);
    }

    private void startSecurityVerify() {
        Intent targetIntent = null;
        // Only gesture mode builds an intent; any other non-none mode leaves it null and nothing
        // is started.
        if (SecuritySettingUtils.getCurrentSecurityMode() == SecurityMode.SECURITY_MODE_GESTURE) {
            targetIntent = new Intent("com.veldefen.smart.heatpump.gesture_verify");
            // The implicit action is limited to this app's own package, so only a handler inside
            // the app can receive it.
            targetIntent.setPackage(getPackageName());
            targetIntent.putExtra("target", "main");
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (targetIntent != null) {
            startActivity(targetIntent);
        }
    }
}
