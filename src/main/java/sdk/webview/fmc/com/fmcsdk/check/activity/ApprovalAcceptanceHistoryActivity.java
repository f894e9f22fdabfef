/*
 * Shows the approval history of one workflow entity: it reads wfEntityId, ownerId and projId from
 * the launching intent, colours the status bar and title bar from the stored mobile font colour,
 * and then sends three presenter requests. Each result arrives on its own callback. Task detail
 * reveals the current-processor row. Entity detail fills the header fields and inserts a "submit
 * application" entry. The full log appends one entry per log record. The submit entry is added at
 * position 0, so it heads the list whether or not the log entries were added first.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.ApprovalAcceptanceHistoryBean;
import sdk.webview.fmc.com.fmcsdk.bean.ApprovalFullLogBean;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.bean.UcWfTaskDetailBean;
import sdk.webview.fmc.com.fmcsdk.bean.WfEntityDetailBean;
import sdk.webview.fmc.com.fmcsdk.check.adapter.ApprovalAcceptanceHistoryAdapter;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.ApprovalAcceptanceHistoryView;
import sdk.webview.fmc.com.fmcsdk.check.persenter.ApprovalAcceptanceHistoryPresenter;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;

/**
 * @description 审批验收历史
 */
public class ApprovalAcceptanceHistoryActivity extends BaseActivity<ApprovalAcceptanceHistoryView, ApprovalAcceptanceHistoryPresenter> implements ApprovalAcceptanceHistoryView {


    /**
     * Taken from intent extras and passed unchanged to the presenter. projId goes into all three
     * requests, ownerId only into the task-detail request, and wfEntityId into the other two.
     */
    private String wfEntityId, ownerId, projId;
    private ApprovalAcceptanceHistoryAdapter historyAdapter;

