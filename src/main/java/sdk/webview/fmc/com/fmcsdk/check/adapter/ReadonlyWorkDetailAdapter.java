/*
 * Shows the checklist items of an inspection point read-only. A row with hasMeter == 1 shows a
 * meter reading; any other row shows title, standard, saved mark, result options, remark and a
 * nested five-column media grid. The result options are built in code from FMCApplication.typeMap,
 * using the list for the item's checkResultType and marking the option whose code equals
 * checkResult. Tapping a thumbnail in the grid hands its position and the grid's list to the
 * OnPhotoVideoShowListener given to the constructor.
 */
package sdk.webview.fmc.com.fmcsdk.check.adapter;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.app.FMCApplication;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.ImageSelectBean;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;

public class ReadonlyWorkDetailAdapter extends BaseQuickAdapter<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO, BaseViewHolder> {
    /**
     * Replaced on every bind, so it refers only to the grid of the row bound last.
     */
    private ImageSelectAdapter imageSelectAdapter;
    private OnPhotoVideoShowListener photoVideoClick;

    /**
     * The layout must hold both the meter block (ll_shui) and the item block (ll_item), because
     * convert switches between them within one row.
     */
    public ReadonlyWorkDetailAdapter(int layoutResId, OnPhotoVideoShowListener photoVideoClick) {
        super(layoutResId);
        this.photoVideoClick = photoVideoClick;
    }

    @Override
    public long getItemId(int position) {
        // The id string is parsed as a long, so a non-numeric or null id throws
        // NumberFormatException.
        return Long.parseLong(getData().get(position).getId());
    }

