/*
 * Lets the user pick who a work item is redeployed to, either a person from a chosen work group or
 * a return to its current handler, and then confirm with a reason and submit. init reads the
 * intent extras and asks the presenter for the groups, the current handler and the redeploy
 * reasons. The presenter answers through the PeopleSelectView callbacks, and the group callback in
 * turn requests that group's people. The chosen person is held in mSelectPosition and the return
 * option in isSelRefuse, and every path that sets one clears the other. Submitting runs through
 * the confirm popup, the reason popup and requestParams, and the success callback finishes with an
 * isFinish result.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.StaffBean;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.camera.SystemUtils;
import sdk.webview.fmc.com.fmcsdk.check.adapter.SelectPeopleAdapter;
import sdk.webview.fmc.com.fmcsdk.check.adapter.WorkGroupAdapter;
import sdk.webview.fmc.com.fmcsdk.check.bean.PopupBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.StaffteamBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkStatusBean;
import sdk.webview.fmc.com.fmcsdk.check.dialog.BottomPopupWindow;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.PeopleSelectView;
import sdk.webview.fmc.com.fmcsdk.check.persenter.PeopleSelectPersenter;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.FastClickHelperClick;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;

/**
 * Acts as the view for PeopleSelectPersenter, so each presenter result arrives through one of the
 * overridden PeopleSelectView methods below.
 */
public class PeopleSelectActivity extends BaseActivity<PeopleSelectView, PeopleSelectPersenter> implements PeopleSelectView {


    TextView tv_cancel;
    private ImageView iv_clear;
    TextView tvNotifyAdmin;
    TextView tvPopupStaffName;
    /**
     * Theme color string read from SystemSetting and applied to the status bar, the top bar, the
     * staff name and the submit button; Color.parseColor throws IllegalArgumentException if it is
     * not a valid color string.
     */
    String mobile_font_color;
    LinearLayout llNotifyAdmin;
    EditText etSearch;
    private RecyclerView mRvPeo;
    private TextView gong;

    /**
     * All three popups are built on first use and then reused, so their rows and listeners are
     * fixed at that first build.
     */
    private BottomPopupWindow bottomPopupWindow;
    private BottomPopupWindow submitPopupWindow;
    private BottomPopupWindow redeployReasonPopupWindow;
    private TextView tvStaffName, tvGroupName;
    private ImageView ivSel;
    private TextView tvSubmit;//提交
    private SelectPeopleAdapter selectPeopleAdapter;
    /**
     * Groups from the last non-empty team list; the group popup rows are built from it in the same
     * order, so a row position is also an index here.
     */
    private List<StaffteamBean.RecordsDTO> workGroupList = new ArrayList<>();
    /**
     * Id of the group whose people are listed. It starts from the intent extra, is replaced when
     * another group is picked, and is sent with the redeploy.
     */
    private String newStaffStructureId;
    private String orgType;
    private String baseBizTypeId;
    private String projid;
    private String id;
    /**
     * Overwritten in init with the "planTimeStaffId" extra and passed unchanged to
     * getQuestRedeploy.
     */
    private String staffId = "";

    /**
     * True while the return-to-current-handler option is checked; requestParams then uses
     * sendStaffId as the principal.
     */
    private boolean isSelRefuse;

    private LinearLayout llRefuse;

