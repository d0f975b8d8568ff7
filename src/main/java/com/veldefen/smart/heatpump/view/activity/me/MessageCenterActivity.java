/*
 * Shows a paged, pull-to-refresh list of messages and lets the user accept or decline invitations
 * inline. The refresh layout drives currentPage, the view model fetches that page, and the list
 * observer either replaces the adapter data on page 1 or appends, stepping the page back when
 * nothing came. Button taps send a status through the view model, and the result updates the
 * matching row. Bus events from other screens update rows directly or reload the first page.
 */
package com.veldefen.smart.heatpump.view.activity.me;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivityMessageCenterBinding;
import com.veldefen.smart.heatpump.model.event.AgreeInviteEvent;
import com.veldefen.smart.heatpump.model.event.MessageCenterActivityFinishEvent;
import com.veldefen.smart.heatpump.model.event.MessageClearEvent;
import com.veldefen.smart.heatpump.model.event.RejectInviteEvent;
import com.veldefen.smart.heatpump.model.event.UpdateMessageStateEvent;
import com.veldefen.smart.heatpump.utils.MapUtils;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.adapter.MessageCenterAdapter;
import com.veldefen.smart.heatpump.vm.me.MessageCenterViewModel;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.Map;

/**
 * <pre>
 * desc   : 消息管理
 * </pre>
 */
public class MessageCenterActivity extends BaseVMActivity<MessageCenterViewModel, ActivityMessageCenterBinding> {

    /**
     * Final and created with the activity, so it already exists when any bus event handler runs.
     */
    private final MessageCenterAdapter messageCenterAdapter = new MessageCenterAdapter();

    /**
     * One-based page last requested; observers roll it back when a load-more returns nothing or
     * fails, so the next load-more asks for the same page again.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the @Subscribe methods below receive events only
        // between the two calls.
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Posted after unregistering, so it reaches other subscribers but not this activity.
        RxBus.get().post(new MessageCenterActivityFinishEvent());
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();
        centerTitleView.setText(LangUtils.getString("message_center"));
        rightTitleView.setText(LangUtils.getString("setting"));
    }

    @Override
    protected void onRightTitleClick(TextView rightTitleView) {
        startActivity(MessageSettingActivity.class);
    }

    @Override
    protected void initView() {
        super.initView();
        viewBinding.tvNoMessage.setText(LangUtils.getString("no_message"));
        viewBinding.smartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        viewBinding.smartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        viewBinding.smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Refresh always restarts from page 1; the list observer then replaces the whole list.
            currentPage = 1;
            viewModel.getMessageList(currentPage);
        });
        viewBinding.smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Incremented before the request; the observers decrement it if the page turns out
            // empty or the load fails.
            currentPage++;
            viewModel.getMessageList(currentPage);
        });
        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every row, including the first, gets an 8 dp gap above it.
                outRect.top = ConvertUtils.dp2px(8f);
            }
        });
        viewBinding.recyclerView.setAdapter(messageCenterAdapter);
        // adapter setOnItemClickListener
        messageCenterAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                // Items are expected to be maps with an "extAttr" JSON string; a failed parse
                // is only logged.
                Map<String, Object> data = messageCenterAdapter.getItem(position);
                JSONObject extAttr = JSONObject.parseObject(MapUtils.getString("extAttr", data));
                if (null == extAttr) {
                    extAttr = new JSONObject();
                }
                // Share messages do not open; every other type, including an empty extAttr with no
                // type, goes to the detail screen with the attributes as a JSON string.
                if (!"share".equals(extAttr.getString("type"))) {
                    Intent intent = new Intent(this, MessageDetailActivity.class);
                    intent.putExtra("extAttr", extAttr.toString());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // adapter setOnItemChildClickListener
        messageCenterAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The loading dialog is closed by the state-update observers, or in the catch if
            // building the request throws.
            showLoadingDialog();
            try {
                Map<String, Object> data = messageCenterAdapter.getItem(position);
                // Unlike the item click, there is no null fallback here: a missing extAttr makes
                // put throw, and the catch shows the error as a toast.
                JSONObject extAttr = JSONObject.parseObject(MapUtils.getString("extAttr", data));
                // Join sends status 1 and reject sends status 2, the same codes the invite bus
                // events below apply locally.
                if (R.id.btn_join == view.getId()) {
                    extAttr.put("status", 1);
                    viewModel.handleMessage(extAttr);
                } else if (R.id.btn_reject == view.getId()) {
                    extAttr.put("status", 2);
                    viewModel.handleMessage(extAttr);
                }
            } catch (Exception e) {
                ToastUtils.showShort(e.getMessage());
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        viewModel.getMessageListLiveData().observe(this, messageData -> {
            if (1 == currentPage) {
                // On page 1 the empty placeholder shows when the result is null or empty, and the
                // data replaces whatever was listed.
                viewBinding.llEmptyMessage.setVisibility(null != messageData && messageData.size() > 0 ? View.GONE : View.VISIBLE);
                viewBinding.smartRefreshLayout.finishRefresh();
                messageCenterAdapter.setNewInstance(messageData);
            } else {
                if (null != messageData && messageData.size() > 0) {
                    messageCenterAdapter.addData(messageData);
                    viewBinding.smartRefreshLayout.finishLoadMore();
                } else {
                    viewBinding.smartRefreshLayout.finishLoadMore();
                    // An empty later page undoes the increment: a load-more that asked for page 4
                    // and got nothing leaves currentPage at 3.
                    currentPage--;
                }
            }
        });
        viewModel.getMessageListFailedLiveData().observe(this, typeInteger -> {
            // A failure type of 1 is treated as a failed refresh and only stops the header; any
            // other value is treated as a failed load-more and undoes the page increment.
            if (1 == typeInteger) {
                viewBinding.smartRefreshLayout.finishRefresh();
            } else {
                currentPage--;
                viewBinding.smartRefreshLayout.finishLoadMore();
            }
        });
        viewModel.getClearMessageLiveData().observe(this, refresh -> {
            dismissLoadingDialog();
            // After a clear the list is reloaded; with refresh true it restarts at page 1,
            // otherwise the current page is fetched again.
            if (refresh) {
                currentPage = 1;
            }
            viewModel.getMessageList(currentPage);
        });
        viewModel.getUpdateMessageStateLiveData().observe(this, messageItem -> {
            dismissLoadingDialog();
            // The returned item's id and status select and update the row in place, without
            // reloading the list.
            long id = messageItem.getLongValue("id");
            int status = messageItem.getIntValue("status");
            messageCenterAdapter.updateMessageState(id, status);
        });
        viewModel.getUpdateMessageStateFailedLiveData().observe(this, throwable -> {
            dismissLoadingDialog();
        });
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();
        // The first load uses currentPage, which starts at 1.
        viewModel.getMessageList(currentPage);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onAgreeInviteEvent(AgreeInviteEvent event) {
        if (null != messageCenterAdapter) {
            messageCenterAdapter.updateMessageState(event.id, 1);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRejectInviteEvent(RejectInviteEvent event) {
        if (null != messageCenterAdapter) {
            messageCenterAdapter.updateMessageState(event.id, 2);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUpdateMessageStateEvent(UpdateMessageStateEvent event) {
        if (null != messageCenterAdapter) {
            // The row with this id takes whatever status the event carries, unlike the two invite
            // events above, which set fixed codes.
            messageCenterAdapter.updateMessageState(event.id, event.status);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onMessageClearEvent(MessageClearEvent event) {
        // A clear announced elsewhere restarts paging from page 1, and the list observer then
        // replaces the list.
        currentPage = 1;
        viewModel.getMessageList(currentPage);
    }
}