    @Override
    protected void convert(BaseViewHolder helper, GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item) {
        // Meter rows show ll_shui, hide ll_item and return early, so none of the item binding
        // below runs for them.
        if (item.getHasMeter() == 1) {
            //当前为抄水表界面
            helper.setGone(R.id.ll_shui, true).setGone(R.id.ll_item, false);
            if (item.getChecked() == 1) {
                //保存成功的界面
                helper.setImageResource(R.id.iv_right_three, R.drawable.icon_check);
                helper.setGone(R.id.iv_right_three, true);
            } else {
                helper.setGone(R.id.iv_right_three, false);
            }
            TextView tvWater = helper.getView(R.id.tv_detection_value);
            // Numbering comes from the adapter position, e.g. position 2 with meter "A" shows
            // "3.A".
            helper.setText(R.id.tv_water_meter, (helper.getAdapterPosition() + 1) + "." + item.getMeterName());
            // An empty reading is shown as "--".
            tvWater.setText(StringUtils.isEmpty(item.getMeterRead()) ? "--" : item.getMeterRead());

            // Taps on rl_enter and ll_shui reach the owner through the child click listener.
            helper.addOnClickListener(R.id.rl_enter);
            helper.addOnClickListener(R.id.ll_shui);
            return;
        }
        // Both blocks are set again here because a recycled view may last have shown a meter row.
        helper.setGone(R.id.ll_shui, false).setGone(R.id.ll_item, true);
        //标题
        helper.setText(R.id.tv_title, (helper.getAdapterPosition() + 1) + "." + item.getTitle());
        TextView tvStandard = helper.getView(R.id.tv_standard);
        tvStandard.setText(item.getStandard());

        KLog.e(item.getChecked());
        // The check icon shows only when checked is 1; any other value hides it.
        if (item.getChecked() == 1) {
            //保存成功的界面
            helper.setGone(R.id.iv_status, true);
            helper.setImageResource(R.id.iv_status, R.drawable.icon_check);
        } else {
            //没保存成功界面
            helper.setGone(R.id.iv_status, false);
        }

        //按检查结果类型取可选的状态列表
        String checkResultType = item.getCheckResultType();
        // The option list is looked up by checkResultType. When no list is stored for that type,
        // createStateUi is not called and ll_state_content is not rebuilt.
        List<DDTypeBean.RecordsBean> beans = FMCApplication.typeMap.get(checkResultType);
        KLog.e(GsonUtil.BeanToJson(beans));

        //检查结果内容
        if (beans != null) {
            createStateUi(beans, helper.getView(R.id.ll_state_content), item, helper);
        }

        // The remark block shows only for a non-empty remark. The counter needs a non-null remark,
        // e.g. 12 characters give "12/100".
        helper.setGone(R.id.ll_remake, !StringUtils.isEmpty(item.getRemark()));
        helper.setText(R.id.tv_remake, item.getRemark());
        helper.setText(R.id.tv_remake_font_count, item.getRemark().length() + "/100");

        // The media block shows only when the item has picture URLs.
        helper.setGone(R.id.ll_camera, !item.getPictureUrls().isEmpty());
        RecyclerView recyclerView = helper.getView(R.id.rv_img);
        // A new grid layout manager and a new ImageSelectAdapter are made on every bind, so each
        // row's grid holds only its own item's media.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        imageSelectAdapter = new ImageSelectAdapter(item.getImageListShowNoUpload());
        recyclerView.setAdapter(imageSelectAdapter);
        // Only thumbnail taps are forwarded, and the position is the index within this row's grid,
        // not the outer list.
        imageSelectAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_view) {
                photoVideoClick.photoVideoClick(position, adapter.getData());
            }
        });
        //图片数量
        helper.setText(R.id.tv_num, "(" + imageSelectAdapter.getSelectImgNum() + ")");
    }

    private List<ImageSelectBean> getImageSelectBeans(GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item, Context context) {
        List<ImageSelectBean> imageSelectBeans = item.getImageListShow();
        if (!item.getPictureUrls().isEmpty()) {
            for (GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO servUrl : item.getPictureUrls()) {

                if (servUrl.getUrl().contains("mp4")) {
                    if (!servUrl.getUrl().contains("http")) {
                        String base_url = PreferenceManager.getDefaultSharedPreferences(context).getString("base_address_url", "");
                        ImageSelectBean imageSelectBean = new ImageSelectBean(base_url + servUrl.getUrl(), 2);
                        imageSelectBeans.add(imageSelectBean);
                    }
                } else {
                    if (!servUrl.getUrl().contains("http")) {
                        String base_url = PreferenceManager.getDefaultSharedPreferences(context).getString("base_address_url", "");
                        ImageSelectBean imageSelectBean = new ImageSelectBean(base_url + servUrl.getUrl(), 1);
                        imageSelectBeans.add(imageSelectBean);
                    }
                }
            }
        } else {
            imageSelectBeans.clear();
        }

        return imageSelectBeans;
    }

    /**
     * 根据状态列表创建选项ui,每行三个
     */
    private void createStateUi(List<DDTypeBean.RecordsBean> beans, LinearLayout llContent, GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item, BaseViewHolder helper) {

        //移除所有,重置ui
        llContent.removeAllViews();

        // Row i holds options i*3 to i*3+2. The inner loop breaks once that index passes the end,
        // e.g. four options give row 0 options 0–2 and row 1 option 3.
        for (int i = 0; i < beans.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 3; j++) {

                if (i * 3 + j < beans.size()) {

                    LinearLayout linearLayout1 = new LinearLayout(mContext);
                    linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                    // Width 0 with weight 1 splits a row evenly among its present cells, so a lone
                    // option takes the full width.
                    linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    //图片
                    ImageView imageView = new ImageView(mContext);
                    //文字
                    TextView textView = new TextView(mContext);
                    //赋值
                    if (item.getCheckResult() != null && item.getCheckResult().equals(beans.get(i * 3 + j).getCode())) {
                        // The selected icon marks the option whose code equals the item's
                        // checkResult; a null checkResult leaves every option unselected.
                        imageView.setImageResource(R.mipmap.icon_select);
                    } else {
                        imageView.setImageResource(R.mipmap.icon_circle_nor_enable);
                    }
                    textView.setText(beans.get(i * 3 + j).getDescription());
                    textView.setTextColor(Color.parseColor("#393A42"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

                    //设置宽高
                    LinearLayout.LayoutParams layout_img = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams layout_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The 7dp gap between icon and text is scaled by screen density, e.g. density
                    // 3.0 gives 21 px.
                    layout_text.setMargins((int) (ImageUtils.getDisplayMetrics(mContext).density * 7.0F), 0, 0, 0);
                    imageView.setLayoutParams(layout_img);
                    textView.setLayoutParams(layout_text);

                    //添加
                    linearLayout1.addView(imageView);
                    linearLayout1.addView(textView);
                    //居中
                    linearLayout1.setGravity(Gravity.CENTER_VERTICAL);

                    // Column 0 aligns left and column 2 aligns right. Column 1 is centred, except
                    // when there are exactly two options, when it aligns right so the pair sits at
                    // both edges.
                    if (j == 0) {
                        //靠左
                        linearLayout1.setHorizontalGravity(Gravity.START);
                    } else if (j == 1) {
                        if (j == (beans.size() - 1)) {
                            //靠右
                            linearLayout1.setHorizontalGravity(Gravity.END);
                        } else {
                            //居中
                            linearLayout1.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                        }
                    } else {
                        //靠右
                        linearLayout1.setHorizontalGravity(Gravity.END);
                    }

                    linearLayout.addView(linearLayout1);
                } else {
                    break;
                }
            }
            llContent.addView(linearLayout);
        }
    }

    /**
     * Owner callback for thumbnail taps; data is the nested grid's list and position indexes into
     * it.
     */
    public interface OnPhotoVideoShowListener {
        void photoVideoClick(int position, List<ImageSelectBean> data);
    }
}
