/*
 * Displays one inspection task and its points, and drives the task through start, pause, finish,
 * reassignment and acceptance. init takes the task id from the presenter's shared preferences and
 * shows any details cached in DatabaseManager. requestApi then asks the presenter for fresh data.
 * getDetails caches the result, restarts the expiry countdown and calls updateUiByStatus, which
 * splits the points into the four tab lists. Offline actions go to the presenter's save methods or
 * to CacheHelper, are applied to baseData and are redrawn through getDetails. Point scans share
 * one contract: position, scanFrom and pendingMustScanPoint must be set before a QR result or NFC
 * event arrives.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sdk.webview.fmc.com.fmcsdk.BaoTipEvent;
import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.CaptureActivity;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.H5ForNfcActivity;
import sdk.webview.fmc.com.fmcsdk.activity.H5NewNewActivity;
import sdk.webview.fmc.com.fmcsdk.app.FMCApplication;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.GPSBean;
import sdk.webview.fmc.com.fmcsdk.bean.GetManagerBean;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.bean.UnCheckPointBean;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.NfcCodeEvent;
import sdk.webview.fmc.com.fmcsdk.check.UpdataPoint;
import sdk.webview.fmc.com.fmcsdk.check.adapter.CheckDetailsAdapter;
import sdk.webview.fmc.com.fmcsdk.check.adapter.WorkResuAdapter;
import sdk.webview.fmc.com.fmcsdk.check.bean.ActivityJsonBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;
import sdk.webview.fmc.com.fmcsdk.check.dialog.BottomPopupWindow;
import sdk.webview.fmc.com.fmcsdk.check.dialog.CenterPopupWindow;
import sdk.webview.fmc.com.fmcsdk.check.dialog.ShowTimeOutEvent;
import sdk.webview.fmc.com.fmcsdk.check.dialog.TipCenterToastDialog;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.CheckDetailsView;
import sdk.webview.fmc.com.fmcsdk.check.listener.SelectPauseReasonListener;
import sdk.webview.fmc.com.fmcsdk.check.listener.UpDateStatusEvent;
import sdk.webview.fmc.com.fmcsdk.check.persenter.CheckDetailsPersenter;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.dialog.CenterTipDialog;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SnackBarUtil;
import sdk.webview.fmc.com.fmcsdk.util.SoftKeyBoardListener;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;

@BindEventBus
public class CheckDetailsActivity extends BaseActivity<CheckDetailsView, CheckDetailsPersenter> implements CheckDetailsView {

    private static final Logger log = LoggerFactory.getLogger(CheckDetailsActivity.class);
    /**
     * Header, tab and action labels bound in initView. tv_result is the exception: it is bound
     * only when showBottomPopupWindow builds the pause popup, so it stays null until that popup
     * has been opened once.
     */
    private TextView tv_start, tv_redeploy, tv_title, tv_time,
            tv_status, tv_exp_time, tv_name, tv_code, tv_finish,
            tv_pause, tv_scan_qr, tv_person_charge, tv_abnormal_number,
            tv_abnormal, tv_missed_number, tv_missed, tv_uncheck_number, tv_uncheck,
            tv_all_number, tv_all, tv_check, tv_back, tv_result, tv_complete_status, tv_show_time, tv_leak_detection_tip;
    /**
     * Rows toggled by status. resetUi hides the person-in-charge, time, completion, start, finish
     * and check rows before updateUiByStatus shows the ones the current status and mode need.
     */
    private LinearLayout ll_start, ll_finish,
            ll_person_charge, ll_abnormal, ll_missed, ll_uncheck, ll_all, ll_check, ll_complete_status, ll_time,
            ll_leak_detection, ll_current_status;
    private ImageView iv_back;
    private View view_finish;
    private View view_abnormal;
    private View view_missed;
    /**
     * Bottom spacer of the skip-reason popup. Together with view_finish and view_bottom, it is
     * shown while the soft keyboard is up and hidden again when the keyboard closes.
     */
    private View view_bottom_Sik;
    private View view_uncheck;
    private View view_all;
    /**
     * Free-text reason box of the pause popup. It is shown only when the chosen reason's code is
     * "5", and its text then replaces the reason description that is sent.
     */
    private EditText etOtherRemake;
    /**
     * Team manager from getManagerSuccess. When managerId is set and differs from the current
     * user, the pause and finish popups show a notify row. A ticked checkbox sends managerId as
     * the notify target; otherwise an empty string is sent.
     */
    private String managerName, managerId;
    private RecyclerView rv_check;
    private CheckDetailsAdapter checkAdapter;
    /**
     * Index of the last tapped point within the list the adapter is showing. A scan or NFC result
     * with scanFrom 1 and no pending must-scan point is matched against this entry.
     */
    private int position;
    private DatabaseManager databaseManager;
    /**
     * True when updateUiByStatus ran in acceptance or read-only mode. It decides what the expired
     * dialog's button does, and whether a tapped point's checklist is filled from baseData before
     * the read-only screen opens.
     */
    private boolean isCheckTask;
    /**
     * Pause-reason picker, built once and reused. It is reset to null when no reason list is
     * available, so the next request tries again.
     */
    private BottomPopupWindow bottomPopupWindowResult;
    /**
     * Pause reason picked in the reason popup. Because it is a field, a selection persists into
     * later pause popups.
     */
    private DDTypeBean.RecordsBean recordsData;
    /**
     * Pause-reason dictionary, taken from getResult or from the database row written there.
     */
    private DDTypeBean resultBean;
    /**
     * Set true by updateUiByStatus when the task is SUSPEND. It is sent as the last argument of
     * the online START request.
     */
    private boolean isComm;
    private LinearLayout ll_root_view;
    /**
     * Theme colour string from the stored SystemSetting. Every Color.parseColor call here depends
     * on it, and parseColor throws IllegalArgumentException for a string it cannot read, so init
     * must set it before initView runs.
     */
    String mobile_font_color;
    /**
     * Expired-task dialog, created on the first showTime call and shown again on later calls.
     */
    CenterPopupWindow centerPopupWindow;
    /**
     * Point chosen through mustScan during the finish checks. The QR and NFC result handlers use
     * it before falling back to position, then clear it, so it serves one scan only.
     */
    GetDetailsBean.RecordDTO.PointsDTO pendingMustScanPoint;

    /**
     * Rounded background in the theme colour, shared by the start, finish and acceptance buttons.
     * initView assigns it, so it must exist first.
     */
    GradientDrawable shapeRed;

    /**
     * Task details last given to getDetails. Most click handlers read it without a null check, so
     * they assume details have already been loaded from cache or network.
     */
    private GetDetailsBean baseData;

    /**
     * Shows the expired-task dialog. The first call builds it with the close icon hidden. Its
     * button only dismisses the dialog in acceptance or read-only mode and finishes the activity
     * otherwise. Later calls show it again only if it is not already showing.
     */
    public void showTime() {
        if (centerPopupWindow == null) {
            centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_content_tip);
            TextView textView = centerPopupWindow.getContentView().findViewById(R.id.tv_content);
            textView.setText(getResources().getString(R.string.The_current_inspection_task_has_expired));
            ImageView imageView = centerPopupWindow.getContentView().findViewById(R.id.iv_close);
            imageView.setVisibility(View.INVISIBLE);
            TextView exitText = centerPopupWindow.getContentView().findViewById(R.id.tv_close);
            exitText.setText(R.string.haodewo);
            exitText.setOnClickListener(v -> {
                if (isCheckTask) {
                    centerPopupWindow.dismiss();
                } else {
                    finish();
                }
            });
            centerPopupWindow.show(ll_root_view);
        } else {
            if (!centerPopupWindow.isShow()) {
                centerPopupWindow.show(ll_root_view);
            }
        }
    }

    /**
     * 处理倒计时问题
     */
    private Handler handler = new Handler();
    /**
     * Countdown tick. It rewrites the remaining-time label, then either reposts itself after 4 s
     * or, once days, hours and minutes are all zero, shows the expired dialog, hides the label and
     * posts ShowTimeOutEvent, which ends the cycle. getDetails posts it; COMP, EXPIRED and
     * onDestroy remove it.
     */
    private Runnable runnable = new Runnable() {

        /**
         * 定时器执行的代码
         */
        @Override
        public void run() {
            String time2 = getResources().getString(R.string.Patrol_inspection_expired);
            String time3 = getResources().getString(R.string.Later_timely);
            // 剩余时间：天,时,分
            String time = Utils.getNowTimeDHM(baseData.getRecord().getExpExpirDate());
            // The time string is split on commas and three fields are read, so it must carry at
            // least three. Example: "1,2,0" gives a day part and an hour part and an empty minute
            // part, so the label reads prefix, 1 plus the days word, 2 plus the hour word, then
            // the suffix.
            String[] split = time.split(",");
            String day = "";
            if (TextUtils.equals("0", split[0])) {
                day = "";
            } else {
                day = split[0] + getResources().getString(R.string.days);
            }
            String hour = "";
            if (TextUtils.equals("0", split[1])) {
                hour = "";
            } else {
                hour = split[1] + getResources().getString(R.string.hour);
            }
            String minute = "";
            if (!TextUtils.equals("0", split[2])) {
                minute = split[2] + getResources().getString(R.string.minutes);
            }
            tv_time.setText(time2 + day + hour + minute + time3);
            // A zero field gives an empty part, so all three empty means the expiry time has been
            // reached. The non-short-circuit & evaluates all three tests, which have no side
            // effects, so the result is the same as with &&.
            if (TextUtils.isEmpty(day) & TextUtils.isEmpty(hour) & TextUtils.isEmpty(minute)) {
                showTime();
                tv_time.setVisibility(View.GONE);
                EventBus.getDefault().post(new ShowTimeOutEvent());
            } else {
                // 4 * 1000 = 4000 ms between refreshes; the label's finest unit is minutes.
                handler.postDelayed(this, 4 * 1000);
            }
        }
    };
    /**
     * -1 means unset; 1 turns on acceptance mode (isShowCheck) or read-only mode (readonly). Both
     * come from the intent's JSON in initData, or are forced to 1 when the screen is opened from
     * the device health card.
     */
    private int isShowCheck = -1;
    private int readonly = -1;
    /**
     * Task id used for API calls and as the cache-key suffix. It is read from the presenter's
     * preferences in init and replaced by the intent's id when opened from the health card.
     */
    private String id = "";
    /**
     * Raw JSON string from the intent's data extra. initData reads workId, isShowCheck and
     * readonly from it, and the start button parses it again.
     */
    private String h5BackData = "";
    private String taskId = "";
    /**
     * Minimum number of inspected points needed before finishing; -1 means no minimum.
     * updateUiByStatus resets it to -1 and recomputes it in normal mode.
     */
    private long leakDetectionNumber = -1;
    /**
     * GPS values sent with start and pause requests. The defaults "0", "0" and "" stay in place
     * until getLocation finds a stored position.
     */
    private String lat = "0";
    private String lon = "0";
    private String gpsLocDesc = "";
    JSONObject jsonObject = null;
    /**
     * workId from the intent JSON. oldWorkId keeps a copy so curWorkid can be restored to it when
     * curPage is 2.
     */
    private String workId;
    private String oldWorkId = "";
    /**
     * Makes the delayed overdue check in getDetails run on the first call only.
     */
    private boolean isFirst = true;
    private int scanFrom = 1;   // 1 单个点位扫码 2 扫码查找点位

    /**
     * Tab lists. In normal mode, listOne holds points not yet inspected plus skipped ones, listTwo
     * inspected, listThree skipped and listFour all. In acceptance or read-only mode they hold the
     * presenter's abnormal, missed, not-inspected and all lists instead. isCheckTask fills them
     * and relabels the tabs.
     */
    private List<GetDetailsBean.RecordDTO.PointsDTO> listOne = new ArrayList<>();
    private List<GetDetailsBean.RecordDTO.PointsDTO> listTwo = new ArrayList<>();
    private List<GetDetailsBean.RecordDTO.PointsDTO> listThree = new ArrayList<>();
    private List<GetDetailsBean.RecordDTO.PointsDTO> listFour = new ArrayList<>();
    /**
     * Acceptance answer. qaResult is PASS, NG or NO; ngDispose is the NG handling choice, or -1
     * when none. Both are fields because the success callback reads them after the click handler
     * returns.
     */
    String qaResult = "";
    int ngDispose = -1;
    /**
     * True when opened from the device health card; init then forces acceptance and read-only
     * mode.
     */
    private boolean isFromDeviceHealthCard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_details;
    }

    /**
     * Set-up order matters. The theme colour and rounded shape come first because initView uses
     * both, and initData runs before the health-card override so that the override wins. Cached
     * details are shown at once and refreshed online; with no cache and no network, a dialog
     * offers only to close.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        //设置状态栏的颜色
        mobile_font_color = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
        // setStatusBarColor exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(mobile_font_color));
        }
        //创建圆角背景，数值是圆角半径
        shapeRed = new GradientDrawable();
        shapeRed.setShape(GradientDrawable.RECTANGLE);
        shapeRed.setCornerRadius(15);
        shapeRed.setColor(Color.parseColor(mobile_font_color));
        databaseManager = new DatabaseManager(context);
        // Task and sub-task ids come from the presenter's preferences. showHaveHandlerDialog also
        // writes them there before relaunching this screen.
        id = presenter.getSharedPrefs().getString("id", "");
        taskId = presenter.getSharedPrefs().getString("taskId", "");
        h5BackData = getIntent().getStringExtra("data");
        // 是否从设备健康卡跳转过来
        isFromDeviceHealthCard = getIntent().getBooleanExtra("isFromDeviceHealthCard", false);

        // initRecycler must run before any getDetails call, since isCheckTask hands its lists to
        // checkAdapter.
        initView();
        initRecycler();
        initListener();
        initData();
        // Runs after initData, so these values replace anything the intent JSON set, and the new
        // id is in place before the cache lookup below.
        if (isFromDeviceHealthCard) {
            // 接口需要传的id
            id = getIntent().getStringExtra("id");
            isShowCheck = 1;
            readonly = 1;
        }
        // 读取缓存数据
        ActivityJsonBean user = databaseManager.getUserByName(this.getClass().getSimpleName() + id);

        // The cache key is the class's simple name plus id. getDetails writes its rows under the
        // simple name plus the record id.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getJson())) {
                this.baseData = GsonUtil.GsonToBean(user.getJson(), GetDetailsBean.class);
                // Renders the cached copy first so the screen fills even offline; requestApi then
                // returns at once if there is no network.
                getDetails(baseData);

                // 获取数据
                requestApi();
            }
        } else {
            if (!NetworkUtils.isAvailable(context)) {
                // Shown 500 ms later, anchored on ll_person_charge. Its close button finishes the
                // activity, since there is nothing to display.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CenterPopupWindow centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_content_no_netork);
                        TextView tv_close = centerPopupWindow.getContentView().findViewById(R.id.tv_close);
                        TextView textView = centerPopupWindow.getContentView().findViewById(R.id.tv_content);
                        textView.setText(getResources().getString(R.string.wuwangkk));
                        tv_close.setOnClickListener(v -> finish());
                        centerPopupWindow.show(ll_person_charge);
                    }
                }, 500);
            } else {
                // 获取数据
                requestApi();
            }

        }
        // Logs listOne, which is still empty unless the cached path above ran getDetails.
        KLog.e(GsonUtil.BeanToJson(listOne));
        // While the keyboard is up, the bottom spacers of the acceptance, finish and skip-reason
        // popups are shown; they are hidden again when it closes. Each spacer is null until its
        // popup has been built, hence the null checks.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (view_bottom != null) {
                    view_bottom.setVisibility(View.VISIBLE);
                }
                if (view_finish != null) {
                    view_finish.setVisibility(View.VISIBLE);
                }
                if (view_bottom_Sik != null) {
                    view_bottom_Sik.setVisibility(View.VISIBLE);
                }
                KLog.e("show");
            }

            @Override
            public void keyBoardHide(int height) {

                if (view_bottom != null) {
                    view_bottom.setVisibility(View.GONE);
                }
                if (view_finish != null) {
                    view_finish.setVisibility(View.GONE);
                }
                if (view_bottom_Sik != null) {
                    view_bottom_Sik.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only swaps the stored intent. Extras are read in init, so the fields set there keep their
     * values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

    }

    /**
     * Sets up the point list. A tapped item opens the read-only detail, is blocked by route order,
     * asks for a scan, or opens the work screen. The adapter's link listener opens an H5 page.
     */
    private void initRecycler() {
        rv_check.setLayoutManager(new LinearLayoutManager(context));
        rv_check.setNestedScrollingEnabled(false);
        checkAdapter = new CheckDetailsAdapter(R.layout.item_check);
        rv_check.setAdapter(checkAdapter);
        checkAdapter.setEmptyView(View.inflate(context, R.layout.layout_empty, null));
        checkAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taken from the list the current tab is showing, not from the full point list.
            GetDetailsBean.RecordDTO.PointsDTO pointsDTO = checkAdapter.getData().get(position);
            // Points open only when the task is ING, COMP, INIT or CLOSED, or when the screen is
            // read-only. Any other status shows the not-started toast.
            if (TextUtils.equals(baseData.getRecord().getStatus(), "ING") || TextUtils.equals(baseData.getRecord().getStatus(), "COMP")
                    || TextUtils.equals(baseData.getRecord().getStatus(), "INIT") || TextUtils.equals(baseData.getRecord().getStatus(), "CLOSED") || readonly == 1
            ) {
                // Read-only, COMP, INIT and CLOSED always open the read-only detail, so only an ING
                // task reaches the work flow below.
                if (readonly == 1 || TextUtils.equals(baseData.getRecord().getStatus(), "COMP")
                        || TextUtils.equals(baseData.getRecord().getStatus(), "INIT") || TextUtils.equals(baseData.getRecord().getStatus(), "CLOSED")
                        || readonly == 1 && TextUtils.equals(baseData.getRecord().getStatus(), "ALLOCATED")) {
                    // In acceptance mode, the point's checklist is replaced by the one on the
                    // same-id point in baseData, unless that one is empty. The loop stops at the
                    // first id match.
                    if (isCheckTask) {
                        String id1 = pointsDTO.getId();
                        List<GetDetailsBean.RecordDTO.PointsDTO> points = baseData.getRecord().getPoints();
                        for (GetDetailsBean.RecordDTO.PointsDTO point : points) {
                            if (point.getId().equals(id1)) {
                                List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO> checkList1 = point.getCheckList();
                                if (!checkList1.isEmpty()) {
                                    pointsDTO.setCheckList(checkList1);
                                }
                                break;
                            }
                        }

                    }
                    // 只读
                    Intent intent = new Intent(context, ReadonlyWorkDetailActivity.class);
                    // The point is passed to ReadonlyWorkDetailActivity as a Gson JSON string.
                    intent.putExtra("pointData", GsonUtil.BeanToJson(pointsDTO));
                    startActivity(intent);
                    return;
                }
                //判断不是从第一个按照顺序巡检
                if (baseData.getRecord().getFixedRoute() == 1) {
                    // Fixed route: walk back from the tapped index; any earlier point that is
                    // neither status "3" nor skipped blocks the tap. Example: index 0 status "3",
                    // index 1 skipped, index 2 status "1"; tapping index 3 reaches index 2 and
                    // shows the sequence toast. Order is taken from the tab's list.
                    if (position > 0) {
                        for (int i = position - 1; i >= 0; i--) {
                            GetDetailsBean.RecordDTO.PointsDTO pointsDTO1 = checkAdapter.getData().get(i);
                            if (!pointsDTO1.getStatus().equals("3") && pointsDTO1.getIsSkip() != 1) {
                                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Current_tasks_must_be_inspected_in_sequence));
                                return;
                            }
                        }
                    }
                }
                // Saved for the scan result. A must-scan point ("1" QR, "2" NFC) opens the prompt
                // only while CacheHelper has no scan marker for it. scanCodeSuccess sets that
                // marker, so once a point is scanned, a tap goes straight to the work screen.
                this.position = position;
                //点位必须扫码
                if (pointsDTO.getMustScan().equals("1") && !CacheHelper.getInstance().getPointScanMarkers(pointsDTO.getId()) || pointsDTO.getMustScan().equals("2") && !CacheHelper.getInstance().getPointScanMarkers(pointsDTO.getId())) {
                    // 弹出对话框
                    CenterPopupWindow centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_center_tip);
                    // The text and button label differ by scan kind: "1" shows the QR prompt,
                    // anything else the NFC prompt.
                    TextView textView = centerPopupWindow.getContentView().findViewById(R.id.tv_content);
                    ImageView imageView = centerPopupWindow.getContentView().findViewById(R.id.iv_close);
                    imageView.setOnClickListener(view1 -> centerPopupWindow.dismiss());
                    if (pointsDTO.getMustScan().equals("1")) {
                        textView.setText(getResources().getString(R.string.The_inspection_site_must_be_scanned_If_you_cannot_scan_the_code_you_can_choose_to_skip_the_check));
                    } else {
                        textView.setText(getResources().getString(R.string.need_nfc_scan_qr));
                    }
                    TextView tv_cancel = centerPopupWindow.getContentView().findViewById(R.id.tv_cancel);
                    TextView tv_sure = centerPopupWindow.getContentView().findViewById(R.id.tv_sure);
                    tv_cancel.setText(getResources().getString(R.string.Skip));
                    if (pointsDTO.getMustScan().equals("1")) {
                        tv_sure.setText(getResources().getString(R.string.main_scan));
                    } else {
                        tv_sure.setText("NFC" + getResources().getString(R.string.main_scan));
                    }
                    // Skip closes the prompt and asks for a reason; checkAdapter.getItem(position)
                    // is the same point as pointsDTO.
                    tv_cancel.setOnClickListener(view1 -> {
                        centerPopupWindow.dismiss();
                        showSkipReasonPopup(view1, checkAdapter.getItem(position));
                    });
                    // Clearing pendingMustScanPoint makes the result handlers use position. The QR
                    // path may first go through the permission request. The NFC path opens
                    // H5ForNfcActivity with from "details", the tag that NfcCodeEvent checks
                    // before acting.
                    tv_sure.setOnClickListener(view1 -> {
                        // 扫码
                        centerPopupWindow.dismiss();
                        scanFrom = 1;
                        pendingMustScanPoint = null;
                        if (pointsDTO.getMustScan().equals("1")) {
                            applyPermissionsScan();
                        } else if (pointsDTO.getMustScan().equals("2")) {
                            selectNfcPoint = pointsDTO;
                            Intent intent = new Intent(context, H5ForNfcActivity.class);
                            intent.putExtra("scanToOpenNfc", false);
                            intent.putExtra("from", "details");
                            startActivity(intent);
                        }

                    });
                    centerPopupWindow.show(view);

                } else {
                    // No scan needed, or already scanned: open the work screen for this point with
                    // the project and task ids.
                    Intent intent = new Intent(context, StartWorkActivity.class);
                    intent.putExtra("pointId", pointsDTO.getId());
                    intent.putExtra("assetId", pointsDTO.getAssetId());
                    intent.putExtra("projId", baseData.getRecord().getProjId());
                    intent.putExtra("detailId", id);
                    context.startActivity(intent);
                }
            } else {
                // Reached for any status outside the listed ones, such as ALLOCATED, SUSPEND or
                // EXPIRED, when the screen is not read-only.
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.The_current_task_has_not_started));
            }

        });
        // Opens the URL the adapter supplies in H5NewNewActivity.
        checkAdapter.setListener(h5_url -> {
            KLog.e("222222");
            Intent intent = new Intent();
            intent.putExtra("h5_url", h5_url);
            intent.setClass(context, H5NewNewActivity.class);
            context.startActivity(intent);
        });
    }

    /**
     * Reads the launch JSON. With a workId, that id becomes both curWorkid and oldWorkId; without
     * one, curWorkid is cleared. A null extra leaves every field and the preference untouched, and
     * malformed JSON is rethrown as a RuntimeException.
     */
    private void initData() {

        try {
            if (h5BackData != null) {
                jsonObject = new JSONObject(h5BackData);
                if (jsonObject.has("workId")) {
                    workId = jsonObject.getString("workId");
                    oldWorkId = workId;
                    sharedPrefs.edit().putString("curWorkid", workId).commit();
                } else {
                    sharedPrefs.edit().putString("curWorkid", "").commit();
                }
                if (jsonObject.has("isShowCheck")) {
                    isShowCheck = jsonObject.getInt("isShowCheck");
                }
                if (jsonObject.has("readonly")) {
                    readonly = jsonObject.getInt("readonly");
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Refreshes from the server. Offline it does nothing, so offline callers rely on the cached or
     * locally modified baseData.
     */
    private void requestApi() {
        if (!NetworkUtils.isAvailable(context)) {
            return;
        }
        // Details arrive in getDetails and pause reasons in getResult.
        presenter.getDetails(id);
        presenter.getResult();
        presenter.getCommonDDListWithString();
        // FMCApplication.typeMap and shutDownList act as app-wide caches. When typeMap is empty,
        // the dictionary and report lists are requested. When it is filled, they are cleared and
        // requested again only after a language change, and the flag is reset so this happens
        // once.
        if (FMCApplication.typeMap.isEmpty()) {
            presenter.getCommonDDListWithString();
            presenter.getOperateReportList();
        } else {
            if (FMCApplication.currentLanguageIsChange) {
                Log.e("huohuohuohuohuo++++", "748946d1as6d16a5s1d65as1d6a1sd");

                FMCApplication.typeMap.clear();
                presenter.getCommonDDListWithString();
                FMCApplication.shutDownList.clear();
                presenter.getOperateReportList();
                FMCApplication.currentLanguageIsChange = false;
            }
        }
    }

    /**
     * Binds views and applies the theme colour to the tab underlines, top bar and buttons; it
     * needs mobile_font_color and shapeRed from init.
     */
    private void initView() {
        rv_check = (RecyclerView) findViewById(R.id.rv_check);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_redeploy = (TextView) findViewById(R.id.tv_redeploy);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_current_status = (LinearLayout) findViewById(R.id.ll_current_status);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_exp_time = (TextView) findViewById(R.id.tv_exp_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_code = (TextView) findViewById(R.id.tv_code);
        ll_start = (LinearLayout) findViewById(R.id.ll_start);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
        tv_pause = (TextView) findViewById(R.id.tv_pause);
        tv_scan_qr = (TextView) findViewById(R.id.tv_scan_qr);
        ll_person_charge = (LinearLayout) findViewById(R.id.ll_person_charge);
        tv_person_charge = (TextView) findViewById(R.id.tv_person_charge);
        ll_abnormal = (LinearLayout) findViewById(R.id.ll_abnormal);
        tv_abnormal_number = (TextView) findViewById(R.id.tv_abnormal_number);
        tv_abnormal = (TextView) findViewById(R.id.tv_abnormal);
        view_abnormal = findViewById(R.id.view_abnormal);
        view_abnormal.setBackgroundColor(Color.parseColor(mobile_font_color));
        ll_missed = (LinearLayout) findViewById(R.id.ll_missed);
        tv_missed_number = (TextView) findViewById(R.id.tv_missed_number);
        tv_missed = (TextView) findViewById(R.id.tv_missed);
        view_missed = findViewById(R.id.view_missed);
        view_missed.setBackgroundColor(Color.parseColor(mobile_font_color));
        ll_uncheck = (LinearLayout) findViewById(R.id.ll_uncheck);
        tv_uncheck_number = (TextView) findViewById(R.id.tv_uncheck_number);
        tv_uncheck = (TextView) findViewById(R.id.tv_uncheck);
        view_uncheck = findViewById(R.id.view_uncheck);
        view_uncheck.setBackgroundColor(Color.parseColor(mobile_font_color));
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        tv_all_number = (TextView) findViewById(R.id.tv_all_number);
        tv_all = (TextView) findViewById(R.id.tv_all);
        view_all = findViewById(R.id.view_all);
        view_all.setBackgroundColor(Color.parseColor(mobile_font_color));
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_back = (TextView) findViewById(R.id.tv_back);
        ll_complete_status = (LinearLayout) findViewById(R.id.ll_complete_status);
        tv_complete_status = (TextView) findViewById(R.id.tv_complete_status);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_show_time = (TextView) findViewById(R.id.tv_show_time);
        tv_exp_time = (TextView) findViewById(R.id.tv_exp_time);
        ll_leak_detection = (LinearLayout) findViewById(R.id.ll_leak_detection);
        tv_leak_detection_tip = (TextView) findViewById(R.id.tv_leak_detection_tip);
        ll_root_view = (LinearLayout) findViewById(R.id.ll_root_view);
        RelativeLayout rl_top = findViewById(R.id.rl_top);
        tv_start.setBackground(shapeRed);
        tv_finish.setBackground(shapeRed);
        tv_check.setBackground(shapeRed);
        rl_top.setBackgroundColor(Color.parseColor(mobile_font_color));
    }

    /**
     * Any key press clears Constant.isBao before normal handling, so the back key also resets it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Constant.isBao) {
            Constant.isBao = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initListener() {
        // Back writes curPage -1, then finishes the activity 500 ms later.
        iv_back.setOnClickListener(view -> {
            sharedPrefs.edit().putInt("curPage", -1).commit();
            iv_back.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        });
        // Reassign needs the network. It opens PeopleSelectActivity for a result under
        // PEOPLE_SELECT_CODE, which onActivityResult handles. Offline, a tip dialog shows for 1.5
        // s.
        tv_redeploy.setOnClickListener(view -> {
            if (NetworkUtils.isAvailable(context)) {
                Intent intent = new Intent(context, PeopleSelectActivity.class);
                intent.putExtra("staffStructureId", baseData.getRecord().getStaffTeamId());
                intent.putExtra("orgType", "2");
                intent.putExtra("projid", baseData.getRecord().getProjId());
                intent.putExtra("baseBizTypeId", baseData.getRecord().getBaseBizTypeId());
                intent.putExtra("id", baseData.getRecord().getId());
                intent.putExtra("planTimeStaffId", baseData.getRecord().getPlanTimeStaffId());
                startActivityForResult(intent, PEOPLE_SELECT_CODE);
            } else {
                TipCenterToastDialog tipCenterToastDialog = new TipCenterToastDialog(context, R.layout.dialog_tip_toast);
                tipCenterToastDialog.show(view);
                new Handler().postDelayed(tipCenterToastDialog::dismiss, 1500);
            }

        });
        // Start or continue. Pending state in FMCApplication.changeInspectionStateJson takes
        // precedence over the launch JSON. If either names another task in progress, the user is
        // asked to handle it; otherwise a START is sent online or saved offline.
        tv_start.setOnClickListener(view -> {
            String changeInspectionStateJson = FMCApplication.changeInspectionStateJson;
            if (!StringUtils.isEmpty(changeInspectionStateJson)) {
                try {

                    JSONObject jsonObject = new JSONObject(changeInspectionStateJson);
                    String workId = "";
                    if (jsonObject.has("workId")) {
                        workId = jsonObject.getString("workId");
                    }
                    String workTaskId = "";
                    if (jsonObject.has("workTaskId")) {
                        workTaskId = jsonObject.getString("workTaskId");
                    }
                    String workTaskDesc = "";
                    if (jsonObject.has("workTaskDesc")) {
                        workTaskDesc = jsonObject.getString("workTaskDesc");
                    }
                    String workTaskType = "";
                    if (jsonObject.has("workTaskType")) {
                        workTaskType = jsonObject.getString("workTaskType");
                    }
                    // Cleared before use, so this JSON drives one tap only.
                    FMCApplication.changeInspectionStateJson = "";
                    // An empty workId means no other task blocks this one, so location is
                    // refreshed and START is sent.
                    if (StringUtils.isEmpty(workId)) {
                        getLocation();
                        if (NetworkUtils.isAvailable(context)) {
                            // actStartDate falls back to the current time in milliseconds as a
                            // string; isComm marks a resume from SUSPEND.
                            presenter.getSpStatus(baseData.getRecord().getId(), taskId, "START", "", ""
                                    , baseData.getRecord().getProjId(), StringUtils.isEmpty(baseData.getRecord().getActStartDate()) ? System.currentTimeMillis() + "" : baseData.getRecord().getActStartDate(), "", "", gpsLocDesc, lat, lon, isComm);

                        } else {

                            // One timestamp serves as both the saved record time and the local
                            // history entry's time.
                            long time = System.currentTimeMillis();
                            presenter.getSpStatusSave(baseData.getRecord().getId(), taskId, "START", "", ""
                                    , baseData.getRecord().getProjId(), StringUtils.isEmpty(baseData.getRecord().getActStartDate()) ? System.currentTimeMillis() + "" : baseData.getRecord().getActStartDate(), "", "", gpsLocDesc, lat, lon, baseData.getRecord().getDescription(), time + "");
                            // Offline, getSpStatus is called directly to notify the H5 side and
                            // write history. The status then becomes ING locally, and getDetails
                            // redraws and re-caches.
                            getSpStatus("START", time);
                            baseData.getRecord().setStatus("ING");
                            baseData.getRecord().setStatusDesc("进行中");
                            getDetails(baseData);
                            // Written after getSpStatus, which had already set curWorkid, so this
                            // later value is the one kept: oldWorkId when curPage is 2, otherwise
                            // this task's id.
                            if (sharedPrefs.getInt("curPage", -1) == 2) {
                                sharedPrefs.edit().putString("curWorkid", oldWorkId).commit();
                            } else {
                                sharedPrefs.edit().putString("curWorkid", id).commit();
                            }
                        }
                    } else {
                        // Another task is in progress, so the user is offered that task instead of
                        // starting this one.
                        showHaveHandlerDialog(workTaskDesc, workId, workTaskId, workTaskType);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                try {
                    // Second source, the launch JSON. When it has workId it must also carry
                    // workTaskId, workTaskDesc and workTaskType, because getString throws
                    // otherwise.
                    JSONObject jsonObject = new JSONObject(h5BackData);
                    if (jsonObject.has("workId")) {
                        // The compared value is the stored curWorkid, not the JSON's workId. A
                        // non-empty id other than this task's means another task is running.
                        String workId = sharedPrefs.getString("curWorkid", "");
                        String workTaskId = jsonObject.getString("workTaskId");
                        String workTaskDesc = jsonObject.getString("workTaskDesc");
                        String workTaskType = jsonObject.getString("workTaskType");
                        if (!TextUtils.isEmpty(workId) && !workId.equals(id)) {
                            showHaveHandlerDialog(workTaskDesc, workId, workTaskId, workTaskType);
                        } else {
                            getLocation();
                            if (NetworkUtils.isAvailable(context)) {
                                presenter.getSpStatus(baseData.getRecord().getId(), taskId, "START", "", ""
                                        , baseData.getRecord().getProjId(), StringUtils.isEmpty(baseData.getRecord().getActStartDate()) ? System.currentTimeMillis() + "" : baseData.getRecord().getActStartDate(), "", "", gpsLocDesc, lat, lon, isComm);
                            } else {
                                Long time = System.currentTimeMillis();
                                presenter.getSpStatusSave(baseData.getRecord().getId(), taskId, "START", "", ""
                                        , baseData.getRecord().getProjId(), StringUtils.isEmpty(baseData.getRecord().getActStartDate()) ? System.currentTimeMillis() + "" : baseData.getRecord().getActStartDate(), "", "", gpsLocDesc, lat, lon, baseData.getRecord().getDescription(), time + "");
                                getSpStatus("START", time);
                                baseData.getRecord().setStatus("ING");
                                baseData.getRecord().setStatusDesc("进行中");
                                getDetails(baseData);
                                if (sharedPrefs.getInt("curPage", -1) == 2) {
                                    sharedPrefs.edit().putString("curWorkid", oldWorkId).commit();
                                } else {
                                    sharedPrefs.edit().putString("curWorkid", id).commit();
                                }
                            }
                        }

                    } else {
                        // No workId at all: start directly. Offline, curWorkid is left as
                        // getSpStatus wrote it.
                        getLocation();
                        if (NetworkUtils.isAvailable(context)) {
                            presenter.getSpStatus(baseData.getRecord().getId(), taskId, "START", "", ""
                                    , baseData.getRecord().getProjId(), StringUtils.isEmpty(baseData.getRecord().getActStartDate()) ? System.currentTimeMillis() + "" : baseData.getRecord().getActStartDate(), "", "", gpsLocDesc, lat, lon, isComm);
                        } else {
                            Long time = System.currentTimeMillis();
                            presenter.getSpStatusSave(baseData.getRecord().getId(), taskId, "START", "", ""
                                    , baseData.getRecord().getProjId(), StringUtils.isEmpty(baseData.getRecord().getActStartDate()) ? System.currentTimeMillis() + "" : baseData.getRecord().getActStartDate(), "", "", gpsLocDesc, lat, lon, baseData.getRecord().getDescription(), time + "");
                            getSpStatus("START", time);
                            baseData.getRecord().setStatus("ING");
                            baseData.getRecord().setStatusDesc("进行中");
                            getDetails(baseData);
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

        });
        // Opens the operation history; ignored until details are loaded.
        ll_current_status.setOnClickListener(view -> {
            if (baseData == null) {
                return;
            }
            OperationHistoryActivity.startActivity(context, id, baseData.getRecord().getProjId());
        });
        // Each tab highlights itself and shows its list; what the list holds depends on the mode
        // set by isCheckTask.
        ll_abnormal.setOnClickListener(view -> {
            setSelectFromProcessedStyle(tv_abnormal_number, tv_abnormal, view_abnormal);
            checkAdapter.setNewData(listOne);
            rv_check.requestLayout();
        });
        ll_missed.setOnClickListener(view -> {
            setSelectFromProcessedStyle(tv_missed_number, tv_missed, view_missed);
            checkAdapter.setNewData(listTwo);
            rv_check.requestLayout();
        });
        ll_uncheck.setOnClickListener(view -> {
            setSelectFromProcessedStyle(tv_uncheck_number, tv_uncheck, view_uncheck);
            checkAdapter.setNewData(listThree);
            rv_check.requestLayout();
        });
        ll_all.setOnClickListener(view -> {
            setSelectFromProcessedStyle(tv_all_number, tv_all, view_all);
            checkAdapter.setNewData(listFour);
            rv_check.requestLayout();
        });
        tv_check.setOnClickListener(view -> {
            showAcceptanceCheckDialog(view);
        });
        tv_back.setOnClickListener(view -> {
            finish();
        });
        tv_pause.setOnClickListener(view -> {
            showBottomPopupWindow(view);
        });
        // Finish checks run in order, minimum first. Example: with leakDetectionNumber 5 and 3
        // inspected points, the toast shows 5 and finishing stops.
        tv_finish.setOnClickListener(view -> {
            if (leakDetectionNumber > 0) {
                if (listTwo.size() < leakDetectionNumber) {
                    ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.not_complete_task, leakDetectionNumber));
                    return;
                }
            }
            // Any point in listOne with status "2" also blocks finishing.
            boolean isHasDetected = false;
            for (int i = 0; i < listOne.size(); i++) {
                if (listOne.get(i).getStatus().equals("2")) {
                    isHasDetected = true;
                    break;
                }
            }
            if (isHasDetected) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Some_checked_cannot_be_submitted));
                return;
            }
            // 有网络时查询未巡检点，无网络时走离线完成流程
            if (NetworkUtils.isAvailable(context)) {
                // Online, the server's unchecked list decides the next step in
                // getUnCheckPointSuccess. Offline, setOfflineComplete makes the same decision from
                // the local lists.
                presenter.getUnCheckPoint(baseData.getRecord().getProjId(), baseData.getRecord().getId());
            } else {
                setOfflineComplete();
            }
        });
        tv_scan_qr.setOnClickListener(view -> {
            scanFrom = 2;
            applyPermissionsScan();
        });
    }

    /**
     * Offline finish decision; unchecked points are listOne minus skipped ones. If the minimum is
     * met or nothing is unchecked, it submits with no remark required. If nothing at all is
     * inspected or skipped, it shows an information dialog only. Otherwise an unscanned must-scan
     * point goes to mustScan, an unfinished point prompts to be handled, and when all are done the
     * submit popup opens.
     */
    private void setOfflineComplete() {
        // 未跳过的待检点
        List<GetDetailsBean.RecordDTO.PointsDTO> unPoints = new ArrayList<>();
        for (int i = 0; i < listOne.size(); i++) {
            if (listOne.get(i).getIsSkip() != 1) {
                unPoints.add(listOne.get(i));
            }
        }
        // Example: minimum 3 with listTwo of size 3 submits at once with number 0.
        if (leakDetectionNumber != -1 && listTwo.size() >= leakDetectionNumber) {
            // 已巡检数大于等于漏检要求直接提交
            showSubmitPopupWindow(tv_finish, 0);
            return;
        }
        if (!unPoints.isEmpty()) {
            // The prompt names the first unchecked point by its asset description, or by its
            // location description when that is empty.
            GetDetailsBean.RecordDTO.PointsDTO data = unPoints.get(0);
            String assetDesc = "";
            if (!StringUtils.isEmpty(unPoints.get(0).getAssetDesc())) {
                assetDesc = unPoints.get(0).getAssetDesc();
            } else {
                assetDesc = unPoints.get(0).getLocationDesc();
            }
            // 先判断有没有已跳过或已巡检的点
            boolean skip = false;
            // True once any point is skipped or has status "3".
            for (int i = 0; i < listFour.size(); i++) {
                GetDetailsBean.RecordDTO.PointsDTO data1 = listFour.get(i);
                if (data1.getIsSkip() == 1 || TextUtils.equals(data1.getStatus(), "3")) {
                    skip = true;
                    break;
                }
            }
            if (skip) {
                // 先判断是否有必须扫码的点
                boolean isMustScan = false;
                GetDetailsBean.RecordDTO.PointsDTO mustScanPoint = null;
                // Finds the first point that must be scanned ("1" or "2"), is not skipped and is
                // not status "3". The non-short-circuit & still evaluates every test;
                // mustScanPoint is read only when isMustScan is set.
                for (int i = 0; i < listFour.size(); i++) {
                    mustScanPoint = listFour.get(i);
                    KLog.e(mustScanPoint.getMustScan() + "----" + mustScanPoint.getIsSkip());
                    if ((mustScanPoint.getMustScan().equals("1") || mustScanPoint.getMustScan().equals("2")) && (mustScanPoint.getIsSkip() != 1) &(!TextUtils.equals(mustScanPoint.getStatus(), "3"))) {
                        isMustScan = true;
                        break;
                    }
                }
                if (isMustScan) {
                    mustScan(mustScanPoint);
                    return;
                }
                // 是否有未完成巡检的点
                boolean unComplete = false;
                // Any point that is neither skipped nor status "3" counts as unfinished.
                for (int i = 0; i < listFour.size(); i++) {
                    GetDetailsBean.RecordDTO.PointsDTO data1 = listFour.get(i);
                    KLog.e("22222" + data1.getIsSkip() + "---" + data1.getStatus());
                    if ((data1.getIsSkip() != 1) & (!TextUtils.equals(data1.getStatus(), "3"))) {
                        unComplete = true;
                        break;
                    }
                }
                if (unComplete) {
                    KLog.e("22222");
                    new CenterTipDialog(this, getResources().getString(R.string.Inspection_point) +
                            assetDesc + getResources().getString(R.string.Not_submitted_for_check),
                            getResources().getString(R.string.Not_process), new CenterTipDialog.OnHandlerListener() {
                        @Override
                        public void onHandlerClick() {
                            // Handle: open the work screen for the first unchecked point.
                            Intent intent = new Intent(context, StartWorkActivity.class);
                            intent.putExtra("assetId", data.getAssetId());
                            intent.putExtra("projId", baseData.getRecord().getProjId());
                            intent.putExtra("detailId", id);
                            intent.putExtra("pointId", data.getId());
                            context.startActivity(intent);
                        }

                        @Override
                        public void onNotHandlerClick() {
                            // Not handle: submit anyway, passing the unchecked count unless the
                            // minimum is met. A count above 0 makes the remark mandatory in the
                            // submit popup. Example: 2 unchecked points and no minimum give number
                            // 2.
                            if (leakDetectionNumber != -1 && listTwo.size() >= leakDetectionNumber) {
                                // 已巡检数大于等于漏检要求直接提交
                                showSubmitPopupWindow(tv_finish, 0);
                            } else {
                                showSubmitPopupWindow(tv_finish, unPoints.size());
                            }
                        }
                    }).show();
                } else {
                    // 都完成了
                    KLog.e("22222");
                    showSubmitPopupWindow(tv_finish, 0);
                }
            } else {
                // 一个点都没有巡检
                new CenterTipDialog(this, getResources().getString(R.string.no_inspect), getString(R.string.cancel),
                        false, new CenterTipDialog.OnHandlerListener() {
                    // Both handlers are empty, so the dialog only informs.
                    @Override
                    public void onHandlerClick() {
                    }

                    @Override
                    public void onNotHandlerClick() {
                    }
                }).show();
            }

        } else {
            // No unchecked points: submit with no remark required.
            showSubmitPopupWindow(tv_finish, 0);
        }
    }

    /**
     * Scan prompt for a point reached from mustScan; returns at once on null. Unlike the
     * item-click prompt, it leaves pendingMustScanPoint set, so the result handlers match the code
     * against this point.
     */
    public void mustScanNew(GetDetailsBean.RecordDTO.PointsDTO pointsDTO) {
        if (pointsDTO == null) return;
        CenterPopupWindow centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_center_tip);
        TextView textView = centerPopupWindow.getContentView().findViewById(R.id.tv_content);
        ImageView imageView = centerPopupWindow.getContentView().findViewById(R.id.iv_close);
        imageView.setOnClickListener(view1 -> centerPopupWindow.dismiss());
        if (pointsDTO.getMustScan().equals("1")) {
            textView.setText(getResources().getString(R.string.The_inspection_site_must_be_scanned_If_you_cannot_scan_the_code_you_can_choose_to_skip_the_check));
        } else {
            textView.setText(getResources().getString(R.string.need_nfc_scan_qr));
        }
        TextView tv_cancel = centerPopupWindow.getContentView().findViewById(R.id.tv_cancel);
        TextView tv_sure = centerPopupWindow.getContentView().findViewById(R.id.tv_sure);
        tv_cancel.setText(getResources().getString(R.string.Skip));
        if (pointsDTO.getMustScan().equals("1")) {
            tv_sure.setText(getResources().getString(R.string.main_scan));
        } else {
            tv_sure.setText("NFC" + getResources().getString(R.string.main_scan));
        }
        tv_cancel.setOnClickListener(view1 -> {
            centerPopupWindow.dismiss();
            showSkipReasonPopup(view1, pointsDTO);
        });
        tv_sure.setOnClickListener(view1 -> {
            // 扫码
            centerPopupWindow.dismiss();
            scanFrom = 1;
            if (pointsDTO.getMustScan().equals("1")) {
                applyPermissionsScan();
            } else if (pointsDTO.getMustScan().equals("2")) {
                selectNfcPoint = pointsDTO;
                Intent intent = new Intent(context, H5ForNfcActivity.class);
                intent.putExtra("scanToOpenNfc", false);
                intent.putExtra("from", "details");
                startActivity(intent);
            }

        });
        // Anchored on view_abnormal, because the method has no item view to use.
        centerPopupWindow.show(view_abnormal);
    }

    /**
     * Point handed to NFC scanning; set just before H5ForNfcActivity opens.
     */
    GetDetailsBean.RecordDTO.PointsDTO selectNfcPoint;

    /**
     * Finish-time prompt for a must-scan point. The point is stored as pending first, so any later
     * scan result is matched to it. Handle opens the scan prompt if the point is not yet scanned,
     * otherwise the work screen. Not handle submits with the listOne count as number, or with 0
     * when the minimum is met.
     */
    public void mustScan(GetDetailsBean.RecordDTO.PointsDTO point) {
        pendingMustScanPoint = point;
        String pointName = "";
        if (TextUtils.isEmpty(point.getAssetDesc())) {
            pointName = point.getLocationDesc();
        } else {
            pointName = point.getAssetDesc();
        }
        String finalPointName = pointName;
        new CenterTipDialog(this, getResources().getString(R.string.Inspection_point) +
                finalPointName + getResources().getString(R.string.Not_submitted_for_check),
                getResources().getString(R.string.Not_process), new CenterTipDialog.OnHandlerListener() {
            @Override
            public void onHandlerClick() {
                // 判断缓存中有无该点位的扫码记录
                if (point.getMustScan().equals("1") && !CacheHelper.getInstance().getPointScanMarkers(point.getId()) || point.getMustScan().equals("2") && !CacheHelper.getInstance().getPointScanMarkers(point.getId())) {
                    mustScanNew(point);
                } else {
                    Intent intent = new Intent(context, StartWorkActivity.class);
                    intent.putExtra("assetId", point.getAssetId());
                    intent.putExtra("projId", baseData.getRecord().getProjId());
                    intent.putExtra("detailId", id);
                    intent.putExtra("pointId", point.getId());
                    context.startActivity(intent);
                }
            }

            @Override
            public void onNotHandlerClick() {
                if (leakDetectionNumber != -1 && listTwo.size() >= leakDetectionNumber) {
                    // 已巡检数大于等于漏检要求直接提交
                    showSubmitPopupWindow(tv_finish, 0);
                } else {
                    showSubmitPopupWindow(tv_finish, listOne.size());
                }
            }
        }).show();
    }

    private void showSkipReasonPopup(View view, GetDetailsBean.RecordDTO.PointsDTO pointsDTO) {
        // Skip-reason popup; a remark is required before the point is marked skipped and sent.
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(context, R.layout.dialog_skip_reason);
        View contentView = bottomPopupWindow.getContentView();
        view_bottom_Sik = contentView.findViewById(R.id.view_bottom);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        EditText et_reason = contentView.findViewById(R.id.et_reason);
        TextView tvFontNumber = contentView.findViewById(R.id.tvFontNumber);
        et_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the length before trimming, and the delete fires this callback
                // again. Example: pasting 105 characters shows 105/100, then the delete cuts the
                // text to 100 and the counter shows 100/100.
                tvFontNumber.setText(editable.length() + "/" + 100);
                if (editable.length() > 100) {   //如果输入的字数超过了限制
                    editable.delete(100, editable.length());  //删除多出来的字符
                }
            }
        });
        tv_cancel.setOnClickListener(view1 -> {
            bottomPopupWindow.dismiss();
        });
        tv_sure.setOnClickListener(view1 -> {
            // An empty reason stops here with a toast.
            if (StringUtils.isEmpty(et_reason.getText().toString())) {
                //输入备注
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, context.getResources().getString(R.string.Please_enter_remarks));
                return;
            }
            // 修改点位状态 为忽略
            pointsDTO.setIsSkip(1);
            // The point object is changed before updatePoint runs, because updatePoint reads its
            // id, skip flag, order id and status from it.
            pointsDTO.setStatus("1");
            updatePoint(pointsDTO, et_reason.getText().toString());
            bottomPopupWindow.dismiss();
        });
        bottomPopupWindow.show(view);
    }

    /**
     * Offers to jump to the task already in progress. Handle stores that task's ids in the
     * presenter's preferences, then reopens this screen for inspection orders or opens the
     * matching H5 page for other types. Declining does nothing.
     */
    private void showHaveHandlerDialog(String workTaskDesc, String workId, String workTaskId, String workTaskType) {
        String time3 = getResources().getString(R.string.You_have_a_task_in_progress);
        String time4 = getResources().getString(R.string.To_handle);
        new CenterTipDialog(context, time3 + workTaskDesc + time4 + "?", null, new CenterTipDialog.OnHandlerListener() {
            @Override
            public void onHandlerClick() {

                // apply() updates the in-memory preferences at once, so the relaunched screen's
                // init reads the new id and taskId.
                presenter.getSharedPrefs().edit().putString("id", workId).apply();
                presenter.getSharedPrefs().edit().putString("taskId", workTaskId).apply();
                if (workTaskType.equals("insp_order")) {
                    // curPage 2 tells the start flow to keep oldWorkId as curWorkid.
                    sharedPrefs.edit().putInt("curPage", 2).commit();
                    // Relaunches with the same launch JSON; the new instance picks up the ids just
                    // stored.
                    startActivity(context, h5BackData);
                } else {
                    String addres = PreferenceManager.getDefaultSharedPreferences(context).getString("base_address_url", "");
                    String url = "";
                    // pm_order opens the read page; any other non-inspection type opens the
                    // service task detail with from=app. The token comes from UserHelper.
                    if (workTaskType.equals("pm_order")) {
                        url = addres + "/h5/mytask/?accessToken=" + UserHelper.getToken() + "#/pmtask/read/" + workId + "/" + workTaskId;
                    } else {
                        url = addres + "/h5/mytask/?accessToken=" + UserHelper.getToken() + "#/srtask/detail/" + workId + "/" + workTaskId + "?from=app";
                    }
                    EventBus.getDefault().post(new BaoTipEvent(url));
                    Intent intent = new Intent();
                    intent.putExtra("h5_url", url);
                    intent.setClass(context, H5Activity.class);
                    // Constant.isBao is set while the H5 page is opened; onKeyDown and onDestroy
                    // clear it.
                    Constant.isBao = true;
                    // REORDER_TO_FRONT brings an existing H5Activity forward instead of stacking
                    // another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }

            }


            @Override
            public void onNotHandlerClick() {

            }

        }).show();
    }

    /**
     * 扫码权限
     */
    private void applyPermissionsScan() {
        // The camera permission is requested with code 4. Once it is granted,
        // onRequestPermissionsResult opens the scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (!permissionList.isEmpty()) {  //有未授予的权限时申请
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), 4);
                // The explanation snackbar stays up until onRequestPermissionsResult dismisses it.
                snackbar = SnackBarUtil.show(this, "获取相机权限说明：", "用于扫描位置码或者设备码");
            } else {
                // Permission already held: open the scanner under request code 101;
                // onActivityResult reads its scan_result.
                Intent titleIntent = new Intent(context, CaptureActivity.class);
                titleIntent.putExtra("bletooth", "1");
                startActivityForResult(titleIntent, 101);
            }
        } else {
            // Before Android 6.0, permissions are granted at install, so the scanner opens
            // directly.
            Intent titleIntent = new Intent(context, CaptureActivity.class);
            titleIntent.putExtra("bletooth", "1");
            startActivityForResult(titleIntent, 101);
        }
    }


    /**
     * Permission explanation snackbar; null until a permission request has been made.
     */
    private Snackbar snackbar;

    /**
     * 权限请求回调
     *
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The explanation snackbar is dismissed whatever the answer.
        if (snackbar != null) {
            snackbar.dismiss();
        }
        // On grant, applyPermissionsScan runs again, now finds the permission and opens the
        // scanner. A denial, or any other request code, does nothing further.
        if (requestCode == 4 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyPermissionsScan();
        }
    }

    /**
     * Pause popup. A reason is required, and reason code "5" also needs free text. Online, a
     * SUSPEND goes to the presenter. Offline, it is saved, added to local history and applied to
     * baseData as SUSPEND, and curWorkid is cleared.
     */
    private void showBottomPopupWindow(View view) {
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(context, R.layout.dialog_work_pause);
        View contentView = bottomPopupWindow.getContentView();
        LinearLayout llNotifyAdmin = contentView.findViewById(R.id.ll_notify_admin);
        // Rebinds tv_result to this popup's label, which getSpStatus("SUSPEND") later reads for
        // the history text.
        tv_result = contentView.findViewById(R.id.tv_result);
        TextView managerName1 = contentView.findViewById(R.id.tv_work_group_people);
        etOtherRemake = contentView.findViewById(R.id.et_other_remake);
        CheckBox cbView = contentView.findViewById(R.id.cb_view);
        LinearLayout linearLayout = contentView.findViewById(R.id.ll_result);
        // The notify row appears only when a manager is known and is not the current user.
        if (!StringUtils.isEmpty(managerId) && !managerId.equals(UserHelper.getUserId())) {
            llNotifyAdmin.setVisibility(View.VISIBLE);
            managerName1.setText(managerName);
        } else {
            llNotifyAdmin.setVisibility(View.GONE);
        }
        linearLayout.setOnClickListener(view1 -> {
            // The picker's callback stores the reason and shows or hides the free-text box for
            // code "5".
            showBottomPopupWindowResult(tv_pause, reasonBean -> {
                recordsData = reasonBean;
                tv_result.setText(recordsData.getDescription());
                if (recordsData.getCode().equals("5")) {
                    etOtherRemake.setVisibility(View.VISIBLE);
                } else {
                    etOtherRemake.setVisibility(View.GONE);
                }
            });

        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(view12 -> {
            bottomPopupWindow.dismiss();
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(view12 -> {
            if (recordsData == null) {
                // 请填写暂停原因
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_fill_in_the_suspension_reason));
                return;
            }
            // Code "5" with an empty box is rejected in the same way as a missing reason.
            if (recordsData.getCode().equals("5") && StringUtils.isEmpty(etOtherRemake.getText().toString())) {
                // 请填写暂停原因
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_fill_in_the_suspension_reason));
                return;
            }
            // Refreshes the stored GPS values before sending.
            getLocation();

            if (NetworkUtils.isAvailable(context)) {
                // The reason text is the free text for code "5", otherwise the chosen description.
                // The notify target is managerId only when the box is ticked, and the last
                // argument is false.
                presenter.getSpStatus(baseData.getRecord().getId(), taskId, "SUSPEND", recordsData.getCode().equals("5") ? etOtherRemake.getText().toString() : tv_result.getText().toString(), recordsData.getCode(), baseData.getRecord().getProjId(), baseData.getRecord().getActStartDate(), recordsData.getType(), cbView.isChecked() ? managerId : "", gpsLocDesc, lat, lon, false);
                bottomPopupWindow.dismiss();
            } else {
                // One timestamp serves as both the saved record time and the local history entry
                // time.
                Long time = System.currentTimeMillis();
                presenter.getSpStatusSave(baseData.getRecord().getId(), taskId, "SUSPEND", recordsData.getCode().equals("5") ? etOtherRemake.getText().toString() : tv_result.getText().toString(), recordsData.getCode(), baseData.getRecord().getProjId(), baseData.getRecord().getActStartDate(), recordsData.getType(), cbView.isChecked() ? managerId : "", gpsLocDesc, lat, lon, baseData.getRecord().getDescription(), time + "");
                bottomPopupWindow.dismiss();
                // Called before status and preferences change locally, with the same timestamp as
                // the saved record.
                getSpStatus("SUSPEND", time);
                baseData.getRecord().setStatus("SUSPEND");
                baseData.getRecord().setStatusDesc(getString(R.string.zanting));
                getDetails(baseData);
                // curWorkid is cleared here, as getSpStatus("SUSPEND") also does.
                sharedPrefs.edit().putString("curWorkid", "").commit();
            }
        });
        bottomPopupWindow.show(view);

    }

    /**
     * Reason picker, built lazily. The reason list comes from the database row written by
     * getResult, otherwise from resultBean; with neither, the popup is dropped and nothing shows.
     * The listener given on the first successful build stays attached, and later calls only show
     * the existing popup.
     */
    private void showBottomPopupWindowResult(View view, SelectPauseReasonListener listener) {
        if (bottomPopupWindowResult == null) {
            bottomPopupWindowResult = new BottomPopupWindow(CheckDetailsActivity.this, R.layout.dialog_work_pause_result);
            View contentView = bottomPopupWindowResult.getContentView();
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(view12 -> {
                bottomPopupWindowResult.dismiss();
            });
            RecyclerView rv_result = contentView.findViewById(R.id.rv_result);
            rv_result.setLayoutManager(new LinearLayoutManager(context));
            ActivityJsonBean result = databaseManager.getUserByName(this.getClass().getSimpleName() + "result");
            if (result != null) {
                if (!TextUtils.isEmpty(result.getJson())) {
                    this.resultBean = GsonUtil.GsonToBean(result.getJson(), DDTypeBean.class);

                }
            }
            // Nothing to list: reset so the next call rebuilds the popup and reads the cache
            // again.
            if (resultBean == null || resultBean.getRecords() == null) {
                bottomPopupWindowResult = null;
                return;
            }
            WorkResuAdapter resultAdapter = new WorkResuAdapter(resultBean.getRecords());
            rv_result.setAdapter(resultAdapter);
            resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    KLog.e(position);
                    DDTypeBean.RecordsBean item = (DDTypeBean.RecordsBean) adapter.getData().get(position);
                    // Marks the row, hands the reason to the listener captured at build time, and
                    // closes.
                    resultAdapter.setSelect(position);
                    listener.selectReasonClick(item);
                    bottomPopupWindowResult.dismiss();

                }
            });
        }
        bottomPopupWindowResult.show(view);


    }

    /**
     * Bottom spacer of the acceptance popup, shown with the keyboard by the listener set in init.
     */
    View view_bottom;

    /**
     * Acceptance popup. The three conclusions behave as a single choice, and NG reveals three
     * handling choices that also exclude each other. Submission needs a conclusion, and for NG
     * also a remark and a handling choice. The success callback may open the rework form and then
     * closes the screen.
     */
    private void showAcceptanceCheckDialog(View view) {
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(context, R.layout.dialog_accept_work);
        View contentView = bottomPopupWindow.getContentView();
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        view_bottom = contentView.findViewById(R.id.view_bottom);
        TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        CheckBox cb_acceptance = contentView.findViewById(R.id.cb_acceptance);
        CheckBox cb_acceptance_fails = contentView.findViewById(R.id.cb_acceptance_fails);
        CheckBox cb_not_accepted = contentView.findViewById(R.id.cb_not_accepted);
        EditText et_remake = contentView.findViewById(R.id.et_remake);
        TextView tv_remake_font_number = contentView.findViewById(R.id.tv_remake_font_number);
        LinearLayout ll_not_go = contentView.findViewById(R.id.ll_not_go);
        CheckBox cb_create_order = contentView.findViewById(R.id.cb_create_order);
        CheckBox cb_close_task = contentView.findViewById(R.id.cb_close_task);
        CheckBox cb_reject_redo = contentView.findViewById(R.id.cb_reject_redo);
        tv_cancel.setOnClickListener(view1 ->
                bottomPopupWindow.dismiss()
        );
        // Checking a conclusion unchecks the other two; unchecking one changes nothing else.
        cb_acceptance.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                cb_acceptance_fails.setChecked(false);
                cb_not_accepted.setChecked(false);
            }
        });
        // NG also shows or hides the handling options.
        cb_acceptance_fails.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                ll_not_go.setVisibility(View.VISIBLE);
                cb_acceptance.setChecked(false);
                cb_not_accepted.setChecked(false);
            } else {
                ll_not_go.setVisibility(View.GONE);
            }
        });
        cb_not_accepted.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                cb_acceptance.setChecked(false);
                cb_acceptance_fails.setChecked(false);
            }
        });
        cb_create_order.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                cb_close_task.setChecked(false);
                cb_reject_redo.setChecked(false);
            }
        });
        cb_close_task.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                cb_create_order.setChecked(false);
                cb_reject_redo.setChecked(false);
            }
        });
        // Reject-and-redo is allowed only before the task's expiry time. After that time, or with
        // no record, the box unchecks itself at once.
        cb_reject_redo.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                GetDetailsBean.RecordDTO record = baseData.getRecord();
                // Example: an expExpirDate one hour ahead keeps the tick and clears the other two
                // choices; one hour in the past clears the tick.
                if (record != null && record.getExpExpirDate() > System.currentTimeMillis()) {   //还没过期
                    cb_create_order.setChecked(false);
                    cb_close_task.setChecked(false);
                } else {
                    cb_reject_redo.setChecked(false);
                }

            }
        });
        // Same 100-character cap and counter as the skip-reason box.
        et_remake.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_remake_font_number.setText(editable.length() + "/" + 100);
                if (editable.length() > 100) {   //如果输入的字数超过了限制
                    editable.delete(100, editable.length());  //删除多出来的字符
                }
            }
        });
        // Conclusion to code: pass gives PASS, fail gives NG, not accepted gives NO. With none
        // checked the result is "" and a toast shows.
        tv_sure.setOnClickListener(v -> {
            if (cb_acceptance.isChecked()) {
                qaResult = "PASS";
            } else if (cb_acceptance_fails.isChecked()) {    //验收不通过
                qaResult = "NG";
            } else if (cb_not_accepted.isChecked()) {        //未验收
                qaResult = "NO";
            } else {
                qaResult = "";
            }
            if (StringUtils.isEmpty(qaResult)) {
                //请选择验收结论
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_select_acceptance_conclusion));
                return;
            } else {
                // Handling choice to ngDispose: create order 0, reject redo 1, close task 2, none
                // -1.
                if (qaResult.equals("NG")) {   //验收不通过
                    if (cb_create_order.isChecked()) {
                        ngDispose = 0;
                    } else if (cb_close_task.isChecked()) {
                        ngDispose = 2;
                        //ngDispose	验收未通过（qaResult=NG）时，处理方式，0-返工重做（需新建工单），1-退回重做（原工单退回），2-关闭任务
                    } else if (cb_reject_redo.isChecked()) {
                        ngDispose = 1;
                    } else {
                        ngDispose = -1;
                    }
                    // NG needs a remark, which is checked before the handling choice.
                    if (StringUtils.isEmpty(et_remake.getText().toString())) {
                        //请填写备注
                        ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_enter_remarks));
                        return;
                    }
                    if (ngDispose == -1) {
                        ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_select_acceptance_conclusion));
                        return;
                    }
                }
            }

            // Request fields; ngDispose is sent as its decimal string.
            Map<String, String> parms = new HashMap<>();
            parms.put("orderId", id);
            parms.put("taskId", taskId);
            parms.put("qaResult", qaResult);
            parms.put("qaRemark", et_remake.getText().toString());
            parms.put("ngDispose", ngDispose + "");
            // Callback given to submitAcceptance. For NG with disposal 0 it opens the H5 rework
            // form; then it closes the popup and finishes.
            presenter.submitAcceptance(baseData.getRecord().getProjId(), parms, () -> {
                if (qaResult.equals("NG")) {   //验收不通过
                    if (ngDispose == 0) {
                        String isDev = "";
                        // The open_start_mode preference adds isdebug=true to the query.
                        if (sharedPrefs.getBoolean("open_start_mode", false)) {
                            isDev = "&isdebug=true";
                        }
                        String addres = PreferenceManager.getDefaultSharedPreferences(context).getString("base_address_url", "");
                        // Rework form URL. The remark and the original task description are
                        // encoded with encodeParam, and the ids, principal and team are appended,
                        // with "" for empty values.
                        String url = addres + "/h5/mytask/?accessToken=" + UserHelper.getToken() + isDev +
                                "#/srtask/reformorder?fromOrderId=" + baseData.getRecord().getId() +
                                "&questionDesc=" + encodeParam(getResources().getString(R.string.Acceptance_fails_other) + et_remake.getText().toString() + ",");
                        url += encodeParam(getResources().getString(R.string.Original_task) + (StringUtils.isEmpty(baseData.getRecord().getDescription()) ? "" : baseData.getRecord().getDescription()));
                        url += "&projId=" + baseData.getRecord().getProjId() +
                                "&requireType=SR&requestWay=INSP_REFORM&backRepair=2&baseBizTypeId=" + (StringUtils.isEmpty(baseData.getRecord().getBaseBizTypeId()) ? "" : baseData.getRecord().getBaseBizTypeId()) +
                                "&workerId=" + (StringUtils.isEmpty(baseData.getRecord().getPrincipalId()) ? "" : baseData.getRecord().getPrincipalId()) +
                                "&workerDesc=" + (StringUtils.isEmpty(baseData.getRecord().getPrincipalDesc()) ? "" : baseData.getRecord().getPrincipalDesc()) +
                                "&staffTeamId=" + (StringUtils.isEmpty(baseData.getRecord().getStaffTeamId()) ? "" : baseData.getRecord().getStaffTeamId()) +
                                "&from=app" + "&locationDesc=" + encodeParam(StringUtils.isEmpty(baseData.getRecord().getDescription()) ? "" : baseData.getRecord().getDescription());
                        KLog.e("huohuohuohuo", url);
                        // Posts the URL as a BaoTipEvent before opening it in H5Activity.
                        EventBus.getDefault().post(new BaoTipEvent(url));
                        Intent intent = new Intent();
                        intent.putExtra("h5_url", url);
                        intent.setClass(context, H5Activity.class);
                        Constant.isBao = true;
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intent);
                    }

                }
                // Closes the popup and this screen after the callback runs, whatever the
                // conclusion.
                bottomPopupWindow.dismiss();
                finish();
            });
        });

        bottomPopupWindow.show(view);
    }

    /**
     * URL-encodes as UTF-8 and turns the form-style + for spaces into %20. Example: "a b" becomes
     * "a+b", then "a%20b". A literal + is already %2B at that point, so it is not touched. Java
     * always supports UTF-8, so the raw-value fallback is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Launcher used by showHaveHandlerDialog; the JSON becomes the data extra that init reads.
     */
    public static void startActivity(Context context, String dataJson) {
        Intent dataIntent = new Intent(context, CheckDetailsActivity.class);
        dataIntent.putExtra("data", dataJson);
        context.startActivity(dataIntent);
    }


    /**
     * Tab highlight. All four tabs go to the default colour with hidden underlines, then the given
     * number, label and underline take the theme colour.
     */
    private void setSelectFromProcessedStyle(TextView tvData, TextView textView, View view) {
        tv_abnormal_number.setTextColor(getResources().getColor(R.color.color_393A42));
        tv_abnormal.setTextColor(getResources().getColor(R.color.color_393A42));
        tv_missed_number.setTextColor(getResources().getColor(R.color.color_393A42));
        tv_missed.setTextColor(getResources().getColor(R.color.color_393A42));
        tv_uncheck_number.setTextColor(getResources().getColor(R.color.color_393A42));
        tv_uncheck.setTextColor(getResources().getColor(R.color.color_393A42));
        tv_all_number.setTextColor(getResources().getColor(R.color.color_393A42));
        tv_all.setTextColor(getResources().getColor(R.color.color_393A42));
        view_abnormal.setVisibility(View.INVISIBLE);
        view_missed.setVisibility(View.INVISIBLE);
        view_uncheck.setVisibility(View.INVISIBLE);
        view_all.setVisibility(View.INVISIBLE);
        tvData.setTextColor(Color.parseColor(mobile_font_color));
        textView.setTextColor(Color.parseColor(mobile_font_color));
        view.setVisibility(View.VISIBLE);
    }


    @Override
    protected CheckDetailsPersenter createPresenter() {
        return new CheckDetailsPersenter();
    }

    /**
     * Central refresh, reached from the presenter, from the cached copy in init, and after local
     * changes. Online it fetches history. It always fetches the team manager, caches the details,
     * posts a countdown tick, runs the first-time overdue check, redraws by status and tells the
     * H5 side the data has arrived.
     */
    @Override
    public void getDetails(GetDetailsBean baseData) {
        if (NetworkUtils.isAvailable(context)) {
            presenter.getDetailsHistory(id, baseData.getRecord().getProjId());   //获取历史记录
        }
        // The manager result arrives in getManagerSuccess.
        presenter.getManager(baseData.getRecord().getStaffTeamId());
        // 保存到数据库
        databaseManager.upsertJson(this.getClass().getSimpleName() + baseData.getRecord().getId(), GsonUtil.BeanToJson(baseData));
        // Replaces the shared baseData that every handler reads.
        this.baseData = baseData;
        // Posts a countdown tick now; the runnable then schedules its own next ticks.
        handler.post(runnable);
        // Only the first load checks for an overdue task, 500 ms later, using the details passed
        // to that call. An expired task that is neither COMP nor CLOSED hides the countdown and
        // shows the expired dialog.
        if (isFirst) {
            isFirst = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (baseData.getRecord().getExpExpirDate() < System.currentTimeMillis()) {   //已超期
                        if (!baseData.getRecord().getStatus().equals("COMP") && !baseData.getRecord().getStatus().equals("CLOSED")) {
                            tv_time.setVisibility(View.GONE);
                            showTime();
                        }
                    }
                }
            }, 500);

        }

        updateUiByStatus();
        // Tells the H5 side, through a HandleJsEvent, that the inspection data is available.
        EventBus.getDefault().post(new HandleJsEvent(H5Activity.EVENT_BUS_INSPECTION_DOWNLOAD_SUCCESS, ""));

    }

    /**
     * Redraws the header and actions from baseData's record. Normal mode shows the expiry time,
     * the start, continue or finish action, and the minimum-inspection tip. Acceptance or
     * read-only mode shows the principal, expected start and completion remark, hides actions when
     * read-only, and asks the presenter for categorised lists.
     */
    private void updateUiByStatus() {
        leakDetectionNumber = -1;
        resetUi();
        GetDetailsBean.RecordDTO record = baseData.getRecord();
        String status = record.getStatus();
        tv_name.setText(record.getDescription());
        tv_code.setText(record.getWoNo());
        tv_status.setText(record.getStatusDesc());
        // status must not be null, since a switch on a null String throws NullPointerException.
        switch (status) {
            case "INIT":
                tv_status.setTextColor(Color.parseColor("#FB8852"));
                break;
            case "COMP":
                tv_status.setTextColor(Color.parseColor("#32CB6F"));
                // COMP and EXPIRED stop the countdown.
                tv_time.setVisibility(View.GONE);
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                break;
            case "ING":
                tv_status.setTextColor(Color.parseColor("#32CB6F"));
                break;
            case "ALLOCATED":
                tv_status.setTextColor(Color.parseColor("#FB8852"));
                break;
            case "CLOSED":
                tv_status.setTextColor(Color.parseColor("#4F515D"));
                break;
            case "EXPIRED":
                tv_status.setTextColor(Color.parseColor("#F1484B"));
                tv_time.setVisibility(View.GONE);
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                break;
            case "CANCEL":
                tv_status.setTextColor(Color.parseColor("#4F515D"));
                break;
            case "SUSPEND":
                tv_status.setTextColor(Color.parseColor("#FB8852"));
                break;
        }
        if (isShowCheck == 1 || readonly == 1) {
            if (isShowCheck == 1) {
                // 判断是否有网络
                if (NetworkUtils.isAvailable(context)) {
                    // Acceptance needs the network, so the check row is shown only online.
                    ll_check.setVisibility(View.VISIBLE);
                } else {
                    // Offline, a dialog appears after 500 ms and its close button finishes the
                    // activity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CenterPopupWindow centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_content_no_netork);
                            TextView tv_close = centerPopupWindow.getContentView().findViewById(R.id.tv_close);
                            TextView textView = centerPopupWindow.getContentView().findViewById(R.id.tv_content);
                            textView.setText(R.string.dnagqianwu);
                            tv_close.setOnClickListener(v -> finish());
                            centerPopupWindow.show(ll_person_charge);
                        }
                    }, 500);
                }

            }
            // readonly hides every action row, including acceptance, even when isShowCheck is also
            // 1.
            if (readonly == 1) {
                ll_start.setVisibility(View.GONE);
                ll_finish.setVisibility(View.GONE);
                ll_check.setVisibility(View.GONE);
            }
            ll_person_charge.setVisibility(View.VISIBLE);
            tv_person_charge.setText(record.getPrincipalDesc());
            ll_time.setVisibility(View.VISIBLE);
            tv_show_time.setText(getResources().getString(R.string.Expected_start_time));
            tv_exp_time.setText(Utils.getTimeMDHM(record.getExpStartDate()));
            if (!StringUtils.isEmpty(record.getCompRemark())) {
                ll_complete_status.setVisibility(View.VISIBLE);
                tv_complete_status.setText(record.getCompRemark());
            }
            // Acceptance or read-only mode: the lists come from the presenter.
            isCheckTask = true;
            //检测
            isCheckTask(isCheckTask);

        } else {

            ll_time.setVisibility(View.VISIBLE);
            tv_show_time.setText(getResources().getString(R.string.ExpirationTime));
            tv_exp_time.setText(Utils.getTimeYMDHMS((record.getExpExpirDate())));
            // isComm is true only for SUSPEND, where the start button reads as continue.
            isComm = false;
            switch (status) {
                case "ALLOCATED":
                    ll_start.setVisibility(View.VISIBLE);
                    break;
                case "SUSPEND":
                    ll_start.setVisibility(View.VISIBLE);
                    isComm = true;
                    tv_start.setText(getResources().getString(R.string.ContinueWork));
                    break;
                case "ING":
                    ll_finish.setVisibility(View.VISIBLE);
                    break;
            }
            //漏检点
            if (!StringUtils.isEmpty(record.getCheckRange())) {
                // Minimum inspected = percent × point count / 100, rounded up. Example: 30 percent
                // of 7 points gives 2.1, rounded up to 3. checkRange must be numeric, since
                // parseInt throws otherwise.
                if (Integer.parseInt(record.getCheckRange()) == 2 && record.getCheckPercent() > 0) {
                    ll_leak_detection.setVisibility(View.VISIBLE);
                    double v = record.getCheckPercent() * baseData.getRecord().getPoints().size() / 100.0;
                    // RoundingMode.UP rounds away from zero, which for these positive values means
                    // rounding up.
                    BigDecimal bigDecimal = new BigDecimal(v).setScale(0, RoundingMode.UP);
                    leakDetectionNumber = bigDecimal.longValue();
                    tv_leak_detection_tip.setText(getResources().getString(R.string.It_is_not_missed, leakDetectionNumber));
                } else {
                    ll_leak_detection.setVisibility(View.GONE);
                }
            } else {
                ll_leak_detection.setVisibility(View.GONE);
            }

            // Normal mode: the lists are built locally from baseData.
            isCheckTask = false;
            //检测
            isCheckTask(isCheckTask);
        }

    }

    /**
     * Hides the optional rows so each redraw starts from the same state.
     */
    private void resetUi() {
        ll_person_charge.setVisibility(View.GONE);
        ll_time.setVisibility(View.GONE);
        ll_complete_status.setVisibility(View.GONE);
        ll_start.setVisibility(View.GONE);
        ll_finish.setVisibility(View.GONE);
        ll_check.setVisibility(View.GONE);
    }

    /**
     * Fills the four tab lists and their counts. The true branch works asynchronously from the
     * presenter's categorised lists; the false branch sorts baseData's points locally.
     */
    private void isCheckTask(boolean isX) {
        if (isX) {
            // The lists are replaced inside the callback, so the tabs keep their old contents
            // until it runs.
            presenter.getSelectOrderIdOrderPoint(id, baseData.getRecord().getProjId(), bean -> {
                listOne.clear();
                listTwo.clear();
                listThree.clear();
                listFour.clear();
                listOne.addAll(bean.getAbnormalDataList());
                listTwo.addAll(bean.getMissDataList());
                listThree.addAll(bean.getNotDataList());
                listFour.addAll(bean.getAllDataList());
                // Each list entry takes the checklist of the same-id point in baseData, stopping
                // at the first match; entries with no match keep their own.
                for (GetDetailsBean.RecordDTO.PointsDTO point : listOne) {
                    List<GetDetailsBean.RecordDTO.PointsDTO> points1 = baseData.getRecord().getPoints();
                    for (GetDetailsBean.RecordDTO.PointsDTO point1 : points1) {
                        if (point.getId().equals(point1.getId())) {
                            point.setCheckList(point1.getCheckList());
                            break;
                        }
                    }
                }
                for (GetDetailsBean.RecordDTO.PointsDTO point : listTwo) {
                    List<GetDetailsBean.RecordDTO.PointsDTO> points1 = baseData.getRecord().getPoints();
                    for (GetDetailsBean.RecordDTO.PointsDTO point1 : points1) {
                        if (point.getId().equals(point1.getId())) {
                            point.setCheckList(point1.getCheckList());
                            break;
                        }
                    }
                }
                for (GetDetailsBean.RecordDTO.PointsDTO point : listThree) {
                    List<GetDetailsBean.RecordDTO.PointsDTO> points1 = baseData.getRecord().getPoints();
                    for (GetDetailsBean.RecordDTO.PointsDTO point1 : points1) {
                        if (point.getId().equals(point1.getId())) {
                            point.setCheckList(point1.getCheckList());
                            break;
                        }
                    }
                }
                for (GetDetailsBean.RecordDTO.PointsDTO point : listFour) {
                    List<GetDetailsBean.RecordDTO.PointsDTO> points1 = baseData.getRecord().getPoints();
                    for (GetDetailsBean.RecordDTO.PointsDTO point1 : points1) {
                        if (point.getId().equals(point1.getId())) {
                            point.setCheckList(point1.getCheckList());
                            break;
                        }
                    }
                }
                tv_abnormal_number.setText(listOne.size() + "");
                tv_missed_number.setText(listTwo.size() + "");
                tv_uncheck_number.setText(listThree.size() + "");
                tv_all_number.setText(listFour.size() + "");
                tv_abnormal.setText(getResources().getString(R.string.Abnormal_Report));
                tv_missed.setText(getResources().getString(R.string.Missed));
                tv_uncheck.setText(getResources().getString(R.string.unCheck));
                tv_all.setText(getResources().getString(R.string.All));

                // Opens on the abnormal tab when it has entries, otherwise on the all tab.
                if (!listOne.isEmpty()) {
                    setSelectFromProcessedStyle(tv_abnormal_number, tv_abnormal, view_abnormal);
                    checkAdapter.setNewData(listOne);
                } else {
                    setSelectFromProcessedStyle(tv_all_number, tv_all, view_all);
                    checkAdapter.setNewData(listFour);
                }
                // Puts the adapter into read-only display with the current details and readonly
                // value.
                checkAdapter.setReadonly(true, baseData, readonly);
            });


        } else {
            listOne.clear();
            listTwo.clear();
            listThree.clear();
            listFour.clear();
            List<GetDetailsBean.RecordDTO.PointsDTO> points = baseData.getRecord().getPoints();
            for (int i = 0; i < points.size(); i++) {
                GetDetailsBean.RecordDTO.PointsDTO pointsDTO = points.get(i);
                // Skipped points go to both the first and third lists, status "3" goes to
                // inspected, and anything else goes to the first list. Example: A skipped, B
                // status "3" and C status "1" give [A, C], [B], [A] and [A, B, C], with counts
                // 2/1/1/3.
                if (pointsDTO.getIsSkip() == 1) {
                    listThree.add(baseData.getRecord().getPoints().get(i));
                    listOne.add(baseData.getRecord().getPoints().get(i));
                } else {
                    if (pointsDTO.getStatus().equals("3")) {
                        listTwo.add(points.get(i));
                    } else {
                        listOne.add(baseData.getRecord().getPoints().get(i));
                    }
                }
            }
            // listFour holds every point in its original order.
            listFour.addAll(points);
            tv_abnormal_number.setText(listOne.size() + "");
            tv_missed_number.setText(listTwo.size() + "");
            tv_uncheck_number.setText(listThree.size() + "");
            tv_all_number.setText(listFour.size() + "");
            // Normal-mode labels; the first tab is selected.
            tv_abnormal.setText(getResources().getString(R.string.unCheck));
            tv_missed.setText(getResources().getString(R.string.Inspected));
            tv_uncheck.setText(getResources().getString(R.string.Skip));
            tv_all.setText(getResources().getString(R.string.All));

            setSelectFromProcessedStyle(tv_abnormal_number, tv_abnormal, view_abnormal);
            checkAdapter.setNewData(listOne);

        }

    }

    /**
     * Reads the last position saved as JSON under LON_LAT_DESC; with nothing stored, the previous
     * values remain.
     */
    private void getLocation() {
        String loc_desc = sharedPrefs.getString("LON_LAT_DESC", "");
        if (!StringUtils.isEmpty(loc_desc)) {
            GPSBean gpsBean = GsonUtil.GsonToBean(loc_desc, GPSBean.class);
            this.lat = gpsBean.sLat;
            this.lon = gpsBean.sLon;
            KLog.e(lat + "---" + lon);
            this.gpsLocDesc = gpsBean.Position;
        }
    }

    /**
     * Request code for the reassign screen.
     */
    private final int PEOPLE_SELECT_CODE = 666;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Only the exact string "refresh" reloads; other strings are ignored.
        if (event.equals("refresh")) {
            requestApi();
        }

    }

    @Override
    public void getResult(DDTypeBean operateReportListBean) {
        // Cached under the simple name plus "result", the row the reason picker reads.
        databaseManager.upsertJson(this.getClass().getSimpleName() + "result", GsonUtil.BeanToJson(operateReportListBean));
        this.resultBean = operateReportListBean;
    }

    /**
     * Applies the effects of a START or SUSPEND change: a refresh request, a status message to the
     * H5 side, a curWorkid update and a local history entry. Offline flows call it directly with
     * their save timestamp.
     */
    @Override
    public void getSpStatus(String status, long backTime) {
        // Does nothing when offline.
        requestApi();
        if (status.equals("START")) {
            //通知js
            String startData = id + "," + taskId + "," + 1;
            // The payload is id, taskId and 1 for started, joined by commas. Example: id "A" and
            // taskId "T" give "A,T,1".
            EventBus.getDefault().post(new HandleJsEvent(H5Activity.NOTIFY_INSPECION_STATUS, startData));
            if (sharedPrefs.getInt("curPage", -1) == 2) {
                sharedPrefs.edit().putString("curWorkid", oldWorkId).commit();
                Log.e("shuchang", "设置curWorkid4----null---" + oldWorkId);
            } else {
                sharedPrefs.edit().putString("curWorkid", "").commit();
                Log.e("shuchang", "设置curWorkid5-----null--");
            }

            // The history text is the start button's current label after a fixed offline prefix.
            String time1 = tv_start.getText().toString();
            String time = "【离线操作】" + time1;
            setStartPauseData(backTime, "继续工作", time, "111");

        }
        if (status.equals("SUSPEND")) {//暂停工作
            // The payload ends in 0 for paused.
            String startData = id + "," + taskId + "," + 0;
            EventBus.getDefault().post(new HandleJsEvent(H5Activity.NOTIFY_INSPECION_STATUS, startData));
            sharedPrefs.edit().putString("curWorkid", "").commit();
            Log.e("shuchang", "设置curWorkid6----null---" + oldWorkId);
            String pause = getString(R.string.zanting);
            // The pause history text is the offline-operation string followed by the reason label
            // from the pause popup.
            String time = getString(R.string.lixiancaozuo) + tv_result.getText().toString();
            // 将状态数据保存到数据库中
            setStartPauseData(backTime, pause, time, "111");
        }
    }

    /**
     * Keeps the failed status change in the local database.
     */
    @Override
    public void getSpStatusFail(String state) {
        // 获取失败，保存到数据库
        databaseManager.insertInspectState(state);
    }

    /**
     * Stores the manager used by the notify rows of the pause and finish popups.
     */
    @Override
    public void getManagerSuccess(GetManagerBean.RecordBean recordBean) {
        this.managerName = recordBean.getUserName();
        this.managerId = recordBean.getId();
    }

    /**
     * Online finish decision from the server's unchecked points. It follows setOfflineComplete,
     * except that an empty list goes straight to the submit popup with number 0 before the minimum
     * is checked.
     */
    @Override
    public void getUnCheckPointSuccess(List<UnCheckPointBean.RecordBean> recordBean) {
        if (!recordBean.isEmpty()) {
            UnCheckPointBean.RecordBean data = recordBean.get(0);
            String assetDesc = "";
            if (!StringUtils.isEmpty(recordBean.get(0).getAssetDesc())) {
                assetDesc = recordBean.get(0).getAssetDesc();
            } else {
                assetDesc = recordBean.get(0).getLocationDesc();
            }
            // Minimum met: submit with no remark required.
            if (leakDetectionNumber != -1 && listTwo.size() >= leakDetectionNumber) {
                // 已巡检数大于等于漏检要求直接提交
                showSubmitPopupWindow(tv_finish, 0);
                return;
            }
            // 先判断有没有已跳过或已巡检的点
            boolean skip = false;
            for (int i = 0; i < listFour.size(); i++) {
                GetDetailsBean.RecordDTO.PointsDTO data1 = listFour.get(i);
                if (data1.getIsSkip() == 1 || TextUtils.equals(data1.getStatus(), "3")) {
                    skip = true;
                    break;
                }
            }
            if (skip) {
                // 先判断是否有必须扫码的点
                boolean isMustScan = false;
                GetDetailsBean.RecordDTO.PointsDTO mustScanPoint = null;
                for (int i = 0; i < listFour.size(); i++) {
                    mustScanPoint = listFour.get(i);
                    // Same must-scan search as offline, except that here the "1" test uses
                    // TextUtils.equals.
                    if ((TextUtils.equals(mustScanPoint.getMustScan(), "1") || mustScanPoint.getMustScan().equals("2")) && (mustScanPoint.getIsSkip() != 1) & (!TextUtils.equals(mustScanPoint.getStatus(), "3"))) {
                        isMustScan = true;
                        KLog.e(i + mustScanPoint.getAssetDesc() + "----" + mustScanPoint.getIsSkip());
                        break;
                    }
                }
                if (isMustScan) {
                    // 必須扫码
                    mustScan(mustScanPoint);
                    return;
                }
                // 是否有未完成巡检的点
                boolean unComplete = false;
                for (int i = 0; i < listFour.size(); i++) {
                    GetDetailsBean.RecordDTO.PointsDTO data1 = listFour.get(i);
                    KLog.e("22222" + data1.getIsSkip() + "---" + data1.getStatus());
                    if ((data1.getIsSkip() != 1) & (!TextUtils.equals(data1.getStatus(), "3"))) {
                        unComplete = true;
                        break;
                    }
                }
                // Prompts for the first server-listed point, named by its asset description or its
                // location description.
                if (unComplete) {
                    KLog.e("22222");
                    new CenterTipDialog(this, getResources().getString(R.string.Inspection_point) +
                            assetDesc + getResources().getString(R.string.Not_submitted_for_check),
                            getResources().getString(R.string.Not_process), new CenterTipDialog.OnHandlerListener() {
                        @Override
                        public void onHandlerClick() {
                            Intent intent = new Intent(context, StartWorkActivity.class);
                            intent.putExtra("assetId", data.getAssetId());
                            intent.putExtra("projId", baseData.getRecord().getProjId());
                            intent.putExtra("detailId", id);
                            intent.putExtra("pointId", data.getId());
                            context.startActivity(intent);
                        }

                        @Override
                        public void onNotHandlerClick() {
                            if (leakDetectionNumber != -1 && listTwo.size() >= leakDetectionNumber) {
                                // 已巡检数大于等于漏检要求直接提交
                                showSubmitPopupWindow(tv_finish, 0);
                            } else {
                                // Not handle: the server list size becomes number, so a remark is
                                // needed.
                                showSubmitPopupWindow(tv_finish, recordBean.size());
                            }
                        }
                    }).show();

                } else {
                    // 都完成了
                    KLog.e("22222");
                    showSubmitPopupWindow(tv_finish, 0);
                }
            } else {
                // 一个点都没有巡检
                new CenterTipDialog(this, getResources().getString(R.string.no_inspect), getString(R.string.cancel),
                        false, new CenterTipDialog.OnHandlerListener() {
                    @Override
                    public void onHandlerClick() {
                    }

                    @Override
                    public void onNotHandlerClick() {
                    }
                }).show();
            }

        } else {
            // Empty list: size 0, so no remark is required.
            showSubmitPopupWindow(tv_finish, recordBean.size());
        }
    }

    /**
     * Tells the H5 side the task is completed (payload ends in 2) and closes; offline submits call
     * it directly.
     */
    @Override
    public void getCheckCompleteSuccess() {
        String startData = id + "," + taskId + "," + 2;
        EventBus.getDefault().post(new HandleJsEvent(H5Activity.NOTIFY_INSPECION_STATUS, startData));
        finish();
    }

    /**
     * Sends a skipped point with an empty checklist and the current time as both finish and upload
     * date. Online it goes to the presenter. Offline the same fields are saved through
     * CacheHelper, and the local copy of the point is marked skipped and redrawn.
     */
    private void updatePoint(GetDetailsBean.RecordDTO.PointsDTO pointsDTO, String remake) {
        // 跳过巡检点
        ArrayList<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO> checkList = new ArrayList<>();
        Long finishDate = System.currentTimeMillis();
        Long actUploadDate = System.currentTimeMillis();
        String pointId = pointsDTO.getId();
        Integer isSkip = pointsDTO.getIsSkip();
        String orderId = pointsDTO.getOrderId();
        String status = pointsDTO.getStatus();
        if (NetworkUtils.isAvailable(context)) {
            presenter.updateInspectionPoint(baseData.getRecord().getProjId(), actUploadDate, checkList, finishDate, pointId, isSkip, orderId, remake, status);
        } else {
            HashMap<String, Object> parms = new HashMap<>();
            parms.put("actUploadDate", actUploadDate);
            parms.put("checkList", checkList);
            parms.put("finishDate", finishDate);
            parms.put("id", pointId);
            parms.put("isSkip", isSkip);
            parms.put("orderId", orderId);
            parms.put("remake", remake);
            parms.put("status", status);
            // The offline record is keyed by record id and project.
            CacheHelper.getInstance().saveJumpPoint(baseData.getRecord().getId(), GsonUtil.BeanToJson(parms), baseData.getRecord().getProjId());
            if (baseData != null) {
                List<GetDetailsBean.RecordDTO.PointsDTO> points = baseData.getRecord().getPoints();
                for (int i = 0; i < points.size(); i++) {
                    if (TextUtils.equals(pointId, points.get(i).getId())) {
                        KLog.e(points.get(i).getStatus());
                        // The local copy is marked skipped, so the tab lists regroup it when
                        // getDetails redraws and re-caches.
                        points.get(i).setIsSkip(1);
                        GetDetailsBean.RecordDTO record = baseData.getRecord();
                        record.setPoints(points);
                        baseData.setRecord(record);
                    }
                }
                getDetails(baseData);
            }

        }
    }

    /**
     * Reloads after a successful point update.
     */
    @Override
    public void updatePointSuccess() {
        requestApi();
    }

    @Override
    public void updatePointFail(HashMap<String, Object> parms) {
        // Serialised with Gson and stored in the database for later sending.
        String json = new Gson().toJson(parms);
        // 存到数据库
        databaseManager.insertInspectPoint(json);
    }

    /**
     * Caches history under "OperationHistoryActivity" plus detail id plus project id, the row that
     * setStartPauseData appends to.
     */
    @Override
    public void getHistory(WorkHistoryBean bean1, String detailId, String projId) {
        DatabaseManager databaseManager = new DatabaseManager(context);
        databaseManager.upsertJson("OperationHistoryActivity" + detailId + projId, GsonUtil.BeanToJson(bean1));
    }

    /**
     * Submit popup; a number above 0 makes the remark mandatory. Online, the completion goes to
     * the presenter. Offline, it is stored through CacheHelper and getCheckCompleteSuccess runs at
     * once.
     */
    private void showSubmitPopupWindow(View view, int number) {
        int size = 0;  //剩余巡检点个数
        // Counts points that are skipped or not status "3". Example: 5 points with 2 inspected, 1
        // skipped and 2 pending give 3.
        for (int i = 0; i < listFour.size(); i++) {
            GetDetailsBean.RecordDTO.PointsDTO data1 = listFour.get(i);
            if (data1.getIsSkip() == 1 || !TextUtils.equals(data1.getStatus(), "3")) {
                size += 1;
            }
        }
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(context, R.layout.dialog_finish_work);
        View contentView = bottomPopupWindow.getContentView();
        // Spacer picked up by the keyboard listener.
        view_finish = contentView.findViewById(R.id.view_bottom);
        TextView managerName1 = contentView.findViewById(R.id.tv_manager_name);
        CheckBox cbView = contentView.findViewById(R.id.cb_view);
        TextView tvStartTime = contentView.findViewById(R.id.tv_start_time);
        TextView tvWorkTime = contentView.findViewById(R.id.tv_work_time);
        TextView tvLeaveOut = contentView.findViewById(R.id.tv_leave_out);
        EditText etRemake = contentView.findViewById(R.id.et_remake);
        TextView etFontNumber = contentView.findViewById(R.id.tv_font_number);
        LinearLayout llNotifyAdmin = contentView.findViewById(R.id.ll_notify_admin);
        LinearLayout llMissingPoint = contentView.findViewById(R.id.ll_missing_point);
        // Same notify-row rule as the pause popup.
        if (!StringUtils.isEmpty(managerId) && !managerId.equals(UserHelper.getUserId())) {
            llNotifyAdmin.setVisibility(View.VISIBLE);
            managerName1.setText(managerName);
        } else {
            llNotifyAdmin.setVisibility(View.GONE);
        }
        //开始时间
        tvStartTime.setText(Utils.getTimeYMDHMS(baseData.getRecord().getExpStartDate()));
        // The missing-point row shows size followed by the unit string.
        if (size > -1) {
            llMissingPoint.setVisibility(View.VISIBLE);
            tvLeaveOut.setText(size + getResources().getString(R.string.a));
        } else {
            llMissingPoint.setVisibility(View.GONE);
        }
        //工作时长
        tvWorkTime.setText(getResources().getString(R.string.Zero_hour));
        //备注输入框
        etRemake.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same 100-character cap and counter as the other remark boxes.
                etFontNumber.setText(editable.length() + "/" + 100);
                if (editable.length() > 100) {   //如果输入的字数超过了限制
                    editable.delete(100, editable.length());  //删除多出来的字符
                }
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(view12 -> {
            bottomPopupWindow.dismiss();

        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(view12 -> {
            // With number above 0, an empty remark only shows a toast and nothing is sent.
            if (number > 0) {
                if (etRemake.getText().toString().isEmpty()) {
                    ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.If_the_number_of_omissions_is_greater));
                } else {
                    if (NetworkUtils.isAvailable(context)) {
                        presenter.getCheckComplete(baseData.getRecord().getProjId(), baseData.getRecord().getId(), taskId, etRemake.getText().toString(), System.currentTimeMillis(), cbView.isChecked() ? managerId : "");

                    } else {
                        // Offline, the completion is stored with the current time as a string,
                        // together with the record and task ids and the description.
                        CacheHelper.getInstance().addFinish(baseData.getRecord().getProjId(), baseData.getRecord().getId(), id, taskId, etRemake.getText().toString(), System.currentTimeMillis() + "", cbView.isChecked() ? managerId : "", baseData.getRecord().getDescription());
                        getCheckCompleteSuccess();
                        finish();
                    }

                }
            } else {
                // Here the remark may be empty.
                if (NetworkUtils.isAvailable(context)) {
                    presenter.getCheckComplete(baseData.getRecord().getProjId(), baseData.getRecord().getId(), taskId, etRemake.getText().toString().isEmpty() ? "" : etRemake.getText().toString(), System.currentTimeMillis(), cbView.isChecked() ? managerId : "");

                } else {
                    CacheHelper.getInstance().addFinish(baseData.getRecord().getProjId(), baseData.getRecord().getId(), id, taskId, etRemake.getText().toString().isEmpty() ? "" : etRemake.getText().toString(), System.currentTimeMillis() + "", cbView.isChecked() ? managerId : "", baseData.getRecord().getDescription());
                    getCheckCompleteSuccess();
                    finish();
                }


            }
        });
        bottomPopupWindow.show(view);


    }


    /**
     * Handles results for reassignment and the QR scanner; any result other than RESULT_OK is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reassignment returns isFinish true when this screen should close.
            if (requestCode == PEOPLE_SELECT_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getBoolean("isFinish")) {
                        finish();
                    }
                }
            } else if (requestCode == 101) {
                // Scanner result. The code is matched against each point's asset id, or its
                // location id when the asset id is empty or "0".
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String codeResult = bundle.getString("scan_result");

                        // An empty code is ignored.
                        if (StringUtils.isEmpty(codeResult)) return;
                        List<GetDetailsBean.RecordDTO.PointsDTO> pointList = checkAdapter.getData();
                        if (scanFrom == 1) {
                            GetDetailsBean.RecordDTO.PointsDTO pointsDTO = null;
                            // scanFrom 1: a pending must-scan point wins over the tapped position
                            // and is cleared after use.
                            if (pendingMustScanPoint != null) {
                                pointsDTO = pendingMustScanPoint;
                                pendingMustScanPoint = null;
                            } else {
                                pointsDTO = checkAdapter.getData().get(position);
                            }
                            String address = "";
                            if (!StringUtils.isEmpty(pointsDTO.getAssetId()) && !"0".equals(pointsDTO.getAssetId())) {
                                address = pointsDTO.getAssetId();
                            } else {
                                address = pointsDTO.getLocationId();
                            }
                            // A mismatch shows a toast and opens nothing.
                            if (address.equals(codeResult)) {
                                scanCodeSuccess(pointsDTO);
                            } else {
                                //巡检点不匹配
                                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Inspection_point_not_matched));
                            }
                        } else {
                            //判断是否固定排序
                            if (baseData.getRecord().getFixedRoute() == 1) {
                                // scanFrom 2 searches the current tab's list. On a fixed route,
                                // points that are skipped or status "3" or "2" open directly when
                                // matched and are passed over otherwise; the first other point
                                // must match, or the sequence toast shows. Example: with [A done,
                                // B pending, C pending], scanning C stops at B with the toast.
                                for (GetDetailsBean.RecordDTO.PointsDTO pointsDTO1 : pointList) {
                                    String address = "";
                                    if (!StringUtils.isEmpty(pointsDTO1.getAssetId()) && !pointsDTO1.getAssetId().equals("0")) {
                                        address = pointsDTO1.getAssetId();
                                    } else {
                                        address = pointsDTO1.getLocationId();
                                    }
                                    if ((pointsDTO1.getIsSkip() == 1) || (pointsDTO1.getStatus().equals("3")) || (pointsDTO1.getStatus().equals("2"))) {
                                        //如果已经跳过
                                        if (address.equals(codeResult)) {
                                            scanCodeSuccess(pointsDTO1);
                                            return;
                                        }
                                        continue;
                                    } else {
                                        //如果没跳过
                                        if (!address.equals(codeResult)) {
                                            //当前任务需要按顺序进行巡检
                                            ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Current_tasks_must_be_inspected_in_sequence));
                                        } else {
                                            scanCodeSuccess(pointsDTO1);
                                        }

                                        return;
                                    }
                                }
                                //没找到
                                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.not_found_inspection_point));
                            } else {
                                // Free route: the first matching point in the tab's list opens.
                                for (GetDetailsBean.RecordDTO.PointsDTO pointsDTO1 : pointList) {
                                    String address = "";
                                    if (!StringUtils.isEmpty(pointsDTO1.getAssetId()) && !"0".equals(pointsDTO1.getAssetId())) {
                                        address = pointsDTO1.getAssetId();
                                    } else {
                                        address = pointsDTO1.getLocationId();
                                    }
                                    if (address.equals(codeResult)) {
                                        scanCodeSuccess(pointsDTO1);
                                        return;
                                    }
                                }
                                //没找到
                                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.not_found_inspection_point));

                            }


                        }

                    }

                }

            }
        }
    }

    /**
     * Records the scan in CacheHelper, which removes the must-scan prompt for this point on later
     * taps, then opens the work screen.
     */
    private void scanCodeSuccess(GetDetailsBean.RecordDTO.PointsDTO pointsDTO) {
        //存入缓存
        CacheHelper.getInstance().putPointScanMarkers(pointsDTO.getId());
        Intent intent = new Intent(context, StartWorkActivity.class);
        intent.putExtra("assetId", pointsDTO.getAssetId());
        intent.putExtra("projId", baseData.getRecord().getProjId());
        intent.putExtra("detailId", id);
        intent.putExtra("pointId", pointsDTO.getId());
        context.startActivity(intent);
    }


    /**
     * Stops the countdown so no tick touches views after destroy, and clears Constant.isBao.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁handler
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (Constant.isBao) {
            Constant.isBao = false;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NfcCodeEvent(NfcCodeEvent event) {
        // Only codes from the NFC screen opened here with from "details" are handled.
        if (!TextUtils.equals(event.getFrom(), "details")) return;
        // An empty code shows a no-match toast.
        if (event != null && !TextUtils.isEmpty(event.getNfcCode())) {
            KLog.e(event.getNfcCode());
            startCodeActivity(event.getNfcCode());
        } else {
            ToastUtils.showShort(context, getResources().getString(R.string.dianweibuppe));
        }

    }

    /**
     * NFC counterpart of the scanner result, with the same matching by asset or location id, the
     * same scanFrom branches and the same route-order rule.
     */
    private void startCodeActivity(String codeResult) {
        if (StringUtils.isEmpty(codeResult)) {
            return;
        }
        if (StringUtils.isEmpty(codeResult)) return;
        List<GetDetailsBean.RecordDTO.PointsDTO> pointList = checkAdapter.getData();
        if (scanFrom == 1) {
            GetDetailsBean.RecordDTO.PointsDTO pointsDTO = null;
            // The must-scan NFC prompts set scanFrom to 1 before opening, so this is the branch
            // they reach.
            if (pendingMustScanPoint != null) {
                pointsDTO = pendingMustScanPoint;
                pendingMustScanPoint = null;
            } else {
                pointsDTO = checkAdapter.getData().get(position);
            }
            String address = "";
            if (!StringUtils.isEmpty(pointsDTO.getAssetId()) && !"0".equals(pointsDTO.getAssetId())) {
                address = pointsDTO.getAssetId();
            } else {
                address = pointsDTO.getLocationId();
            }
            if (address.equals(codeResult)) {
                scanCodeSuccess(pointsDTO);
            } else {
                //巡检点不匹配
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Inspection_point_not_matched));
            }
        } else {
            //判断是否固定排序
            if (baseData.getRecord().getFixedRoute() == 1) {
                // Same fixed-route walk as for the scanner.
                for (GetDetailsBean.RecordDTO.PointsDTO pointsDTO1 : pointList) {
                    String address = "";
                    if (!StringUtils.isEmpty(pointsDTO1.getAssetId()) && !pointsDTO1.getAssetId().equals("0")) {
                        address = pointsDTO1.getAssetId();
                    } else {
                        address = pointsDTO1.getLocationId();
                    }
                    if ((pointsDTO1.getIsSkip() == 1) || (pointsDTO1.getStatus().equals("3")) || (pointsDTO1.getStatus().equals("2"))) {
                        //如果已经跳过
                        if (address.equals(codeResult)) {
                            scanCodeSuccess(pointsDTO1);
                            return;
                        }
                        continue;
                    } else {
                        //如果没跳过
                        if (!address.equals(codeResult)) {
                            //当前任务需要按顺序进行巡检
                            ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Current_tasks_must_be_inspected_in_sequence));
                        } else {
                            scanCodeSuccess(pointsDTO1);
                        }

                        return;
                    }
                }
                //没找到
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.not_found_inspection_point));
            } else {
                for (GetDetailsBean.RecordDTO.PointsDTO pointsDTO1 : pointList) {
                    String address = "";
                    if (!StringUtils.isEmpty(pointsDTO1.getAssetId()) && !"0".equals(pointsDTO1.getAssetId())) {
                        address = pointsDTO1.getAssetId();
                    } else {
                        address = pointsDTO1.getLocationId();
                    }
                    if (address.equals(codeResult)) {
                        scanCodeSuccess(pointsDTO1);
                        return;
                    }
                }
                //没找到
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.not_found_inspection_point));

            }


        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NfcCodeEvent(UpDateStatusEvent event) {
        KLog.e(GsonUtil.BeanToJson(event));
        // Single-point update. It reloads details from this task's cache row rather than using
        // baseData, applies the status and skip flag to the same-id point, and redraws through
        // getDetails, which also rewrites the cache.
        ActivityJsonBean data = databaseManager.getUserByName(this.getClass().getSimpleName() + id);
        if (data != null) {
            if (!TextUtils.isEmpty(data.getJson())) {
                GetDetailsBean detailsBean = GsonUtil.GsonToBean(data.getJson(), GetDetailsBean.class);
                if (detailsBean != null) {
                    List<GetDetailsBean.RecordDTO.PointsDTO> points = detailsBean.getRecord().getPoints();
                    for (int i = 0; i < points.size(); i++) {
                        // Every point with a matching id is updated.
                        if (TextUtils.equals(event.getPointId(), points.get(i).getId())) {
                            KLog.e(points.get(i).getStatus());
                            points.get(i).setStatus(event.getStatus());
                            points.get(i).setIsSkip(event.getIsJump());
                            GetDetailsBean.RecordDTO record = detailsBean.getRecord();
                            record.setPoints(points);
                            detailsBean.setRecord(record);
                        }
                    }
                    getDetails(detailsBean);
                }
            }
        }
    }

    /**
     * Batch update whose entries are UpDateStatusEvents. Only the status is applied, not
     * the skip flag, and getDetails runs once per entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NfcCodeEvent(UpdataPoint event) {
        // Starts from this task's cached row, like the single-point handler.
        ActivityJsonBean data = databaseManager.getUserByName(this.getClass().getSimpleName() + id);
        if (data != null) {
            if (!TextUtils.isEmpty(data.getJson())) {
                GetDetailsBean detailsBean = GsonUtil.GsonToBean(data.getJson(), GetDetailsBean.class);
                if (detailsBean != null) {
                    // Each entry is matched by pointId against every point.
                    for (int i = 0; i < event.getList().size(); i++) {
                        List<GetDetailsBean.RecordDTO.PointsDTO> points = detailsBean.getRecord().getPoints();
                        for (int j = 0; j < points.size(); j++) {
                            if (TextUtils.equals(event.getList().get(i).getPointId(), points.get(j).getId())) {
                                KLog.e(points.get(j).getStatus());
                                points.get(j).setStatus(event.getList().get(i).getStatus());
                                GetDetailsBean.RecordDTO record = detailsBean.getRecord();
                                record.setPoints(points);
                                detailsBean.setRecord(record);
                            }
                        }
                        getDetails(detailsBean);

                    }

                }
            }
        }
    }

    /**
     * 离线开始/暂停时，向本地操作历史追加一条记录
     */
    private void setStartPauseData(long dateTime, String eventType, String eventDesc, String sourceId) {
        // 从数据库中获取该任务的历史数据
        DatabaseManager databaseManager = new DatabaseManager(context);
        // History entries carry the stored user's name.
        String name = PreferencesHelper.getData(User.class).getRecord().getUserName();
        // Appends only when history is already cached under the key getHistory uses; otherwise
        // nothing is written.
        ActivityJsonBean historyData = databaseManager.getUserByName("OperationHistoryActivity" + id + baseData.getRecord().getProjId());
        if (historyData != null) {
            if (!TextUtils.isEmpty(historyData.getJson())) {
                WorkHistoryBean bean = GsonUtil.GsonToBean(historyData.getJson(), WorkHistoryBean.class);
                List<WorkHistoryBean.RecordsDTO> records = bean.getRecords();
                // Appended to the end of the records list, which must be non-null.
                records.add(new WorkHistoryBean.RecordsDTO(dateTime, eventType, eventDesc, name));//插入一条离线操作记录
                bean.setRecords(records);
                KLog.e(GsonUtil.BeanToJson(bean));
                KLog.e(id + "---" + baseData.getRecord().getProjId());
                // Written back under the same key.
                new DatabaseManager(context).upsertJson("OperationHistoryActivity" + id + baseData.getRecord().getProjId(), GsonUtil.BeanToJson(bean));

            }
        }

    }

}