    /**
     * Collects the entries built from the approval log, which are then handed to the adapter in
     * one addData call.
     */
    private List<ApprovalAcceptanceHistoryBean> dataList = new ArrayList<>();
    private TextView tv_applicant;
    private TextView tv_application_form_type;
    private TextView tv_document_name;
    private TextView tv_application_instructions;
    private RecyclerView rv_history;
    private LinearLayout ll_current_processor;
    private TextView tv_current_processor;
    private ImageView iv_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approval_acceptance_history;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A single colour from stored system settings drives both the status bar and the title
        // bar. Color.parseColor expects a form such as "#RRGGBB".
        String mob_FONT_COLOR = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
        // setStatusBarColor exists only from API 21, so it is guarded; the title bar background is
        // set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(mob_FONT_COLOR));//需要设置这个才能设置状态栏颜色
        }

        RelativeLayout rl_title = findViewById(R.id.rl_top);
        rl_title.setBackgroundColor(Color.parseColor(mob_FONT_COLOR));

        wfEntityId = getIntent().getStringExtra("wfEntityId");
        ownerId = getIntent().getStringExtra("ownerId");
        projId = getIntent().getStringExtra("projId");
        // The order matters. The views must be found before the recycler is wired and the back
        // listener attached, and the adapter must exist before requestData, because every success
        // callback writes into it.
        initView();
        initRecycler();
        initListener();
        requestData();
    }
    private void initListener() {
        iv_back.setOnClickListener(view -> {
            finish();
        });
    }
    /**
     * Three independent requests; each result is handled by its own *Success callback below.
     */
    private void requestData() {
        presenter.getUcWfTaskDetail(projId, ownerId);
        presenter.getWfEntityDetail(projId, wfEntityId);
        presenter.getApprovalFullLog(projId, wfEntityId);
    }

    private void initRecycler() {
        // The adapter starts empty and is filled only by the entity-detail and full-log callbacks.
        historyAdapter = new ApprovalAcceptanceHistoryAdapter(R.layout.item_approval_acceptance_history);
        rv_history.setLayoutManager(new LinearLayoutManager(context));
        rv_history.setAdapter(historyAdapter);
    }

    private void initView() {
        tv_applicant = findViewById(R.id.tv_applicant);
        tv_application_form_type = findViewById(R.id.tv_application_form_type);
        tv_document_name = findViewById(R.id.tv_document_name);
        tv_application_instructions = findViewById(R.id.tv_application_instructions);
        rv_history = findViewById(R.id.rv_history);
        ll_current_processor = findViewById(R.id.ll_current_processor);
        tv_current_processor = findViewById(R.id.tv_current_processor);
        iv_back = findViewById(R.id.iv_back);

    }

    @Override
    protected ApprovalAcceptanceHistoryPresenter createPresenter() {
        return new ApprovalAcceptanceHistoryPresenter();
    }


    @Override
    public void getUcWfTaskDetailSuccess(UcWfTaskDetailBean ucWfTaskDetailBean) {
        // The current-processor row is made visible only when the record carries a non-empty
        // currentHandleTask; otherwise its visibility is left as it was.
        if (ucWfTaskDetailBean != null) {
            UcWfTaskDetailBean.RecordBean record = ucWfTaskDetailBean.getRecord();
            if (record != null) {
                String currentHandleTask = record.getCurrentHandleTask();
                if (!StringUtils.isEmpty(currentHandleTask)) {
                    ll_current_processor.setVisibility(View.VISIBLE);
                    tv_current_processor.setText(currentHandleTask);
                }
            }
        }
    }

    @Override
    public void getWfEntityDetailSuccess(WfEntityDetailBean wfEntityDetailBean) {
        if (wfEntityDetailBean != null) {
            WfEntityDetailBean.RecordBean record = wfEntityDetailBean.getRecord();
            if (record != null) {
                // Builds a synthetic first entry: a fixed "submit" label, the creation date
                // formatted by Utils.getTimeM_DHM, and the creator description as the actor. Index
                // 0 keeps it on top even if log entries are already present.
                historyAdapter.addData(0, new ApprovalAcceptanceHistoryBean(getResources().getString(R.string.Submit_an_application),
                        Utils.getTimeM_DHM(record.getCreateDate()), record.getCreateDesc()));
                tv_applicant.setText(record.getCreateDesc());
                tv_application_form_type.setText(record.getObjectTypeDesc());
                tv_document_name.setText(record.getContent());
                tv_application_instructions.setText(record.getSubContent());
                historyAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void getApprovalFullLogSuccess(ApprovalFullLogBean approvalFullLogBean) {
        if (approvalFullLogBean != null) {
            List<ApprovalFullLogBean.RecordBean> records = approvalFullLogBean.getRecords();
            if (!records.isEmpty()) {
                // Each log record becomes one entry: its status code is mapped to a label, its
                // change date is formatted, and its executor description is the actor. The entries
                // are appended after anything already in the adapter.
                for (int i = 0; i < records.size(); i++) {
                    dataList.add(new ApprovalAcceptanceHistoryBean(getStatusDesc(records.get(i).getStatus()),
                            Utils.getTimeM_DHM(records.get(i).getChangeDate()), records.get(i).getExecutorDesc()));
                }
                historyAdapter.addData(dataList);
                historyAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 审批状态
     * 0-处理中
     * 1-通过
     * 2-不通过
     * 3-撤销
     * 4-转办
     * 5-加签
     *
     * @param status
     */
    private String getStatusDesc(String status) {
        // Status codes "0" to "5" map to string resources, and any other code yields an empty
        // label. Switching on a String requires status to be non-null.
        String tips = "";
        switch (status) {
            case "0":
                tips = getResources().getString(R.string.Pending_approval);
                break;
            case "1":
                tips = getResources().getString(R.string.agree);
                break;
            case "2":
                tips = getResources().getString(R.string.disagree);
                break;
            case "3":
                tips = getResources().getString(R.string.Cancel);
                break;
            case "4":
                tips = getResources().getString(R.string.Transfer);
                break;
            case "5":
                tips = getResources().getString(R.string.countersign);
                break;
            default:
                break;
        }
        return tips;
    }


}