    private List<PopupBean> workGroupNameList = new ArrayList<>();
    private List<PopupBean> redeployReasonList = new ArrayList<>();
    List<DDTypeBean.RecordsBean> reasonList = new ArrayList<>();//转派原因列表
    /**
     * Built once in init and shown in ivSel while the return option is checked.
     */
    private LayerDrawable layerDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_people_select;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        layerDrawable = Utils.setBackRedSele(context);
        // Pans the window instead of resizing it when the keyboard opens over the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mobile_font_color = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(mobile_font_color));
        }
        RelativeLayout rl_top = findViewById(R.id.rl_top);
        rl_top.setBackgroundColor(Color.parseColor(mobile_font_color));
        // getStringExtra returns null for any extra the caller did not put, so these fields can be
        // null.
        newStaffStructureId = getIntent().getStringExtra("staffStructureId");
        orgType = getIntent().getStringExtra("orgType");
        baseBizTypeId = getIntent().getStringExtra("baseBizTypeId");
        projid = getIntent().getStringExtra("projid");
        id = getIntent().getStringExtra("id");
        staffId = getIntent().getStringExtra("planTimeStaffId");
        initView();
        initListener();
        // Runs after initView and initListener because the callbacks write into views and rely on
        // the listeners being bound.
        requestApi();
    }

    private void requestApi() {
        // The three requests are independent; each result lands in its own callback.
        presenter.getStaffTeamList(projid, baseBizTypeId);
        presenter.getStaff(projid, id);
        presenter.getRedeployReason();
    }


    private void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        mRvPeo = findViewById(R.id.rv_peo);
        gong = findViewById(R.id.gong);
        tvStaffName = findViewById(R.id.tv_staff_name);
        tvGroupName = findViewById(R.id.tv_group_name);
        ivSel = findViewById(R.id.iv_sel);
        llRefuse = findViewById(R.id.ll_refuse);
        tvSubmit = findViewById(R.id.tv_submit);
        etSearch = findViewById(R.id.et_search);
        tvStaffName.setTextColor(Color.parseColor(mobile_font_color));
        iv_clear = findViewById(R.id.iv_clear);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(15);
        drawable.setColor(Color.parseColor(mobile_font_color));
        tvSubmit.setBackground(drawable);

        mRvPeo.setLayoutManager(new LinearLayoutManager(context));
        // Starts with no data, so the empty layout shows until getWoStatusContactPersonList
        // supplies the people.
        selectPeopleAdapter = new SelectPeopleAdapter(null);
        mRvPeo.setAdapter(selectPeopleAdapter);
        selectPeopleAdapter.setEmptyView(View.inflate(context, R.layout.layout_empty, null));
        // Keeps a single selection. With person 2 selected, tapping 2 again clears it and sets
        // mSelectPosition to -1, while tapping 5 clears 2 and selects 5.
        selectPeopleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                WorkStatusBean.ContactPersonBean item = selectPeopleAdapter.getItem(i);
                if (item != null) {
                    // Choosing a person unchecks the return option, because the two choices are
                    // exclusive.
                    if (isSelRefuse) {
                        changeSelRefuse();
                    }
                    if (mSelectPosition != -1) {
                        if (mSelectPosition == i) {
                            Objects.requireNonNull(selectPeopleAdapter.getItem(mSelectPosition)).isSelect = !Objects.requireNonNull(selectPeopleAdapter.getItem(mSelectPosition)).isSelect;
                            selectPeopleAdapter.notifyItemChanged(mSelectPosition);
                            if (!Objects.requireNonNull(selectPeopleAdapter.getItem(mSelectPosition)).isSelect) {
                                mSelectPosition = -1;
                            }
                        } else {
                            Objects.requireNonNull(selectPeopleAdapter.getItem(mSelectPosition)).isSelect = false;
                            selectPeopleAdapter.notifyItemChanged(mSelectPosition);
                            mSelectPosition = i;
                            Objects.requireNonNull(selectPeopleAdapter.getItem(mSelectPosition)).isSelect = true;
                            selectPeopleAdapter.notifyItemChanged(mSelectPosition);
                        }
                    } else {
                        mSelectPosition = i;
                        Objects.requireNonNull(selectPeopleAdapter.getItem(mSelectPosition)).isSelect = true;
                        selectPeopleAdapter.notifyItemChanged(mSelectPosition);
                    }
                }
            }
        });
    }

    private void initListener() {
        // Clears the filter and reloads the whole group; setText("") also fires onTextChanged,
        // which hides both this button and cancel. The selection is reset because the list is
        // about to be replaced.
        iv_clear.setOnClickListener(view -> {
            etSearch.setText("");
            userName = "";
            mSelectPosition = -1;
            presenter.getWorkStatus(newStaffStructureId, orgType, "");
            SystemUtils.hideInputmethod(etSearch);
        });
        // Does exactly what the clear icon does.
        tv_cancel.setOnClickListener(view -> {
            etSearch.setText("");
            userName = "";
            mSelectPosition = -1;
            presenter.getWorkStatus(newStaffStructureId, orgType, "");
            SystemUtils.hideInputmethod(etSearch);
        });
        // The watcher only shows or hides the clear and cancel buttons; a search runs only from
        // the keyboard action below.
        etSearch.addTextChangedListener(new TextWatcher() {//搜索框监听搜索
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence.toString())) {
                    iv_clear.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Back returns isFinish false to the caller, then posts EVENT_BUS_NOTIFY_H5_BACK on
        // EventBus so subscribers learn the screen was left.
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("isFinish", false);
            setResult(RESULT_OK, intent);
            finish();
            EventBus.getDefault().post(new HandleJsEvent(H5Activity.EVENT_BUS_NOTIFY_H5_BACK, ""));
        });
        // Finishes without setResult, so the caller receives RESULT_CANCELED and no data.
        findViewById(R.id.tv_peo).setOnClickListener(view -> {
            finish();
        });
        gong.setOnClickListener(view -> {
            showBottomPopupWindow(view);
        });
        llRefuse.setOnClickListener(view -> {
            changeSelRefuse();
        });
        tvSubmit.setOnClickListener(view -> {
            // Continues only when isFastClick returns true.
            if (!FastClickHelperClick.isFastClick()) {
                return;
            }
            // Needs either a selected person or the checked return option before the confirm popup
            // opens.
            if (mSelectPosition == -1 && !isSelRefuse) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_select_personnel));
            } else {
                showSubmitPopupWindow(view);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {//搜索框监听搜索
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both DONE and SEARCH run the search. userName keeps the text, so later group
                // switches reload with the same filter.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_SEARCH:
                        String s = PeopleSelectActivity.this.etSearch.getText().toString();
                        if (TextUtils.isEmpty(s)) {
                            s = "";
                        }
                        userName = s;
                        mSelectPosition = -1;
                        presenter.getWorkStatus(newStaffStructureId, orgType, userName);
                        // Hides the keyboard both through InputMethodManager and through
                        // SystemUtils, and clears focus from the search box.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                        etSearch.clearFocus();
                        SystemUtils.hideInputmethod(etSearch);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Toggles the return option. Turning it on also unselects any chosen person, which keeps the
     * two choices exclusive.
     */
    private void changeSelRefuse() {
        isSelRefuse = !isSelRefuse;
        if (isSelRefuse) {
            ivSel.setImageResource(R.mipmap.icon_check_red);
            // This drawable replaces the resource set on the line above, so the checked state
            // shows layerDrawable.
            ivSel.setImageDrawable(layerDrawable);
            if (mSelectPosition != -1) {
                Objects.requireNonNull(selectPeopleAdapter.getItem(mSelectPosition)).isSelect = false;
                selectPeopleAdapter.notifyItemChanged(mSelectPosition);
                mSelectPosition = -1;
            }
        } else {
            // Clears the layered drawable before the unchecked icon is set.
            ivSel.setImageDrawable(null);
            ivSel.setImageResource(R.mipmap.icon_select_no);
        }
    }

    /**
     * Adapter index of the selected person, or -1 for none. It is reset wherever the list is
     * reloaded, because old indices would then point into new data.
     */
    private int mSelectPosition = -1;

    /**
     * position indexes reasonList as well, since the reason rows are built from it in the same
     * order.
     */
    public interface OnSelectReasonListener {//转派原因选择回调
        void onClickReason(String reason,int position);
    }

    @Override
    protected PeopleSelectPersenter createPresenter() {
        return new PeopleSelectPersenter();
    }

    @Override
    public void getStaffTeamList(StaffteamBean data) {
        if (!data.getRecords().isEmpty()) {
            workGroupList.clear();
            workGroupList.addAll(data.getRecords());
            for (int i = 0; i < workGroupList.size(); i++) {
                if (workGroupList.get(i).getId().equals(newStaffStructureId)) {//返回当前顶部显示的工组
                    StaffteamBean.RecordsDTO currentWorkGroup = workGroupList.get(i);
                    if (currentWorkGroup != null) {
                        mSelectPosition = -1;
                        tvGroupName.setText(currentWorkGroup.getDescription());
                        gong.setText(currentWorkGroup.getDescription());
                        presenter.getWorkStatus(newStaffStructureId, orgType, userName);
                        // The group's manager becomes the default principal until a person or the
                        // return option is chosen.
                        principalId = currentWorkGroup.getManagerId();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void getWoStatusContactPersonList(List<WorkStatusBean.ContactPersonBean> data) {
        // Replaces the list and passes the current search text to the adapter.
        selectPeopleAdapter.setNewData(data);
        selectPeopleAdapter.setDesString(etSearch.getText().toString());
    }

    private String staffName = "";
    private String userName = "";
    String code = "";
    String remake = "";
    private String sendStaffId = "";//被转派人ID
    private String principalId = "";//确认转派人ID
    private String handlerStaffId = "";

    @Override
    public void getWorkStaff(StaffBean.StaffData data) {
        if (data != null) {
            staffName = data.getName();
            sendStaffId = data.getId();
            handlerStaffId = sendStaffId;
            tvStaffName.setText(staffName);
            // The return option is hidden when there is no handler id or the handler is the
            // signed-in user.
            if (StringUtils.isEmpty(sendStaffId) || (UserHelper.getUserId().equals(sendStaffId))) {//如果被转人ID是自己，则不能转给自己，转给自己则隐藏转给自己的提示
                llRefuse.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getRedeployReason(List<DDTypeBean.RecordsBean> data) {
        if (data != null) {
            reasonList.clear();
            reasonList.addAll(data);
        }
    }

    @Override
    public void getQuestRedeploy() {
        ToastUtils.showShort(context, "转派成功");
        Intent intent = new Intent();
        intent.putExtra("isFinish", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showSubmitPopupWindow(View view) {
        // Built once, so its listeners are bound only here; later calls only refresh the target
        // name and the notify row below.
        if (submitPopupWindow == null) {
            submitPopupWindow = new BottomPopupWindow(context, R.layout.dialog_redeploy);
            View contentView = submitPopupWindow.getContentView();
            tvPopupStaffName = contentView.findViewById(R.id.tv_staff_name);//转派的人
            llNotifyAdmin = contentView.findViewById(R.id.ll_notify_admin);//通知被转派人布局
            tvNotifyAdmin = contentView.findViewById(R.id.tv_notify_admin);//被转派人名
            CheckBox cb_view = contentView.findViewById(R.id.cb_view);
            LinearLayout ll_result = contentView.findViewById(R.id.ll_result);
            TextView tv_result = contentView.findViewById(R.id.tv_result);
            cb_view.setOnCheckedChangeListener((compoundButton, b) -> {
                if (!b) {
                    // Unchecking clears sendStaffId. Checking the box again restores it, and the
                    // current value is what requestParams submits.
                    sendStaffId = "";//不通知被转派人
                } else {
                    sendStaffId = handlerStaffId;
                }
            });
            // The chosen reason text is sent as remake, and the reason's code is read from
            // reasonList at the same position.
            ll_result.setOnClickListener(view12 -> {
                showRedeployReasonPopupWindow(view, new OnSelectReasonListener() {
                    @Override
                    public void onClickReason(String reason,int position) {
                        tv_result.setText(reason);
                        remake = reason;
                        code = reasonList.get(position).getCode();
                    }
                });
            });
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                if (submitPopupWindow != null) submitPopupWindow.dismiss();
            });
            // Submits only once tv_result holds text, which the reason callback sets.
            contentView.findViewById(R.id.tv_sure).setOnClickListener(v -> {
                if (!tv_result.getText().toString().isEmpty()) {
                    requestParams();
                } else {
                    ToastUtils.showShort(context, getString(R.string.qiangxuanzezhuan));
                }

            });
        }
        //退回原处理人的选项可见时
        if (llRefuse.getVisibility() == View.VISIBLE) {
            // With the return option checked, the target is the current handler, so the row
            // offering to notify that handler is hidden.
            if (isSelRefuse) {
                llNotifyAdmin.setVisibility(View.GONE);//如果是勾选了被转派人的拒绝转派，就隐藏通知被转派选项
                tvPopupStaffName.setText(staffName);//转派的人
            } else {
                // The notify row is hidden when the selected person is the current handler. The
                // comparison uses sendStaffId, which is empty after the notify box has been
                // unchecked.
                if (mSelectPosition != -1) {
                    WorkStatusBean.ContactPersonBean item = selectPeopleAdapter.getItem(mSelectPosition);
                    if (item != null) {
                        tvPopupStaffName.setText(item.getUserName());//被转派人名
                        if (TextUtils.equals(sendStaffId, item.getId())) {//选中的就是被转派人时不展示通知选项
                            llNotifyAdmin.setVisibility(View.GONE);
                        } else {
                            llNotifyAdmin.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // The notify row always names the current handler, whatever target is shown.
            tvNotifyAdmin.setText(staffName);//被转派人名
        } else {
            //退回选项不可见时，隐藏通知被转派人的选项
            llNotifyAdmin.setVisibility(View.GONE);
            // With the return option hidden, only the selected person's name is shown.
            WorkStatusBean.ContactPersonBean item = selectPeopleAdapter.getItem(mSelectPosition);
            if (item != null) {
                tvPopupStaffName.setText(item.getUserName());
            }
        }
        // Shown on every call, whether or not the popup was just built.
        submitPopupWindow.show(view);
    }

    private void requestParams() {
        //确定转派人后提交转派
        if (isSelRefuse) {
            // The return option sends the item back to the current handler.
            principalId = sendStaffId;
        } else {
            // With no person selected, principalId keeps its earlier value, the group manager from
            // the team list or the group picker.
            if (mSelectPosition != -1)
                principalId = selectPeopleAdapter.getItem(mSelectPosition).getId();
        }
        // titleKey is read from the presenter's shared preferences under "taskId", or "" if
        // absent.
        String titleKey = presenter.getSharedPrefs().getString("taskId", "");
        presenter.getQuestRedeploy(projid, id, titleKey, staffId, principalId, remake, sendStaffId, newStaffStructureId,code);
        // Dismissed right after sending; the screen closes only when the getQuestRedeploy callback
        // reports success.
        submitPopupWindow.dismiss();
    }

    private void showRedeployReasonPopupWindow(View view, OnSelectReasonListener listener) {
        // Built once, so the item listener keeps the listener from the first call and later ones
        // are ignored. The confirm popup is also built once, so that first listener still writes
        // into the current tv_result.
        if (redeployReasonPopupWindow == null) {
            redeployReasonPopupWindow = new BottomPopupWindow(context, R.layout.dialog_redeploy_reson);
            View contentView = redeployReasonPopupWindow.getContentView();
            TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
            TextView tvTitle = contentView.findViewById(R.id.tv_title);//顶部标题
            tvTitle.setText(getResources().getString(R.string.Reasons_for_transfer));
            RecyclerView rvWorkGroup = contentView.findViewById(R.id.rv_work_group);
            rvWorkGroup.setLayoutManager(new LinearLayoutManager(context));
            // Rows are copied from reasonList at build time.
            redeployReasonList.clear();
            for (DDTypeBean.RecordsBean s : reasonList) {
                redeployReasonList.add(new PopupBean(s.getDescription(), false));
            }
            WorkGroupAdapter workGroupAdapter = new WorkGroupAdapter(R.layout.item_work_group, redeployReasonList);
            rvWorkGroup.setAdapter(workGroupAdapter);
            workGroupAdapter.setOnItemClickListener((adapter, view1, position) -> {
                if (listener != null) {
                    // Marks the tapped row, reports it through the listener, then closes the
                    // popup.
                    workGroupAdapter.setSelect(position);
                    redeployReasonList.get(position).setSelect(true);
                    listener.onClickReason(redeployReasonList.get(position).getName(), position);
                    redeployReasonPopupWindow.dismiss();
                }
            });
            tvCancel.setOnClickListener(view12 -> {
                redeployReasonPopupWindow.dismiss();
            });
        }
        redeployReasonPopupWindow.show(view);
    }

    private void showBottomPopupWindow(View view) {
        // Built once. The row whose description equals the group name shown at build time starts
        // checked.
        if (bottomPopupWindow == null) {
            bottomPopupWindow = new BottomPopupWindow(context, R.layout.dialog_work_group);
            View contentView = bottomPopupWindow.getContentView();
            TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
            RecyclerView rvWorkGroup = contentView.findViewById(R.id.rv_work_group);
            rvWorkGroup.setLayoutManager(new LinearLayoutManager(context));
            workGroupNameList.clear();
            for (StaffteamBean.RecordsDTO s : workGroupList) {
                if (gong.getText().toString().equals(s.getDescription())) {
                    workGroupNameList.add(new PopupBean(s.getDescription(), true));
                } else {
                    workGroupNameList.add(new PopupBean(s.getDescription(), false));
                }
            }
            WorkGroupAdapter workGroupAdapter = new WorkGroupAdapter(R.layout.item_work_group, workGroupNameList);
            rvWorkGroup.setAdapter(workGroupAdapter);
            workGroupAdapter.setOnItemClickListener((adapter, view1, position) -> {
                // position indexes workGroupList because the rows were built from it in order.
                StaffteamBean.RecordsDTO currentWorkGroup = workGroupList.get(position);
                if (currentWorkGroup != null) {
                    // Clears the person selection before reloading, because the new list replaces
                    // the old indices; the current userName filter is kept.
                    mSelectPosition = -1;
                    newStaffStructureId = currentWorkGroup.getId();
                    tvGroupName.setText(currentWorkGroup.getDescription());
                    gong.setText(currentWorkGroup.getDescription());
                    presenter.getWorkStatus(newStaffStructureId, orgType, userName);
                    bottomPopupWindow.dismiss();
                    // The chosen group's manager becomes the default principal, used until a
                    // person or the return option is chosen.
                    principalId = currentWorkGroup.getManagerId();
                    // Moves the check mark. With rows 0 to 3 and row 1 marked, tapping row 3
                    // clears row 1 and marks row 3.
                    int itemRollBack=-1;
                    for(int i=0;i<workGroupNameList.size();i++){
                        if (workGroupNameList.get(i).isSelect()){
                            itemRollBack=i;
                            break;
                        }
                    }
                    if (itemRollBack!=-1){
                        workGroupNameList.get(itemRollBack).setSelect(false);
                        workGroupAdapter.notifyItemChanged(itemRollBack);
                    }
                    workGroupNameList.get(position).setSelect(true);
                    workGroupAdapter.notifyItemChanged(position);
                }
            });
            // Cancel only closes the popup and leaves the current group unchanged.
            tvCancel.setOnClickListener(view12 -> {
                bottomPopupWindow.dismiss();
            });
        }
        bottomPopupWindow.show(view);
    }


}
