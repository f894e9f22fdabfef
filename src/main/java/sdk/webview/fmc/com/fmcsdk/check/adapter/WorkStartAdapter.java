/*
 * Binds each inspection checklist row of a RecyclerView, and each row is laid out in one of two
 * ways: a meter-reading row with a value field, or a check item with result choices, a remark box
 * and a photo grid. User actions are reported to an OnWorkStartAdapterChildClickListener or an
 * OnCameraPhotoListener, using the row's adapter position. The isShowNotInspected flag, set
 * through setShowBoole, decides whether rows already marked checked are hidden. setDetailBean must
 * be called before any check row whose abnormal flag is not 1 is bound, because convert reads its
 * exception report. The result choices come from JSON that CacheHelper holds for each
 * checkResultType, and createStateUi places them in three column layouts.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.donkingliang.imageselector.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.check.TextViewSpanUtil;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.ImageSelectBean;
import sdk.webview.fmc.com.fmcsdk.check.listener.OnCameraPhotoListener;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.CustomEdittext;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;

public class WorkStartAdapter extends BaseQuickAdapter<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO, BaseViewHolder> {
    /**
     * A circle in the configured font colour with a white checkmark on top. createStateUi puts
     * this one instance on the icon of each selected result option.
     */
    LayerDrawable layerDrawable;
    /**
     * While true, convert hides every row whose checked value is 1 and hides the check row status
     * icon. While false, all rows show.
     */
    private boolean isShowNotInspected = true; //是否显示未巡查的
    private OnCameraPhotoListener onCameraPhotoListener;
    /**
     * Replaced with a new adapter each time a check row is bound, so it always belongs to the most
     * recently bound row. addImageList and addVideoList push their lists through it.
     */
    private ImageSelectAdapter imageSelectAdapter;
    private OnWorkStartAdapterChildClickListener onWorkStartAdapterChildClickListener;
    private GetDetailsBean getDetailsBean;
    /**
     * Overwritten on every bind and read only inside convert.
     */
    private TextView tv_num;



    /**
     * Reads MOBILE_FONT_COLOR from the stored SystemSetting. Color.parseColor throws
     * IllegalArgumentException if that string is not a colour it can parse, so the adapter cannot
     * be built without a valid setting.
     */
    public WorkStartAdapter(Context context, int layoutResId, OnCameraPhotoListener onCameraPhotoListener) {
        super(layoutResId);
   this.onCameraPhotoListener=onCameraPhotoListener;


        String colorNum = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();


        // Create a circle shape programmatically
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setColor(Color.parseColor(colorNum));
        // The marker circle is 10dp across. At density 3.0 that is 30 px on each side.
        circleDrawable.setSize(dpToPx(10, context), dpToPx(10, context));

        // Get the checkmark icon from the resources
        Drawable checkmarkDrawable = ContextCompat.getDrawable(context, R.drawable.checkmark_white);

        // Create a layer drawable with the circle shape and the checkmark icon
        layerDrawable = new LayerDrawable(new Drawable[]{circleDrawable, checkmarkDrawable});

        // Center the checkmark icon within the circle
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setLayerGravity exists only from API 23. Layer 1 is the checkmark, so on older
            // devices it is drawn with the layer's default bounds instead of centred.
            layerDrawable.setLayerGravity(1, Gravity.CENTER);
        }


    }

    /**
     * Truncates instead of rounding. For example, 10dp at density 2.75 gives 27.5, which becomes
     * 27 px.
     */
    private int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public void setDetailBean(GetDetailsBean getDetailsBean) {
        this.getDetailsBean = getDetailsBean;
    }

    /**
     * Parses the item id as a long, which throws NumberFormatException if the id is not numeric.
     */
    @Override
    public long getItemId(int position) {
        return Long.parseLong(getData().get(position).getId());
    }

    /**
     * Fills one row from its CheckListDTO. Both row kinds set up the standard text and the photo
     * counter first. Then hasMeter picks the meter branch or the check branch. Last, the dispatch
     * text colour and its frame are styled for either kind. Listeners are set again on every bind
     * because views are recycled.
     */
    @Override
    protected void convert(BaseViewHolder helper, GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item) {

        TextView tv_standard = helper.getView(R.id.tv_standard);

        String standardText = item.getStandard();
        // Limits the standard text to 2 lines with a See more label drawn in the system colour.
        TextViewSpanUtil.toggleEllipsize(mContext,tv_standard, 2,standardText, mContext.getResources().getString(R.string.See_more)  , Color.parseColor(Utils.getSysColor()), false);

        // Calls the listener with no null check, so setOnWorkStartAdapterChildClickListener must
        // be called before the user can tap the standard text.
        tv_standard.setOnClickListener(view ->
                onWorkStartAdapterChildClickListener.onStandardNameClick(standardText, helper.getAdapterPosition(), view));

        tv_num = helper.getView(R.id.tv_num);

        // The counter shows photos out of a maximum of 9. For example, 3 picture URLs give "3/9".
        // The required-field marks below are shown only when their flag is nonzero.
        tv_num.setText(item.getPictureUrls().size() + "/9");

        //根据必填不必填  展示必填符号
        helper.setGone(R.id.tv_bei_b, item.getMustFillRemark() != 0);
        helper.setGone(R.id.tv_camera_b, item.getMustTakePic() != 0);
        tv_num.setText(item.getPictureUrls().size() + "/9");
        //如果是水表
        if (item.getHasMeter() == 1) {
            // Meter row: shows the meter block and hides the check item frame. The visibility
            // rules below can then hide the meter block again.
            helper.setGone(R.id.ll_shui, true).setGone(R.id.fl_item, false);
            // The status icon shows only once the meter is checked. An abnormal value of 1 picks
            // the exception icon, and any other value picks the normal icon.
            if (item.getChecked()==1){
                helper.setGone(R.id.iv_meter_status, true);
                if (item.getAbnormal()==1){
                    helper.setImageResource(R.id.iv_meter_status,R.drawable.icon_detected_exception);
                }else {
                    helper.setImageResource(R.id.iv_meter_status,R.drawable.icon_checked_normal);
                }
            }else {
                helper.setGone(R.id.iv_meter_status, false);
            }
            // With the filter on, a checked meter row is hidden. In every other case the block
            // shows only when isHasMasterShow is true.
            if (isShowNotInspected) {
                if (item.getChecked() == 1) {
                    helper.getView(R.id.ll_shui).setVisibility(View.GONE);
                } else {
                    if (item.isHasMasterShow()) {
                        helper.getView(R.id.ll_shui).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.ll_shui).setVisibility(View.GONE);
                    }
                }
            } else {
                if (item.isHasMasterShow()) {
                    helper.getView(R.id.ll_shui).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.ll_shui).setVisibility(View.GONE);
                }
            }
            EditText etDetectionValue = helper.getView(R.id.et_detection_value);
            // Focus is cleared first so that the blur listener below reports any typed value
            // before onEnterWaterMeterClick runs.
            helper.getView(R.id.rl_enter).setOnClickListener(view -> {
                etDetectionValue.clearFocus();
                onWorkStartAdapterChildClickListener.onEnterWaterMeterClick(helper.getAdapterPosition());
            });
            etDetectionValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done hides the keyboard and clears focus, which starts the blur report. If
                    // the field is empty it shows a toast instead. Returning true consumes the
                    // action.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 隐藏键盘
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        etDetectionValue.clearFocus();
                        if (StringUtils.isEmptyString(etDetectionValue.getText().toString())) {
                            ToastUtils.showCustomToast(mContext, R.mipmap.icon_error, mContext.getResources().getString(R.string.Please_enter_the_value));
                        }
                        return true;
                    }
                    return false;
                }
            });
            etDetectionValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // 在这里处理失去焦点的监听
                    if (!hasFocus) {
                        // An empty value is not reported. A non-empty value goes to the listener
                        // with this row's position.
                        if (StringUtils.isEmptyString(etDetectionValue.getText().toString())) {
                            return;
                        } else {
                            onWorkStartAdapterChildClickListener.onInputWaterMeterValueClick(v, etDetectionValue.getText().toString(), helper.getAdapterPosition());
                        }
                    }

                }
            });
            // Numbered from 1 by adapter position. For example, position 0 shows "1." before the
            // meter name.
            helper.setText(R.id.tv_water_meter, (helper.getAdapterPosition() + 1) + "." + item.getMeterName());
            etDetectionValue.setText(item.getMeterRead());
        } else {
            // Check item row: the meter block is hidden and the item frame shown before the filter
            // rules apply.
            helper.setGone(R.id.ll_shui, false).setGone(R.id.fl_item, true);
            FrameLayout fl_item = helper.getView(R.id.fl_item);
            // With the filter on, checked rows are hidden and the status icon always stays hidden.
            // With it off, every row shows, and a checked row's icon shows exception for "N1" and
            // normal for "Y1".
            if (isShowNotInspected) {
                if (item.getChecked() ==1) {
                    fl_item.setVisibility(View.GONE);
                } else {
                    fl_item.setVisibility(View.VISIBLE);
                }
                helper.setGone(R.id.iv_status, false);
            } else {
                fl_item.setVisibility(View.VISIBLE);
                if (item.getChecked() ==1) {
                    helper.setGone(R.id.iv_status, true);
                    if (item.getCheckResult().equals("N1")){
                        helper.setImageResource(R.id.iv_status,R.drawable.icon_detected_exception);
                    }else if (item.getCheckResult().equals("Y1")){
                        helper.setImageResource(R.id.iv_status,R.drawable.icon_checked_normal);
                    }
                } else {
                    helper.setGone(R.id.iv_status, false);
                }
            }
            CustomEdittext et_remake = helper.getView(R.id.et_remake);
            TextView tv_remake_font_count = helper.getView(R.id.tv_remake_font_count);
            et_remake.setText(item.getRemark());
            // The watcher from the last bind of this recycled view is kept in a tag and removed.
            // Without that, watchers from earlier rows would pile up on the same EditText.
            TextWatcher oldRemarkWatcher = (TextWatcher) et_remake.getTag(R.id.et_remake);
            if (oldRemarkWatcher != null) {
                et_remake.removeTextChangedListener(oldRemarkWatcher);
            }
            TextWatcher remarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The count is set before the text is cut. Pasting to 105 characters first
                    // shows "105/100". The delete then edits the Editable, which calls this method
                    // again and shows "100/100".
                    tv_remake_font_count.setText(s.length() + "/100");
                    if (s.length() > 100) {
                        //截取所输入的字符串
                        s.delete(100, s.length());
                    }

                }
            };
            et_remake.addTextChangedListener(remarkWatcher);
            et_remake.setTag(R.id.et_remake, remarkWatcher);
            // On blur the remark is written into the row's data. The row is then marked checked,
            // and hidden when not-inspected filtering is on, only if these all hold: a required
            // remark is present, required photos exist, and a check result has been chosen.
            et_remake.setOnFocusChangeListener((view, b) -> {
                if (!b) {
                    String remake = "";
                    if (StringUtils.isEmptyString(et_remake.getText().toString())) {
                        remake = "";
                    } else {
                        remake = et_remake.getText().toString();
                    }
                    int adapterPosition = helper.getAdapterPosition();
                    // getAdapterPosition returns -1 once the holder is no longer bound to a
                    // position, and the write is skipped in that case. The checks below read the
                    // item captured at bind time.
                    if (adapterPosition != -1) {
                        getData().get(adapterPosition).setRemark(remake);
                    }
                    //备注不能为空  未填写 return
                    if (item.getMustFillRemark() != 0) {
                        if (StringUtils.isEmptyString(item.getRemark())) {
                            return;
                        }
                    }
                    //图片上传  未填写 return
                    if (item.getMustTakePic() !=0) {
                        if (item.getPictureUrls().isEmpty()) {
                            return;
                        }
                    }
                    if (StringUtils.isNotEmptyString(item.getCheckResult())) {
                        item.setChecked(1);
                        fl_item.setVisibility(isShowNotInspected ? View.GONE : View.VISIBLE);
                    } else {
                        fl_item.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Done hides the keyboard and clears focus, which runs the blur handler above that
            // saves the remark.
            et_remake.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 隐藏键盘
                        imm.hideSoftInputFromWindow(et_remake.getWindowToken(), 0);
                        et_remake.clearFocus();
                        return true;
                    }
                    return false;
                }
            });


            // Numbered from 1 by adapter position, the same as the meter name.
            helper.setText(R.id.tv_title, (helper.getAdapterPosition() + 1) + "." + item.getTitle());



            // For an abnormal item the dispatch area shows and tv_pai_xing hides. Otherwise the
            // record's exception report code decides: "3", "4" or "6" show tv_pai_xing; any other
            // non-empty code hides both tv_send_order_required and tv_pai_xing; an empty or
            // missing report hides tv_send_order_required only.
            if (item.getAbnormal() ==1){
                helper.getView(R.id.ll_pai).setVisibility(View.VISIBLE);
                helper.setGone(R.id.tv_pai_xing, false);
            }else {
                GetDetailsBean.RecordDTO.ExceptionReportDTO exceptionReport = getDetailsBean.getRecord().getExceptionReport();
                if (exceptionReport != null){
                    String is_del_params = exceptionReport.getExceptionReport();
                    if (StringUtils.isNotEmptyString(is_del_params)){
                        KLog.e(is_del_params);
                        if (TextUtils.equals(is_del_params,"3") || TextUtils.equals(is_del_params,"4") ||TextUtils.equals(is_del_params,"6") ){
                            helper.setGone(R.id.tv_pai_xing, true);
                            KLog.e("222222");
                        }else {
                            helper.getView(R.id.tv_send_order_required).setVisibility(View.GONE);
                            KLog.e("222222");
                            helper.setGone(R.id.tv_pai_xing, false);
                        }
                    }else {
                        helper.getView(R.id.tv_send_order_required).setVisibility(View.GONE);
                        KLog.e("222222");
                    }
                }else {
                    helper.getView(R.id.tv_send_order_required).setVisibility(View.GONE);
                    KLog.e("222222");
                }
            }


            // For unchecked rows the current result replaces the choice made above: "N1" shows the
            // dispatch area and anything else hides it. Checked rows keep what the exception logic
            // set.
            if (item.getChecked() ==1){

            }else {
                if (TextUtils.equals(item.getCheckResult(),"N1")){
                    helper.getView(R.id.ll_pai).setVisibility(View.VISIBLE);
                }else {
                    helper.getView(R.id.ll_pai).setVisibility(View.GONE);
                }
            }


            // This frame and ll_send_orders both lead to onErrorClick, the same callback an "N1"
            // option uses.
            helper.getView(R.id.ll_paipai).setOnClickListener(v -> {
                if (onWorkStartAdapterChildClickListener != null) {
                    onWorkStartAdapterChildClickListener.onErrorClick(v, helper.getAdapterPosition());
                }
            });



            String checkResultType = item.getCheckResultType();
            // The result choices are JSON cached under the item's checkResultType. The option
            // columns are rebuilt only when that JSON is non-empty and parses to a list.
            String mapJson = CacheHelper.getInstance().getMapJson(checkResultType);
            if (!TextUtils.isEmpty(mapJson)){
                List<DDTypeBean.RecordsBean> recordsBeans = GsonUtil.jsonToList(mapJson, DDTypeBean.RecordsBean.class);
                if (recordsBeans!=null){
                    createStateUi(recordsBeans,helper.getView(R.id.ll_state_content),item,helper ,helper.getView(R.id.ll_111),helper.getView(R.id.ll_222),helper.getView(R.id.ll_333));
                }
            }





            // The image list is rebuilt from pictureUrls on every bind. Each entry gets type 1,
            // and the new list replaces the item's image list.
            List<ImageSelectBean> imageSelect = new ArrayList<>();

            // The prefix for server-relative photo paths comes from default shared preferences,
            // and defaults to "".
            String BASE_ADDRESS_URL_PD = PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getString("base_address_url", "");



            for (int i = 0; i < item.getPictureUrls().size(); i++) {

                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO photos = item.getPictureUrls().get(i);

                String photosUrl = photos.getUrl();
                // URLs that contain the fixed local files path are used as they are. Every other
                // URL gets the base address put in front.
                if (!photos.getUrl().contains("com.telvator.client.app.gmy/files/fmc/gmy/h5image")){
                    photosUrl=BASE_ADDRESS_URL_PD + photos.getUrl();
                }

                imageSelect.add(new ImageSelectBean(photosUrl ,1));
            }
            item.setImageList(imageSelect);
            RecyclerView rv_img = helper.getView(R.id.rv_img);
            // Five thumbnails per row.
            rv_img.setLayoutManager(new GridLayoutManager(mContext, 5));
            imageSelectAdapter = new ImageSelectAdapter(item.getImageList());
            rv_img.setAdapter(imageSelectAdapter);

            // The camera area shows once any entry has a type other than 0. Nothing in this class
            // sets isCamera back to false.
            if (isHaveImage(item.getImageList())) {
                item.setCamera(true);
            }
            helper.setGone(R.id.ll_camera, item.isCamera());
            helper.setGone(R.id.ll_remake, item.isBei());

            helper.getView(R.id.ll_cam).setOnClickListener(v -> {
                if (onWorkStartAdapterChildClickListener != null) {
                    onWorkStartAdapterChildClickListener.onPictureClick(helper.getAdapterPosition());
                }
            });
            helper.getView(R.id.ll_reamrk).setOnClickListener(v -> {
                if (onWorkStartAdapterChildClickListener != null) {
                    onWorkStartAdapterChildClickListener.onRemakeClick(helper.getAdapterPosition());
                }
            });
            helper.getView(R.id.ll_send_orders).setOnClickListener(v -> {
                if (onWorkStartAdapterChildClickListener != null) {
                    onWorkStartAdapterChildClickListener.onErrorClick(v, helper.getAdapterPosition());
                }
            });
            imageSelectAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The add tile asks for a new capture using the row position and item id. A
                    // thumbnail opens the viewer at the tapped grid position over the whole image
                    // list.
                    if (view.getId() == R.id.ll_add_pic) {
                        onCameraPhotoListener.cameraPhotoListener(helper.getAdapterPosition(), item.getId());
                    } else if (view.getId() == R.id.iv_view) {
                        onCameraPhotoListener.photoShowListener(position, item.getImageList());
                    }
                }
            });
            imageSelectAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // Turns a grid position into a photo index by subtracting 1 when a type-0 add
                    // tile is present, which matches a list with the tile first. For example, in
                    // [add, p1, p2] a long-press on p2 at 2 removes index 1. Long-pressing the add
                    // tile does nothing, and the long-click is always consumed.
                    if (onWorkStartAdapterChildClickListener != null) {
                        ImageSelectBean data = (ImageSelectBean) adapter.getData().get(position);
                        boolean isHasAdd = false;
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            ImageSelectBean photo1 = (ImageSelectBean) adapter.getData().get(i);
                            if (photo1.getType() == 0) {  //是否存在添加照片item
                                isHasAdd = true;
                            }
                        }
                        if (data.getType() != 0) {
                            onWorkStartAdapterChildClickListener.onPictureRemoveClick(helper.getAdapterPosition(), isHasAdd ? position - 1 : position);
                        }


                    }
                    return true;
                }
            });
        }

        // Runs for both row kinds: the dispatch label takes the system colour, and its frame gets
        // the shared shape.
        TextView tv_pai = helper.getView(R.id.tv_pai);
        tv_pai.setTextColor(Color.parseColor(Utils.getSysColor()));
        LinearLayout ll_paipai = helper.getView(R.id.ll_paipai);
        Utils.setShapeBianLinear(ll_paipai);
    }


    public void setOnWorkStartAdapterChildClickListener(OnWorkStartAdapterChildClickListener onWorkStartAdapterChildClickListener) {
        this.onWorkStartAdapterChildClickListener = onWorkStartAdapterChildClickListener;
    }

    /**
     * Rebinding every row applies the new filter to visibility right away.
     */
    public void setShowBoole(boolean isShowNotInspected) {
        this.isShowNotInspected = isShowNotInspected;
        notifyDataSetChanged();
    }

    /**
     * Adds a type 1 entry to the row's image list. When that takes the list past 9, the add tile
     * is removed. For example, the tile plus 8 photos plus one new photo makes 10 entries, and
     * removing the tile leaves 9. The list goes to the most recently bound photo adapter. The full
     * rebind then runs convert, which replaces each item's image list with one built from
     * pictureUrls.
     */
    public void addImageList(String path, int position) {
        GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = getData().get(position);
        List<ImageSelectBean> imageList = item.getImageList();
        imageList.add(new ImageSelectBean(path, 1));
        if (imageList.size() > 9) {
            removeAdd(imageList);
        }
        imageSelectAdapter.setNewData(imageList);
        notifyDataSetChanged();
    }

    /**
     * Same steps as addImageList, but the new entry has type 2 and the photo adapter is also
     * notified directly.
     */
    public void addVideoList(String path, int position) {
        GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = getData().get(position);
        List<ImageSelectBean> imageList = item.getImageList();
        imageList.add(new ImageSelectBean(path, 2));
        if (imageList.size() > 9) {
            removeAdd(imageList);
        }
        imageSelectAdapter.setNewData(imageList);
        notifyDataSetChanged();
        imageSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Removes type-0 entries, which are the add tile, from the list in place.
     */
    private void removeAdd(List<ImageSelectBean> imageList) {
        for (int i = 0; i < imageList.size(); i++) {
            ImageSelectBean data1 = imageList.get(i);
            if (data1.getType() == 0) {
                imageList.remove(i);
            }
        }
    }

    /**
     * Positions passed here are adapter positions of checklist rows, except where a method
     * documents a photo index.
     */
    public interface OnWorkStartAdapterChildClickListener {
        void onErrorClick(View view, int position);

        void onRemakeClick(int position);

        /**
         * result is the option code clicked, "Y1" or "Y2".
         */
        void onNormalClick(int position, String result);

        void onPictureClick(int position);

        /**
         * RemovePosition is the photo index after the add tile offset is taken off.
         */
        void onPictureRemoveClick(int position, int RemovePosition);

        void onEnterWaterMeterClick(int position);

        /**
         * The third argument carries the row's adapter position.
         */
        void onInputWaterMeterValueClick(View view, String value, int RemovePosition);

        void onStandardNameClick(String message, int position, View view);
    }

    /**
     * True when any entry has a type other than 0, so a list holding only the add tile gives
     * false.
     */
    private boolean isHaveImage(List<ImageSelectBean> list) {
        boolean isHaveImage = false;
        for (int i = 0; i < list.size(); i++) {
            ImageSelectBean data = list.get(i);
            if (data.getType() != 0) {
                isHaveImage = true;
            }
        }
        return isHaveImage;
    }

    //状态
    private void createStateUi(List<DDTypeBean.RecordsBean> temList, LinearLayout view, GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item, BaseViewHolder helper
            , LinearLayout ll_111, LinearLayout ll_222, LinearLayout ll_333
    ) {
        // Clears the options a recycled view drew for an earlier row before new ones are added.
        ll_111.removeAllViews();
        ll_222.removeAllViews();
        ll_333.removeAllViews();

        // Option index is i*3+j, and the loop breaks once the index passes the list size. For
        // example, with 5 options, i=0 places 0, 1 and 2, i=1 places 3 and 4, and later passes
        // place nothing.
        for (int i = 0; i < temList.size(); i++) {
            LinearLayout rowLayout = new LinearLayout(mContext);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rowLayout.setLayoutParams(rowParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            boolean isGrid = false;
            if (temList.size() >= 3) {
                isGrid = true;
            } else {
                isGrid = false;
            }

            for (int j = 0; j < 3; j++) {
                int column = j;
                int index = i * 3 + j;
                if (index >= temList.size()) {
                    break;
                }
                // 创建每个item的线性布局
                LinearLayout itemLayout = new LinearLayout(mContext);
                itemLayout.setOrientation(LinearLayout.HORIZONTAL);


                int listViewWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                itemLayout.setLayoutParams(itemParams);

                // 创建ImageView和TextView
                ImageView imageView = new ImageView(mContext);
                TextView textView = new TextView(mContext);

                //设置巡查项
                if (item.getCheckResult() != null) {
                    // The option whose code equals the item's current result gets the shared
                    // circle marker. Every other option, and every option when there is no result,
                    // gets the empty select icon.
                    if (item.getCheckResult().equals(temList.get(index).getCode())) {
                        imageView.setImageResource(R.mipmap.icon_check_red);
                        imageView.setImageDrawable(layerDrawable);
                    } else {
                        imageView.setImageDrawable(null);
                        imageView.setImageResource(R.mipmap.icon_select_no);
                    }
                } else {
                    imageView.setImageDrawable(null);
                    imageView.setImageResource(R.mipmap.icon_select_no);
                }

                StringBuffer sb = new StringBuffer();
                // The appended StringBuffer is empty, so the label is just the description.
                textView.setText(temList.get(index).getDescription() + sb);
                textView.setTextColor(Color.parseColor("#393A42"));
                // Fixed dark text at 17sp, on a single line cut with an ellipsis at the end.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);

                // 设置ImageView和TextView的布局参数
                ViewGroup.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                int marginStartDp = 5;
                float scaleDencity = ImageUtils.getDisplayMetrics(mContext).density;
                // 5dp gap between icon and label. At density 3.0 the left margin is 15 px.
                textParams.setMargins((int) (scaleDencity * marginStartDp), 0, 0, 0);

                imageView.setLayoutParams(imageParams);
                textView.setLayoutParams(textParams);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);

                // 将ImageView和TextView添加到item的线性布局中
                itemLayout.addView(imageView);
                itemLayout.addView(textView);

                itemLayout.setGravity(Gravity.CENTER_VERTICAL);

                if (j == 0) {
                    itemLayout.setHorizontalGravity(Gravity.START);
                } else if (j == 1) {
                    if (j == temList.size() - 1) {
                        itemLayout.setHorizontalGravity(Gravity.START);
                    } else {
                        itemLayout.setHorizontalGravity(Gravity.START);
                    }
                } else {
                    itemLayout.setHorizontalGravity(Gravity.START);
                }

                // With 3 or more options, option k goes to column k mod 3. With fewer, the second
                // option goes to the third column, which leaves the middle column empty.
                if (isGrid) {

                    if (column == 0) {
                        ll_111.addView(itemLayout);
                    } else if (column == 1) {
                        ll_222.addView(itemLayout);

                    } else if (column == 2) {
                        ll_333.addView(itemLayout);
                    }
                } else {
                    if (column == 0) {
                        ll_111.addView(itemLayout);
                    } else if (column == 1) {
                        ll_333.addView(itemLayout);
                    }
                }

                // 获取当前元素的参数
                String param = temList.get(index).getCode();
                // 添加点击事件监听器
                itemLayout.setOnClickListener(v -> {
                    // 在点击事件中传递参数
                    if (param.equals("Y1") || param.equals("Y2")) {
                        // Y1 and Y2 report a normal result with their code. N1 starts the error
                        // flow below, and any other code does nothing when clicked.
                        if (onWorkStartAdapterChildClickListener != null) {
                            onWorkStartAdapterChildClickListener.onNormalClick(helper.getAdapterPosition(), param);
                        }
                    } else if (param.equals("N1")) {
                        // N1 uses the same onErrorClick callback as the dispatch buttons, passing
                        // the clicked option view.
                        if (onWorkStartAdapterChildClickListener != null) {
                            onWorkStartAdapterChildClickListener.onErrorClick(v, helper.getAdapterPosition());
                        }
                    }
                });
            }
        }

    }
}
