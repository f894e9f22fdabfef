/*
 * Shows one meter-reading check item as a read-only screen, rebuilt from a JSON string passed in
 * the "item" intent extra. The screen shows the meter name, the reading, the alert range and the
 * remark with its character count, plus a five-column grid of attached media. Tapping a video
 * opens VideoPlaybackActivity. Tapping a picture opens a centered pager popup over the item's
 * non-video pictures, with arrows, download and close. The recordList field is the data that popup
 * pages through, so it is rebuilt on every open.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.check.adapter.ImagePagerAdapter;
import sdk.webview.fmc.com.fmcsdk.check.adapter.ImageSelectAdapter;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.ImageSelectBean;
import sdk.webview.fmc.com.fmcsdk.check.dialog.CenterPopupWindow;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.ReadonlyWaterMeterView;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.ReadonlyWorkDetailView;
import sdk.webview.fmc.com.fmcsdk.check.persenter.ReadonlyWaterMeterPresenter;
import sdk.webview.fmc.com.fmcsdk.util.DonwloadSaveImg;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;

/**
 * Read-only meter screen; init applies the configured theme colour, then binds views, fills them
 * from the intent and wires the back button, in that order.
 */
public class ReadonlyWaterMeterActivity extends BaseActivity<ReadonlyWaterMeterView, ReadonlyWaterMeterPresenter>
implements ReadonlyWorkDetailView {
    private TextView tv_value;
    private TextView tv_normal_range_value;
    private TextView tv_remake;
    private TextView tv_remake_font_count;
    private TextView tv_num;
    private TextView tv_water_meter;
    private RecyclerView rv_img;
    private ImageView iv_back;
    private TextView tv_water_meter_name;
    private LinearLayout ll_camera;
    private View view_line;
    /**
     * Pictures only, no videos, that the currently open popup pages through; cleared and refilled
     * by each showCenterPopupWindow call and handed directly to the pager adapter.
     */
    private List<ImageSelectBean> recordList = new ArrayList<ImageSelectBean>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_readonly_water_meter;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Theme colour from stored system settings; Color.parseColor throws
        // IllegalArgumentException if the string is not a parseable colour, which would abort
        // init.
        String mobileFontColor = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
        // Window.setStatusBarColor only exists from API 21, so older devices keep the default
        // status bar and only the top bar is tinted.
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setStatusBarColor(Color.parseColor(mobileFontColor));
        }
        ((RelativeLayout)this.findViewById(R.id.rl_top)).setBackgroundColor(Color.parseColor(mobileFontColor));
        // initView must run first because initData and initListener dereference the view fields it
        // assigns.
        this.initView();
        this.initData();
        this.initListener();
    }

    private void initListener() {
        this.iv_back.setOnClickListener(view -> ReadonlyWaterMeterActivity.this.finish());
    }

    private void initView() {
        this.tv_value = (TextView)this.findViewById(R.id.tv_value);
        this.tv_normal_range_value = (TextView)this.findViewById(R.id.tv_normal_range_value);
        this.tv_remake = (TextView)this.findViewById(R.id.tv_remake);
        this.tv_remake_font_count = (TextView)this.findViewById(R.id.tv_remake_font_count);
        this.tv_num = (TextView)this.findViewById(R.id.tv_num);
        this.tv_water_meter = (TextView)this.findViewById(R.id.tv_water_meter);
        this.rv_img = (RecyclerView)this.findViewById(R.id.rv_img);
        this.iv_back = (ImageView)this.findViewById(R.id.iv_back);
        this.tv_water_meter_name = (TextView)this.findViewById(R.id.tv_water_meter_name);
        this.ll_camera = (LinearLayout)this.findViewById(R.id.ll_camera);
        this.view_line = this.findViewById(R.id.view_line);
    }

    /**
     * Deserialises the "item" extra as a CheckListDTO and fills every label; a missing extra or
     * bad JSON leaves checkListDTO unusable and the setText calls fail.
     */
    private void initData() {
        Intent intent = this.getIntent();
        String stringExtra = intent.getStringExtra("item");
        GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO checkListDTO = GsonUtil.GsonToBean(stringExtra, GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.class);
        this.tv_water_meter.setText(checkListDTO.getMeterName());
        this.tv_water_meter_name.setText(checkListDTO.getMeterName());
        this.tv_value.setText(checkListDTO.getMeterRead());
        // Range text is "low~up" with "n" for a missing limit; BigDecimal trimming turns 10.500
        // into "10.5" and 100.00 into "100" rather than "1E+2", so low 10.500 and no upper limit
        // shows "10.5~n".
        this.tv_normal_range_value.setText(new StringBuilder().append(checkListDTO.getAlertLowLimit() == null ? "n" : checkListDTO.getAlertLowLimit().stripTrailingZeros().toPlainString()).append("~").append(checkListDTO.getAlertUpLimit() == null ? "n" : checkListDTO.getAlertUpLimit().stripTrailingZeros().toPlainString()).toString());
        this.tv_remake.setText(checkListDTO.getRemark());
        // Counter against a 100-character cap: an empty or null remark shows "0/100", and "leak"
        // shows "4/100".
        this.tv_remake_font_count.setText(new StringBuilder().append(StringUtils.isEmpty(checkListDTO.getRemark()) ? "0" : Integer.valueOf(checkListDTO.getRemark().length())).append("/100").toString());
        // Picture count out of 9, using the size of the raw URL list; for three URLs this reads
        // "(3/9)".
        this.tv_num.setText(new StringBuilder().append("(").append(checkListDTO.getPictureUrls() == null ? 1 : checkListDTO.getPictureUrls().size()).append("/9)").toString());
        this.setRecycler(checkListDTO);
    }

    /**
     * Decides whether the media section is visible, normalises relative URLs, then strips type-0
     * entries from the item's image list and binds the rest to a grid with tap handling.
     */
    private void setRecycler(GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO checkListDTO) {
        List<GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO> pictureUrls = checkListDTO.getPictureUrls();
        if (pictureUrls == null || pictureUrls.isEmpty()) {
            // 8 is View.GONE: with no URLs both the camera row and its divider are removed from
            // layout.
            this.ll_camera.setVisibility(8);
            this.view_line.setVisibility(8);
        } else {
            // 0 is View.VISIBLE.
            this.ll_camera.setVisibility(0);
            this.view_line.setVisibility(0);
        }
        if (pictureUrls != null && !pictureUrls.isEmpty()) {
            List<ImageSelectBean> imageSelectBeans = checkListDTO.getImageList();
            for (GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO pictureUrlsDTO : pictureUrls) {
                String url = pictureUrlsDTO.getUrl();
                // Relative "/api" paths are resolved against the configured base address
                if (url.contains("http") || !url.startsWith("/api")) continue;
                // For example "/api/file/a.jpg" becomes the stored base address followed by
                // "/api/file/a.jpg"; an absent preference leaves the path unchanged.
                pictureUrlsDTO.setUrl(PreferenceManager.getDefaultSharedPreferences(this.context).getString("base_address_url", "")+url);
            }
            // Writes back the image list read before the loop; the loop itself only rewrote URLs
            // on the PictureUrlsDTO entries.
            checkListDTO.setImageList(imageSelectBeans);
        }
        List<ImageSelectBean> imageList = checkListDTO.getImageList();
        // Walks from the end so that removing an entry does not shift the indexes still to be
        // visited; with types [0,1,0] only index 1 survives.
        int i = imageList.size() - 1;
        while (i >= 0) {
            if (imageList.get(i).getType() == 0) {
                imageList.remove(i);
            }
            --i;
        }
        // Five thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 5);
        this.rv_img.setLayoutManager(gridLayoutManager);
        KLog.e(GsonUtil.BeanToJson(imageList));
        ImageSelectAdapter imageSelectAdapter = new ImageSelectAdapter(imageList);
        this.rv_img.setAdapter(imageSelectAdapter);
        // Only taps on the iv_view child react; entries with a null image are ignored.
        imageSelectAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {
            if (view.getId() != R.id.iv_view) return;
            ImageSelectBean imageSelectBean = (ImageSelectBean)baseQuickAdapter.getData().get(position);
            String imgUrl = imageSelectBean.getImg();
            if (imgUrl == null) return;
            // Any "mp4" or "MP4" in the string counts as a video; everything else goes to the
            // picture popup.
            if (imageSelectBean.getImg().contains("mp4") || imageSelectBean.getImg().contains("MP4")) {
                if (imgUrl == null) return;
                // Same rule as for picture URLs: absolute or non-"/api" strings are played as-is,
                // "/api" paths get the stored base address prepended.
                if (imgUrl.contains("http") || !imgUrl.startsWith("/api")) {
                    Intent intent = new Intent(this.context, VideoPlaybackActivity.class);
                    intent.putExtra("videoUrl", imgUrl);
                    ReadonlyWaterMeterActivity.this.startActivity(intent);
                    return;
                }
                String replace = PreferenceManager.getDefaultSharedPreferences(this.context).getString("base_address_url", "")+imgUrl;
                Intent intent = new Intent(this.context, VideoPlaybackActivity.class);
                intent.putExtra("videoUrl", replace);
                ReadonlyWaterMeterActivity.this.startActivity(intent);
                return;
            }
            this.showCenterPopupWindow(view, position, imageSelectAdapter.getData());
        });
    }

    /**
     * Builds the picture-only list, opens a pager popup anchored on the tapped view and starts it
     * on the tapped picture.
     */
    private void showCenterPopupWindow(View view, int postion, List<ImageSelectBean> imageSelectBeans) {
        ImageSelectBean imageSelectBean = imageSelectBeans.get(postion);
        this.recordList.clear();
        int i = 0;
        while (i < imageSelectBeans.size()) {
            // Skips empty strings and anything containing "mp4"/"MP4", so pager indexes can differ
            // from grid positions.
            if (!TextUtils.isEmpty(imageSelectBeans.get(i).getImg()) && !imageSelectBeans.get(i).getImg().contains("mp4") && !imageSelectBeans.get(i).getImg().contains("MP4")) {
                this.recordList.add(imageSelectBeans.get(i));
            }
            ++i;
        }
        final CenterPopupWindow popupWindow = new CenterPopupWindow(this.context, R.layout.dialog_center_img);
        ViewPager viewPager = (ViewPager)popupWindow.getContentView().findViewById(R.id.viewPager);
        ImageView imageView = (ImageView)popupWindow.getContentView().findViewById(R.id.iv_dowm);
        // Downloads whichever picture the pager currently shows, looked up by the same index in
        // recordList.
        imageView.setOnClickListener(view1 -> {
            int currentItem = viewPager.getCurrentItem();
            ImageSelectBean data1 = recordList.get(currentItem);
            DonwloadSaveImg.donwloadImg(this.context,data1.getImg());
        });
        final ImageView iv_left = (ImageView)popupWindow.getContentView().findViewById(R.id.iv_left);
        final ImageView iv_right = (ImageView)popupWindow.getContentView().findViewById(R.id.iv_right);
        iv_left.setOnClickListener(view2 -> {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem > 0) {
                viewPager.setCurrentItem(currentItem - 1, true);
            }
        });
        iv_right.setOnClickListener(view3 -> {
            int currentItem = viewPager.getCurrentItem();
            // Advances only while a next page exists in the adapter, so the last page stays put.
            if (currentItem < viewPager.getAdapter().getCount() - 1) {
                viewPager.setCurrentItem(currentItem + 1, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Keeps the arrows matching the page: none for a single picture, only right on the
            // first, only left on the last, both in between.
            @Override
            public void onPageSelected(int i) {
                if (ReadonlyWaterMeterActivity.this.recordList.size() == 1) {
                    iv_left.setVisibility(View.GONE);
                    iv_right.setVisibility(View.GONE);
                } else if (i <= 0) {
                    iv_left.setVisibility(View.GONE);
                    iv_right.setVisibility(View.VISIBLE);
                } else if (i >= ReadonlyWaterMeterActivity.this.recordList.size() - 1) {
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.GONE);
                } else {
                    iv_left.setVisibility(View.VISIBLE);
                    iv_right.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        popupWindow.getContentView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        viewPager.setAdapter(new ImagePagerAdapter(this.context, this.recordList));
        // Grid positions do not map to pager positions after filtering, so the start page is found
        // by matching the image string; with duplicates the last match wins, and no match leaves
        // page 0.
        int currentPosition = 0;
        int i2 = 0;
        while (i2 < this.recordList.size()) {
            if (TextUtils.equals(imageSelectBean.getImg(), this.recordList.get(i2).getImg())) {
                currentPosition = i2;
            }
            ++i2;
        }
        if (currentPosition == 1) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
        }
        // Sets the arrows for the starting page with the same rules as onPageSelected.
        if (this.recordList.size() == 1) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
        } else if (currentPosition == 0) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
        } else if (currentPosition == this.recordList.size() - 1) {
            iv_left.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.GONE);
        } else {
            iv_left.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.VISIBLE);
        }
        // Jumps straight to the tapped picture before the popup is shown.
        viewPager.setCurrentItem(currentPosition);
        popupWindow.show(view);
    }

    @Override
    protected ReadonlyWaterMeterPresenter createPresenter() {
        return new ReadonlyWaterMeterPresenter();
    }
}
