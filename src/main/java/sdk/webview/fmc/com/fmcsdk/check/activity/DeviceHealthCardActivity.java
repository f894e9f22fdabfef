/*
 * Shows an asset's operation history as a paged list that can be filtered. init reads assetId and
 * projId, colours the bars, builds the list, requests the first page, and immediately shows any
 * JSON cached in the local database for this asset. Results come back through getHistory, which
 * replaces and caches the list on a refresh or appends on load-more. Two shared fields feed every
 * request: type (comma-separated type codes) and description (search text). The search box, the
 * cancel and clear buttons, and the bottom type picker change them and re-request from a refresh.
 * Tapping a row routes to approval history, check details or an H5 page, depending on its
 * operateType and type.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.camera.SystemUtils;
import sdk.webview.fmc.com.fmcsdk.check.adapter.DeviceHealthCardAdapter;
import sdk.webview.fmc.com.fmcsdk.check.adapter.TypeSelectAdapter;
import sdk.webview.fmc.com.fmcsdk.check.bean.ActivityJsonBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.RunListPagerBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.TypeSelectBean;
import sdk.webview.fmc.com.fmcsdk.check.dialog.BottomPopupWindow;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.HealthHistoryView;
import sdk.webview.fmc.com.fmcsdk.check.persenter.HealthHistoryPersenter;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.HandleJsEvent;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;

public class DeviceHealthCardActivity extends BaseActivity<HealthHistoryView, HealthHistoryPersenter> implements HealthHistoryView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

  private RecyclerView mRvHistory;
  private DeviceHealthCardAdapter workHistoryAdapter;
  private ImageView mIvBack;
  private BottomPopupWindow bottomPopupWindow;
  private SwipeRefreshLayout mSelView;
  private TextView mTvShai;
  /**
   * Default type filter as comma-separated codes. Cancel and clear restore it, and the picker's
   * confirm button replaces it.
   */
  private String type = "1,2,3,4,5,6,8,9";
  /**
   * Tracks whether the picker's "all" row is checked. It is toggled by the all row and recomputed
   * on each item tap.
   */
  private boolean isAll;
  private TextView mTvCancel;
  private EditText mEtSearch;
  private ImageView mIvClear;
  /**
   * Sent in every request and also part of the local cache key.
   */
  String assetId;
  /**
   * Stays null until a search, cancel or clear sets it, and is passed to the presenter as is.
   */
  private String description;
  private RunListPagerBean workHistoryBean;
  private String projId;
  private TextView mTvTitle;

  /**
   * Set in init before initView runs, because initView parses it for the title bar.
   */
  String mobile_font_color;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_device_health_card;
  }

  @Override
  protected void init(Bundle savedInstanceState) {

    SystemSetting data =PreferencesHelper.getData(SystemSetting.class);
    mobile_font_color =data.getRecord().getMOBILE_FONT_COLOR();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(Color.parseColor(mobile_font_color));//需要设置这个才能设置状态栏颜色
    }

    try {
      // Looks up setCustomImeOptions(TextView, String) on the runtime class of InputMethodManager
      // to give the keyboard a search action with a custom label. It is not part of the standard
      // Android API, so where it is absent getMethod throws, the exception is printed, and the box
      // keeps its layout IME options.
      mEtSearch = findViewById(R.id.et_search);
      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      Method setImeOptions = inputMethodManager.getClass().getMethod(
          "setCustomImeOptions", TextView.class,
          String.class);
      setImeOptions.invoke(inputMethodManager, mEtSearch, "actionSearch;actionLabel=" + "搜索");
    } catch (Exception e) {
      e.printStackTrace();
    }
    assetId = getIntent().getStringExtra("assetId");
    projId = getIntent().getStringExtra("projId");
    // initView must come first: initRecycler needs mRvHistory, and initListener needs the adapter
    // to register load-more.
    initView();

    initRecycler();
    showLoading();
    initListener();

    // The cached page is applied synchronously right after this request is sent, so the list fills
    // at once. Whenever a network result reaches getHistory as a refresh, it replaces the list
    // again.
    requestApi(true);

    // The last refreshed page is stored under this activity's simple class name and the asset id;
    // if present it is shown at once as a refresh, replacing the list and writing the same JSON back.
    ActivityJsonBean activityJsonBean = new DatabaseManager(context).getUserByName(this.getClass().getSimpleName() + assetId);//用ActivityName作为表中id
    if (activityJsonBean != null && !TextUtils.isEmpty(activityJsonBean.getJson())) {//如果解析结果不为空
      workHistoryBean = GsonUtil.GsonToBean(activityJsonBean.getJson(), RunListPagerBean.class);//把本地数据保存的json转成数据显示
      getHistory(workHistoryBean, true);
    }
  }

  private void initRecycler() {
    mRvHistory.setLayoutManager(new LinearLayoutManager(context));
    // The adapter starts with no data, so the empty_health view shows until records arrive.
    workHistoryAdapter = new DeviceHealthCardAdapter(null);
    mRvHistory.setAdapter(workHistoryAdapter);
    View emptyView = View.inflate(context, R.layout.empty_health, null);
    workHistoryAdapter.setEmptyView(emptyView);
    workHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RunListPagerBean.RecordsDTO recordsDTO = workHistoryAdapter.getItem(position);

        if (recordsDTO != null) {
          // SUBCHECK rows always open approval history; SUBAPPR rows open it only when they carry
          // a wfEntityId. refId is sent as ownerId. getOperateType() and getType() are both
          // dereferenced, so rows reaching this point need them non-null.
          if (recordsDTO.getOperateType().equals("SUBCHECK") || (recordsDTO.getOperateType().equals("SUBAPPR") && !StringUtils.isEmpty(recordsDTO.getWfEntityId()))) {
            Intent intent = new Intent(context, ApprovalAcceptanceHistoryActivity.class);
            intent.putExtra("wfEntityId", recordsDTO.getWfEntityId());
            intent.putExtra("ownerId", recordsDTO.getRefId());
            intent.putExtra("projId", recordsDTO.getProjId());
            startActivity(intent);
          } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Base address comes from default shared preferences; if it is unset, the empty
            // default makes the H5 URL start at "/h5".
            String h5_url = preferences.getString("base_address_url", "");
            // Type "8" always opens check details; type "7" opens it only with a refId. The refId
            // is sent as "id", together with a flag marking the launch as coming from this screen.
            if (recordsDTO.getType().equals("8") || (recordsDTO.getType().equals("7") && !StringUtils.isEmpty(recordsDTO.getRefId()))) {//到检查详情界面
              Intent intent = new Intent(context, CheckDetailsActivity.class);
              intent.putExtra("id", recordsDTO.getRefId());
              intent.putExtra("isFromDeviceHealthCard", true);
              startActivity(intent);
            } else if (recordsDTO.getType().equals("5") && !StringUtils.isEmpty(recordsDTO.getRefId())) {
              // For example, refId "42" gives base +
              // "/h5/mytask/?accessToken=<token>#/reportSrtask/detail/42?from=app". Rows matching
              // none of these branches do nothing on tap.
              String h5_uri = "#/reportSrtask/detail/" + recordsDTO.getRefId() + "?from=app";
              String final_h5_url = h5_url + "/h5/mytask/?accessToken=" + UserHelper.getToken() + h5_uri;
              goH5Activity(final_h5_url);

            } else if (recordsDTO.getType().equals("4") && !StringUtils.isEmpty(recordsDTO.getRefId())) {
              String h5_uri = "#/workDetail/" + recordsDTO.getRefId() + "?from=app";
              String final_h5_url = h5_url + "/h5/mytask/?accessToken=" + UserHelper.getToken() + h5_uri;
              goH5Activity(final_h5_url);
            }
          }
        }

      }


    });
  }

  private void goH5Activity(String final_h5_url) {
    // Opens H5Activity with the full URL in the "h5_url" extra.
    Intent intent = new Intent();
    intent.putExtra("h5_url", final_h5_url);
    intent.setClass(context, H5Activity.class);
    startActivity(intent);
  }


  private void requestApi(boolean isRefresh) {
    // Every request carries the current filter state. isRefresh is handed to the presenter, while
    // getHistory's own flag decides whether to replace or append.
    presenter.getDetails(isRefresh, assetId, type, projId, description);
  }

  private void initView() {
    mTvTitle = findViewById(R.id.tv_title);
    mTvTitle.setText(getResources().getString(R.string.Operation_History));
    mIvBack = findViewById(R.id.iv_back);
    mRvHistory = findViewById(R.id.rv_history);
    mSelView = findViewById(R.id.sel_view);
    mEtSearch = findViewById(R.id.et_search);
    mTvShai = findViewById(R.id.tv_shai);
    mIvClear = findViewById(R.id.iv_clear);
    mTvCancel = findViewById(R.id.tv_cancel);

    RelativeLayout rl_title = findViewById(R.id.rl_top);
    // Parses mobile_font_color, so init must have read it before calling this method.
    rl_title.setBackgroundColor(Color.parseColor(mobile_font_color));

  }

  private void initListener() {
    mTvShai.setOnClickListener(view -> showBottomPopupWindow(view));
    findViewById(R.id.iv_back).setOnClickListener(v -> {
      finish();
      // Besides finishing, posts an EventBus event carrying H5Activity.EVENT_BUS_NOTIFY_H5_BACK
      // with an empty payload.
      EventBus.getDefault().post(new HandleJsEvent(H5Activity.EVENT_BUS_NOTIFY_H5_BACK, ""));
    });
    mSelView.setOnRefreshListener(this);
    workHistoryAdapter.setOnLoadMoreListener(this);
    mTvCancel.setOnClickListener(v -> {
      // Cancel resets both the type filter and the search text to their defaults, hides the
      // keyboard and reloads. The picker's checked items are not touched.
      type = "1,2,3,4,5,6,8,9";
      description = "";
      mEtSearch.setText("");
      mIvClear.setVisibility(View.GONE);
      mTvCancel.setVisibility(View.GONE);
      SystemUtils.hideInputmethod(mEtSearch);
      requestApi(true);
    });
    mIvClear.setOnClickListener(v -> {
      // Clear performs the same reset and reload as cancel.
      mEtSearch.setText("");
      SystemUtils.hideInputmethod(mEtSearch);
      type = "1,2,3,4,5,6,8,9";
      description = "";
      mEtSearch.setText("");
      mIvClear.setVisibility(View.GONE);
      mTvCancel.setVisibility(View.GONE);
      SystemUtils.hideInputmethod(mEtSearch);
      requestApi(true);
    });
    mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action runs a query; typing alone just toggles the buttons.
        // description is captured at that moment, and returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          description = mEtSearch.getText().toString();
          requestApi(true);
          SystemUtils.hideInputmethod(mEtSearch);

          return true;
        }
        return false;
      }
    });
    mEtSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Clear and cancel are shown only while the box has text. The setText("") calls in their
        // handlers hide them again through this watcher.
        if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
          mIvClear.setVisibility(View.GONE);
          mTvCancel.setVisibility(View.GONE);
        } else {
          mIvClear.setVisibility(View.VISIBLE);
          mTvCancel.setVisibility(View.VISIBLE);
        }
      }
    });

  }

  /**
   * Puts exactly the two extras that init reads.
   */
  public static void startActivity(Context context, String assetId, String projId) {
    Intent intent = new Intent(context, DeviceHealthCardActivity.class);
    intent.putExtra("assetId", assetId);
    intent.putExtra("projId", projId);
    context.startActivity(intent);
  }


  @Override
  protected HealthHistoryPersenter createPresenter() {
    return new HealthHistoryPersenter();
  }

  @Override
  public void getHistory(RunListPagerBean workHistoryBean, boolean isRefresh) {
    // Both the loading dialog and the refresh spinner are stopped before the data is applied.
    hideLoading();
    showRefreshView(false);
    if (isRefresh) {
      // On a refresh, the whole page is cached as JSON under the class simple name plus assetId,
      // and the list is replaced. On load-more, records are appended and loading is marked
      // complete. When Utils.isEmpty reports no records, loadMoreEnd stops further load-more
      // calls.
      new DatabaseManager(context).upsertJson(this.getClass().getSimpleName() + assetId, GsonUtil.BeanToJson(workHistoryBean));
      workHistoryAdapter.setNewData(workHistoryBean.getRecords());
    } else {
      if (!Utils.isEmpty(workHistoryBean.getRecords())) {
        workHistoryAdapter.addData(workHistoryBean.getRecords());
        workHistoryAdapter.loadMoreComplete();
      } else {
        workHistoryAdapter.loadMoreEnd();
      }
    }
    // Uses the box's current text, which can differ from description if the box was edited without
    // pressing search.
    workHistoryAdapter.setDesString(mEtSearch.getText().toString());
  }

  public void showRefreshView(Boolean isRefresh) {
    if (mSelView != null) {
      if (workHistoryAdapter != null) {
        // Posted to the view's queue, so the null checks are repeated inside the runnable.
        // Load-more is switched off while the refresh spinner shows, so the two cannot overlap.
        mSelView.post(() -> {
          if (mSelView != null) {
            if (workHistoryAdapter != null) {
              mSelView.setRefreshing(isRefresh);
              workHistoryAdapter.setEnableLoadMore(!isRefresh);
            }
          }
        });
      }
    }
  }

  @Override
  public void onRefresh() {
    requestApi(true);
  }

  @Override
  public void onLoadMoreRequested() {
    requestApi(false);
  }

  private void showBottomPopupWindow(View view) {
    // The popup is built once on first use and then reused, so item selections persist between
    // openings.
    if (bottomPopupWindow == null) {
      bottomPopupWindow = new BottomPopupWindow(context, R.layout.dialog_type_select);
      View contentView = bottomPopupWindow.getContentView();

      ImageView iv_check_all = contentView.findViewById(R.id.iv_check_all);
      RecyclerView rv_content = contentView.findViewById(R.id.rv_content);
      rv_content.setLayoutManager(new LinearLayoutManager(context));
      TypeSelectAdapter typeSelectAdapter1 = new TypeSelectAdapter(Utils.getTypeList());
      rv_content.setAdapter(typeSelectAdapter1);
      typeSelectAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          TypeSelectBean typeSelectBean = typeSelectAdapter1.getData().get(position);
          typeSelectBean.setSelect(!typeSelectBean.isSelect());
          // isAll becomes the negation of what setSelectNo returns, and the all-row icon follows
          // it.
          isAll = !typeSelectAdapter1.setSelectNo(position);
          if (isAll) {
            iv_check_all.setImageResource(R.mipmap.icon_check_red);
          } else {
            iv_check_all.setImageResource(R.mipmap.icon_select_no);
          }
          typeSelectAdapter1.notifyDataSetChanged();
        }
      });

      contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
        bottomPopupWindow.dismiss();
      });

      contentView.findViewById(R.id.tv_sure).setOnClickListener(v -> {
        // Confirm replaces type with the adapter's selected codes and refreshes; the cancel button
        // above dismisses without changing type.
        this.type = typeSelectAdapter1.getSelectType();
        bottomPopupWindow.dismiss();
        requestApi(true);
      });
      contentView.findViewById(R.id.ll_all).setOnClickListener(v -> {

        // The all row selects or clears every item through setSelectAll and flips isAll and its
        // icon to match.
        if (isAll) {
          typeSelectAdapter1.setSelectAll(false);
          isAll = false;
          iv_check_all.setImageResource(R.mipmap.icon_select_no);
        } else {
          typeSelectAdapter1.setSelectAll(true);
          isAll = true;
          iv_check_all.setImageResource(R.mipmap.icon_check_red);
        }
      });

    }
    bottomPopupWindow.show(view);

  }
}
