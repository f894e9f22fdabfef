package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sdk.webview.fmc.com.fmcsdk.BaoTipEvent;
import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.CameraOneActivity;
import sdk.webview.fmc.com.fmcsdk.activity.CaptureActivity;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.H5ForNfcActivity;
import sdk.webview.fmc.com.fmcsdk.activity.ImageEditActivity;
import sdk.webview.fmc.com.fmcsdk.activity.RecordVideoActivity;
import sdk.webview.fmc.com.fmcsdk.app.FMCApplication;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BindEventBus;
import sdk.webview.fmc.com.fmcsdk.bean.GETREPORTBean;
import sdk.webview.fmc.com.fmcsdk.bean.GetManagerBean;
import sdk.webview.fmc.com.fmcsdk.bean.OperateReportBean;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.bean.UploadImage;
import sdk.webview.fmc.com.fmcsdk.camera.BitmapUtils;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.NfcCodeEvent;
import sdk.webview.fmc.com.fmcsdk.check.UpdataPoint;
import sdk.webview.fmc.com.fmcsdk.check.adapter.ImagePagerAdapter;
import sdk.webview.fmc.com.fmcsdk.check.adapter.ShutDownAdapter;
import sdk.webview.fmc.com.fmcsdk.check.adapter.WorkStartAdapter;
import sdk.webview.fmc.com.fmcsdk.check.bean.ActivityJsonBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.ImageSelectBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.RunListPagerBean;
import sdk.webview.fmc.com.fmcsdk.check.dialog.BottomPopupWindow;
import sdk.webview.fmc.com.fmcsdk.check.dialog.CenterPopupWindow;
import sdk.webview.fmc.com.fmcsdk.check.dialog.ShowTimeOutEvent;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.StartWorkView;
import sdk.webview.fmc.com.fmcsdk.check.listener.OnCameraPhotoListener;
import sdk.webview.fmc.com.fmcsdk.check.listener.RequestPermissionsListener;
import sdk.webview.fmc.com.fmcsdk.check.listener.StartH5Event;
import sdk.webview.fmc.com.fmcsdk.check.listener.UpDateStatusEvent;
import sdk.webview.fmc.com.fmcsdk.check.persenter.StartWorkPersenter;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.service.UploadEventLoad;
import sdk.webview.fmc.com.fmcsdk.upload.ImageUploadBean;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.DateUtil;
import sdk.webview.fmc.com.fmcsdk.util.DesUtil;
import sdk.webview.fmc.com.fmcsdk.util.DonwloadSaveImg;
import sdk.webview.fmc.com.fmcsdk.util.FastClickHelperClick;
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
public class StartWorkActivity extends BaseActivity<StartWorkView, StartWorkPersenter> implements StartWorkView {


    private RelativeLayout rl_top;
    private ImageView iv_show_un;
    private ImageView iv_all_normal;
    private FrameLayout mFlLeft;
    private TextView mTvNum;
    private TextView mTvAllNum;
    private FrameLayout mFlRight;
    private LinearLayout ll_lixian, ll_zai;
    private TextView tvSubmitCheck;
    private TextView tvBack;
    private LinearLayout llHaveWork, llNotHavaWork, ll_base;
    private ImageView ivLeft;
    private TextView tvTitle;
    private LinearLayout llRunCheckCard;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on these constants and
     * on the literal codes 101 (QR capture) and 20001 (H5 report pages).
     */
    public static final int TAKEPIC_H5 = 14;
    private static final int IMAGEEDIT_OK = 19;
    private static final int RECORDVIDEO = 20;
    private static final int WATER_MATER_SETTING = 22;
    private static final int OPEN_ABLUM = 24;
    private RecyclerView mRvStart;
    private CheckBox mCbView;
    private TextView mTvNames;
    private LinearLayout ll_show;
    private String assetId;
    private String detailId;
    private String projId;
    /**
     * The whole inspection record, loaded in initData. Every point, check row and result edited on
     * this screen lives inside it, and updatePoint and onKeyDown write it back as JSON under the
     * key initData reads.
     */
    private GetDetailsBean getDetailsBean;
    private static final Logger log = LoggerFactory.getLogger(StartWorkActivity.class);
    private WorkStartAdapter startWorkAdapter;
    private DatabaseManager databaseManager;
    /**
     * Index into getRecord().getPoints() of the point on screen. updatePointSuccess moves it:
     * "top" subtracts one and "next" adds one. The scan dialog, the skip popup and failed scans
     * move it back, using recordType to know which way to undo.
     */
    private int currentPointPosition = 0;
    private String managerName;
    private String managerPhone;
    private String managerId;
    /**
     * Passed to the adapter through setShowBoole. While it is true, isShowEmpty replaces the list
     * with ll_empty once every row has checked == 1. updateInfo forces it to true each time a
     * point is drawn; the ll_show_un button toggles it.
     */
    private boolean isShowUnChane = false;
    private CenterPopupWindow centerPopupWindow;
    private String mobile_font_color;
    /**
     * Makes the "all normal" button act once per point. updatePointSuccess sets it back to false,
     * and clears the button's icon, on "top" and "next".
     */
    private boolean isAllNormal = false;
    /**
     * A white checkmark centred over a filled circle in the theme colour, built in init. It is the
     * selected image for both iv_show_un and iv_all_normal.
     */
    LayerDrawable layerDrawable;
    GradientDrawable shapeRed;
    /**
     * Set when video recording starts: the current millis followed by a six-digit random number,
     * since (random*9+1)*100000 truncates to 100000..999999. uploadVideo receives it when
     * RecordVideoActivity returns.
     */
    private String videoId = "";
    private BottomPopupWindow bottomPopupWindow;
    private LinearLayout ll_device_health_card_error;
    /**
     * The type last passed to updatePointSuccess ("back", "top", "next" or "submit"). It is set to
     * "" after a skip is saved. Cancelled or failed scans undo the move from it: "top" had
     * subtracted one so they add one, and "next" the reverse.
     */
    private String recordType = "";
    /**
     * Work order id returned by an H5 report page. It is put on the matching row, sent with the
     * point in updatePoint, and cleared in updatePointSuccess.
     */
    private String workOrderId = "";
    private TextView tv_have_error;
    private String pointCheckId;
    private Snackbar snackbar;
    private BottomPopupWindow abnormalPopupWindow;
    /**
     * Set when getReportStatus records a halted asset. If the asset is later reported running on
     * the same point, meter rows only get their meter area back and are not also marked checked.
     * updatePointSuccess clears it before another point is drawn.
     */
    private boolean isClickShutDown = false;
    /**
     * A row that waits for a report page to return, with its adapter position in recordPosition. A
     * null row or -1 means nothing waits. onActivityResult(20001) and onMessageEvent(StartH5Event)
     * mark this row abnormal and then clear both.
     */
    private GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO recordItem = null;
    private int recordPosition = -1;
    private boolean isScanOk = true;
    /**
     * True only until the first updateInfo runs. The point opened from the intent therefore skips
     * the scan-requirement check that later points go through.
     */
    private boolean isFromFirst = true;
    private String pointId;
    /**
     * Tells the scan dialog's dismiss listener how it was closed. true means the user closed it
     * another way, so the move is undone. Skip and Scan set it to false so the position is kept.
     * The listener resets it to true every time.
     */
    boolean isDismiss = true;
    /**
     * UpDateStatusEvents collected by offline saves once isNext is set. They are posted together
     * as one UpdataPoint on submit or back, after a skip, and from onKeyDown.
     */
    List<UpDateStatusEvent> suoDateList = new ArrayList<>();
    private RunListPagerBean runListPagerBean;
    private List<String> selectFileList = new ArrayList<>();

