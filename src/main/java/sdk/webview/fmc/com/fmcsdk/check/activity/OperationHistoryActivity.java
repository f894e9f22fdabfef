/*
 * Shows the operation history for one id and project, using a database cache alongside a network
 * request. init colours the status bar and header from SystemSetting, binds the views, asks
 * WorkHistoryPersenter for the data, and then shows any cached JSON stored under the class name
 * plus id plus projId. getHistory handles both sources: it stops the refresh spinner, rewrites the
 * cache and shows the records reversed. With no cache and no network, the screen shows a toast and
 * closes. Tapping a check or approval record opens ApprovalAcceptanceHistoryActivity.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.check.adapter.OperationHistoryAdapter;
import sdk.webview.fmc.com.fmcsdk.check.bean.ActivityJsonBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.WorkHistoryView;
import sdk.webview.fmc.com.fmcsdk.check.persenter.WorkHistoryPersenter;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;

public class OperationHistoryActivity extends BaseActivity<WorkHistoryView, WorkHistoryPersenter> implements WorkHistoryView {
    private TextView mTvTitle;
    private ImageView mIvBack;
    private RecyclerView mRvHistory;
    private SwipeRefreshLayout mSelView;
    private OperationHistoryAdapter workHistoryAdapter;
    /**
     * Read from the "data" extra; together with projId it forms the request parameters and the
     * cache key.
     */
    String id;
    String projId;
    private WorkHistoryBean workHistoryBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_operation_history;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        SystemSetting systemSetting = PreferencesHelper.getData(SystemSetting.class);
        // Color.parseColor throws IllegalArgumentException if this setting is not a parsable
        // colour string.
        String MOBILE_FONT_COLOR = systemSetting.getRecord().getMOBILE_FONT_COLOR();
        // Window.setStatusBarColor exists only from API 21 (Lollipop).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor(MOBILE_FONT_COLOR));
        }
        RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_top.setBackgroundColor(Color.parseColor(MOBILE_FONT_COLOR));
        id = getIntent().getStringExtra("data");
        projId = getIntent().getStringExtra("projId");
        // initView must run before initListener, which uses mSelView to register the refresh
        // listener.
        initView();
        initListener();
        // The network request is sent before the cache is read; whichever result reaches
        // getHistory last decides the list shown.
        requestApi();
        KLog.e(id + "---" + projId + "--" + getClass().getSimpleName());
        DatabaseManager databaseManager = new DatabaseManager(context);
        // Cache key example: id "12" and projId "7" give "OperationHistoryActivity127".
        ActivityJsonBean userByName = databaseManager.getUserByName(getClass().getSimpleName() + id + projId);
        if (userByName != null) {
            if (!TextUtils.isEmpty(userByName.getJson())) {
                workHistoryBean = GsonUtil.GsonToBean(userByName.getJson(), WorkHistoryBean.class);
                KLog.e(GsonUtil.BeanToJson(workHistoryBean));
                getHistory(workHistoryBean);
            }
        } else {
            // With no cached row and no network there is nothing to show, so the screen shows a
            // toast and closes instead of staying empty.
            if (!NetworkUtils.isAvailable(context)) {
                ToastUtils.showShort(context,getString(R.string.qingzaixian));
                finish();
                return;
            }
        }

    }

    private void requestApi() {
        // When offline, stops the spinner so a pull-to-refresh does not spin forever, and leaves
        // the current list as it is.
        if (!NetworkUtils.isAvailable(context)) {
            if (mSelView != null) {
                mSelView.setRefreshing(false);
            }
            return;
        }
        presenter.getDetails(id, projId);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(getResources().getString(R.string.Operation_History));
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRvHistory = (RecyclerView) findViewById(R.id.rv_history);
        mRvHistory.setLayoutManager(new LinearLayoutManager(context));
        workHistoryAdapter = new OperationHistoryAdapter(R.layout.item_operation_history);

        workHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkHistoryBean.RecordsDTO item = workHistoryAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // SUBCHECK records always open approval history, SUBAPPR records only when they
                // have a wfEntityId, and any other type does nothing; the order id is passed as
                // ownerId.
                if (item.getOperateType().equals("SUBCHECK") || (item.getOperateType().equals("SUBAPPR")&&!StringUtils.isEmpty(item.getWfEntityId()))) {
                    Intent intent = new Intent(context, ApprovalAcceptanceHistoryActivity.class);
                    intent.putExtra("wfEntityId", item.getWfEntityId());
                    intent.putExtra("ownerId", item.getOrderId());
                    intent.putExtra("projId", item.getProjId());
                    startActivity(intent);
                }

            }
        });

        mRvHistory.setAdapter(workHistoryAdapter);
        mSelView = (SwipeRefreshLayout) findViewById(R.id.sel_view);
    }

    /**
     * Opens H5Activity with the url under the "h5_url" extra.
     */
    private void goH5Activity(String url) {
        Intent intent = new Intent();
        intent.putExtra("h5_url", url);
        intent.setClass(context, H5Activity.class);
        startActivity(intent);
    }


    private void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
            // Besides closing, posts EVENT_BUS_NOTIFY_H5_BACK with an empty payload to EventBus
            // subscribers.
            EventBus.getDefault().post(new HandleJsEvent(H5Activity.EVENT_BUS_NOTIFY_H5_BACK, ""));
                }
        );
        mSelView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestApi();
            }
        });
    }

    /**
     * Puts the id under "data", the key that init reads back.
     */
    public static void startActivity(Context mContext, String id, String projId) {
        Intent intent = new Intent(mContext, OperationHistoryActivity.class);
        intent.putExtra("data", id);
        intent.putExtra("projId", projId);
        mContext.startActivity(intent);
    }

    @Override
    protected WorkHistoryPersenter createPresenter() {
        return new WorkHistoryPersenter();
    }

    @Override
    public void getHistory(WorkHistoryBean workHistoryBean) {
        if (mSelView != null) {
            mSelView.setRefreshing(false);
        }
        DatabaseManager databaseManager = new DatabaseManager(context);
        // The JSON is saved before the reverse, so the cache keeps the incoming order. For
        // example, records A,B,C are stored as A,B,C and shown as C,B,A; a later cached load
        // reverses them again, so it shows the same C,B,A.
        databaseManager.upsertJson(getClass().getSimpleName() + id + projId, GsonUtil.BeanToJson(workHistoryBean));
        // Collections.reverse changes the bean's list in place, and the adapter then receives that
        // same list.
        Collections.reverse(workHistoryBean.getRecords());
        workHistoryAdapter.setNewData(workHistoryBean.getRecords());
    }
}
