/*
 * Edits one meter-reading checklist item: it takes the item, its point and the whole record as
 * JSON Intent extras, shows the reading, its alert range, the remark and a media grid, and returns
 * the edited item as JSON to the caller. The item field is shared state: the focus listeners, the
 * abnormal-report popup, the upload callbacks and the H5 result handlers all write into it, and
 * setBackData serializes it at the end. A reading outside both alert limits opens a bottom popup.
 * From there the user can save the anomaly locally or build an H5 URL and open H5Activity for a
 * work request, whose result comes back through request code 20002 or a StartH5Event. Photos go
 * camera, then ImageEditActivity, then presenter upload, then updateInspectionPointWorkRequest,
 * then the grid. Pictures taken offline or whose upload fails are queued in CacheHelper instead.
 * Videos follow RecordVideoActivity, then uploadVideo, then the same update call.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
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

import sdk.webview.fmc.com.fmcsdk.BaoTipEvent;
import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.CameraOneActivity;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.ImageEditActivity;
import sdk.webview.fmc.com.fmcsdk.activity.RecordVideoActivity;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.adapter.ImagePagerAdapter;
import sdk.webview.fmc.com.fmcsdk.check.adapter.ImageSelectAdapter;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean.RecordDTO;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean.RecordDTO.PointsDTO;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO;
import sdk.webview.fmc.com.fmcsdk.check.bean.ImageSelectBean;
import sdk.webview.fmc.com.fmcsdk.check.dialog.BottomPopupWindow;
import sdk.webview.fmc.com.fmcsdk.check.dialog.CenterPopupWindow;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.WaterMeterView;
import sdk.webview.fmc.com.fmcsdk.check.listener.RequestPermissionsListener;
import sdk.webview.fmc.com.fmcsdk.check.listener.StartH5Event;
import sdk.webview.fmc.com.fmcsdk.check.persenter.WaterMeterPresenter;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.upload.ImageUploadBean;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.DonwloadSaveImg;
import sdk.webview.fmc.com.fmcsdk.util.FileUtil;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.ImageCompressor;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.SnackBarUtil;
import sdk.webview.fmc.com.fmcsdk.util.SoftKeyBoardListener;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.view.CreamOrVideoRecordDialog;

import top.zibin.luban.OnCompressListener;

@BindEventBus
public class WaterMeterActivity extends BaseActivity<WaterMeterView, WaterMeterPresenter> implements WaterMeterView {

    /**
     * Request code for the camera screen. nativeTakePhoto uses it on both of its camera paths, and
     * onActivityResult answers it by opening the image editor.
     */
    public static final int TAKEPIC_H5 = 201;
    /**
     * Request code for RecordVideoActivity; its result carries the recorded file path in the
     * RECORD_VIDEO_OK extra.
     */
    private static final int RECORDVIDEO = 20;
    /**
     * Request code for ImageEditActivity; that screen reports success with the result code
     * Constant.EDITIMAGE_OK, not RESULT_OK.
     */
    private static final int IMAGEEDIT_OK = 202;
    private TextView tv_water_meter;
    private TextView tv_water_meter_name;
    private TextView tv_normal_range_value;
    private EditText et_remake;
    private EditText et_value;
    private TextView tv_remake_font_count;
    private RecyclerView rv_img;
    private TextView tv_dispatch_order;
    /**
     * The checklist item being edited, parsed from the data extra. initData checks it for null,
     * but initRecycler, setBackData and the listeners read it directly, so callers must pass that
     * extra.
     */
    private GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item;
    private TextView tv_num;
    private DatabaseManager databaseManager;
    private ImageView iv_back;
    private ImageSelectAdapter imageSelectAdapter;
    boolean isErroe;
    /**
     * File name of the photo in progress. nativeTakePhoto sets it, ImageEditActivity receives it,
     * and after editing its .jpg suffix becomes .jpeg and the part before the first dot serves as
     * the upload id.
     */
    private String imageName = "";
    /**
     * Missing permissions, grouped by the request code in the list name: 10 holds camera, 11
     * microphone, 12 the two location permissions and 13 storage; applyPermissions clears and
     * refills them on every call.
     */
    List<String> permissionLists10 = new ArrayList<>();
    List<String> permissionLists11 = new ArrayList<>();
    List<String> permissionLists12 = new ArrayList<>();
    List<String> permissionLists13 = new ArrayList<>();
    private String detailId;
    private String assetId;
    private String projId;
    private String managerName;
    private String managerPhone;
    private String managerId;
    /**
     * Index of this item in the caller's list, from the position extra (default 0); it is sent
     * back unchanged in the result Intent.
     */
    private int position;
    /**
     * Explanation bar shown next to a runtime permission request; applyPermissions dismisses it
     * after 3000 ms, or at once when nothing is missing.
     */
    private Snackbar snackbar;
    /**
     * Point data for this item; the H5 URLs read its asset, location, order, plan point and id
     * values from it.
     */
    private PointsDTO pointsDTO;
    /**
     * The whole inspection record; the popup reads its exception-report mode, and the H5 URLs read
     * its service type and worker fields.
     */
    private GetDetailsBean getDetailsBean;
    /**
     * Set together with recordPosition when a work request marked as required is launched. The
     * 20002 result or a StartH5Event then marks the item abnormal and resets both fields, with -1
     * meaning nothing is pending.
     */
    private CheckListDTO recordItem = null;
    private int recordPosition = -1;
    private TextView tv_remake_must;
    private TextView tv_photo_must;
    /**
     * True from showErrorDialog until the popup is dismissed or an action closes it; while it is
     * true, the back key and the back icon with a reading entered do not return a result.
     */
    private boolean isShowErrorPopup = false;
    /**
     * Spacer inside the abnormal popup that the keyboard listener shows and hides. It stays null
     * until the popup is first built, so the listener ignores keyboard changes before that.
     */
    private View view_bootom;
    /**
     * Images shown in the preview pager, rebuilt on each showCenterPopupWindow call; the download
     * button indexes it by the pager's current page.
     */
    private List<ImageSelectBean> recordList = new ArrayList<>();
    /**
     * Id for the next recorded video, made when recording starts and passed to uploadVideo when
     * RECORDVIDEO returns.
     */
    private String videoId = "";
    private String recordType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_water_meter;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The header and status bar take their colour from the MOBILE_FONT_COLOR system setting;
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // can parse.
        String mobile_font_color = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
        //5.0以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(mobile_font_color));
        }
        RelativeLayout rl_top = findViewById(R.id.rl_top);
        rl_top.setBackgroundColor(Color.parseColor(mobile_font_color));
        // Every extra is optional here: a missing JSON extra leaves item, pointsDTO or
        // getDetailsBean null, and a missing position falls back to 0.
        String data = getIntent().getStringExtra("data");
        if (data != null) {
          item =   GsonUtil.GsonToBean(data, GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.class);
        }
        detailId = getIntent().getStringExtra("detailId");
        assetId = getIntent().getStringExtra("assetId");
        projId = getIntent().getStringExtra("projId");
        managerName = getIntent().getStringExtra("managerName");
        managerPhone = getIntent().getStringExtra("managerPhone");
        managerId = getIntent().getStringExtra("managerId");
        position = getIntent().getIntExtra("position", 0);
        String pointsDTOStr = getIntent().getStringExtra("pointsDTO");
        if (pointsDTOStr != null) {
            pointsDTO = GsonUtil.GsonToBean(pointsDTOStr, GetDetailsBean.RecordDTO.PointsDTO.class);
        }
        String getDetailsBeanStr = getIntent().getStringExtra("getDetailsBean");
        if (getDetailsBeanStr != null) {
            getDetailsBean = GsonUtil.GsonToBean(getDetailsBeanStr, GetDetailsBean.class);
        }
        // Views must be bound before initData fills them. initData also runs before initListener,
        // so setting the saved remark does not yet reach the remark TextWatcher, which is why
        // initData writes the character counter itself.
        initView();
        initData();
        initRecycler();
        initListener();
        // While the soft keyboard is up, the popup's bottom spacer is shown so the popup content
        // can sit above the keyboard.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if(view_bootom==null){
                    return;
                }
                view_bootom.setVisibility(View.VISIBLE);
                KLog.e("show");
            }

            @Override
            public void keyBoardHide(int height) {
                if(view_bootom==null){
                    return;
                }
                view_bootom.setVisibility(View.GONE);
                KLog.e("dismiss");
            }
        });
    }

    /**
     * Builds the result Intent from the current reading and closes the screen. An empty reading or
     * a lone "." returns early with no result and no finish, because new BigDecimal(".") would
     * throw NumberFormatException.
     */
    private void setBackData() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        String str = et_value.getText().toString();
        if(TextUtils.isEmpty(str)||TextUtils.equals(str,".")){
            return;
        }
        // The text is parsed again here rather than read from item.getMeterRead, so whatever is in
        // the field at back time decides the abnormal flag.
        BigDecimal bigDecimal = new BigDecimal(str);
        // The upper limit is compared only when a lower limit exists. Example with limits 10 and
        // 20: a reading of 25 gives abnormal 1, while 15 leaves abnormal at whatever value it
        // already had, since this method only ever sets it to 1.
        if(item.getAlertLowLimit()!=null){
            if(bigDecimal.compareTo(item.getAlertLowLimit()) < 0){
                item.setAbnormal(1);
            }else {
                if(item.getAlertUpLimit()!=null && bigDecimal.compareTo(item.getAlertUpLimit()) > 0){
                    item.setAbnormal(1);
                }
            }
        }
        //如果 isMustRemake 为1 且 item.getRemark() 为空 设置 次项 checklist  checked=false
        if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark()))
                ||
                (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
            // checked drops to 0 when a required remark is empty or a required picture list is
            // empty, and is 1 otherwise.
            item.setChecked(0);
        } else {
            item.setChecked(1);
        }
        if(getDetailsBean.getRecord().getExceptionReport()==null){
            RecordDTO.ExceptionReportDTO exceptionReportDTO = new RecordDTO.ExceptionReportDTO();
            exceptionReportDTO.setExceptionReport("1");
        }
        // The caller gets the whole item as JSON plus its position. The HandleJsEvent post with
        // H5Activity.EVENT_BUS_NOTIFY_H5_BACK is sent before finish.
        intent.putExtra("item", GsonUtil.BeanToJson(item));
        setResult(Activity.RESULT_OK, intent);
        EventBus.getDefault().post(new HandleJsEvent(H5Activity.EVENT_BUS_NOTIFY_H5_BACK, ""));
        finish();

    }

    private void initListener() {
        // With a reading entered, the back icon saves and returns only while the abnormal popup is
        // closed.
        iv_back.setOnClickListener(view -> {
            if(!StringUtils.isEmpty(et_value.getText().toString()) && !TextUtils.equals(et_value.getText().toString(), ".")){
                if(!isShowErrorPopup){
                    setBackData();
                }
            }else {
                String str = et_value.getText().toString();
                if(TextUtils.isEmpty(str)||TextUtils.equals(str,".")){
                    finish();
                }
                setBackData();
            }
        });
        // Remark counter and hard limit of 100 characters. Pasting 105 characters first shows
        // 105/100; the delete inside afterTextChanged runs this watcher again, which then shows
        // 100/100.
        et_remake.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_remake_font_count.setText(s.length() + "/100");

                if (s.length() > 100) {
                    s.delete(100, s.length());
                }
            }
        });
        // Losing focus is what copies the remark and the reading into item and runs the range
        // check, so anything that clears focus commits the fields.
        setOnFocusChangeListener(et_remake);
        setOnFocusChangeListener(et_value);
        setOnEditorActionListener(et_remake);
        setOnEditorActionListener(et_value);
        // Lets the user open the abnormal-report popup by hand, whatever the reading is.
        tv_dispatch_order.setOnClickListener(view -> {
            showErrorDialog(view, item);
        });
        Utils.setShapeBian(tv_dispatch_order);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing focus first fires the et_value focus listener if the field had focus. That
            // stores the reading and may open the error popup, setting isShowErrorPopup, before
            // the check below decides whether to return a result.
            et_value.clearFocus();
            String str = et_value.getText().toString();
            if (TextUtils.isEmpty(str) || TextUtils.equals(str, ".")) {
                finish();
            } else {
                if(!isShowErrorPopup){
                    setBackData();
                }
            }
            // Back is consumed here, so the screen closes through finish or setBackData's finish.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void setOnEditorActionListener(EditText editText) {
        // The keyboard Done action hides the keyboard and clears focus, which commits the field
        // through its focus listener. An empty reading only adds an error toast and does not block
        // this.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(editText.getId()==R.id.et_value){
                        if (StringUtils.isEmpty(et_value.getText().toString())) {
                            ToastUtils.showCustomToast(context, R.mipmap.icon_error, context.getResources().getString(R.string.Please_enter_the_value));
                        }
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    editText.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Decides whether the item passes and sets checked to 1 on every passing path; it never sets
     * checked to 0. A required remark or picture that is missing, or an empty reading, fails
     * first. After that, a reading beyond a configured limit passes only if abnormal is already 1.
     * Example with limits 10 and 20: a reading of 5 with abnormal 0 returns false, and with
     * abnormal 1 returns true.
     */
    private boolean isCheckPass() {
        //has must error
        if (item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) {
            return false;
        } else if (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty()) {
            return false;
        } else {
            if (!StringUtils.isEmpty(item.getMeterRead())) {
                // When both limits are set, the reading is compared with the lower limit first and
                // then with the upper one; a value inside the range (both comparisons inclusive)
                // passes.
                if (item.getAlertLowLimit() != null && item.getAlertUpLimit() != null) {
                    BigDecimal bigDecimal = new BigDecimal(item.getMeterRead());
                    if(item.getAlertLowLimit()!=null){
                        if(bigDecimal.compareTo(item.getAlertLowLimit())<0){
                            if(item.getAbnormal()==1){
                                item.setChecked(1);
                                return true;
                            }else {
                                return false;
                            }
                        }
                    }else {
                        item.setChecked(1);
                    }
                    if(bigDecimal.compareTo(item.getAlertUpLimit())>0){
                        if(item.getAbnormal()==1){
                            item.setChecked(1);
                            return true;
                        }else {
                            return false;
                        }
                    }else {
                        item.setChecked(1);
                        return true;
                    }
                } else if (item.getAlertLowLimit() == null && item.getAlertUpLimit() == null) {
                    item.setChecked(1);
                    return true;
                } else {
                    //只设置了一个界限
                    BigDecimal bigDecimal = new BigDecimal(item.getMeterRead());
                    // The single configured bound is the only test: below a lower limit, or above
                    // an upper limit, fails unless abnormal is already 1.
                    if (item.getAlertLowLimit() != null) {
                        if (bigDecimal.compareTo(item.getAlertLowLimit()) < 0) {
                            if (item.getAbnormal() == 1) {
                                item.setChecked(1);
                                return true;
                            } else {
                                return false;
                            }
                        }
                        item.setChecked(1);
                        return true;
                    }
                    if (bigDecimal.compareTo(item.getAlertUpLimit()) > 0) {
                        if (item.getAbnormal() == 1) {
                            item.setChecked(1);
                            return true;
                        } else {
                            return false;
                        }
                    }
                    item.setChecked(1);
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    private void setOnFocusChangeListener(EditText editText) {
        // Runs on focus loss only. The remark is stored as typed. The reading is stored and
        // checked against the range only when both limits exist. Example with limits 10 and 20: 25
        // opens the popup anchored on the field, while 15 runs isCheckPass and then resets
        // abnormal to 0.
        editText.setOnFocusChangeListener((view, b) -> {
            if (!b) {
                if (view.getId() == R.id.et_remake) {
                    String str = editText.getText().toString();
                    //更新数据源
                    item.setRemark(str);
                    isCheckPass();

                } else if (view.getId() == R.id.et_value) {
                    //手动校验 超出标准有超出标准判断
                    if (StringUtils.isEmpty(et_value.getText().toString())) {

                    } else {
                        String str = et_value.getText().toString();
                        // The reading is saved into item before the "." test, so the stored
                        // reading matches the field even when it cannot be parsed.
                        if(item!=null){
                            item.setMeterRead(str);
                            if (TextUtils.isEmpty(str) || TextUtils.equals(str, ".")) {

                            } else {


                                BigDecimal bigDecimal = new BigDecimal(str);
                                // With only one limit configured, losing focus shows no popup;
                                // setBackData still flags a reading below a lower-only limit when
                                // the screen closes.
                                if (item.getAlertLowLimit() == null || item.getAlertUpLimit() == null) {

                                } else {
                                    if (bigDecimal.compareTo(item.getAlertLowLimit()) < 0) {
                                        showErrorDialog(et_value, item);
                                    } else {
                                        if (bigDecimal.compareTo(item.getAlertUpLimit()) > 0) {
                                            showErrorDialog(et_value, item);
                                        }else {
                                            isCheckPass();
                                            item.setAbnormal(0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the bottom popup for reporting an anomaly. Which actions it offers depends on the
     * record's exception-report mode string and on whether the item already has a work order. The
     * listener receives the typed remark and decides what happens next.
     */
    private void showAbnormalPopupWindow(View view, CheckListDTO item, StartWorkActivity.OnAbnormalPopupWindowListener onAbnormalPopupWindowListener) {
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(context, R.layout.dialog_work_error);
        View contentView = bottomPopupWindow.getContentView();
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        EditText et_content = contentView.findViewById(R.id.et_content);
        TextView tv_font_number = contentView.findViewById(R.id.tv_font_number);

        LinearLayout ll_work_tick = contentView.findViewById(R.id.ll_work_tick);
        TextView tv_work_tick_required = contentView.findViewById(R.id.tv_work_tick_required);

        LinearLayout ll_entry_requirement = contentView.findViewById(R.id.ll_entry_requirement);
        TextView tv_entry_requirement_required = contentView.findViewById(R.id.tv_entry_requirement_required);

        LinearLayout ll_entry_requirement_111 = contentView.findViewById(R.id.ll_entry_requirement_111);
        TextView tv_entry_requirement_required_111 = contentView.findViewById(R.id.tv_entry_requirement_required_111);
        TextView tv_save_no_declaration = contentView.findViewById(R.id.tv_save_no_declaration);
        // Keeping this spacer in a field lets the keyboard listener set up in init toggle it.
        view_bootom = contentView.findViewById(R.id.view_bootom);
        
        RecordDTO.ExceptionReportDTO exceptionReport = getDetailsBean.getRecord().getExceptionReport();
        // A record without exception-report settings is treated as mode "1", so the following
        // checks see a non-null value.
        if(exceptionReport==null){
            exceptionReport = new RecordDTO.ExceptionReportDTO();
            exceptionReport.setExceptionReport("1");
        }
        if (exceptionReport != null) {
            String exceptionReportStr = exceptionReport.getExceptionReport();
            if (!StringUtils.isEmpty(exceptionReportStr)) {
                // Modes 2, 4, 5 and 6 show the entry-requirement action. Modes 4 and 6 mark it
                // required while the item has no work order. Example: mode "6" with an empty
                // workOrderId shows both required markers.
                if (TextUtils.equals("2", exceptionReportStr) ||
                        TextUtils.equals("4", exceptionReportStr) ||
                        TextUtils.equals("5", exceptionReportStr) ||
                        TextUtils.equals("6", exceptionReportStr)) {
                    ll_entry_requirement.setVisibility(View.VISIBLE);
                    if ((exceptionReportStr.equals("4") ||
                            exceptionReportStr.equals("6")) && StringUtils.isEmpty(item.getWorkOrderId())) {
                        tv_entry_requirement_required.setVisibility(View.VISIBLE);
                        tv_entry_requirement_required_111.setVisibility(View.VISIBLE);
                    } else {
                        tv_entry_requirement_required.setVisibility(View.GONE);
                        tv_entry_requirement_required_111.setVisibility(View.GONE);
                    }
                }
                // Modes 1, 3, 5 and 6 show the work-ticket action; modes 3 and 6 mark it required
                // while the item has no work order.
                if (TextUtils.equals("1", exceptionReportStr) ||
                        TextUtils.equals("3", exceptionReportStr) ||
                        TextUtils.equals("5", exceptionReportStr) ||
                        TextUtils.equals("6", exceptionReportStr)) {
                    ll_work_tick.setVisibility(View.VISIBLE);
                    if ((exceptionReportStr.equals("3") ||
                            exceptionReportStr.equals("6")) && StringUtils.isEmpty(item.getWorkOrderId())) {
                        tv_work_tick_required.setVisibility(View.VISIBLE);
                    } else {
                        tv_work_tick_required.setVisibility(View.GONE);
                    }
                }
                // The local save action is hidden only when the mode is 3, 4 or 6 and no work
                // order exists. When a work order exists its label reads save; otherwise it reads
                // save without declaration.
                if (!(TextUtils.equals("3", exceptionReportStr) ||
                        TextUtils.equals("4", exceptionReportStr) ||
                        TextUtils.equals("6", exceptionReportStr)) || !StringUtils.isEmpty(item.getWorkOrderId())) {
                    tv_save_no_declaration.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(item.getWorkOrderId())) {
                        tv_save_no_declaration.setText(context.getResources().getString(R.string.save));
                    } else {
                        tv_save_no_declaration.setText(context.getResources().getString(R.string.Save_no_declaration));
                    }
                }
            }
        }

        // The popup starts from the item's current remark, so a remark typed in the main field and
        // already committed by focus loss appears here.
        et_content.setText(item.getRemark() == null ? "" : item.getRemark());
        // Cancel clears the popup flag straight away; the dismiss listener below clears it as
        // well.
        tv_cancel.setOnClickListener(view12 -> {
            bottomPopupWindow.dismiss();
            isShowErrorPopup = false;
        });
        // The popup remark has the same 100-character limit and counter behaviour as the main
        // remark field.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_font_number.setText(s.length() + "/100");

                if (s.length() > 100) {
                    s.delete(100, s.length());
                }
            }
        });
        ll_entry_requirement.setOnClickListener(view1 -> {
            if (StringUtils.isEmpty(et_content.getText().toString())) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_enter_the_exception_information));
                return;
            }
            onAbnormalPopupWindowListener.onWorkTickClick(et_content.getText().toString(), item.getId(), tv_work_tick_required.getVisibility() == View.VISIBLE);
            bottomPopupWindow.dismiss();
        });

        // Every action needs a non-empty remark. The work-ticket action passes the remark, the
        // item id and whether its required marker is showing, which the listener uses to decide
        // whether marking abnormal waits for the H5 result.
        ll_work_tick.setOnClickListener(view13 -> {
            if (StringUtils.isEmpty(et_content.getText().toString())) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_enter_the_exception_information));
                return;
            }
            onAbnormalPopupWindowListener.onWorkTickClick(et_content.getText().toString(), item.getId(), tv_work_tick_required.getVisibility() == View.VISIBLE);
            bottomPopupWindow.dismiss();
        });

        // Saves the anomaly on the item only, with no H5 screen.
        tv_save_no_declaration.setOnClickListener(view14 -> {
            if (StringUtils.isEmpty(et_content.getText().toString())) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_enter_the_exception_information));
                return;
            }
            onAbnormalPopupWindowListener.OnSaveNoDeclarationClick(et_content.getText().toString());
            bottomPopupWindow.dismiss();
        });
        // The entry-requirement action works online only: offline it shows the lixianbuyunx toast
        // and the popup stays open.
        ll_entry_requirement.setOnClickListener(view1 -> {
            if (!NetworkUtils.isAvailable(context)) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getString(R.string.lixianbuyunx));
                return;
            }
            if (StringUtils.isEmpty(et_content.getText().toString())) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_enter_the_exception_information));
                return;
            }
            onAbnormalPopupWindowListener.onEntryRequirementClick(et_content.getText().toString(), item.getId(), tv_entry_requirement_required.getVisibility() == View.VISIBLE);
            bottomPopupWindow.dismiss();
        });

        // Same checks and callback as the entry-requirement action, for the row shown when the
        // layout switch below applies.
        ll_entry_requirement_111.setOnClickListener(view1 -> {
            if (!NetworkUtils.isAvailable(context)) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getString(R.string.lixianbuyunx));
                return;
            }
            if (StringUtils.isEmpty(et_content.getText().toString())) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_enter_the_exception_information));
                return;
            }
            onAbnormalPopupWindowListener.onEntryRequirementClick(et_content.getText().toString(), item.getId(), tv_entry_requirement_required.getVisibility() == View.VISIBLE);
            bottomPopupWindow.dismiss();
        });
        // Any dismissal, including a tap outside the popup, clears the flag so back navigation
        // returns a result again.
        bottomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowErrorPopup = false;
            }
        });
        // When the entry action and the save action are both shown and the work-ticket action is
        // hidden, the entry row is swapped for the alternative row ll_entry_requirement_111, which
        // starts the same request.
        boolean noShow = ((ll_entry_requirement.getVisibility() == View.VISIBLE) &
                (tv_save_no_declaration.getVisibility() == View.VISIBLE) &
                (ll_work_tick.getVisibility() == View.GONE));
        if (noShow) {
            ll_entry_requirement.setVisibility(View.GONE);
            ll_entry_requirement_111.setVisibility(View.VISIBLE);
        }
        bottomPopupWindow.show(view);
    }


    /**
     * The flag is raised before the popup is built, so a back press arriving at the same time does
     * not return a result while the popup is open.
     */
    private void showErrorDialog(View view, CheckListDTO item) {
        isShowErrorPopup = true;
        showAbnormalPopupWindow(view, item, new StartWorkActivity.OnAbnormalPopupWindowListener() {
            @Override
            public void onEntryRequirementClick(String remark, String id, boolean isRequired) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String baseUrl = sharedPreferences.getString("base_address_url", "");
                String description;
                String assetDescription;
                String locationDescription;
                String serviceTypeDesc;
                try {
                    assetDescription = URLEncoder.encode(StringUtils.isEmpty(pointsDTO.getAssetDesc()) ? "" : pointsDTO.getAssetDesc(), "UTF-8");
                    locationDescription = URLEncoder.encode(StringUtils.isEmpty(pointsDTO.getLocationDesc()) ? "" : pointsDTO.getLocationDesc(), "UTF-8");
                    description =  URLEncoder.encode("<" + item.getTitle() + ">" + getResources().getString(R.string.Find_an_anomaly) + "。" + remark, "UTF-8");
                    serviceTypeDesc = URLEncoder.encode(StringUtils.isEmpty(getDetailsBean.getRecord().getSysServiceTypeDesc()) ? "" : getDetailsBean.getRecord().getSysServiceTypeDesc(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this exception
                    // cannot arise in practice.
                    throw new RuntimeException(e);
                }
                String startH5Url = baseUrl + "/h5/mytask/?accessToken=" + UserHelper.getToken() + "#/srtask/requiresubmit" + "?requestWay=" + "INSP_REPORT_1"
                        + "&assetId=" + assetId +
                        "&assetName=" + assetDescription + "&locationId=" + (StringUtils.isEmpty(pointsDTO.getLocationId()) ? "" : pointsDTO.getLocationId()) + "&locationDesc=" + locationDescription + "&projId=" + projId +
                        "&contactPerson=" + (StringUtils.isEmpty(UserHelper.getUserName()) ? "" : UserHelper.getUserName()) +

                        "&reportByTel=" + (StringUtils.isEmpty(UserHelper.getUserPhone()) ? "" : UserHelper.getUserPhone()) +

                        "&reportBy=" + (StringUtils.isEmpty(UserHelper.getUserId()) ? "" : UserHelper.getUserId()) +

                        "&reportByName=" + (StringUtils.isEmpty(UserHelper.getUserName()) ? "" : UserHelper.getUserName()) +
                        "&orgId=" + UserHelper.getUserOwnerOrgId() +
                        "&orderId=" + (StringUtils.isEmpty(pointsDTO.getOrderId()) ? "" : pointsDTO.getOrderId()) +
                        "&pointId=" + pointsDTO.getId() +
                        "&taskId=" + presenter.getSharedPrefs().getString("taskId", "") +
                        "&serviceTypeProjId=" + (StringUtils.isEmpty(getDetailsBean.getRecord().getSysServiceTypeId()) ? "" : getDetailsBean.getRecord().getSysServiceTypeId()) +
                        "&serviceTypeDesc=" + serviceTypeDesc +
                        "&type=" + "inspChecklist" +
                        "&descript-text=" + description +
                        "&backRepair=3" +
                        "&inspDetailID=" + id +
                        "&from=app" +
                        "&imageList=" + new Gson().toJson(Utils.getList(item.getPictureUrls()));
                // A non-required request marks the item abnormal at once. A required one only
                // records recordItem and recordPosition, and the abnormal flag is set later when
                // request code 20002 returns or a StartH5Event arrives.
                if (!isRequired) {
                    if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) ||
                            (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                        item.setChecked(0);
                    } else {
                        item.setChecked(1);
                    }
                    item.setAbnormal(1);
                    item.setRemark(remark);
                } else {
                    recordItem = item;
                    recordPosition = position;
                }
                // Reading and remark are stored on both branches, so they are kept even if the H5
                // page is left without submitting.
                item.setMeterRead(et_value.getText().toString());
                item.setRemark(remark);
                // The URL is both posted as a BaoTipEvent and put in the h5_url extra.
                // Constant.isBao is raised before the start, and REORDER_TO_FRONT brings an
                // H5Activity already in the task to the front instead of stacking a new one.
                EventBus.getDefault().post(new BaoTipEvent(startH5Url));
                isShowErrorPopup = false;
                Intent intent = new Intent();
                intent.putExtra("h5_url", startH5Url);
                intent.setClass(context, H5Activity.class);
                Constant.isBao = true;
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 20002);
            }

            @Override
            public void onWorkTickClick(String remark, String id, boolean isRequired) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String baseUrl = sharedPreferences.getString("base_address_url", "");

                Map<String, String> map = new HashMap<>();
                map.put("orderId", detailId);
                map.put("pointId", pointsDTO.getId());
                map.put("taskId", presenter.getSharedPrefs().getString("taskId", ""));
                map.put("type", "inspChecklist");
                map.put("fromOrderId", pointsDTO.getOrderId());
                map.put("planPointId", pointsDTO.getPlanPointId());
                String description;
                String assetDescription;
                String locationDescription;
                String serviceTypeDesc;
                String staffTeamDesc;
                try {
                    description =  URLEncoder.encode("<" + item.getTitle() + ">" + getResources().getString(R.string.Find_an_anomaly) + "。" + remark, "UTF-8");
                    // Missing descriptions fall back to an empty string.
                    locationDescription = URLEncoder.encode(StringUtils.isEmpty(pointsDTO.getLocationDesc()) ? "" : pointsDTO.getLocationDesc(), "UTF-8");
                    assetDescription = URLEncoder.encode(StringUtils.isEmpty(pointsDTO.getAssetDesc()) ? "" : pointsDTO.getAssetDesc(), "UTF-8");
                    serviceTypeDesc = URLEncoder.encode(StringUtils.isEmpty(getDetailsBean.getRecord().getSysServiceTypeDesc()) ? "" : getDetailsBean.getRecord().getSysServiceTypeDesc(), "UTF-8");
                    staffTeamDesc = URLEncoder.encode(StringUtils.isEmpty(getDetailsBean.getRecord().getReportWorkerDesc()) ? "" : getDetailsBean.getRecord().getReportWorkerDesc(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                //如果没有网络使用离线接口
                String offlineorOnline;
                if (NetworkUtils.isAvailable(WaterMeterActivity.this)) {//有网络
                    offlineorOnline = "#/srtask/apply";
                } else {
                    offlineorOnline = "#/srtask/offlinerepair";
                }
                String isOffOnline = "";
                // With the open_start_mode preference on, isdebug=true is inserted right after the
                // access token, before the route fragment.
                if(sharedPrefs.getBoolean("open_start_mode",false)){
                    isOffOnline = "&isdebug=true";
                }
                // The work request form gets the same description in its description and
                // questionDesc fields, and the encoded report worker text goes into workerDesc.
                String startH5Url = baseUrl +
                        "/h5/mytask/?accessToken=" +
                        UserHelper.getToken() + isOffOnline + offlineorOnline + "?assetId=" +
                        assetId + "&locationId=" + (StringUtils.isEmpty(pointsDTO.getLocationId()) ? "" : pointsDTO.getLocationId()) +
                        "&projId=" + projId + "&locationDesc=" + locationDescription + "&assetDesc=" +
                        assetDescription + "&description=" + description +
                        "&questionDesc=" + description +
                        "&requireType=SR" +
                        "&href=" + GsonUtil.BeanToJson(map) +
                        "&type=insp_check" +
                        "&requestWay=INSP_REPORT_1" +
                        "&staffTeamId=" + getDetailsBean.getRecord().getStaffTeamId() + "&StaffTeamDesc=" +
                        "&workerId=" +
                        (StringUtils.isEmpty(getDetailsBean.getRecord().getReportWorkerId()) ? "" : getDetailsBean.getRecord().getReportWorkerId()) + "&workerDesc=" + staffTeamDesc +
                        "&serviceTypeProjId=" +
                        (StringUtils.isEmpty(getDetailsBean.getRecord().getSysServiceTypeId()) ? "" : getDetailsBean.getRecord().getSysServiceTypeId()) +
                        "&serviceTypeDesc=" + serviceTypeDesc + "&gjId=" + detailId +
                        "&orderChklistId=" + item.getId() +
                        "&backRepair=3" +
                        "&inspDetailID=" + id +
                        "&from=app" +
                        "&imageList=" + new Gson().toJson(Utils.getList(item.getPictureUrls())) +
                        "&formOrderId=" + pointsDTO.getOrderId() +
                        "&planPointId=" + pointsDTO.getPlanPointId();
                KLog.e(GsonUtil.BeanToJson(item.getPictureUrls()));
                // Same split as the entry-requirement action: abnormal is set now unless the work
                // ticket is required, in which case it waits for the 20002 result.
                if (!isRequired) {

                    if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) ||
                            (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                        item.setChecked(0);
                    } else {
                        item.setChecked(1);
                    }
                    item.setAbnormal(1);
                    item.setRemark(remark);
                } else {
                    recordItem = item;
                    recordPosition = position;
                }
                // The popup flag is cleared here because this path leaves the screen for
                // H5Activity.
                isShowErrorPopup = false;
                item.setMeterRead(et_value.getText().toString());
                item.setRemark(remark);
                EventBus.getDefault().post(new BaoTipEvent(startH5Url));
                Intent intent = new Intent();
                intent.putExtra("h5_url", startH5Url);
                intent.setClass(context, H5Activity.class);
                Constant.isBao = true;
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                startActivityForResult(intent, 20002);
            }

            @Override
            public void OnSaveNoDeclarationClick(String remark) {
                if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) ||
                        (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                    item.setChecked(0);
                } else {
                    item.setChecked(1);
                }
                item.setAbnormal(1);
                item.setMeterRead(et_value.getText().toString());
                item.setRemark(remark);
                isShowErrorPopup = false;
            }
        });
    }

    /**
     * A touch outside the focused text field clears its focus and hides the keyboard; clearing
     * focus also triggers the commit and range check in the focus listeners. The event still
     * reaches super, so the tap lands on its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect outRect = new Rect();
                view.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    ((EditText) view).clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Turns the item's saved media URLs into grid entries appended to item.getImageList: type 2
     * when the URL contains mp4, type 1 otherwise. The adapter is given that same list, so grid
     * edits change the item's image list.
     */
    private void initRecycler() {
        List<CheckListDTO.PictureUrlsDTO> pictureUrls = item.getPictureUrls();
        List<ImageSelectBean> imageSelectAdapterList = item.getImageList();
        for (CheckListDTO.PictureUrlsDTO pictureUrl : pictureUrls) {
            if (pictureUrl.getUrl().contains("mp4")) {
                imageSelectAdapterList.add(new ImageSelectBean(pictureUrl.getUrl(), 2));//2为视频文件类型
            } else {
                imageSelectAdapterList.add(new ImageSelectBean(pictureUrl.getUrl(), 1));
            }
        }
        item.setImageList(imageSelectAdapterList);
        rv_img.setLayoutManager(new GridLayoutManager(context, 5));
        imageSelectAdapter = new ImageSelectAdapter(item.getImageList());

        rv_img.setAdapter(imageSelectAdapter);
        // A tap on the add tile opens the photo or video chooser. A tap on a video opens playback;
        // a tap on a picture opens the preview pager. A URL that starts with /api and has no http
        // in it is prefixed with base_address_url, so /api/v.mp4 becomes the base address followed
        // by /api/v.mp4.
        imageSelectAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_add_pic) {
                showCreamOrRecordVideoDialog();
            } else if (view.getId() == R.id.iv_view) {
                ImageSelectBean imageSelectBean = (ImageSelectBean) adapter.getData().get(position);
                String url = imageSelectBean.getImg();
                if (imageSelectBean.getImg().contains("mp4") || imageSelectBean.getImg().contains("MP4")) {
                    if (url != null) {
                        if (url.contains("http") || !url.startsWith("/api")) {
                            Intent intent = new Intent(context, VideoPlaybackActivity.class);
                            intent.putExtra("videoUrl", url);
                            startActivity(intent);
                        } else {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                            String baseUrl = sharedPreferences.getString("base_address_url", "");
                            url = baseUrl + url;
                            Intent intent = new Intent(context, VideoPlaybackActivity.class);
                            intent.putExtra("videoUrl", url);
                            startActivity(intent);
                        }
                    }

                } else {
                    showCenterPopupWindow(view, position, imageSelectAdapter.getData());
                }
            }
        });
        // A long press on a tile of type 0 does nothing; any other tile asks for confirmation and
        // then deletes the entry from both the grid and item's picture list.
        imageSelectAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                ImageSelectBean imageSelectBean = (ImageSelectBean) adapter.getData().get(position);
                if (imageSelectBean.getType() != 0) {
                    CenterPopupWindow centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_center_tip);
                    TextView textView = centerPopupWindow.getContentView().findViewById(R.id.tv_content);
                    ImageView iv_close = centerPopupWindow.getContentView().findViewById(R.id.iv_close);
                    iv_close.setOnClickListener(view12 -> {
                        centerPopupWindow.dismiss();
                    });
                    textView.setText(context.getResources().getString(R.string.Are_you_sure_you_want_to_delete_the_picture));
                    if (imageSelectBean.getImg().contains("mp4")) {
                        textView.setText(context.getResources().getString(R.string.Are_you_sure_you_want_to_delete_the_video));
                    } else {
                        textView.setText(context.getResources().getString(R.string.Are_you_sure_you_want_to_delete_the_picture));
                    }
                    TextView tv_cancel = centerPopupWindow.getContentView().findViewById(R.id.tv_cancel);
                    TextView tv_sure = centerPopupWindow.getContentView().findViewById(R.id.tv_sure);
                    tv_cancel.setOnClickListener(view1 -> {
                        centerPopupWindow.dismiss();
                    });
                    tv_sure.setOnClickListener(view1 -> {
                        centerPopupWindow.dismiss();
                        // Grid positions and picture indexes differ by one when a type-0 entry is
                        // in the grid. Example: grid [type 0, a, b], long-pressing b at position 2
                        // removes picture index 1.
                        if (isHave00(adapter.getData())) {

                            item.getPictureUrls().remove(position - 1);
                        } else {

                            item.getPictureUrls().remove(position);
                        }

                        adapter.getData().remove(position);
                        // addType00 is called after each deletion, and the counter is taken from
                        // the item's picture list, not from the grid.
                        imageSelectAdapter.addType00();
                        tv_num.setText("(" + (item.getPictureUrls() != null ? item.getPictureUrls().size() : 1) + "/9)");
                    });
                    centerPopupWindow.show(rv_img);

                }
                return true;
            }


        });
    }

    private void initData() {
        databaseManager = new DatabaseManager(context);
        if (item != null) {
            tv_water_meter.setText(item.getMeterName());
            // The range label shows n for a missing limit and drops trailing zeros. Example: a
            // lower limit of 10.50 and no upper limit display as 10.5~n, and an upper limit of
            // 1E+2 displays as 100 through toPlainString.
            tv_normal_range_value.setText((item.getAlertLowLimit() == null ? "n" : "" + item.getAlertLowLimit().stripTrailingZeros().toPlainString()) + "~" + (item.getAlertUpLimit() == null ? "n" : "" + item.getAlertUpLimit().stripTrailingZeros().toPlainString()));
            tv_water_meter_name.setText(item.getMeterName());


            //回显数据
            et_value.setText(item.getMeterRead());
            et_remake.setText(item.getRemark());
            // The counter is filled here because initListener adds the remark watcher after this
            // setText.
            tv_remake_font_count.setText((StringUtils.isEmpty(item.getRemark()) ? "0" : item.getRemark().length() + "") + "/100");
            tv_num.setText("(" + (item.getPictureUrls() != null ? item.getPictureUrls().size() : 1) + "/9)");

            // The required markers appear only when the flag equals 1, while the validation code
            // treats any non-zero flag as required.
            tv_remake_must.setVisibility(item.getMustFillRemark() == 1 ? View.VISIBLE : View.GONE);
            tv_photo_must.setVisibility(item.getMustTakePic() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds the views that initData, initRecycler and initListener use; init calls it before all
     * of them.
     */
    private void initView() {
        tv_water_meter = findViewById(R.id.tv_water_meter);
        tv_water_meter_name = findViewById(R.id.tv_water_meter_name);
        tv_normal_range_value = findViewById(R.id.tv_normal_range_value);
        et_remake = findViewById(R.id.et_remake);
        et_value = findViewById(R.id.et_value);
        tv_remake_font_count = findViewById(R.id.tv_remake_font_count);
        rv_img = findViewById(R.id.rv_img);
        tv_dispatch_order = findViewById(R.id.tv_dispatch_order);
        tv_num = findViewById(R.id.tv_num);
        iv_back = findViewById(R.id.iv_back);
        tv_remake_must = findViewById(R.id.tv_remake_must);
        tv_photo_must = findViewById(R.id.tv_photo_must);
    }


    @Override
    protected WaterMeterPresenter createPresenter() {
        return new WaterMeterPresenter();
    }


    /**
     * Shows a paged preview of the grid's pictures, skipping videos and empty entries. Relative
     * /api paths are made absolute by writing the new URL back into the grid's own entry. Because
     * the tapped entry is rewritten the same way, comparing its URL with recordList finds the page
     * to open.
     */
    private void showCenterPopupWindow(View view, int position1, List<ImageSelectBean> data) {
        CenterPopupWindow centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_center_img);
        ViewPager viewPager1 = centerPopupWindow.getContentView().findViewById(R.id.viewPager);
        ImageView iv_dowm = centerPopupWindow.getContentView().findViewById(R.id.iv_dowm);

        // Downloads the picture on the current page, looked up in recordList by page index.
        iv_dowm.setOnClickListener(v -> {
            int currentItem = viewPager1.getCurrentItem();
            ImageSelectBean imageSelectBean = recordList.get(currentItem);
            DonwloadSaveImg.donwloadImg(context, imageSelectBean.getImg());

        });
        ImageView iv_close = centerPopupWindow.getContentView().findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerPopupWindow.dismiss();
            }
        });
        ImageView iv_left = centerPopupWindow.getContentView().findViewById(R.id.iv_left);
        ImageView iv_right = centerPopupWindow.getContentView().findViewById(R.id.iv_right);
        iv_left.setOnClickListener(view1 -> {
            int currentItem = viewPager1.getCurrentItem();
            if (currentItem > 0) {
                viewPager1.setCurrentItem(currentItem - 1, true);
            }
        });
        iv_right.setOnClickListener(view1 -> {
            int currentItem = viewPager1.getCurrentItem();
            // The right arrow stops at the last page the pager adapter reports.
            if (currentItem < viewPager1.getAdapter().getCount() - 1) {
                viewPager1.setCurrentItem(currentItem + 1, true);
            }
        });
        recordList.clear();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getImg().contains("mp4") || data.get(i).getImg().contains("MP4")) {
                //视频文件不加入图片预览

            } else {//判断是图片文件
                if (TextUtils.isEmpty(data.get(i).getImg())) {
                    continue;
                }
                ImageSelectBean imageSelectBean = data.get(i);
                String img = imageSelectBean.getImg();
                if (img.contains("http") || !img.startsWith("/api")) {

                } else {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    String baseUrl = sharedPreferences.getString("base_address_url", "");
                    img = baseUrl + img;
                }
                imageSelectBean.setImg(img);
                recordList.add(imageSelectBean);
            }
        }
        viewPager1.setAdapter(new ImagePagerAdapter(context, recordList));
        // Arrows follow the page: both hidden with one picture, no left arrow on the first page,
        // no right arrow on the last.
        viewPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (recordList.size() == 1) {
                    iv_left.setVisibility(View.GONE);
                    iv_right.setVisibility(View.GONE);
                } else {
                    if (position <= 0) {
                        iv_left.setVisibility(View.GONE);
                        iv_right.setVisibility(View.VISIBLE);
                    } else if (position >= recordList.size() - 1) {
                        iv_left.setVisibility(View.VISIBLE);
                        iv_right.setVisibility(View.GONE);
                    } else {
                        iv_left.setVisibility(View.VISIBLE);
                        iv_right.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The opening page is the last recordList index whose URL equals the tapped entry's; it
        // stays 0 if nothing matches.
        int count = 0;
        ImageSelectBean imageSelectBean1 = data.get(position1);
        for (int j = 0; j < recordList.size(); j++) {
            if (TextUtils.equals(imageSelectBean1.getImg(), recordList.get(j).getImg())) {
                count = j;
            }
        }
        if (count == 1) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
        }
        // The arrows for the opening page are set here directly from count and the list size.
        if (recordList.size() == 1) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
        } else {
            if (count == 0) {
                iv_left.setVisibility(View.GONE);
                iv_right.setVisibility(View.VISIBLE);
            } else if (count == recordList.size() - 1) {
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.GONE);
            } else {
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
            }
        }


        viewPager1.setCurrentItem(count);
        centerPopupWindow.show(view);
    }

    /**
     * The chooser's photo path checks camera, location and storage; the video path checks
     * microphone, location and storage. Each opens its capture screen through the permission
     * callback, and the chooser closes right after the check, whether or not a request was raised.
     */
    private void showCreamOrRecordVideoDialog() {
        final CreamOrVideoRecordDialog dialog = new CreamOrVideoRecordDialog(this);
        dialog.show();
        dialog.setClickListener(new CreamOrVideoRecordDialog.ClickListenerInterface() {
            @Override
            public void takePhoto() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>= 6.0才用动态权限
                    permissionLists10.clear();
                    permissionLists11.clear();
                    permissionLists12.clear();
                    permissionLists13.clear();
                    applyPermissions(true, () -> {
                        nativeTakePhoto();
                    });
                } else {
                    nativeTakePhoto();
                }
                dialog.dismiss();

            }

            @Override
            public void recordVideo() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>= 6.0才用动态权限
                    applyPermissions(false, () -> {
                        Intent intent = new Intent();
                        // The video id is the current time in milliseconds followed by a random
                        // number from 100000 to 999999, since (random * 9 + 1) * 100000 lies in
                        // [100000, 1000000) before the int cast.
                        videoId = ""+System.currentTimeMillis()+(int) ((Math.random() * 9 + 1) * 100000);
                        intent.setClass(context, RecordVideoActivity.class);
                        startActivityForResult(intent, RECORDVIDEO);
                    });
                } else {
                    Intent intent = new Intent();
                    videoId = ""+System.currentTimeMillis()+(int) ((Math.random() * 9 + 1) * 100000);
                        intent.setClass(context, RecordVideoActivity.class);
                        startActivityForResult(intent, RECORDVIDEO);
                }


                dialog.dismiss();

            }
        });
    }

    //申请权限

    private void applyPermissions(boolean isTakePhote, RequestPermissionsListener requestPermissionsListener) {
        // Requests at most one permission group per call, in this order: camera (10) or microphone
        // (11), then storage (13), then location (12). The success callback runs only when nothing
        // is missing; a call that raises a request does not run it. Example: with the camera
        // granted but storage and location missing, only code 13 is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//>= 6.0才用动态权限
            permissionLists10.clear();
            permissionLists11.clear();
            permissionLists12.clear();
            permissionLists13.clear();
            if (isTakePhote) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists10.add(Manifest.permission.CAMERA);
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists12.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists12.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists13.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissionLists10.isEmpty()) {
                    if (permissionLists13.isEmpty()) {
                        if (permissionLists12.isEmpty()) {
                            if (snackbar != null) {
                                snackbar.dismiss();
                            }
                            //直接调用相机拍照
                            requestPermissionsListener.requestSuccessCallback();
                        } else {
                            //发请求获取定位权限
                            ActivityCompat.requestPermissions(this, permissionLists12.toArray(new String[permissionLists12.size()]), 12);
                            snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                        }
                    } else {
                        //发请求存储照片
                        ActivityCompat.requestPermissions(this, permissionLists13.toArray(new String[permissionLists13.size()]), 13);
                        snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                    }
                } else {
                    //发请求获获取相机权限
                    ActivityCompat.requestPermissions(this, permissionLists10.toArray(new String[permissionLists10.size()]), 10);
                    snackbar = SnackBarUtil.show(this, "获取拍摄照片和录制内容的权限说明：", "用于拍照和录制视频");

                }
                // The explanation bar is dismissed 3000 ms later through a post on the grid view;
                // the non-short-circuit & still evaluates both null checks.
                if (snackbar != null & rv_img != null) {
                    rv_img.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snackbar.dismiss();
                        }
                    }, 3000);
                }
            } else {
                //录制 麦克风、定位和存储权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists11.add(Manifest.permission.RECORD_AUDIO);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists12.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists12.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionLists13.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (permissionLists11.isEmpty()) {
                    if (permissionLists13.isEmpty()) {
                        if (permissionLists12.isEmpty()) {
                            if (snackbar != null) {
                                snackbar.dismiss();
                            }
                            //直接调用相机录制
                            requestPermissionsListener.requestSuccessCallback();
                        } else {
                            //发请求获取定位权限
                            ActivityCompat.requestPermissions(this, permissionLists12.toArray(new String[permissionLists12.size()]), 12);
                            snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");
                        }


                    } else {
                        //发请求存储权限
                        ActivityCompat.requestPermissions(this, permissionLists13.toArray(new String[permissionLists13.size()]), 13);
                        snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                    }

                } else {
                    //发请求麦克风权限
                    ActivityCompat.requestPermissions(this, permissionLists11.toArray(new String[permissionLists11.size()]), 11);
                    snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");
                }
                // Same 3000 ms dismissal for the video path's explanation bar.
                if (snackbar != null & rv_img != null) {
                    rv_img.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snackbar.dismiss();
                        }
                    }, 3000);
                }
            }


        }
    }

    /**
     * Every photo gets a new .jpg name. On a device whose brand is nokia, the system camera flow
     * in Utility is used with a file path from ImageUtils; otherwise CameraOneActivity receives
     * the name and opens without a transition animation. Both paths return to TAKEPIC_H5.
     */
    public void nativeTakePhoto() {
        imageName = ImageUtils.getImageName(this) + ".jpg";
        if (Build.BRAND.equalsIgnoreCase("nokia")) {
            Utility.startPhotoActivityForH5(this, TAKEPIC_H5, ImageUtils.getH5ImagePath(imageName, context));
        } else {
            Intent intent = new Intent(this, CameraOneActivity.class);
            intent.putExtra("imagename", imageName);
            startActivityForResult(intent, TAKEPIC_H5);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKEPIC_H5:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful capture the photo goes to the editor, with the last
                    // location text held in H5Activity.locationDescribe and intentType 0.
                    Intent intent = new Intent(this, ImageEditActivity.class);
                    intent.putExtra("imageName", imageName);
                    intent.putExtra("locationDescribe", H5Activity.locationDescribe);
                    intent.putExtra("intentType", 0);
                    startActivityForResult(intent, IMAGEEDIT_OK);
                }
                break;
            case IMAGEEDIT_OK:
                // The edited photo is uploaded when the device is online, with the local path used
                // as both the file and the path. Offline, it goes straight to the local queue.
                // Example: abc.jpg becomes abc.jpeg and its id is abc.
                if (resultCode == Constant.EDITIMAGE_OK) {
                    String url = data.getStringExtra("pathuri");
                    String localPath = data.getStringExtra("path");
                    imageName = imageName.replace(".jpg", ".jpeg");
                    if (NetworkUtils.isAvailable(context)) {
                        presenter.uploadImgForClient(localPath, localPath, imageName.split("\\.")[0]);
                    } else {
                        onErrorUploadMethod(localPath, localPath, imageName.split("\\.")[0], "", false);
                    }
                } else {
                    // When editing is cancelled the captured file is deleted; imageName still ends
                    // in .jpg here, because the rename happens only on success.
                    FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName, this));
                }
                break;
            case RECORDVIDEO:
                // The video result is read whatever the result code is, as long as data exists,
                // and the file path comes from the RECORD_VIDEO_OK extra.
                if (data != null) {
                    String pathvideo = data.getStringExtra("RECORD_VIDEO_OK");
                    Log.e("2233333", pathvideo);
                    uploadVideo(pathvideo,videoId);
                }
                break;
            // The H5 work-request page returns JSON. When it contains both checkId and orderId,
            // the order id becomes the item's work order, which changes what the abnormal popup
            // offers next time.
            case 20002:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    String json = data.getStringExtra("json");
                if(!StringUtils.isEmpty(json)){
                    try {
                        JSONObject object = new JSONObject(json);
                        if(object.has("checkId")){
                            String checkId = object.getString("checkId");
                            if(object.has("orderId")){
                                String orderId = object.getString("orderId");
                                item.setWorkOrderId(orderId);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON from the H5 page is rethrown as an unchecked exception.
                        throw new RuntimeException(e);
                    }
                }
                    // Completes a required request launched from the popup: checked is recomputed
                    // from the remark and picture rules, abnormal is set to 1, and the pending
                    // markers are cleared.
                    if (recordItem != null && recordPosition != -1) {
                        //如果 isMustRemake 为1 且 item.getRemark() 为空 设置 次项 checklist  checked=false \
                        if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) ||
                                (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                            item.setChecked(0);
                        } else {
                            item.setChecked(1);
                        }
                        item.setAbnormal(1);
                        recordItem = null;
                        recordPosition = -1;
                    }
                }
                break;
        }
    }


    /**
     * Handles the same H5 JSON as request code 20002 when it arrives as an event, then calls
     * setBackData, which returns the item and finishes if the reading field holds a number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartH5Event event) {
        if (event == null)
            return;
        String json = event.getJson();
        if(!StringUtils.isEmpty(json)){
            try {
                JSONObject object = new JSONObject(json);
                if(object.has("checkId")){
                    String checkId = object.getString("checkId");
                    if(object.has("orderId")){
                        String orderId = object.getString("orderId");
                        item.setWorkOrderId(orderId);
                    }
                }
                if (recordItem != null && recordPosition != -1) {
                    //如果 isMustRemake 为1 且 item.getRemark() 为空 设置 次项 checklist  checked=false \
                    if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) ||
                            (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                        item.setChecked(0);
                    } else {
                        item.setChecked(1);
                    }
                    item.setAbnormal(1);
                    recordItem = null;
                    recordPosition = -1;
                }
                setBackData();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }


    //图片上传成功
    @Override
    public void uploadImgForClientSuccess(UploadImage uploadImage, String id) {
        if (uploadImage != null) {
            List<UploadImage.RecordBean> record = uploadImage.getRecord();
            if (record == null || record.isEmpty()) {

            } else {
                UploadImage.RecordBean recordBean = record.get(0);
                String url;
                String img;
                String ids;
                if (recordBean != null) {
                    url = recordBean.getUrl();
                    img = recordBean.getThumburl();
                    ids = recordBean.getId();
                    presenter.updateInspectionPointWorkRequest(ids, url, img, item.getId(), id, item.getTitle(), true);

                }
            }
        }

    }

    @Override
    public void uploadImgForClientOnError(String url, String localpath, String id) {
        onErrorUploadMethod(url, localpath, id, "", false);
    }

    @Override
    public void updateInspectionPointWorkRequestSuccess(String id, String url, String thumburl, boolean isImg) {
        if (isImg) {
            PictureUrlsDTO pictureUrlsDTO = new PictureUrlsDTO();
            pictureUrlsDTO.setUrl(url);
            pictureUrlsDTO.setThumburl(thumburl);
            pictureUrlsDTO.setId(id);
            item.getPictureUrls().add(pictureUrlsDTO);
            //选取图片
            List<ImageSelectBean> datas = imageSelectAdapter.getData();
            //添加Hou移除
            datas.add(new ImageSelectBean(url, 1));//1是图片
            // The grid holds nine tiles. Example: eight pictures plus one type-0 tile is nine; a
            // new picture makes ten, so the type-0 entries are removed, leaving nine pictures.
            if (datas.size() > 9) {
                removeAdd(datas);
            }
            imageSelectAdapter.setNewData(datas);

            imageSelectAdapter.notifyDataSetChanged();
            tv_num.setText("(" + (item.getPictureUrls() != null ? item.getPictureUrls().size() : 1) + "/9)");
            FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(id + ".jpeg", this));
        } else {
            ToastMessage(getResources().getString(R.string.upload_success));
            PictureUrlsDTO pictureUrlsDTO = new PictureUrlsDTO();
            pictureUrlsDTO.setUrl(url);
            pictureUrlsDTO.setThumburl(url);
            pictureUrlsDTO.setId(id);
            item.getPictureUrls().add(pictureUrlsDTO);
            addVideoList(url);
        }
        isCheckPass();
    }

    /**
     * Removes type-0 tiles, the entries isHave00 looks for and addType00 restores.
     */
    private void removeAdd(List<ImageSelectBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            if(datas.get(i).getType()==0){
                datas.remove(i);
            }
        }
    }

    //上传失败
    @Override
    public void updateInspectionPointWorkRequestFail(String id, String url, String extra, String localpath, boolean isImg) {

        // An image whose registration failed is kept and queued locally with isErrorAdd true and
        // the extra text; a failed video only shows a toast and is not kept.
        if (isImg) {
            onErrorUploadMethod(url, localpath, id, extra, true);
        } else {
            ToastMessage(getResources().getString(R.string.upload_failure));
        }
    }

    /**
     * Adds a picture that could not be sent, or was taken offline, to the item and grid. It then
     * compresses it in place and queues it in CacheHelper under the listId, pointId and des
     * extras. A compression error queues the uncompressed picture instead.
     */
    private void onErrorUploadMethod(String url, String img, String id, String extra, boolean isErrorAdd) {
        // The picture entry uses the given URL as its thumbnail too, while the grid tile below
        // shows the local img path.
        PictureUrlsDTO pictureUrlsDTO = new PictureUrlsDTO();
        pictureUrlsDTO.setUrl(url);
        pictureUrlsDTO.setId(id);
        pictureUrlsDTO.setThumburl(url);
        List<PictureUrlsDTO> pictureUrls = item.getPictureUrls();
        if (pictureUrls != null) {
            pictureUrls.add(pictureUrlsDTO);
        }
        item.setPictureUrls(pictureUrls);
        //选取图片
        List<ImageSelectBean> datas = imageSelectAdapter.getData();
        //添加Hou移除
        datas.add(new ImageSelectBean(img, 1));//1是图片
        if (datas.size() > 9) {
            removeAdd(datas);
        }
        imageSelectAdapter.setNewData(datas);
        tv_num.setText("(" + (item.getPictureUrls() != null ? item.getPictureUrls().size() : 1) + "/9)");
        Map<String, String> map = new HashMap<>();
        map.put("ids", id);
        map.put("url", url);
        String json = new Gson().toJson(map);
        // The queue is keyed by the listId, pointId and des extras of the launching Intent;
        // ImageUploadBean also carries the item title and id.
        String pointId = getIntent().getStringExtra("pointId");
        String listId = getIntent().getStringExtra("listId");
        String des = getIntent().getStringExtra("des");
        ImageCompressor imageCompressor = new ImageCompressor(context);
        imageCompressor.compressImageInPlace(url, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // After compression the queued entry points at the compressed file's path, for
                // both of its path fields.
                CacheHelper.getInstance().addUploadImage(listId, pointId, new ImageUploadBean(
                        file.getPath(),
                        file.getPath(),
                        id, item.getTitle(),
                        pointId,item.getId()), des);
            }

            @Override
            public void onError(Throwable e) {
                CacheHelper.getInstance().addUploadImage(listId, pointId, new ImageUploadBean(
                        img,
                        img,
                        id, item.getTitle(),
                        pointId,item.getId()), des);
            }
        });
    }

    /**
     * Scans the whole list and reports whether any entry has type 0; the long-press delete uses it
     * to shift picture indexes by one.
     */
    public boolean isHave00(List<ImageSelectBean> datas) {
        boolean flag = false;
        for (int i = 0; i < datas.size(); i++) {
            ImageSelectBean imageSelectBean = datas.get(i);
            if (imageSelectBean.getType() == 0) {
                flag = true;
            }
        }
        return flag;
    }

    //上传视频
    public void uploadVideo(String path, String videoIds) {
       // A missing video file is dropped silently, before any loading indicator is shown.
       File file = new File(path);
       if(!file.exists()){
           return;
       }
        showLoading();
        presenter.uploadVideo(path, videoIds,file);

    }

    //上传视频成功
    @Override
    public void uploadVideoSuccess(String url, String imgPath, String id) {
        // Registers the uploaded video on the inspection item with its URL as both file and
        // thumbnail and false for isImg, so the reply takes the video branch of
        // updateInspectionPointWorkRequestSuccess.
        presenter.updateInspectionPointWorkRequest(id, url, url, item.getId(), imgPath, item.getTitle(), false);

    }

    /**
     * Appends a type 2 tile for an uploaded video, with the same nine-tile cap as pictures; the
     * counter shows the item's picture list size, which already includes the video.
     */
    public void addVideoList(String url) {
        //选取图片
        List<ImageSelectBean> datas = imageSelectAdapter.getData();
        //添加Hou移除
        datas.add(new ImageSelectBean(url, 2));//1是图片 2是视频类型
        if (datas.size() > 9) {
            removeAdd(datas);
        }
        imageSelectAdapter.setNewData(datas);

        imageSelectAdapter.notifyDataSetChanged();
        tv_num.setText("(" + (item.getPictureUrls() != null ? item.getPictureUrls().size() : 1) + "/9)");
    }
}
