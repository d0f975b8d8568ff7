/*
 * A popup menu pinned to the window's top-right corner that lists two fixed operations: add device
 * and scan. Each operation is a map holding a localized title and an icon resource. The
 * constructor fills mOperateList first, because initViews builds the adapter from that list.
 * Callers set a click listener and then call show(View) so the menu appears just below the anchor.
 * A tap dismisses the dialog before the listener receives the item map and its position.
 */
package com.veldefen.smart.heatpump.view.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialog;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.adapter.MoreOperationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreOperationDialog extends RxDialog {
    private View mContentView;
    private RecyclerView mRecyclerView;
    private MoreOperationAdapter mAdapter;
    /**
     * Each entry maps "title" to a localized string and "icon" to a drawable resource id. List
     * order is both the display order and the position passed to listeners: 0 is add device, 1 is
     * scan.
     */
    List<HashMap<String, Object>> mOperateList;

    public MoreOperationDialog(Context context) {
        super(context);
        initData();
        initViews();
    }

    private void initData() {
        mOperateList = new ArrayList<>();

        HashMap<String, Object>  addDeviceData = new HashMap<>();
        addDeviceData.put("title", LangUtils.getString("add_device"));
        addDeviceData.put("icon", R.drawable.ic_add);
        mOperateList.add(addDeviceData);

        HashMap<String, Object>  scanData = new HashMap<>();
        scanData.put("title", LangUtils.getString("scan"));
        scanData.put("icon", R.drawable.ic_add_by_scan_unselected);
        mOperateList.add(scanData);
    }

    private void initViews() {
        // 获取需要在Dialog中显示的布局view
        mContentView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.dialog_more_operation, null);
        // 获取弹框中的RecyclerView对象
        mRecyclerView = mContentView.findViewById(R.id.rv_more_operation);
        // 设置RecyclerView能够滚动的显示
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 将操作列表数据添加到RecyclerView
        mAdapter = new MoreOperationAdapter(R.layout.item_more_operation, mOperateList);
        mRecyclerView.setAdapter(mAdapter);
        // Dialog设置
        Window dialogWindow = getWindow();
        // The window is sized to its content, so the menu covers only its own area rather than the
        // whole screen width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Pins the window to the top right. show(View) then pushes the content down with
        // topMargin.
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        dialogWindow.setAttributes(lp);

        // Dialog布局View设置
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // 设置显示在右侧
        params.gravity = Gravity.RIGHT;
        // 将View添加到Dialog
        setContentView(mContentView, params);
    }

    public void setOnOperateItemClickedListener(OnOperateItemClickListener listener) {
        // With a null listener, the adapter's current click handler is left unchanged.
        if (listener != null) {
            // 为操作列表添加点击事件
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // 将Dialog设置为隐藏状态
                dismiss();
                // The item passed on is the adapter's own entry, so it carries the title and icon
                // keys built in initData.
                listener.onItemClicked(
                        mAdapter.getItem(position), position);
            });
        }
    }

    public void show(View anchor) {
        // The cast relies on initViews having added the content view with FrameLayout.LayoutParams
        // through setContentView.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        // Uses the anchor's current height, so call this after the anchor has been laid out. For
        // example, a 150 px anchor gives a 180 px gap between the window top and the list.
        params.topMargin = anchor.getHeight() + 30;
        mContentView.setLayoutParams(params);

        show();
    }

    /***
     * 不使用RxDialog的默认动画
     */
    @Override
    protected boolean isShowDefaultAnimation() {
        return false;
    }

    public interface OnOperateItemClickListener {
        void onItemClicked(HashMap<String, Object> operateItemData, int position);
    }
}