    private  LinearLayout ll_all_normal,ll_show_un ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_work;
    }

    /**
     * Name of the photo in progress. It gets a ".jpg" suffix before the camera or album opens and
     * ".jpeg" after editing. The text before its first dot becomes the upload name.
     */
    private String imageName = "";

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Converts dp to pixels using the display density and truncates the result. For example, 10 dp
     * at density 2.75 gives 27.5, which becomes 27.
     */
    private int dpToPx(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The point on screen. updateInfo, updatePoint, updatePointSuccess and the skip popup re-read
     * it at currentPointPosition. The media, scan and report callbacks read it.
     */
    private GetDetailsBean.RecordDTO.PointsDTO pointsDTO;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The theme colour from SystemSetting goes through Color.parseColor here and again below,
        // so it must be a colour string that method accepts, or init throws.
        mobile_font_color = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor(mobile_font_color));
        }
        // Rounded rectangle in the theme colour. It is the background of the submit button, the
        // next button, and the previous button on any point but the first.
        shapeRed = new GradientDrawable();
        shapeRed.setShape(GradientDrawable.RECTANGLE);
        shapeRed.setCornerRadius(15);
        shapeRed.setColor(Color.parseColor(mobile_font_color));


        GradientDrawable shapealle = new GradientDrawable();
        shapealle.setShape(GradientDrawable.OVAL);
        shapealle.setColor(Color.parseColor(mobile_font_color));
        shapealle.setSize(dpToPx(10, context), dpToPx(10, context));

        Drawable ContextCompar = ContextCompat.getDrawable(context, R.drawable.checkmark_white);

        layerDrawable = new LayerDrawable(new Drawable[]{shapealle, ContextCompar});
        // setLayerGravity exists from API 23. Below that the checkmark layer keeps the default
        // layer bounds instead of being centred.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerDrawable.setLayerGravity(1, Gravity.CENTER);
        }

        // The order matters. initView finds the views the later steps use. initRecycler creates
        // startWorkAdapter, which initData hands the record to. initData fills getDetailsBean,
        // which the check below needs.
        initView();
        initRecycler();
        initListener();
        initData();

        // The manager and run-list requests are made only when a record with a body was loaded.
        // Otherwise the else branch finishes the activity at once.
        if (getDetailsBean != null && getDetailsBean.getRecord() != null) {


            // The reply fills managerName, managerPhone and managerId in getManagerSuccess. Those
            // three are passed to WaterMeterActivity.
            presenter.getManager(getDetailsBean.getRecord().getStaffTeamId());
            presenter.getRunListPager(assetId, "5");

            // Offline, hideLoading runs here and ll_lixian replaces ll_zai. getRunListPager
            // repeats the same swap when its result arrives.
            if (!NetworkUtils.isAvailable(context)) {

                hideLoading();
                ll_zai.setVisibility(View.GONE);
                ll_lixian.setVisibility(View.VISIBLE);
            }
            // While the keyboard is up, the spacer view of the abnormal popup (view_bootom) and of
            // the skip popup (view_bootom_sik) are shown. Both are assigned only when those popups
            // are built, so each may still be null and is checked first.
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    if (view_bootom != null) {
                        view_bootom.setVisibility(View.VISIBLE);

                    }
                    if (view_bootom_sik != null) {
                        view_bootom_sik.setVisibility(View.VISIBLE);
                    }
                    KLog.e("show");
                }

                @Override
                public void keyBoardHide(int height) {
                    if (view_bootom != null) {
                        view_bootom.setVisibility(View.GONE);
                    }
                    if (view_bootom_sik != null) {
                        view_bootom_sik.setVisibility(View.GONE);
                    }
                    KLog.e("dismiss");
                }


            });
        } else {
            finish();
            KLog.e("123");
        }
    }

    private void initView() {
        rl_top = findViewById(R.id.rl_top);
        ll_lixian = findViewById(R.id.ll_lixian);
        ll_zai = findViewById(R.id.ll_zai);
        ll_base = findViewById(R.id.ll_base);
        tvTitle = findViewById(R.id.tv_title);
        mFlLeft = findViewById(R.id.fl_left);
        mTvNum = findViewById(R.id.tv_num);
        // The current-point counter uses the theme colour, so mobile_font_color must already be
        // read before initView runs.
        mTvNum.setTextColor(Color.parseColor(mobile_font_color));
        mTvAllNum = findViewById(R.id.tv_all_num);
        mFlRight = findViewById(R.id.fl_right);
        mTvNames = findViewById(R.id.tv_name);
        mCbView = findViewById(R.id.cb_view);
        mLlJiankang = findViewById(R.id.ll_jiankang);
        mTvStop = findViewById(R.id.tv_stop);
        mTvStatus = findViewById(R.id.tv_status);
        mLlHealth = findViewById(R.id.ll_health);
        tvSubmitCheck = findViewById(R.id.tv_submit_check);
        tvSubmitCheck.setBackground(shapeRed);
        tvBack = findViewById(R.id.tv_back);
        llHaveWork = findViewById(R.id.ll_have_work);
        llNotHavaWork = findViewById(R.id.ll_not_hava_work);
        ivLeft = findViewById(R.id.iv_left);
        llRunCheckCard = findViewById(R.id.ll_run_check_card);
        ll_all_normal = findViewById(R.id.ll_all_normal);
        ll_show_un = findViewById(R.id.ll_show_un);
        iv_all_normal = findViewById(R.id.iv_all_normal);
        iv_show_un = findViewById(R.id.iv_show_un);
        ll_show = findViewById(R.id.ll_show);
        ll_device_health_card_error = findViewById(R.id.ll_device_health_card_error);
        tv_have_error = findViewById(R.id.tv_have_error);
        ll_empty = findViewById(R.id.ll_empty);


        rl_top.setBackgroundColor(Color.parseColor(mobile_font_color));
        mFlRight.setBackground(shapeRed);


    }

    private void initRecycler() {
        mRvStart = findViewById(R.id.rv_start);
        mRvStart.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reports taps on a row's media area through OnCameraPhotoListener. The camera
        // callback stores the row index that every later upload callback writes into.
        startWorkAdapter = new WorkStartAdapter(context, R.layout.item_start_work, new OnCameraPhotoListener() {
            @Override
            public void cameraPhotoListener(int position, String id) {
                // selectPosition must be set before the dialog opens. The upload success and
                // failure callbacks add the new entry to the row at this index of pointsDTO and of
                // the adapter.
                selectPosition = position;
                pointCheckId = id;
                showCreamOrRecordVideoDialog();
            }

            @Override
            public void photoShowListener(int position, List<ImageSelectBean> list) {
                // A video entry, detected by "mp4" or "MP4" in its path, plays in VideoPlaybackActivity; a
                // picture opens the pager.
                if (list.get(position).getImg().contains("mp4") || list.get(position).getImg().contains("MP4")) {

                    Intent intent = new Intent(context, VideoPlaybackActivity.class);
                    intent.putExtra("videoUrl", list.get(position).getImg());
                    startActivity(intent);
                } else {
                    // Pictures open the pager popup at the tapped entry. position indexes the full
                    // list, which may also contain videos.
                    showCenterPopupWindow(mLlHealth, position, list);

                }

            }
        });
        startWorkAdapter.setEmptyView(View.inflate(context, R.layout.empty_start_work, null));

        startWorkAdapter.setOnWorkStartAdapterChildClickListener(new WorkStartAdapter.OnWorkStartAdapterChildClickListener() {
            @Override
            public void onRemakeClick(int position) {
                // Flips the row's remark flag and redraws only that row.
                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = startWorkAdapter.getItem(position);
                item.setBei(!item.isBei());
                startWorkAdapter.notifyItemChanged(position);
            }

            @Override
            public void onPictureClick(int position) {
                // Flips the row's camera flag and redraws only that row.
                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = startWorkAdapter.getItem(position);
                item.setCamera(!item.isCamera());
                startWorkAdapter.notifyItemChanged(position);

            }

            @Override
            public void onNormalClick(int position, String imgState) {
                // Stamps readDate with the current millis and stores the chosen result code.
                // checked becomes 1 only when the required remark and required picture are both
                // present. For example, mustTakePic 1 with no pictures keeps checked at 0 even
                // after a result is chosen. The same rule recurs in the handlers below.
                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = startWorkAdapter.getItem(position);
                if (item != null) {
                    if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) || (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                        item.setChecked(0);
                    } else {

                        item.setChecked(1);
                    }
                    item.setReadDate("" + System.currentTimeMillis());
                    item.setCheckResult(imgState);
                    startWorkAdapter.notifyItemChanged(position);
                }


            }

            @Override
            public void onErrorClick(View view, int position) {

                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = startWorkAdapter.getItem(position);
                if (item != null) {
                    showErrorDialog(view, item, position);
                }
            }

            @Override
            public void onPictureRemoveClick(int position, int imageposition) {
                // The confirmation text switches to the video wording when the entry's url
                // contains "mp4". On confirm, an online delete goes through presenter.deletePic,
                // whose success callback is deletePicSuccess. An offline delete calls
                // deletePicSuccess directly, without a server call.
                CenterPopupWindow centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_center_tip);
                TextView textView = centerPopupWindow.getContentView().findViewById(R.id.tv_content);
                ImageView imageView = centerPopupWindow.getContentView().findViewById(R.id.iv_close);
                imageView.setOnClickListener(v -> {
                    centerPopupWindow.dismiss();
                });
                textView.setText(context.getResources().getString(R.string.Are_you_sure_you_want_to_delete_the_picture));
                if (startWorkAdapter != null) {
                    if (startWorkAdapter.getItem(position).getPictureUrls().get(imageposition).getUrl().contains("mp4")) {
                        textView.setText(context.getResources().getString(R.string.Are_you_sure_you_want_to_delete_the_video));
                    } else {
                        textView.setText(context.getResources().getString(R.string.Are_you_sure_you_want_to_delete_the_picture));
                    }
                }


                TextView tvCancel = centerPopupWindow.getContentView().findViewById(R.id.tv_cancel);
                TextView tvSure = centerPopupWindow.getContentView().findViewById(R.id.tv_sure);
                tvCancel.setOnClickListener(v -> {
                    centerPopupWindow.dismiss();
                });
                tvSure.setOnClickListener(v -> {
                    String id = startWorkAdapter.getItem(position).getPictureUrls().get(imageposition).getId();
                    if (NetworkUtils.isAvailable(context)) {
                        presenter.deletePic(id, position, imageposition);
                    } else {
                        deletePicSuccess(position, imageposition);
                    }

                    centerPopupWindow.dismiss();

                });
                centerPopupWindow.show(mRvStart);


            }

            @Override
            public void onEnterWaterMeterClick(int position) {
                // Remembers the row and opens WaterMeterActivity with the row, the point and the
                // record as JSON, plus the ids and manager fields. The edited row returns under
                // WATER_MATER_SETTING, and onActivityResult copies its fields back onto the
                // adapter row.
                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = startWorkAdapter.getItem(position);
                recordItem = item;
                recordPosition = position;

                Intent intent = new Intent(context, WaterMeterActivity.class);
                intent.putExtra("data", GsonUtil.BeanToJson(item));
                intent.putExtra("pointsDTO", GsonUtil.BeanToJson(pointsDTO));
                intent.putExtra("getDetailsBean", GsonUtil.BeanToJson(getDetailsBean));
                intent.putExtra("detailId", detailId);
                intent.putExtra("assetId", assetId);
                intent.putExtra("projId", projId);
                intent.putExtra("pointId", pointId);
                intent.putExtra("managerName", managerName);
                intent.putExtra("managerPhone", managerPhone);
                intent.putExtra("managerId", managerId);
                intent.putExtra("listId", getDetailsBean.getRecord().getId());
                intent.putExtra("position", position);
                intent.putExtra("des", getDetailsBean.getRecord().getDescription());
                startActivityForResult(intent, WATER_MATER_SETTING);


            }

            @Override
            public void onInputWaterMeterValueClick(View view, String value, int position) {
                // The typed reading is stored first, even when incomplete. An empty value or a
                // lone "." stops there, and any other text must parse as a BigDecimal. A value
                // below alertLowLimit or above alertUpLimit opens the abnormal popup. For example,
                // with limits 10 and 50, "5" opens the popup, while "30" sets abnormal to 0 and
                // checked by the required rule. Null limits are not tested.
                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = startWorkAdapter.getItem(position);
                if (item != null) {
                    item.setMeterRead(value);
                    if (TextUtils.isEmpty(value) || TextUtils.equals(value, ".")) {

                        return;
                    }

                    BigDecimal bigDecimal = new BigDecimal(value);

                    if ((item.getAlertLowLimit() != null && bigDecimal.compareTo(item.getAlertLowLimit()) < 0)) {

                        showErrorDialog(view, item, position);
                        return;
                    }
                    if (item.getAlertUpLimit() != null && bigDecimal.compareTo(item.getAlertUpLimit()) > 0) {
                        showErrorDialog(view, item, position);
                        return;
                    }


                    if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) || (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                        item.setChecked(0);
                    } else {

                        item.setChecked(1);
                    }

                    item.setAbnormal(0);


                    startWorkAdapter.notifyItemChanged(position);
                }


            }

            @Override
            public void onStandardNameClick(String standardName, int position, View view) {
                CenterPopupWindow centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_content_tip);
                TextView roomNum = centerPopupWindow.getContentView().findViewById(R.id.tv_content);
                roomNum.setText(standardName);
                TextView Henq = centerPopupWindow.getContentView().findViewById(R.id.tv_close);
                ImageView ivHide = centerPopupWindow.getContentView().findViewById(R.id.iv_close);
                Henq.setOnClickListener(v -> {
                    centerPopupWindow.dismiss();
                });
                ivHide.setOnClickListener(v -> {
                    centerPopupWindow.dismiss();
                });
                centerPopupWindow.show(view);

            }
        });

        mRvStart.setAdapter(startWorkAdapter);
        mRvStart.setItemAnimator(null);
        startWorkAdapter.bindToRecyclerView(mRvStart);
        startWorkAdapter.setEmptyView(View.inflate(context, R.layout.layout_empty, null));
        startWorkAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                KLog.e("数据整体变化时回调");
                isShowEmpty();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                KLog.e("数据范围变化时回调");
                isShowEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                KLog.e("数据插入时回调");
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                KLog.e("数据移除时回调");
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                KLog.e("数据移动时回调");
            }
        });


    }

    /**
     * On a press outside the focused EditText's on-screen rectangle, focus is cleared and the
     * keyboard hidden. The event is then dispatched as usual either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect r = new Rect();
                view.getGlobalVisibleRect(r);
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                if (!r.contains(x, y)) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Opens the abnormal popup for one row and supplies its three actions: report through a work
     * order page, save the remark as an abnormal result only, or submit a requirement page. Both
     * page actions set the row state, post a BaoTipEvent with the page url, and open H5Activity
     * 700 ms later with request code 20001.
     */
    private void showErrorDialog(View view, GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item, int position) {

        showAbnormalPopupWindow(view, item, new OnAbnormalPopupWindowListener() {
            @Override
            public void onWorkTickClick(String value, String id, boolean workTickRequired) {
                // The server base address comes from the default SharedPreferences key
                // "base_address_url", with "" when unset. The page url below is built on it.
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String baseUrl = defaultSharedPreferences.getString("base_address_url", "");

                // The map is serialised with GsonUtil and appended as the href parameter of the
                // page url. taskId comes from the presenter's shared preferences.
                Map<String, String> map = new HashMap<>();
                map.put("orderId", detailId);
                map.put("pointId", pointsDTO.getId());
                map.put("taskId", presenter.getSharedPrefs().getString("taskId", ""));
                map.put("type", "inspChecklist");
                map.put("fromOrderId", pointsDTO.getOrderId());
                map.put("planPointId", pointsDTO.getPlanPointId());

                Log.e("isLine", "" + sharedPrefs.getString("open_offLine_mode", "0"));


                // Online opens the apply page; offline opens the offline repair page. When
                // open_start_mode is true, "&isdebug=true" is inserted before the fragment.
                String apply = NetworkUtils.isAvailable(StartWorkActivity.this) ? "#/srtask/apply" : "#/srtask/offlinerepair";
                String Beta = sharedPrefs.getBoolean("open_start_mode", false) ? "&isdebug=true" : "";


                String encodedLocationDesc;
                String encodedAssetDesc;
                String questionDesc;
                String encodedSysServiceTypeDesc;
                String workerDesc;
                try {
                    // Only these free-text values are URL-encoded. The question text is the title
                    // in angle brackets, the anomaly string, a full stop, then the remark. For
                    // example, title "Pump" and remark "leak" give "<Pump>" + anomaly text +
                    // "。leak" before encoding. UTF-8 always exists in Java, so the catch only
                    // rethrows.
                    questionDesc = URLEncoder.encode("<" + item.getTitle() + ">" + getResources().getString(R.string.Find_an_anomaly) + "。" + value, "UTF-8");

                    encodedLocationDesc = URLEncoder.encode(StringUtils.isEmpty(pointsDTO.getLocationDesc()) ? "" : pointsDTO.getLocationDesc(), "UTF-8");
                    encodedAssetDesc = URLEncoder.encode(StringUtils.isEmpty(pointsDTO.getAssetDesc()) ? "" : pointsDTO.getAssetDesc(), "UTF-8");
                    encodedSysServiceTypeDesc = URLEncoder.encode(StringUtils.isEmpty(getDetailsBean.getRecord().getSysServiceTypeDesc()) ? "" : getDetailsBean.getRecord().getSysServiceTypeDesc(), "UTF-8");
                    workerDesc = URLEncoder.encode(StringUtils.isEmpty(getDetailsBean.getRecord().getReportWorkerDesc()) ? "" : getDetailsBean.getRecord().getReportWorkerDesc(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                // description and questionDesc carry the same encoded text. imageList is the Gson
                // JSON of Utils.getList over the row's pictures. Ids that are empty on the point
                // or record are sent as empty values.
                String url = baseUrl + "/h5/mytask/?accessToken=" + UserHelper.getToken() + Beta + apply + "?assetId=" + assetId + "&locationId=" + (StringUtils.isEmpty(pointsDTO.getLocationId()) ? "" : pointsDTO.getLocationId()) + "&projId=" + projId + "&locationDesc=" + encodedLocationDesc + "&assetDesc=" + encodedAssetDesc + "&description=" + questionDesc +
                        "&questionDesc=" + questionDesc + "&requireType=SR&href=" + GsonUtil.BeanToJson(map) + "&type=insp_check" +
                        "&requestWay=INSP_REPORT_1&staffTeamId=" + getDetailsBean.getRecord().getReportStaffTeamId() + "&StaffTeamDesc=&workerId=" + (StringUtils.isEmpty(getDetailsBean.getRecord().getReportWorkerId()) ? "" : getDetailsBean.getRecord().getReportWorkerId()) +
                        "&workerDesc=" + workerDesc + "&serviceTypeProjId=" + (StringUtils.isEmpty(getDetailsBean.getRecord().getReportServiceTypeId()) ? "" : getDetailsBean.getRecord().getReportServiceTypeId()) + "&serviceTypeDesc=" + encodedSysServiceTypeDesc + "&gjId=" + detailId + "&orderChklistId=" + item.getId() + "&backRepair=3&inspDetailID=" + id + "&from=app&imageList=" + new Gson().toJson(Utils.getList(item.getPictureUrls())) + "&formOrderId=" + pointsDTO.getOrderId() + "&planPointId=" + pointsDTO.getPlanPointId();
                KLog.e(GsonUtil.BeanToJson(item.getPictureUrls()));

                // The row's pictures are handed to CacheHelper.addNoNetImage before the page
                // opens.
                CacheHelper.getInstance().addNoNetImage(item.getPictureUrls());

                // The remark is stored before the required-field test below, so the text just
                // entered already counts.
                item.setRemark(value);
                // workTickRequired is true when the popup showed the work order's required mark.
                // When false, the row is finished now: abnormal 1, checked by the required rule,
                // and "N1" for rows without a meter. When true, a meter row, or a non-meter row
                // that already meets its requirements, waits in recordItem and recordPosition
                // until the page returns. A non-meter row missing a requirement is marked
                // unchecked, abnormal and "N1" at once.
                if (!workTickRequired) {
                    if (item.getHasMeter() == 1) {
                        item.setAbnormal(1);
                        if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) || (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                            item.setChecked(0);
                        } else {

                            item.setChecked(1);
                        }


                    } else {
                        if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) || (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                            item.setChecked(0);

                        } else {

                            item.setChecked(1);
                        }
                        item.setAbnormal(1);
                        item.setCheckResult("N1");


                    }
                    startWorkAdapter.notifyItemChanged(position);
                } else {
                    if (item.getHasMeter() == 1) {
                        recordItem = item;
                        recordPosition = position;
                    } else {
                        KLog.e("2222");
                        if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) || (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                            item.setChecked(0);
                            item.setAbnormal(1);
                            item.setCheckResult("N1");
                            KLog.e("2222");
                        } else {
                            recordItem = item;
                            recordPosition = position;
                            KLog.e("2222");
                            item.setCheckResult("N1");

                        }
                        startWorkAdapter.notifyItemChanged(position);
                    }

                }
                EventBus.getDefault().post(new BaoTipEvent(url));
                // The page opens 700 ms after the BaoTipEvent is posted; mFlRight's handler serves
                // only as the timer. Constant.isBao becomes true, which makes onKeyDown, onFinish
                // and updatePointSuccess bring CheckDetailsActivity to the front when leaving.
                mFlRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intents = new Intent();
                        intents.putExtra("h5_url", url);
                        intents.setClass(context, H5Activity.class);
                        Constant.isBao = true;
                        intents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(intents, 20001);

                    }
                }, 700);

            }

            @Override
            public void OnSaveNoDeclarationClick(String value) {
                // Records the abnormal remark without any report page and stamps readDate. Meter
                // rows get abnormal 1. Other rows get the result "N1", and their abnormal flag is
                // not changed here. checked follows the required rule in both cases.
                item.setRemark(value);
                if (item.getHasMeter() == 1) {
                    item.setAbnormal(1);
                    if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) || (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                        item.setChecked(0);
                    } else {

                        item.setChecked(1);
                    }

                } else {

                    if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) || (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                        item.setChecked(0);
                    } else {

                        item.setChecked(1);
                    }
                    item.setCheckResult("N1");

                }

                item.setRemark(value);
                item.setReadDate("" + System.currentTimeMillis());

                startWorkAdapter.notifyItemChanged(position);


            }

            @Override
            public void onEntryRequirementClick(String value, String id, boolean entryRequired) {

                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                String baseUrl = defaultSharedPreferences.getString("base_address_url", "");
                String encodedAssetDesc;
                String encodedLocationDesc;
                String encodedQuestionDesc;
                String encodedSysServiceTypeDesc;
                try {
                    encodedAssetDesc = URLEncoder.encode(StringUtils.isEmpty(pointsDTO.getAssetDesc()) ? "" : pointsDTO.getAssetDesc(), "UTF-8");

                    encodedLocationDesc = URLEncoder.encode(StringUtils.isEmpty(pointsDTO.getLocationDesc()) ? "" : pointsDTO.getLocationDesc(), "UTF-8");

                    encodedQuestionDesc = URLEncoder.encode("<" + item.getTitle() + ">" + getResources().getString(R.string.Find_an_anomaly) + "。" + value, "UTF-8");


                    encodedSysServiceTypeDesc = URLEncoder.encode(StringUtils.isEmpty(getDetailsBean.getRecord().getSysServiceTypeDesc()) ? "" : getDetailsBean.getRecord().getSysServiceTypeDesc(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

                String url = baseUrl +
                        "/h5/mytask/?accessToken=" + UserHelper.getToken() + "#/srtask/requiresubmit?" +
                        "requestWay=INSP_REPORT_1&" +
                        "assetId=" + assetId + "&" +
                        "assetName=" + encodedAssetDesc + "&" +
                        "locationId=" + (StringUtils.isEmpty(pointsDTO.getLocationId()) ? "" : pointsDTO.getLocationId()) + "&" +
                        "locationDesc=" + encodedLocationDesc + "&" +
                        "projId=" + projId + "&" +
                        "contactPerson=" + (StringUtils.isEmpty(UserHelper.getUserName()) ? "" : UserHelper.getUserName()) + "&" +
                        "reportByTel=" + (StringUtils.isEmpty(UserHelper.getUserPhone()) ? "" : UserHelper.getUserPhone()) + "&" +
                        "reportBy=" + (StringUtils.isEmpty(UserHelper.getUserId()) ? "" : UserHelper.getUserId()) + "&" +
                        "reportByName=" + (StringUtils.isEmpty(UserHelper.getUserName()) ? "" : UserHelper.getUserName()) + "&" +
                        "orgId=" + UserHelper.getUserOwnerOrgId() + "&" +
                        "orderId=" + (StringUtils.isEmpty(pointsDTO.getOrderId()) ? "" : pointsDTO.getOrderId()) + "&" +
                        "pointId=" + pointsDTO.getId() + "&" +
                        "orderChklistId=" + item.getId() + "&" +
                        "taskId=" + presenter.getSharedPrefs().getString("taskId", "") +
                        "&serviceTypeProjId=" + (StringUtils.isEmpty(getDetailsBean.getRecord().getReportServiceTypeId()) ? "" : getDetailsBean.getRecord().getReportServiceTypeId()) + "&" +
                        "serviceTypeDesc=" + encodedSysServiceTypeDesc + "&" +
                        "type=inspChecklist&descript-text=" + encodedQuestionDesc
                        + "&backRepair=3"
                        + "&inspDetailID=" + id + "&"
                        + "from=app&imageList=" + new Gson().toJson(Utils.getList(item.getPictureUrls()));


                item.setRemark(value);
                // Same row handling as the work order action: a required entry defers the row to
                // recordItem, an optional one finishes it now. Only rows without a meter are
                // redrawn in the deferred case.
                if (entryRequired) {
                    if (item.getHasMeter() == 1) {
                        recordItem = item;
                        recordPosition = position;

                    } else {
                        if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) || (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                            item.setChecked(0);
                            item.setAbnormal(1);
                            item.setCheckResult("N1");
                        } else {

                            recordItem = item;
                            recordPosition = position;
                        }
                        startWorkAdapter.notifyItemChanged(position);
                    }

                } else {
                    if (item.getHasMeter() == 1) {
                        if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) || (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                            item.setChecked(0);
                        } else {

                            item.setChecked(1);
                        }
                        item.setAbnormal(1);
                    } else {
                        if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark())) || (item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                            item.setChecked(0);
                        } else {

                            item.setChecked(1);
                        }
                        item.setAbnormal(1);
                        item.setCheckResult("N1");
                    }

                    startWorkAdapter.notifyItemChanged(position);

                }
                Intent intents = new Intent();

                EventBus.getDefault().post(new BaoTipEvent(url));
                mFlRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        intents.putExtra("h5_url", url);
                        intents.setClass(context, H5Activity.class);
                        Constant.isBao = true;
                        intents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(intents, 20001);
                    }
                }, 700);

            }


        });

    }


    /**
     * Reads assetId, projId, detailId and pointId from the intent and loads the stored record for
     * detailId. It then finds the point whose id equals pointId; if none matches, the index stays
     * 0 and the first point is shown.
     */
    private void initData() {
        assetId = getIntent().getStringExtra("assetId");
        projId = getIntent().getStringExtra("projId");
        detailId = getIntent().getStringExtra("detailId");
        pointId = getIntent().getStringExtra("pointId");

        KLog.e("9999", pointId);
        databaseManager = new DatabaseManager(context);
        ActivityJsonBean user = databaseManager.getUserByName("CheckDetailsActivity" + detailId);
        if (user != null && !TextUtils.isEmpty(user.getJson())) {
            String json1 = user.getJson();
            getDetailsBean = GsonUtil.GsonToBean(json1, GetDetailsBean.class);
        }
        // The adapter gets the record, or null, before the null check below returns.
        startWorkAdapter.setDetailBean(getDetailsBean);
        if (getDetailsBean == null) {
            return;
        }

        int position = 0;
        // pointId.equals runs for each point, so the intent must carry pointId whenever the record
        // has points. With no points, updateInfo is not run and the screen stays as initView left
        // it.
        if (!Utils.isEmpty(getDetailsBean.getRecord().getPoints())) {
            for (int i = 0; i < getDetailsBean.getRecord().getPoints().size(); i++) {
                if (pointId.equals(getDetailsBean.getRecord().getPoints().get(i).getId())) {
                    position = i;
                    break;
                }
            }
            currentPointPosition = position;
        } else {
            return;
        }

        KLog.e("updateInfo");
        updateInfo();


    }

    /**
     * Redraws the screen for the point at currentPointPosition. The steps are: reset the filter,
     * run the scan check (from the second call on), set the title and counters, the next point's
     * name, the navigation buttons, the all-normal button and the asset status area, then hand the
     * check list to the adapter.
     */
    private void updateInfo() {

        // The filter is forced on for every point, so the else branch below never runs from here.
        // The toggle button can still turn the filter off.
        isShowUnChane = true;
        iv_show_un.setSelected(isShowUnChane);
        if (isShowUnChane) {
            iv_show_un.setImageDrawable(layerDrawable);

        } else {
            iv_show_un.setImageDrawable(null);
            iv_show_un.setImageResource(R.mipmap.icon_select_no);
        }
        startWorkAdapter.setShowBoole(isShowUnChane);
        KLog.e("00000" + currentPointPosition);
        // pointsDTO is set before the scan check. The scan dialog and the scan results therefore
        // already refer to the new point.
        pointsDTO = getDetailsBean.getRecord().getPoints().get(currentPointPosition);


        // A point with mustScan "1" (QR scan) or "2" (NFC scan) and no scan marker for its id in
        // CacheHelper opens the scan dialog. It returns before anything on screen changes.
        // getMustScan must not be null here.
        if (!isFromFirst) {
            if (getDetailsBean.getRecord().getPoints().get(currentPointPosition).getMustScan().equals("1") && !CacheHelper.getInstance().getPointScanMarkers(pointsDTO.getId())) {
                KLog.e("2222");
                checkScan(ll_base);
                return;
            }
            if (getDetailsBean.getRecord().getPoints().get(currentPointPosition).getMustScan().equals("2") && !CacheHelper.getInstance().getPointScanMarkers(pointsDTO.getId())) {
                KLog.e("2222");
                checkScan(ll_base);
                return;
            }
        }


        KLog.e(currentPointPosition);
        isFromFirst = false;

        // The title is the asset description, or the location description when the asset one is
        // empty. assetId now follows the point drawn.
        tvTitle.setText(StringUtils.isEmpty(pointsDTO.getAssetDesc()) ? pointsDTO.getLocationDesc() : pointsDTO.getAssetDesc());
        assetId = pointsDTO.getAssetId();
        // The total is the point count and the position is 1-based. For example, the third of
        // eight points shows 8 and 3.
        mTvAllNum.setText(getResources().getString(R.string.How_many_in_total, getDetailsBean.getRecord().getPoints().size()));
        mTvNum.setText(getResources().getString(R.string.How_many_are_there, currentPointPosition + 1));

        // Shown only when a next point exists. A location text longer than 20 characters is cut to
        // its first 10, "...", and its last 10, so a 26-letter alphabet becomes
        // "ABCDEFGHIJ...QRSTUVWXYZ". On the last point, mTvNames keeps its previous text.
        if (currentPointPosition + 1 < getDetailsBean.getRecord().getPoints().size()) {
            GetDetailsBean.RecordDTO.PointsDTO pointsDTO = getDetailsBean.getRecord().getPoints().get(currentPointPosition + 1);
            if (pointsDTO.getLocationDesc().length() > 20) {
                String start = pointsDTO.getLocationDesc().substring(0, 10);
                String middle = "...";
                String end = pointsDTO.getLocationDesc().substring(pointsDTO.getLocationDesc().length() - 10, pointsDTO.getLocationDesc().length());
                mTvNames.setText(start + middle + end);
            } else {
                mTvNames.setText(pointsDTO.getLocationDesc());

            }

        }
        // On the first point the previous button uses the inactive background and arrow. On any
        // other point it uses the theme shape and a white arrow.
        if ((currentPointPosition + 1) == 1) {
            mFlLeft.setBackgroundResource(R.mipmap.icon_back_cl);
            ivLeft.setImageResource(R.mipmap.icon_left_);

        } else {
            mFlLeft.setBackground(shapeRed);
            ivLeft.setImageResource(R.mipmap.icon_white_back);


        }
        // On the last point llNotHavaWork replaces llHaveWork; on any other point the reverse.
        if ((currentPointPosition + 1) == getDetailsBean.getRecord().getPoints().size()) {
            llHaveWork.setVisibility(View.GONE);
            llNotHavaWork.setVisibility(View.VISIBLE);

        } else {
            llHaveWork.setVisibility(View.VISIBLE);
            llNotHavaWork.setVisibility(View.GONE);
        }

        // The "all normal" button appears only when the record's allowAllNormal is 1.
        if (getDetailsBean.getRecord().getAllowAllNormal() == 1) {
            ll_all_normal.setVisibility(View.VISIBLE);

        } else {
            ll_all_normal.setVisibility(View.GONE);
        }



        // Only ASSET points show the health area. Status "1" reads as running, with the shutdown
        // report as the action. Any other value reads as halted, with the start report as the
        // action. Other point types hide the area and give ll_show a white background and a 10 dp
        // bottom margin.
        if (TextUtils.equals("ASSET", pointsDTO.getType())) {
            mLlHealth.setVisibility(View.VISIBLE);
            if (TextUtils.equals(pointsDTO.getAssetStatus(), "1")) {
                mTvStatus.setText(getResources().getString(R.string.Running));
                mTvStatus.setTextColor(getResources().getColor(R.color.color_32CB6F));
                mTvStop.setText(getResources().getString(R.string.ReportTurn_offMachine));
            } else {
                mTvStop.setText(getResources().getString(R.string.ReportStartMachine));
                mTvStatus.setText(getResources().getString(R.string.InHalt));
                mTvStatus.setTextColor(getResources().getColor(R.color.color_F1484B));
            }
        } else {
            mLlHealth.setVisibility(View.GONE);
            ll_show.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_show.getLayoutParams();
            layoutParams.bottomMargin = (int) DesUtil.dp2px(10);
            ll_show.setLayoutParams(layoutParams);

        }
        KLog.e("123---" + pointsDTO.getAssetStatus() + "----" + pointsDTO.getAssetStatus() + "--" + (!StringUtils.isEmpty(pointsDTO.getAssetStatus()) && !pointsDTO.getAssetStatus().equals("1")));
        // For a halted asset (a status that is non-empty and not "1"), every meter row is marked
        // checked and its meter area hidden. Such rows pass the checked tests in the next button
        // and in updatePoint without a reading.
        if (!StringUtils.isEmpty(pointsDTO.getAssetStatus()) && !pointsDTO.getAssetStatus().equals("1")) {
            KLog.e("123------");
            KLog.e("123------" + GsonUtil.BeanToJson(pointsDTO.getCheckList()));


            for (GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO checkListDTO : pointsDTO.getCheckList()) {
                KLog.e("123------");
                if (checkListDTO.getHasMeter() == 1) {
                    checkListDTO.setChecked(1);
                    checkListDTO.setHasMasterShow(false);
                    KLog.e("123------");
                }
            }



            pointsDTO.setCheckList(pointsDTO.getCheckList());
        }


        KLog.e(pointsDTO.getId());
        startWorkAdapter.setNewData(pointsDTO.getCheckList());


    }

    private int selectPosition;
    private TextView mTvStop;
    private TextView mTvStatus;
    private LinearLayout ll_empty;
    private View view_bootom;
    private View view_bootom_sik;
    private LinearLayout mLlJiankang;
    private LinearLayout mLlHealth;



    /**
     * The rows updatePoint sends for the current point. It is cleared and rebuilt on every call.
     */
    private List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO> submitCheckList = new ArrayList<>();


    private void initListener() {
        mLlJiankang.setOnClickListener(v -> {
            // Opens the asset's health card using the current point's assetId and the record's
            // project.
            DeviceHealthCardActivity.startActivity(context, assetId, getDetailsBean.getRecord().getProjId());
        });

        // Opens the asset monitor page on the "base_address_url" server through goH5Activity,
        // carrying the token, assetId and projId.
        llRunCheckCard.setOnClickListener(v -> goH5Activity(PreferenceManager.getDefaultSharedPreferences(context).getString("base_address_url", "") + "/ioth5/iot/?accessToken=" + UserHelper.getToken() + "#/asset/monitor?isRInited=1&assetId=" + assetId + "&projId=" + projId + "&from=app&fromwhere=mytask_assetDetail"));


        // When FastClickHelperClick.isFastClick returns false the tap is ignored. Otherwise the
        // point is saved as "back", and updatePointSuccess then leaves the screen.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (!FastClickHelperClick.isFastClick()) {
                return;
            }

            updatePoint("back", false);


        });
        mFlLeft.setOnClickListener(v -> {
            if (!FastClickHelperClick.isFastClick()) {
                return;
            }
            // Nothing happens on the first point.
            if (currentPointPosition <= 0) return;

            updatePoint("top", false);

        });
        mFlRight.setOnClickListener(v -> {

            if (!FastClickHelperClick.isFastClick()) {
                return;
            }

            // Acts only when a later point exists. With fixedRoute 1, every row must be checked.
            // In all cases, an unchecked row still missing a required remark or a required photo
            // blocks the move with a toast. The photo test reads the adapter's row at the same
            // index.
            if (currentPointPosition < getDetailsBean.getRecord().getPoints().size() - 1) {
                List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO> listDTOList = getDetailsBean.getRecord().getPoints().get(currentPointPosition).getCheckList();
                if (getDetailsBean.getRecord().getFixedRoute() == 1) {
                    for (int i = 0; i < listDTOList.size(); i++) {
                        if (listDTOList.get(i).getChecked() != 1) {
                            ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Current_tasks_must_be_inspected_in_sequence));
                            return;
                        }
                    }


                }
                for (int i = 0; i < listDTOList.size(); i++) {
                    if (listDTOList.get(i).getMustFillRemark() != 0 && StringUtils.isEmpty(listDTOList.get(i).getRemark()) && !(listDTOList.get(i).getChecked() == 1)) {
                        ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_fill_in_the_job_description));
                        return;
                    }
                    if (listDTOList.get(i).getMustTakePic() != 0 && startWorkAdapter.getData().get(i).getPictureUrls().isEmpty() && !(listDTOList.get(i).getChecked() == 1)) {
                        ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.No_photo_is_taken_for_the_inspection_item));
                        return;
                    }

                }

                // isNext is set here and never cleared. From then on, offline saves collect their
                // status events in suoDateList instead of posting each one.
                isNext = true;
                updatePoint("next", false);
            }
            KLog.e(currentPointPosition);
        });
        ll_show_un.setOnClickListener(v -> {

            {
                // XOR with true flips the flag. The icon and the adapter's filter follow it.
                isShowUnChane = isShowUnChane ^ true;
                iv_show_un.setSelected(isShowUnChane);


                if (isShowUnChane) {
                    iv_show_un.setImageDrawable(layerDrawable);

                } else {
                    iv_show_un.setImageDrawable(null);
                    iv_show_un.setImageResource(R.mipmap.icon_select_no);
                }
                startWorkAdapter.setShowBoole(isShowUnChane);
            }

        });
        // Acts once per point. Every row gets a fresh readDate. Every row without a meter also
        // gets the result "Y1", and checked is 1 only when its required remark and photo are
        // present. Meter rows keep their result. For example, a row with mustTakePic 1 and no
        // pictures becomes "Y1" but stays unchecked.
        ll_all_normal.setOnClickListener(v -> {
            if (!isAllNormal) {
                iv_all_normal.setSelected(true);
                iv_all_normal.setImageDrawable(layerDrawable);
                for (int i = 0; i < startWorkAdapter.getData().size(); i++) {
                    GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO data = startWorkAdapter.getData().get(i);
                    data.setReadDate("" + System.currentTimeMillis());

                    if (!(data.getHasMeter() == 1)) {
                        if (data.getMustFillRemark() == 0 && data.getMustTakePic() == 0) {
                            data.setCheckResult("Y1");
                            data.setChecked(1);
                            startWorkAdapter.notifyItemChanged(i);

                        } else if (data.getMustFillRemark() != 0) {
                            if (StringUtils.isEmpty(data.getRemark())) {
                                data.setCheckResult("Y1");
                                data.setChecked(0);
                                startWorkAdapter.notifyItemChanged(i);
                            } else {
                                if (data.getMustTakePic() != 0) {
                                    if (data.getPictureUrls().isEmpty()) {
                                        data.setCheckResult("Y1");
                                        data.setChecked(0);
                                        startWorkAdapter.notifyItemChanged(i);
                                    } else {
                                        data.setCheckResult("Y1");
                                        data.setChecked(1);
                                        startWorkAdapter.notifyItemChanged(i);
                                    }
                                } else {
                                    data.setCheckResult("Y1");
                                    data.setChecked(1);
                                    startWorkAdapter.notifyItemChanged(i);
                                }


                            }


                        } else if (data.getMustTakePic() != 0) {
                            if (data.getPictureUrls().isEmpty()) {
                                data.setCheckResult("Y1");
                                data.setChecked(0);
                                startWorkAdapter.notifyItemChanged(i);
                            } else {
                                if (data.getMustFillRemark() != 0) {
                                    if (StringUtils.isEmpty(data.getRemark())) {
                                        data.setCheckResult("Y1");
                                        data.setChecked(0);
                                        startWorkAdapter.notifyItemChanged(i);
                                    } else {
                                        data.setCheckResult("Y1");
                                        data.setChecked(1);
                                        startWorkAdapter.notifyItemChanged(i);
                                    }
                                } else {
                                    data.setCheckResult("Y1");
                                    data.setChecked(1);
                                    startWorkAdapter.notifyItemChanged(i);
                                }

                            }
                        }
                    }


                }
                isAllNormal = true;
            }


        });
        // While the asset runs ("1"), a shutdown reason is chosen in the bottom popup. Otherwise a
        // start ("1") is reported: online through presenter.getReportStatus, offline by caching a
        // GETREPORTBean and applying the status locally at once.
        mTvStop.setOnClickListener(v -> {

            if (TextUtils.equals(pointsDTO.getAssetStatus(), "1")) {
                showBottomPopupWindow(v);
            } else {
                if (NetworkUtils.isAvailable(context)) {
                    presenter.getReportStatus(assetId, "1", projId);

                } else {
                    CacheHelper.getInstance().addOnLineNoGET_REPORT_STATUS(new GETREPORTBean(assetId, "1", projId, getDetailsBean.getRecord().getId(), getDetailsBean.getRecord().getDescription()));
                    getReportStatus("1");

                }

            }


        });


        // Submit saves the point as "submit". updatePointSuccess then posts "refresh" and leaves
        // through onFinish.
        tvSubmitCheck.setOnClickListener(v -> {
            if (!FastClickHelperClick.isFastClick()) {
                return;
            }

            updatePoint("submit", false);

        });


        tvBack.setOnClickListener(v -> {
            if (!FastClickHelperClick.isFastClick()) {
                return;
            }
            updatePoint("back", false);
        });
    }

    private boolean isNext = false;

    /**
     * Same pattern as the report pages: post BaoTipEvent, wait 700 ms, open H5Activity with isBao
     * set. It uses startActivity, so no result comes back.
     */
    private void goH5Activity(String url) {
        EventBus.getDefault().post(new BaoTipEvent(url));
        mFlRight.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intents = new Intent();
                intents.putExtra("h5_url", url);
                intents.setClass(context, H5Activity.class);
                Constant.isBao = true;
                intents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intents);
            }
        }, 700);


    }


    /**
     * Shows the scan-required dialog for the current point after 500 ms, unless the activity is
     * finishing, destroyed, or already showing it. Skip opens the skip-reason popup. Scan opens
     * CaptureActivity for "1" (after the camera permission check) or H5ForNfcActivity for "2".
     * Their results arrive in onActivityResult(101) or in the NfcCodeEvent handler.
     */
    private void checkScan(View view) {

        GetDetailsBean.RecordDTO.PointsDTO pointsDTO1 = getDetailsBean.getRecord().getPoints().get(currentPointPosition);
        if (pointsDTO1.getMustScan().equals("1") || pointsDTO1.getMustScan().equals("2")) {
            CenterPopupWindow centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_center_tip);
            TextView textView = centerPopupWindow.getContentView().findViewById(R.id.tv_content);
            ImageView imageView = centerPopupWindow.getContentView().findViewById(R.id.iv_close);
            imageView.setOnClickListener(v -> {
                centerPopupWindow.dismiss();
            });
            if (pointsDTO1.getMustScan().equals("1")) {
                textView.setText(getResources().getString(R.string.The_inspection_site_must_be_scanned_If_you_cannot_scan_the_code_you_can_choose_to_skip_the_check));

            } else {
                textView.setText(getResources().getString(R.string.need_nfc_scan_qr));
            }


            KLog.e("updateInfo" + currentPointPosition);
            centerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    // Reached when the dialog is closed other than by Skip or Scan. The move is
                    // undone, so after "next" from index 2 to 3 the index goes back to 2. Only the
                    // index changes here; the screen still shows the earlier point, because the
                    // scan check returned before redrawing.
                    if (isDismiss) {
                        if (recordType.equals("top")) {
                            currentPointPosition++;

                        } else if (recordType.equals("next")) {
                            currentPointPosition--;
                        }
                        KLog.e("updateInfo" + currentPointPosition);

                    }

                    KLog.e("22222--" + currentPointPosition);
                    isDismiss = true;
                }
            });


            TextView tvCancel = centerPopupWindow.getContentView().findViewById(R.id.tv_cancel);
            TextView tvSure = centerPopupWindow.getContentView().findViewById(R.id.tv_sure);
            tvCancel.setText(getResources().getString(R.string.Skip));
            if (pointsDTO1.getMustScan().equals("1")) {
                tvSure.setText(getResources().getString(R.string.main_scan));

            } else {
                tvSure.setText("NFC" + getResources().getString(R.string.main_scan));

            }

            tvCancel.setOnClickListener(v -> {
                isDismiss = false;

                centerPopupWindow.dismiss();
                showSkipReasonPopup(v);

            });
            // isDismiss is set false before dismiss so that the listener keeps the new position
            // while the scan result is awaited.
            tvSure.setOnClickListener(v -> {
                KLog.e("99999----" + currentPointPosition);
                if (pointsDTO1.getMustScan().equals("1")) {
                    applyPermissionsScan();
                    isDismiss = false;
                    centerPopupWindow.dismiss();
                } else {
                    isDismiss = false;
                    Intent intent = new Intent(context, H5ForNfcActivity.class);
                    intent.putExtra("scanToOpenNfc", false);
                    intent.putExtra("from", "start");
                    startActivity(intent);
                    centerPopupWindow.dismiss();
                }

            });
            // The 500 ms delay and the isFinishing/isDestroyed test keep the popup from being
            // shown on a window that is already going away.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed() && !centerPopupWindow.isShow()) {
                        centerPopupWindow.show(view);
                    }

                }
            }, 500);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NfcCodeEvent(ShowTimeOutEvent event) {
        // The expiry event only shows the expiry dialog.
        showTime();


    }

    /**
     * Built on the first event and reused after that, shown again only when not visible. The close
     * icon is hidden, and the one button finishes the activity.
     */
    public void showTime() {
        if (centerPopupWindow == null) {
            centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_content_tip);
            TextView textView = centerPopupWindow.getContentView().findViewById(R.id.tv_content);
            textView.setText(getResources().getString(R.string.The_current_inspection_task_has_expired));
            ImageView imageView = centerPopupWindow.getContentView().findViewById(R.id.iv_close);
            imageView.setVisibility(View.INVISIBLE);
            TextView is_haode_wo = centerPopupWindow.getContentView().findViewById(R.id.tv_close);
            is_haode_wo.setText(R.string.haodewo);
            is_haode_wo.setOnClickListener(v -> {
                finish();

            });
            centerPopupWindow.show(ll_show);

        } else if (!centerPopupWindow.isShow()) {
            centerPopupWindow.show(ll_show);


        }
    }

    /**
     * Ignores codes whose from is not "start". The expected code is the point's assetId, or its
     * locationId when assetId is empty or "0"; pointId is overwritten with it. On a match, the
     * scan marker is stored and updateInfo redraws, which now passes the scan check. On a
     * mismatch, a toast appears, and when recordType is set the move is undone and the screen
     * redrawn. An empty code also undoes the move and redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NfcCodeEvent(NfcCodeEvent event) {

        KLog.e("99999----" + currentPointPosition);
        if (!TextUtils.equals("start", event.getFrom())) {
            return;
        }

        if (event != null && !TextUtils.isEmpty(event.getNfcCode())) {
            String nfcCode = event.getNfcCode();
            if (!TextUtils.isEmpty(nfcCode)) {

                KLog.e("99999----" + currentPointPosition);

                KLog.e("9999", pointId + "----" + nfcCode);

                if (StringUtils.isEmpty(pointsDTO.getAssetId()) || "0".equals(pointsDTO.getAssetId())) {
                    pointId = pointsDTO.getLocationId();
                } else {
                    pointId = pointsDTO.getAssetId();
                }
                KLog.e("9999", pointId + "----" + nfcCode);

                if (pointId.equals(nfcCode)) {


                    CacheHelper.getInstance().putPointScanMarkers(pointsDTO.getId());
                    KLog.e("88888");
                    updateInfo();
                } else {
                    KLog.e("88888");
                    ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Inspection_point_not_matched));
                    if (!StringUtils.isEmpty(recordType)) {
                        if (recordType.equals("top")) {
                            currentPointPosition++;

                        } else if (recordType.equals("next")) {
                            currentPointPosition--;
                        }
                        KLog.e("updateInfo");
                        updateInfo();
                    }
                }

            } else {
                if (recordType.equals("top")) {
                    currentPointPosition++;
                } else if (recordType.equals("next")) {
                    currentPointPosition--;
                }


                KLog.e("updateInfo");
                updateInfo();

            }

        } else {
            if (recordType.equals("top")) {
                currentPointPosition++;
            } else if (recordType.equals("next")) {
                currentPointPosition--;
            }
            KLog.e("updateInfo");
            updateInfo();
        }
    }


    /**
     * When the camera permission is missing, it is requested with code 4 and a snackbar explains
     * why. onRequestPermissionsResult only dismisses that snackbar, so the scanner opens on this
     * path only when the permission is already held. The scan result returns under code 101.
     */
    private void applyPermissionsScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> permissionLists10 = new ArrayList<>();

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionLists10.add(Manifest.permission.CAMERA);
            }

            if (!permissionLists10.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionLists10.toArray(new String[0]), 4);
                SnackBarUtil.show(this, "获取相机权限说明：", "用于扫描位置码或者设备码");
            } else {
                Intent intent1 = new Intent(context, CaptureActivity.class);
                intent1.putExtra("bletooth", "1");

                startActivityForResult(intent1, 101);
            }
        } else {
            Intent intent1 = new Intent(context, CaptureActivity.class);
            intent1.putExtra("bletooth", "1");

            startActivityForResult(intent1, 101);
        }

    }

    /**
     * Cancel undoes the move by recordType. Save needs a non-empty reason. It marks the point at
     * the current index (the one that needed the scan) as skipped with status "1", then calls
     * updatePoint with isSabei true. That sends no rows, and updatePointSuccess then leaves the
     * screen.
     */
    private void showSkipReasonPopup(View view) {
        KLog.e("-------" + pointsDTO.getId());
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(context, R.layout.dialog_skip_reason, true);

        View contentView = bottomPopupWindow.getContentView();
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        view_bootom_sik = contentView.findViewById(R.id.view_bootom);
        TextView tvSure = contentView.findViewById(R.id.tv_sure);
        EditText etContent = contentView.findViewById(R.id.et_reason);
        TextView tvFontNumber = contentView.findViewById(R.id.tvFontNumber);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length after each change, and text past 100 characters is
                // cut. The cut fires afterTextChanged again, so pasting 120 characters ends
                // showing 100/100.
                tvFontNumber.setText(s.length() + "/100");
                if (s.length() > 100) {
                    s.delete(100, s.length());
                }

            }
        });
        tvCancel.setOnClickListener(v -> {
            bottomPopupWindow.dismiss();

            if (recordType.equals("top")) {
                currentPointPosition++;

            } else if (recordType.equals("next")) {
                currentPointPosition--;
            }

            KLog.e("-----------" + currentPointPosition);
        });

        tvSure.setOnClickListener(v -> {
            if (!FastClickHelperClick.isFastClick()) {
                return;
            }
            pointsDTO = getDetailsBean.getRecord().getPoints().get(currentPointPosition);

            if (StringUtils.isEmpty(etContent.getText().toString())) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, context.getResources().getString(R.string.Please_enter_remarks));
                return;
            }
            pointsDTO.setIsSkip(1);
            pointsDTO.setStatus("1");
            KLog.e("-------" + pointsDTO.getId());

            updatePoint(recordType, true);
            bottomPopupWindow.dismiss();
            recordType = "";
        });
        bottomPopupWindow.show(view);


    }


    /**
     * Saves the current point and sends it. type is "back", "top", "next" or "submit" and is
     * passed on to updatePointSuccess. isSabei true means a skip: no rows are sent, and the status
     * is forced to "1" with isSkip 1.
     */
    private void updatePoint(String type, boolean isSabei) {
        KLog.e(currentPointPosition);
        pointsDTO = getDetailsBean.getRecord().getPoints().get(currentPointPosition);
        // For a skip, the adapter's rows are not copied in before the database write below, so the
        // stored point keeps its previous rows.
        if (!isSabei) {
            pointsDTO.setCheckList(startWorkAdapter.getData());

        }


        GetDetailsBean.RecordDTO record = getDetailsBean.getRecord();
        if (currentPointPosition >= record.getPoints().size()) {
            return;
        }
        record.getPoints().set(currentPointPosition, pointsDTO);
        getDetailsBean.setRecord(record);

        KLog.e("--------" + detailId + "-----" + getDetailsBean);
        // Written under the key initData reads, so the record survives leaving and reopening the
        // screen.
        databaseManager.updateUser("CheckDetailsActivity" + detailId, GsonUtil.BeanToJson(getDetailsBean));
        submitCheckList.clear();
        KLog.e(GsonUtil.BeanToJson(pointsDTO.getCheckList()));
        // A row is sent when it is checked, has a required remark filled in, or has a required
        // photo. Its hasAttach becomes 1 when it has any pictures. For example, an unchecked row
        // with mustFillRemark 1 and remark "ok" is still sent.
        for (GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO checkListBean : pointsDTO.getCheckList()) {
            KLog.e((checkListBean.getChecked() == 1) + "--" + (checkListBean.getMustFillRemark() != 0 && !StringUtils.isEmpty(checkListBean.getRemark())) + "--" + (checkListBean.getMustTakePic() != 0 && !checkListBean.getPictureUrls().isEmpty()));
            if (checkListBean.getChecked() == 1 || (checkListBean.getMustFillRemark() != 0 && !StringUtils.isEmpty(checkListBean.getRemark())) || (checkListBean.getMustTakePic() != 0 && !checkListBean.getPictureUrls().isEmpty())) {
                checkListBean.setHasAttach(checkListBean.getPictureUrls().isEmpty() ? 0 : 1);
                if (!isSabei) {
                    submitCheckList.add(checkListBean);
                }
            }

            // Except for "back", and unless the point is already status "1" or skipped, an
            // unchecked row is tested. One with mustFillRemark exactly 1 and no remark, or
            // mustTakePic 1 and no pictures, stops the whole update with a toast. By then the
            // record is already saved and earlier rows are already in submitCheckList.
            if (!type.equals("back") && !pointsDTO.getStatus().equals("1") && pointsDTO.getIsSkip() != 1) {
                if (checkListBean.getMustFillRemark() == 1 && !(checkListBean.getChecked() == 1) && StringUtils.isEmpty(checkListBean.getRemark())) {
                    ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_fill_in_the_job_description));
                    return;
                }
                if (checkListBean.getMustTakePic() == 1 && !(checkListBean.getChecked() == 1) && (checkListBean.getPictureUrls() == null || checkListBean.getPictureUrls().isEmpty())) {

                    ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.No_photo_is_taken_for_the_inspection_item));
                    return;
                }
            }
        }

        String status = "";
        String description = getDetailsBean.getRecord().getDescription();

        // Both times stay null when no row is sent. Otherwise each comes from its own
        // currentTimeMillis call.
        Long mActualStart = null;
        if (!submitCheckList.isEmpty()) {
            mActualStart = System.currentTimeMillis();
        }

        Long localCurrentTime = null;
        if (!submitCheckList.isEmpty()) {
            localCurrentTime = System.currentTimeMillis();
        }
        String id = pointsDTO.getId();
        Integer isSkip = pointsDTO.getIsSkip();

        String locationDesc = pointsDTO.getLocationDesc();
        String serviceTime = DateUtil.getCurrentDate("yyyy/MM/dd HH:mm:ss");
        String orderId = pointsDTO.getOrderId();
        KLog.e(submitCheckList.size() + "---" + startWorkAdapter.getData().size());


        // All rows sent gives "3", some gives "2", both with isSkip 0. None sent gives "1" and
        // keeps the point's isSkip. For example, 4 rows with 2 sent give "2". An empty check list
        // meets the first test (0 == 0) and gets "3".
        if (submitCheckList.size() == startWorkAdapter.getData().size()) {
            isSkip = 0;
            status = "3";
        } else if (!submitCheckList.isEmpty() && submitCheckList.size() < startWorkAdapter.getData().size()) {
            isSkip = 0;
            status = "2";
        }
        else if (submitCheckList.isEmpty()) {
            status = "1";
        }


        // A skip overrides whatever was computed above.
        if (isSabei) {
            status = "1";
            isSkip = 1;
            submitCheckList.clear();
        }
        pointsDTO.setIsSkip(isSkip);

        // The in-memory record takes the adapter's rows in every case, after the database write
        // above.
        getDetailsBean.getRecord().getPoints().get(currentPointPosition).setCheckList(startWorkAdapter.getData());

        // Online, the presenter receives every field, the type and isSabei. Offline, the same
        // fields become a JSON map cached with CacheHelper.addSubmitPoint under the point id, and
        // updatePointSuccess is called directly.
        if (NetworkUtils.isAvailable(context)) {

            KLog.e("-----------" + currentPointPosition);

            presenter.updateInspectionPoint(projId, mActualStart, submitCheckList, description, localCurrentTime, id, isSkip, locationDesc, serviceTime, orderId, status, type, workOrderId, isSabei);
        } else {

            Map<String, Object> map = new HashMap<>();
            map.put("actUploadDate", mActualStart);
            map.put("checkList", submitCheckList);
            KLog.e(GsonUtil.BeanToJson(submitCheckList));
            map.put("description", description);
            map.put("finishDate", localCurrentTime);
            map.put("id", id);
            map.put("isSkip", isSkip);
            map.put("locationDesc", locationDesc);
            map.put("offlineDate", serviceTime);
            map.put("orderId", orderId);
            map.put("status", status);
            // workOrderId is added only when a report page has set it.
            if (!StringUtils.isEmpty(workOrderId)) {
                map.put("workOrderId", workOrderId);
            }


            String json = new Gson().toJson(map);
            KLog.e(json);
            CacheHelper.getInstance().addSubmitPoint(id, projId, description, json, getDetailsBean.getRecord().getId());
            // After any "next" has passed its checks, offline status events are collected and
            // posted as one UpdataPoint on "submit" or "back". Before that, each offline save
            // posts its own UpDateStatusEvent.
            if (isNext) {
                KLog.e("-------" + pointsDTO.getId());
                suoDateList.add(new UpDateStatusEvent(id, projId, status, isSkip));
                if (TextUtils.equals("submit", type) || TextUtils.equals("back", type)) {

                    EventBus.getDefault().post(new UpdataPoint(suoDateList));
                    KLog.e("--------" + GsonUtil.BeanToJson(suoDateList));

                }

            } else {
                KLog.e("-------" + pointsDTO.getId() + "----" + status);
                EventBus.getDefault().post(new UpDateStatusEvent(id, projId, status, isSkip));
                KLog.e(GsonUtil.BeanToJson(status));
            }


            updatePointSuccess(type, isSabei);

        }
    }


    @Override
    protected StartWorkPersenter createPresenter() {
        return new StartWorkPersenter();
    }

    /**
     * Each path becomes its own File and its own presenter.uploadImageNew call, in list order.
     */
    private void uploadImageFile(ArrayList<String> files) {
        for (int i = 0; i < files.size(); i++) {
            File file = new File(files.get(i));

            presenter.uploadImageNew(file);
        }
    }

    /**
     * Caches the run list JSON under this class's simple name. If any record has isComp 0, the
     * error label is shown blinking: alpha from 1 to 0 over 500 ms, reversing endlessly. The loop
     * stops at the first such record. The offline swap is repeated only when records exist.
     */
    @Override
    public void getRunListPager(RunListPagerBean runListPagerBean) {

        DatabaseManager databaseManager = new DatabaseManager(context);
        databaseManager.upsertJson(getClass().getSimpleName(), GsonUtil.BeanToJson(runListPagerBean));
        List<RunListPagerBean.RecordsDTO> records = runListPagerBean.getRecords();
        if (!(records == null || records.isEmpty())) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getIsComp() == 0) {
                    ll_device_health_card_error.setVisibility(View.VISIBLE);


                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
                    alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);
                    tv_have_error.startAnimation(alphaAnimation);


                    break;
                }
            }


            if (!NetworkUtils.isAvailable(context)) {
                ll_zai.setVisibility(View.GONE);
                ll_lixian.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * Applies a new asset status to the current point. On running ("1"), meter rows get their
     * meter area back; unless the asset was halted earlier on this point, they are also marked
     * checked and normal. On another non-empty status, meter rows are marked checked, normal and
     * hidden. The point is written back into the record and updateInfo redraws it.
     */
    @Override
    public void getReportStatus(String str) {
        pointsDTO.setAssetStatus(str);
        if (TextUtils.equals(str, "1")) {
            mTvStatus.setText(getResources().getString(R.string.Running));
            mTvStatus.setTextColor(getResources().getColor(R.color.color_32CB6F));
            mTvStop.setText(getResources().getString(R.string.ReportTurn_offMachine));

            if (!StringUtils.isEmpty(pointsDTO.getAssetStatus()) && pointsDTO.getAssetStatus().equals("1")) {
                if (isClickShutDown) {
                    for (GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO checkListDTO : pointsDTO.getCheckList()) {
                        if (checkListDTO.getHasMeter() == 1) {
                            checkListDTO.setHasMasterShow(true);
                        }
                    }
                } else {
                    for (GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO checkListDTO : pointsDTO.getCheckList()) {

                        if (checkListDTO.getHasMeter() == 1) {
                            checkListDTO.setHasMasterShow(true);

                            checkListDTO.setChecked(1);
                            checkListDTO.setAbnormal(0);
                        }
                    }

                }

                pointsDTO.setCheckList(pointsDTO.getCheckList());

            }


        } else {
            // Stays set until another point is drawn. A later "running" report on this point then
            // leaves meter rows for the user to read.
            isClickShutDown = true;
            mTvStatus.setText(getResources().getString(R.string.InHalt));
            mTvStatus.setTextColor(getResources().getColor(R.color.color_F1484B));
            mTvStop.setText(getResources().getString(R.string.ReportStartMachine));
            if (!(StringUtils.isEmpty(pointsDTO.getAssetStatus()) || pointsDTO.getAssetStatus().equals("1"))) {
                for (GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO checkListDTO : pointsDTO.getCheckList()) {
                    if (checkListDTO.getHasMeter() == 1) {
                        checkListDTO.setChecked(1);
                        checkListDTO.setAbnormal(0);
                        checkListDTO.setHasMasterShow(false);
                        KLog.e("123-----");
                    }
                }
                pointsDTO.setCheckList(pointsDTO.getCheckList());

            }


        }
        getDetailsBean.getRecord().getPoints().set(currentPointPosition, pointsDTO);

        KLog.e("updateInfo");
        updateInfo();

    }

    @Override
    public void uploadSuccess(String url) {
        KLog.e("2222");
        ToastUtils.showCustomToast(context, R.mipmap.icon_success, getResources().getString(R.string.Upload_successfully));

    }

    /**
     * Built on first use and reused. Shutdown reasons come from FMCApplication.shutDownList, or,
     * when that list is empty, from the cached "ReportList" JSON, which then refills the shared
     * list. Choosing a reason sends it through the presenter, caches a GETREPORTBean whose status
     * is the literal "4", and applies the chosen value locally at once.
     */
    private void showBottomPopupWindow(View view) {

        if (bottomPopupWindow == null) {
            bottomPopupWindow = new BottomPopupWindow(context, R.layout.dialog_stop_select);
            View contentView = bottomPopupWindow.getContentView();

            RecyclerView rvShutDown = contentView.findViewById(R.id.rv_shut_down);


            rvShutDown.setLayoutManager(new LinearLayoutManager(context));
            ShutDownAdapter shutDownAdapter = new ShutDownAdapter(R.layout.item_shut_down);
            rvShutDown.setAdapter(shutDownAdapter);

            if (!(FMCApplication.shutDownList.isEmpty())) {
                shutDownAdapter.setNewData(FMCApplication.shutDownList);

            } else {
                String mapJson = CacheHelper.getInstance().getMapJson("ReportList");
                if (!TextUtils.isEmpty(mapJson)) {
                    FMCApplication.shutDownList.clear();
                    FMCApplication.shutDownList.addAll(GsonUtil.jsonToList(mapJson, OperateReportBean.RecordBean.class));
                    shutDownAdapter.setNewData(FMCApplication.shutDownList);

                }

            }


            shutDownAdapter.setOnItemClickListener((adapter, view1, position) -> {
                OperateReportBean.RecordBean recordBean = shutDownAdapter.getItem(position);
                presenter.getReportStatus(assetId, recordBean.getValue(), projId);
                bottomPopupWindow.dismiss();

                CacheHelper.getInstance().addOnLineNoGET_REPORT_STATUS(new GETREPORTBean(assetId, "4", projId, getDetailsBean.getRecord().getId(), getDetailsBean.getRecord().getDescription()));
                getReportStatus(recordBean.getValue());


            });

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
                bottomPopupWindow.dismiss();
            });
        }
        bottomPopupWindow.show(view);

    }


    /**
     * recordList collects the entries that are neither videos nor empty, and the pager starts at
     * the tapped image. position indexes the full list, so the start page is found by matching the
     * image path; with duplicate paths the last match wins. The arrows hide at either end, so with
     * three images and the middle one tapped, both show.
     */
    private void showCenterPopupWindow(View view, int position, List<ImageSelectBean> list) {

        ImageSelectBean imageSelectBean = list.get(position);
        recordList.clear();
        for (int i = 0; i < list.size(); i++) {
            if ((!list.get(i).getImg().contains("mp4")) && (!list.get(i).getImg().contains("MP4")) && (!TextUtils.isEmpty(list.get(i).getImg()))) {
                recordList.add(list.get(i));
            }
        }
        CenterPopupWindow centerPopupWindow = new CenterPopupWindow(context, R.layout.dialog_center_img);
        ViewPager viewPager = centerPopupWindow.getContentView().findViewById(R.id.viewPager);
        ImageView iv_left = centerPopupWindow.getContentView().findViewById(R.id.iv_left);
        ImageView iv_right = centerPopupWindow.getContentView().findViewById(R.id.iv_right);
        // The download button saves the image at the pager's current page, read from recordList.
        centerPopupWindow.getContentView().findViewById(R.id.iv_dowm).setOnClickListener(v -> {
            int currentItem = viewPager.getCurrentItem();
            ImageSelectBean imageSelectBean1 = recordList.get(currentItem);
            DonwloadSaveImg.donwloadImg(context, imageSelectBean1.getImg());
        });
        iv_left.setOnClickListener(v -> {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem > 0) {
                viewPager.setCurrentItem(currentItem - 1, true);

            }
        });
        iv_right.setOnClickListener(v -> {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem < viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(currentItem + 1, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        centerPopupWindow.getContentView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerPopupWindow.dismiss();
            }
        });
        viewPager.setAdapter(new ImagePagerAdapter(context, recordList));
        int select = 0;
        for (int i = 0; i < recordList.size(); i++) {
            if (TextUtils.equals(imageSelectBean.getImg(), recordList.get(i).getImg())) {
                select = i;
            }

        }
        if (select == 1) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
        }
        // This block decides the final arrow state for the start page, after the select == 1 block
        // above.
        if (recordList.size() == 1) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
        } else {
            if (select <= 0) {
                iv_left.setVisibility(View.GONE);
                iv_right.setVisibility(View.VISIBLE);
            } else if (select >= recordList.size() - 1) {
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.GONE);
            } else {
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
            }
        }

        viewPager.setCurrentItem(select);

        centerPopupWindow.show(view);


    }

    /**
     * Photo and video both check permissions first on API 23 and above. The dialog is dismissed
     * right after the choice, whether the action started or a permission request was shown.
     */
    private void showCreamOrRecordVideoDialog() {
        CreamOrVideoRecordDialog dialog = new CreamOrVideoRecordDialog(this);
        dialog.show();
        dialog.setClickListener(new CreamOrVideoRecordDialog.ClickListenerInterface() {
            @Override
            public void takePhoto() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    applyPermissions(false, () -> {

                        Intent intent = new Intent();
                        long currentTimeMillis = System.currentTimeMillis();
                        int random = (int) ((Math.random() * 9 + 1) * 100000);
                        videoId = "" + currentTimeMillis + random;
                        intent.setClass(context, RecordVideoActivity.class);
                        startActivityForResult(intent, RECORDVIDEO);

                    });

                } else {
                    Intent intent = new Intent();
                    long currentTimeMillis = System.currentTimeMillis();
                    int random = (int) ((Math.random() * 9 + 1) * 100000);
                    videoId = "" + currentTimeMillis + random;
                    intent.setClass(context, RecordVideoActivity.class);
                    startActivityForResult(intent, RECORDVIDEO);

                }
                dialog.dismiss();

            }

        });
    }


    List<String> permissionLists10 = new ArrayList<>();
    List<String> permissionLists11 = new ArrayList<>();
    List<String> permissionLists12 = new ArrayList<>();
    List<String> permissionLists13 = new ArrayList<>();

    /**
     * Requests at most one group per call, in this order: camera (microphone for video), then
     * storage, then location. Each group has its own request code and explanation snackbar.
     * callBack runs only from here, when nothing is missing at the time of the call. A snackbar
     * that is shown is dismissed after 3 seconds.
     */
    private void applyPermissions(boolean isCreamPhoto, RequestPermissionsListener callBack) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The shared lists are cleared first, so each call tests the permissions afresh.
            permissionLists10.clear();
            permissionLists11.clear();
            permissionLists12.clear();
            permissionLists13.clear();

            if (isCreamPhoto) {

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


                if (!permissionLists10.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionLists10.toArray(new String[permissionLists10.size()]), 10);
                    snackbar = SnackBarUtil.show(this, "获取拍摄照片和录制内容的权限说明：", "用于拍照和录制视频");
                } else if (!permissionLists13.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionLists13.toArray(new String[permissionLists13.size()]), 13);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else if (!permissionLists12.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionLists12.toArray(new String[permissionLists12.size()]), 12);

                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");

                } else {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }

                    callBack.requestSuccessCallback();

                }
                if (snackbar != null & mRvStart != null) {
                    mRvStart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snackbar.dismiss();
                        }
                    }, 3000);
                }
            } else {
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


                if (!permissionLists11.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionLists11.toArray(new String[permissionLists11.size()]), 11);
                    snackbar = SnackBarUtil.show(this, "获取麦克风和录制的权限说明：", "用于录制视频");
                } else if (!permissionLists13.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionLists13.toArray(new String[permissionLists13.size()]), 13);
                    snackbar = SnackBarUtil.show(this, "获取您设备上的照片.媒体文件内容和文件的权限说明：", "用于储存照片和视频");
                } else if (!permissionLists12.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionLists12.toArray(new String[permissionLists12.size()]), 12);

                    snackbar = SnackBarUtil.show(this, "获取您地理位置的权限说明：", "用于记录当前的位置");

                } else {
                    if (snackbar != null) {
                        snackbar.dismiss();
                    }

                    callBack.requestSuccessCallback();
                }
                if (snackbar != null & mRvStart != null) {
                    mRvStart.postDelayed(new Runnable() {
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
     * Only dismisses the explanation snackbar. Nothing here re-runs the action that asked for the
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (snackbar != null) {
            snackbar.dismiss();
        }


    }

    /**
     * Each photo gets a new name. One device brand, matched case-insensitively, goes through
     * Utility.startPhotoActivityForH5 with the H5 image path; every other device uses
     * CameraOneActivity with the name. Both return under TAKEPIC_H5, which opens the editor.
     */
    public void nativeTakePhoto() {
        imageName = ImageUtils.getImageName(this) + ".jpg";
        if (Build.BRAND.equalsIgnoreCase("nokia")) {
            Utility.startPhotoActivityForH5(this, TAKEPIC_H5, ImageUtils.getH5ImagePath(imageName, context));
        } else {
            Intent it = new Intent(this, CameraOneActivity.class);
            it.putExtra("imagename", imageName);
            startActivityForResult(it, TAKEPIC_H5);
            overridePendingTransition(0, 0);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QR result is compared with the point's expected code, as in the NFC handler. With no
        // Intent the move is undone and the screen redrawn. When an Intent arrives without a
        // result, the position is left as it is.
        if (requestCode == 101) {
            if (data != null) {
                Bundle bundle = data.getExtras();

                if (bundle != null) {
                    String result = bundle.getString("scan_result");

                    if (result != null) {

                        if (StringUtils.isEmpty(pointsDTO.getAssetId()) || "0".equals(pointsDTO.getAssetId())) {
                            pointId = pointsDTO.getLocationId();
                        } else {
                            pointId = pointsDTO.getAssetId();
                        }
                        if (pointId.equals(result)) {
                            CacheHelper.getInstance().putPointScanMarkers(pointsDTO.getId());

                            KLog.e("updateInfo");
                            updateInfo();
                        } else {
                            ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Inspection_point_not_matched));
                            if (!StringUtils.isEmpty(recordType)) {
                                if (recordType.equals("top")) {
                                    currentPointPosition++;

                                } else if (recordType.equals("next")) {
                                    currentPointPosition--;
                                }
                                KLog.e("updateInfo");
                                updateInfo();

                            }


                        }

                    } else {
                        KLog.e("3333");
                    }
                } else {
                    KLog.e("3333");
                }
            } else {
                if (recordType.equals("top")) {
                    currentPointPosition++;
                } else if (recordType.equals("next")) {
                    currentPointPosition--;
                }
                KLog.e("updateInfo");
                updateInfo();
            }


        } else if (requestCode == TAKEPIC_H5) {
            // The editor is opened only for RESULT_OK. intentType 0 marks a camera photo, against
            // 1 for an album pick.
            if (resultCode == Activity.RESULT_OK) {
                Intent it = new Intent(this, ImageEditActivity.class);
                it.putExtra("imageName", imageName);
                it.putExtra("locationDescribe", H5Activity.locationDescribe);
                it.putExtra("intentType", 0);
                startActivityForResult(it, IMAGEEDIT_OK);
            }
        } else if (requestCode == IMAGEEDIT_OK) {
            // The name changes from ".jpg" to ".jpeg", and the upload name is the text before the
            // first dot, so "a.b.jpg" becomes "a.b.jpeg" and uploads as "a". Online goes to
            // presenter.uploadImgForClient. Offline, the point is flagged in CacheHelper and the
            // file compressed in place and queued with addUploadImage, using the original path if
            // compression fails. onErrorUploadMethod also adds the entry to the row at once.
            if (resultCode == Constant.EDITIMAGE_OK) {

                String pathuri = data.getStringExtra("pathuri");
                String path = data.getStringExtra("path");
                imageName = imageName.replace(".jpg", ".jpeg");
                if (NetworkUtils.isAvailable(context)) {
                    String newName = imageName;
                    newName = newName.split("\\.")[0];

                    presenter.uploadImgForClient(path, path, newName);
                } else {
                    GetDetailsBean.RecordDTO.PointsDTO pointsDTO1 = getDetailsBean.getRecord().getPoints().get(currentPointPosition);
                    String pointid = pointsDTO1.getId();
                    CacheHelper.getInstance().saveUploadPoint(pointid);
                    String id = pointsDTO.getCheckList().get(selectPosition).getId();
                    KLog.e("222222----" + selectPosition + "---" + currentPointPosition);
                    ImageCompressor imageCompressor = new ImageCompressor(context);
                    imageCompressor.compressImageInPlace(path, new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {

                            String requestId = getDetailsBean.getRecord().getId();
                            ImageUploadBean imageUploadBean = new ImageUploadBean(file.getPath(), file.getPath(), imageName.split("\\.")[0], pointsDTO1.getAssetDesc(), pointid, id);
                            CacheHelper.getInstance().addUploadImage(requestId, pointsDTO.getId(), imageUploadBean, getDetailsBean.getRecord().getDescription());
                            hideLoading();

                        }

                        @Override
                        public void onError(Throwable e) {
                            String requestId = getDetailsBean.getRecord().getId();
                            ImageUploadBean imageUploadBean = new ImageUploadBean(path, path, imageName.split("\\.")[0], pointsDTO1.getAssetDesc(), pointid, id);
                            CacheHelper.getInstance().addUploadImage(requestId, pointid, imageUploadBean, getDetailsBean.getRecord().getDescription());
                            hideLoading();
                        }
                    });


                    onErrorUploadMethod(path, path, imageName.split("\\.")[0], "", false);

                }

            } else {

                // Any other result from the editor deletes the photo file for imageName from the
                // H5 image path.
                FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(imageName, this));

            }

        } else if (requestCode == OPEN_ABLUM) {
            // The picked image is decoded, saved under a fresh name through BitmapUtils, and
            // passed to the editor with intentType 1. Its result comes back under IMAGEEDIT_OK
            // like a camera photo.
            if (data == null) {
                return;
            }
            imageName = ImageUtils.getImageName(this) + ".jpg";
            Uri selectedImage = data.getData();
            if (selectedImage == null) {
                return;
            }
            Bitmap imagebitmap = BitmapUtils.uriToBitmap(this, selectedImage);
            BitmapUtils.saveJPGE_After(context, imagebitmap, imageName, 100);
            Intent it = new Intent(this, ImageEditActivity.class);
            it.putExtra("imageName", imageName);
            it.putExtra("locationDescribe", H5Activity.locationDescribe);
            it.putExtra("intentType", 1);
            startActivityForResult(it, IMAGEEDIT_OK);


        } else if (requestCode == RECORDVIDEO) {

            // The recorded file's path arrives as RECORD_VIDEO_OK and is uploaded with the videoId
            // made when recording started.
            if (data != null) {

                String stringExtra = data.getStringExtra("RECORD_VIDEO_OK");
                uploadVideo(stringExtra, videoId);
            }
        } else if (requestCode == WATER_MATER_SETTING) {
            // The edited row comes back as JSON, together with its position (0 when absent). Six
            // fields are copied onto the adapter's own row object, so the point's list sees the
            // change too.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                String stringExtra = data.getStringExtra("item");
                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = GsonUtil.GsonToBean(stringExtra, GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.class);
                int position = data.getIntExtra("position", 0);
                KLog.e("WATER_MATER_SETTING" + stringExtra);
                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item1 = startWorkAdapter.getItem(position);
                item1.setAbnormal(item.getAbnormal());
                item1.setRemark(item.getRemark());
                item1.setChecked(item.getChecked());
                item1.setMeterRead(item.getMeterRead());
                item1.setPictureUrls(item.getPictureUrls());
                item1.setWorkOrderId(item.getWorkOrderId());

                startWorkAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 20001) {
            // A RESULT_OK reply must carry an Intent, since its "json" extra is read directly.
            // When the JSON has checkId and orderId, the order id goes into workOrderId and onto
            // the row with that id. A pending recordItem then gets abnormal 1 ("N1" for rows
            // without a meter) and checked by the required rule, and the pending pair is cleared.
            if (resultCode == Activity.RESULT_OK) {
                KLog.e("2222");
                String json = data.getStringExtra("json");


                if (!StringUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("checkId")) {
                            String checkId = jsonObject.getString("checkId");
                            if (jsonObject.has("orderId")) {
                                workOrderId = jsonObject.getString("orderId");
                                Log.e("longlonglong", workOrderId);
                                for (int i = 0; i < startWorkAdapter.getData().size(); i++) {

                                    if (startWorkAdapter.getData().get(i).getId().equals(checkId)) {
                                        startWorkAdapter.getData().get(i).setWorkOrderId(workOrderId);
                                        break;
                                    }
                                }

                            }


                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                if (recordItem == null || recordPosition == -1) {
                    return;
                }

                if (recordItem.getHasMeter() == 1) {
                    recordItem.setAbnormal(1);
                } else {
                    recordItem.setAbnormal(1);
                    recordItem.setCheckResult("N1");
                }


                if ((recordItem.getMustFillRemark() != 0 && StringUtils.isEmpty(recordItem.getRemark())) || (recordItem.getMustTakePic() != 0 && recordItem.getPictureUrls().isEmpty())) {
                    recordItem.setChecked(0);

                } else {

                    recordItem.setChecked(1);
                }


                startWorkAdapter.notifyItemChanged(recordPosition);

                recordItem = null;
                recordPosition = -1;
            }
        }
    }


    /**
     * Every key that passes the fast-click test first saves the adapter's rows into the record and
     * the database, even keys other than back. A key that fails the test is consumed with nothing
     * done.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!FastClickHelperClick.isFastClick()) {
            return true;
        }

        pointsDTO.setCheckList(startWorkAdapter.getData());
        GetDetailsBean.RecordDTO record = getDetailsBean.getRecord();
        record.getPoints().set(currentPointPosition, pointsDTO);
        getDetailsBean.setRecord(record);
        databaseManager.updateUser("CheckDetailsActivity" + detailId, GsonUtil.BeanToJson(getDetailsBean));


        // Back saves the point as "back" and posts the collected events when isNext is false or
        // the device is online. It then finishes, reordering CheckDetailsActivity to the front
        // first when Constant.isBao is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updatePoint("back", false);
            if (!isNext || NetworkUtils.isAvailable(context)) {
                EventBus.getDefault().post(new UpdataPoint(suoDateList));
            }
            if (Constant.isBao) {
                Intent intents = new Intent(context, CheckDetailsActivity.class);
                intents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intents);
                KLog.e(Constant.isBao);
                finish();
                KLog.e("123");
            } else {
                finish();
                KLog.e("123");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Leaves the screen, bringing CheckDetailsActivity forward first when Constant.isBao is set.
     * The adapter's rows are copied into the in-memory record, not the database, before finishing,
     * and only if the activity is not already finishing.
     */
    private void onFinish() {

        if (pointsDTO == null || startWorkAdapter == null || getDetailsBean == null) {
            if (Constant.isBao) {
                Intent intents = new Intent(context, CheckDetailsActivity.class);
                intents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intents);
                KLog.e(Constant.isBao);
                finish();
                KLog.e("123");
            } else {
                finish();
                KLog.e("123");
            }
        }
        pointsDTO.setCheckList(startWorkAdapter.getData());
        GetDetailsBean.RecordDTO record = getDetailsBean.getRecord();
        record.getPoints().set(currentPointPosition, pointsDTO);
        getDetailsBean.setRecord(record);
        if (!isFinishing() && !isDestroyed()) {
            if (Constant.isBao) {
                Intent intents = new Intent(context, CheckDetailsActivity.class);
                intents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intents);
                KLog.e(Constant.isBao);
                finish();
                KLog.e("123");
            } else {
                finish();
                KLog.e("123");
            }
        }
    }

    /**
     * Takes the first returned record and links it to the row at selectPosition through
     * updateInspectionPointWorkRequest, passing url for both url arguments and the local path. A
     * null or empty reply does nothing.
     */
    @Override
    public void uploadImgForClientSuccess(UploadImage uploadImage, String path) {

        if (uploadImage == null) {
        } else {
            List<UploadImage.RecordBean> record = uploadImage.getRecord();
            if (record == null || record.isEmpty()) {
                return;
            }
            UploadImage.RecordBean recordBean = record.get(0);
            if (recordBean == null) {
                return;
            }
            String url = recordBean.getUrl();
            String thumburl = recordBean.getThumburl();
            String id = recordBean.getId();
            presenter.updateInspectionPointWorkRequest(id, url, url, pointsDTO.getCheckList().get(selectPosition).getId(), path, pointsDTO.getCheckList().get(selectPosition).getTitle(), true);
        }


    }

    /**
     * Same link step for a video, with isPic false, so the success callback uses the video branch.
     */
    @Override
    public void uploadVideoSuccess(String url, String thumburl, String id) {
        presenter.updateInspectionPointWorkRequest(id, url, url, pointsDTO.getCheckList().get(selectPosition).getId(), thumburl, pointsDTO.getCheckList().get(selectPosition).getTitle(), false);


    }

    /**
     * A failed upload still adds a local entry to the row, so the row can meet its photo
     * requirement offline.
     */
    @Override
    public void uploadImgForClientOnError(String url, String localPath, String id) {
        onErrorUploadMethod(url, localPath, id, "", false);
    }

    /**
     * Adds the server entry to the row and gives the adapter the url prefixed with
     * "base_address_url". For a photo it also deletes the local id + ".jpeg" file. checked becomes
     * 1 only when the required remark and photo exist and a result was already chosen. A row still
     * missing its required remark returns early without a redraw.
     */
    @Override
    public void updateInspectionPointWorkRequestSuccess(String id, String url, String thumburl, boolean isPic) {
        ToastUtils.showCustomToast(context, R.mipmap.icon_success, getString(R.string.Upload_successfully));
        if (isPic) {
            GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO pictureUrlsDTO = new GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO();
            pictureUrlsDTO.setUrl(url);
            pictureUrlsDTO.setThumburl(thumburl);
            pictureUrlsDTO.setId(id);
            KLog.e("2222----" + selectPosition + "----" + currentPointPosition);
            startWorkAdapter.getItem(selectPosition).getPictureUrls().add(pictureUrlsDTO);
            String baseUrl = presenter.getSharedPrefs().getString("base_address_url", "");
            url = baseUrl + url;
            startWorkAdapter.addImageList(url, selectPosition);
            FileUtil.deleteOneFile(ImageUtils.getH5ImagePath(id + ".jpeg", this));
            GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = startWorkAdapter.getItem(selectPosition);
            if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark()))) {
                return;
            } else if ((item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                return;
            }
            if (!StringUtils.isEmpty(item.getCheckResult())) {
                item.setChecked(1);
            }
            startWorkAdapter.notifyItemChanged(selectPosition);
            EventBus.getDefault().post(new UploadEventLoad());
        } else {
            ToastMessage(getResources().getString(R.string.upload_success));
            GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO pictureUrlsDTO = new GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO();
            pictureUrlsDTO.setUrl(url);
            pictureUrlsDTO.setThumburl(url);
            pictureUrlsDTO.setId(id);
            startWorkAdapter.getItem(selectPosition).getPictureUrls().add(pictureUrlsDTO);
            String baseUrl = presenter.getSharedPrefs().getString("base_address_url", "");
            url = baseUrl + url;
            startWorkAdapter.addVideoList(url, selectPosition);
            GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = startWorkAdapter.getItem(selectPosition);
            if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark()))) {
                return;
            } else if ((item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
                return;
            }

            if (!StringUtils.isEmpty(item.getCheckResult())) {
                item.setChecked(1);
            }
            startWorkAdapter.notifyItemChanged(selectPosition);
        }


    }

    /**
     * For a photo the entry is added locally, with thumburl as its thumbnail. For a video the
     * entry uses url as its thumbnail, the row is redrawn, and ids, url, point id and asset
     * description are stored with insertInspectPic.
     */
    @Override
    public void updateInspectionPointWorkRequestFail(String id, String url, String thumburl, String name, boolean isPic) {

        if (isPic) {
            onErrorUploadMethod(url, name, id, thumburl, true);
        } else {

            hideLoading();
            GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO pictureUrlsDTO = new GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO();
            pictureUrlsDTO.setUrl(url);
            pictureUrlsDTO.setId(id);
            pictureUrlsDTO.setThumburl(url);
            List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> pictureUrls = pointsDTO.getCheckList().get(selectPosition).getPictureUrls();
            if ((pictureUrls != null)) {
                pictureUrls.add(pictureUrlsDTO);
            }
            pointsDTO.getCheckList().get(selectPosition).setPictureUrls(pictureUrls);

            startWorkAdapter.addVideoList(url, selectPosition);
            startWorkAdapter.notifyItemChanged(selectPosition);

            Map<String, String> map = new HashMap<>();
            map.put("ids", id);
            map.put("url", url);
            map.put("point", getDetailsBean.getRecord().getPoints().get(currentPointPosition).getId());

            map.put("des", getDetailsBean.getRecord().getPoints().get(currentPointPosition).getAssetDesc());

            String json = new Gson().toJson(map);
            databaseManager.insertInspectPic(json);

        }
    }

    /**
     * Adds a local entry to the selected row, with url as the url and id as the id. The thumb
     * is url, or thumbUrl when isVideo. The checked rule then follows, as in
     * updateInspectionPointWorkRequestSuccess.
     */
    private void onErrorUploadMethod(String url, String img, String id, String thumbUrl, boolean isVideo) {
        GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO pictureUrlsDTO = new GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO();
        pictureUrlsDTO.setUrl(url);
        pictureUrlsDTO.setId(id);
        pictureUrlsDTO.setThumburl(!isVideo ? url : thumbUrl);

        List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> pictureUrls = pointsDTO.getCheckList().get(selectPosition).getPictureUrls();
        if ((pictureUrls != null)) {
            pictureUrls.add(pictureUrlsDTO);
        }
        pointsDTO.getCheckList().get(selectPosition).setPictureUrls(pictureUrls);
        startWorkAdapter.addImageList(url, selectPosition);
        KLog.e("22222-----" + selectPosition + "---" + currentPointPosition);
        GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = startWorkAdapter.getItem(selectPosition);
        // The early returns skip the redraw and the UploadEventLoad post. addImageList has already
        // received the url by then.
        if ((item.getMustFillRemark() != 0 && StringUtils.isEmpty(item.getRemark()))) {
            return;
        } else if ((item.getMustTakePic() != 0 && item.getPictureUrls().isEmpty())) {
            return;
        }

        if (!StringUtils.isEmpty(item.getCheckResult())) {
            item.setChecked(1);
        }

        startWorkAdapter.notifyItemChanged(selectPosition);

        EventBus.getDefault().post(new UploadEventLoad());
        startWorkAdapter.notifyDataSetChanged();
    }

    @Override
    public void updatePointSuccess(String type, boolean isSabei) {
        // Clears the list's child views before the next point's rows are bound.
        mRvStart.removeAllViews();
        KLog.e("123" + "----" + currentPointPosition);
        workOrderId = "";
        // A saved skip posts "refresh", the H5 back event and the collected status events, then
        // finishes. CheckDetailsActivity is brought to the front first when Constant.isBao is set.
        if (isSabei) {
            EventBus.getDefault().post("refresh");
            EventBus.getDefault().post(new HandleJsEvent(H5Activity.EVENT_BUS_NOTIFY_H5_BACK, ""));
            KLog.e("2222334444");
            EventBus.getDefault().post(new UpdataPoint(suoDateList));
            if (Constant.isBao) {
                Intent intents = new Intent(context, CheckDetailsActivity.class);
                intents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intents);
                KLog.e(Constant.isBao);
                KLog.e("123");
                finish();
            } else {
                KLog.e("123");
                finish();
            }
            return;
        }


        // Stored so a cancelled or failed scan on the point moved to can undo the move.
        recordType = type;
        switch (type) {
            case "back":

                EventBus.getDefault().post("refresh");
                EventBus.getDefault().post(new HandleJsEvent(H5Activity.EVENT_BUS_NOTIFY_H5_BACK, ""));
                KLog.e("123");
                onFinish();

                break;

            case "top":


                // Clamped at 0, so repeated "top" on the first point stays there. The all-normal
                // button is reset for the new point.
                currentPointPosition--;
                if (currentPointPosition <= 0) {
                    currentPointPosition = 0;
                }
                iv_all_normal.setSelected(false);
                iv_all_normal.setImageDrawable(null);
                iv_all_normal.setImageResource(R.mipmap.icon_select_no);
                isAllNormal = false;
                break;
            case "next":
                // Clamped at the last index. With 5 points, "next" on index 4 gives 5, which
                // becomes 4 again, so the last point is redrawn.
                currentPointPosition++;

                if (currentPointPosition >= getDetailsBean.getRecord().getPoints().size()) {
                    currentPointPosition = getDetailsBean.getRecord().getPoints().size() - 1;

                }
                iv_all_normal.setSelected(false);
                iv_all_normal.setImageDrawable(null);
                iv_all_normal.setImageResource(R.mipmap.icon_select_no);
                isAllNormal = false;

                break;
            case "submit":

                EventBus.getDefault().post("refresh");
                KLog.e("123");
                onFinish();

                return;

        }

        // When the point now at currentPointPosition has mustScan "1" or "2", and CacheHelper
        // holds no scan marker for that point's id, the scan dialog opens instead of updateInfo.
        // isFromFirst is false from the first updateInfo on.
        if (!isFromFirst) {
            pointsDTO = getDetailsBean.getRecord().getPoints().get(currentPointPosition);
            if (getDetailsBean.getRecord().getPoints().get(currentPointPosition).getMustScan().equals("1") && !CacheHelper.getInstance().getPointScanMarkers(pointsDTO.getId())) {
                KLog.e("2222");
                checkScan(ll_base);
                return;
            }
            if (getDetailsBean.getRecord().getPoints().get(currentPointPosition).getMustScan().equals("2") && !CacheHelper.getInstance().getPointScanMarkers(pointsDTO.getId())) {
                KLog.e("2222");
                checkScan(ll_base);
                return;
            }
        }

        // Once the scan check passes, the shutdown flag is cleared and the point drawn. The finish
        // branch handles an index at or past the end.
        KLog.e("222222--" + currentPointPosition);
        if (currentPointPosition >= getDetailsBean.getRecord().getPoints().size()) {
            EventBus.getDefault().post("refresh");
            EventBus.getDefault().post(new HandleJsEvent(H5Activity.EVENT_BUS_NOTIFY_H5_BACK, ""));
            onFinish();
            KLog.e("123");
        } else {
            isClickShutDown = false;
            KLog.e("22222----" + currentPointPosition);
            KLog.e("updateInfo");
            updateInfo();
        }
    }

    /**
     * The request map that failed to send is stored as JSON with insertInspectPoint.
     */
    @Override
    public void updatePointFail(HashMap<String, Object> map) {
        String json = new Gson().toJson(map);
        databaseManager.insertInspectPoint(json);
    }

    /**
     * Kept only to pass to WaterMeterActivity.
     */
    @Override
    public void getManagerSuccess(GetManagerBean.RecordBean recordBean) {

        managerName = recordBean.getUserName();
        managerPhone = recordBean.getPhone();
        managerId = recordBean.getId();

    }

    /**
     * Removes the entry by object; offline deletes come straight here without a server call.
     * CacheHelper is told the url together with the id of the row at position.
     */
    @Override
    public void deletePicSuccess(int position, int position1) {
        GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO pictureUrlsDTO = startWorkAdapter.getItem(position).getPictureUrls().get(position1);
        startWorkAdapter.getItem(position).getPictureUrls().remove(pictureUrlsDTO);
        startWorkAdapter.notifyItemChanged(position);


        if (pointsDTO != null) {
            // The row id is read from pointsDTO's list at the same position as the adapter row.
            // The removed entry's url is reported to CacheHelper with that id.
            String inspCheckItemId = pointsDTO.getCheckList().get(position).getId();
            CacheHelper.getInstance().setImageSuccess(pictureUrlsDTO.getUrl(), inspCheckItemId);
        }

    }

    /**
     * The three actions of the abnormal popup. The boolean tells whether the chosen action's
     * required mark was visible, which decides whether the row is finished now or when its page
     * returns.
     */
    public interface OnAbnormalPopupWindowListener {

        void onWorkTickClick(String value, String id, boolean isWorkO);

        void OnSaveNoDeclarationClick(String value);

        void onEntryRequirementClick(String value, String id, boolean isBaob);


    }


    /**
     * Shows the abnormal popup for one row, with options chosen by the record's exceptionReport
     * code. A record without one is treated as "1". "2", "4", "5" and "6" show the requirement
     * entry, marked required for "4" and "6" while the row has no work order. "1", "3", "5" and
     * "6" show the work order entry, required for "3" and "6" likewise. For example, "6" with no
     * work order shows both, required, and no save button.
     */
    private void showAbnormalPopupWindow(View view, GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO checkListBeanList, OnAbnormalPopupWindowListener listener) {

        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(context, R.layout.dialog_work_error);

        View contentView = bottomPopupWindow.getContentView();
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        EditText etContent = contentView.findViewById(R.id.et_content);
        TextView tvFontNumber = contentView.findViewById(R.id.tv_font_number);
        LinearLayout llWorkOrder = contentView.findViewById(R.id.ll_work_tick);
        TextView isWorkOrdder = contentView.findViewById(R.id.tv_work_tick_required);
        LinearLayout llReport = contentView.findViewById(R.id.ll_entry_requirement);
        TextView isReport = contentView.findViewById(R.id.tv_entry_requirement_required);


        TextView tvSave = contentView.findViewById(R.id.tv_save_no_declaration);
        TextView saveBao = contentView.findViewById(R.id.tv_entry_requirement_required_111);
        LinearLayout llReportBaoo = contentView.findViewById(R.id.ll_entry_requirement_111);
        view_bootom = contentView.findViewById(R.id.view_bootom);


        GetDetailsBean.RecordDTO.ExceptionReportDTO exceptionReport = getDetailsBean.getRecord().getExceptionReport();

        if (exceptionReport == null) {

            exceptionReport = new GetDetailsBean.RecordDTO.ExceptionReportDTO();
            exceptionReport.setExceptionReport("1");

        }


        if (exceptionReport != null) {

            String exceptionReport1 = exceptionReport.getExceptionReport();
            if (!StringUtils.isEmpty(exceptionReport1)) {
                if (TextUtils.equals("2", exceptionReport1) || TextUtils.equals("4", exceptionReport1) || TextUtils.equals("5", exceptionReport1) || TextUtils.equals("6", exceptionReport1)) {
                    llReport.setVisibility(View.VISIBLE);

                    if ((exceptionReport1.equals("4") || exceptionReport1.equals("6")) && StringUtils.isEmpty(checkListBeanList.getWorkOrderId())) {

                        isReport.setVisibility(View.VISIBLE);
                        saveBao.setVisibility(View.VISIBLE);

                    } else {
                        isReport.setVisibility(View.GONE);
                        saveBao.setVisibility(View.GONE);


                    }
                }

                if (TextUtils.equals("1", exceptionReport1) || TextUtils.equals("3", exceptionReport1) || TextUtils.equals("5", exceptionReport1) || TextUtils.equals("6", exceptionReport1)) {
                    llWorkOrder.setVisibility(View.VISIBLE);
                    if ((exceptionReport1.equals("3") || exceptionReport1.equals("6")) && StringUtils.isEmpty(checkListBeanList.getWorkOrderId())) {
                        isWorkOrdder.setVisibility(View.VISIBLE);
                    } else {
                        isWorkOrdder.setVisibility(View.GONE);
                    }
                }

                // Save shows unless the code is "3", "4" or "6" with no work order yet. Once a
                // work order exists, its label is the plain save text.
                if (!TextUtils.equals("3", exceptionReport1) && !TextUtils.equals("4", exceptionReport1) && !TextUtils.equals("6", exceptionReport1) || !StringUtils.isEmpty(checkListBeanList.getWorkOrderId())) {
                    tvSave.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(checkListBeanList.getWorkOrderId())) {
                        tvSave.setText(context.getResources().getString(R.string.save));
                    } else {
                        tvSave.setText(context.getResources().getString(R.string.Save_no_declaration));
                    }

                }


            }
        }


        // The field starts with the row's existing remark, so editing keeps earlier text.
        etContent.setText(checkListBeanList.getRemark() == null ? "" : checkListBeanList.getRemark());


        tvCancel.setOnClickListener(v -> {
            bottomPopupWindow.dismiss();
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvFontNumber.setText(s.length() + "/100");
                if (s.length() > 100) {
                    s.delete(100, s.length());
                }

            }
        });

        // The work order action needs non-empty text but no network; showErrorDialog picks the
        // offline page when offline. Both requirement entries need a network and show a toast
        // otherwise.
        llWorkOrder.setOnClickListener(v -> {

            if (StringUtils.isEmpty(etContent.getText().toString())) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_enter_the_exception_information));
                return;
            }
            listener.onWorkTickClick(etContent.getText().toString(), checkListBeanList.getId(), isWorkOrdder.getVisibility() == View.VISIBLE);
            bottomPopupWindow.dismiss();
        });
        tvSave.setOnClickListener(v -> {
            if (StringUtils.isEmpty(etContent.getText().toString())) {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_enter_the_exception_information));
                return;
            }
            listener.OnSaveNoDeclarationClick(etContent.getText().toString());

            bottomPopupWindow.dismiss();
        });
        llReport.setOnClickListener(v -> {
            if (NetworkUtils.isAvailable(context)) {
                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_enter_the_exception_information));
                    return;
                }
                listener.onEntryRequirementClick(etContent.getText().toString(), checkListBeanList.getId(), isReport.getVisibility() == View.VISIBLE);
                bottomPopupWindow.dismiss();

            } else {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getString(R.string.lixianbuyunx));

            }


        });
        llReportBaoo.setOnClickListener(v -> {
            if (NetworkUtils.isAvailable(context)) {
                if (StringUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtils.showCustomToast(context, R.mipmap.icon_error, getResources().getString(R.string.Please_enter_the_exception_information));
                    return;
                }
                listener.onEntryRequirementClick(etContent.getText().toString(), checkListBeanList.getId(), isReport.getVisibility() == View.VISIBLE);
                bottomPopupWindow.dismiss();

            } else {
                ToastUtils.showCustomToast(context, R.mipmap.icon_error, getString(R.string.lixianbuyunx));

            }


        });

        // When the requirement entry and save are both shown and the work order entry is gone, the
        // alternate llReportBaoo layout replaces the requirement entry. It calls the same
        // listener.
        if (llReport.getVisibility() == View.VISIBLE & tvSave.getVisibility() == View.VISIBLE & llWorkOrder.getVisibility() == View.GONE) {
            llReport.setVisibility(View.GONE);
            llReportBaoo.setVisibility(View.VISIBLE);
        }
        bottomPopupWindow.show(view);

    }



    /**
     * With the filter on, ll_empty replaces the list when every row has checked == 1, which
     * includes a list with no rows (0 == 0). With the filter off the list always shows. The
     * adapter observer calls this on whole and range changes only.
     */
    private void isShowEmpty() {
        if (startWorkAdapter == null) {
            return;
        }
        int checked = 0;
        for (int i = 0; i < startWorkAdapter.getData().size(); i++) {
            if (startWorkAdapter.getData().get(i).getChecked() == 1) {
                checked++;
            }
        }
        if (isShowUnChane) {
            if (checked == startWorkAdapter.getData().size()) {
                ll_empty.setVisibility(View.VISIBLE);
                mRvStart.setVisibility(View.GONE);
            } else {
                ll_empty.setVisibility(View.GONE);
                mRvStart.setVisibility(View.VISIBLE);
            }
        } else {
            ll_empty.setVisibility(View.GONE);
            mRvStart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing file does nothing. Otherwise loading shows and the presenter uploads the file,
     * answering with uploadVideoSuccess or uploadVideoError.
     */
    public void uploadVideo(String path, String id) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        showLoading();
        presenter.uploadVideo(path, id, file);

    }

    /**
     * The local path is both the url and the thumbnail of a new row entry. Its id and path are
     * stored with insertInspectPic together with the current point's id and asset description.
     */
    @Override
    public void uploadVideoError(String path, String path1) {
        hideLoading();
        GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO pictureUrlsDTO = new GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO();
        pictureUrlsDTO.setUrl(path);
        pictureUrlsDTO.setId(path1);
        pictureUrlsDTO.setThumburl(path);
        List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> pictureUrls = pointsDTO.getCheckList().get(selectPosition).getPictureUrls();
        if ((pictureUrls != null)) {
            pictureUrls.add(pictureUrlsDTO);
        }
        pointsDTO.getCheckList().get(selectPosition).setPictureUrls(pictureUrls);

        startWorkAdapter.addVideoList(path, selectPosition);
        startWorkAdapter.notifyItemChanged(selectPosition);

        Map<String, String> map = new HashMap<>();
        map.put("ids", path1);
        map.put("url", path);
        map.put("point", getDetailsBean.getRecord().getPoints().get(currentPointPosition).getId());

        map.put("des", getDetailsBean.getRecord().getPoints().get(currentPointPosition).getAssetDesc());

        String json = new Gson().toJson(map);
        databaseManager.insertInspectPic(json);
    }

    /**
     * Same handling as the 20001 result when an H5 page reports back through StartH5Event. The
     * pending row is redrawn with itself as the change payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StartH5Event event) {

        if (event == null) {
            return;
        }
        String json = event.getJson();
        KLog.e(json);
        if (!StringUtils.isEmpty(json)) {
            try {
                KLog.e("2222" + json);

                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("checkId")) {
                    String checkId = jsonObject.getString("checkId");
                    if (jsonObject.has("orderId")) {
                        workOrderId = jsonObject.getString("orderId");
                        Log.e("longlonglong", workOrderId);
                        for (int i = 0; i < startWorkAdapter.getData().size(); i++) {

                            if (startWorkAdapter.getData().get(i).getId().equals(checkId)) {
                                startWorkAdapter.getData().get(i).setWorkOrderId(workOrderId);
                                break;

                            }
                        }

                    }


                }
                KLog.e(recordItem != null);
                KLog.e(recordPosition);
                if (recordItem == null || recordPosition == -1) {
                    return;
                }
                if (recordItem.getHasMeter() == 1) {
                    recordItem.setAbnormal(1);
                } else {
                    recordItem.setAbnormal(1);
                    recordItem.setCheckResult("N1");
                }

                if ((recordItem.getMustFillRemark() != 0 && StringUtils.isEmpty(recordItem.getRemark())) || (recordItem.getMustTakePic() != 0 && recordItem.getPictureUrls().isEmpty())) {
                    recordItem.setChecked(0);
                } else {
                    recordItem.setChecked(1);

                }

                KLog.e(GsonUtil.BeanToJson(recordItem));
                KLog.e(GsonUtil.BeanToJson(recordPosition));
                startWorkAdapter.notifyItemChanged(recordPosition, recordItem);

                recordItem = null;
                recordPosition = -1;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }


    }

    /**
     * Runs on the UI thread with loading shown. "video" saves the base64 data as an mp4 named with
     * the current millis plus "video.mp4". Any other type is decoded to a bitmap and saved, with a
     * toast and early return when saving fails. The finally block still hides the loading on that
     * return.
     */
    public void saveQRCodeImage(String type, String qrCode) {
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        runOnUiThread(() -> {
            showLoading();
            try {
                if (TextUtils.equals(type, "video")) {
                    DonwloadSaveImg.saveBase64VideoToGallery(context, qrCode,  System.currentTimeMillis() + "video"+ ".mp4");
                } else {
                    Bitmap bitmap = DonwloadSaveImg.base64ToBitmap(qrCode);
                    if (!DonwloadSaveImg.saveFile(bitmap, context)) {
                        ToastUtils.showShort(context, getString(R.string.tupiansji));
                        return;
                    }
                }


                if (TextUtils.equals(type, "qrCode")) {
                    ToastUtils.showShort(context, getString(R.string.baocuncheng));
                } else if (TextUtils.equals(type, "video")) {
                    ToastUtils.showShort(context, getString(R.string.shipinbaocun));

                } else {
                    ToastUtils.showShort(context, getString(R.string.tupianok));
                }


            } catch (IOException e) {
                ToastUtils.showShort(context, getString(R.string.write_failure));
            } finally {
                hideLoading();
            }

        });
    }

    /**
     * The pictures the pager popup shows, rebuilt on each showCenterPopupWindow call. The download
     * button reads it by page index.
     */
    private List<ImageSelectBean> recordList = new ArrayList<>();

}
