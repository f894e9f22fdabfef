/*
 * Lists every check item of one inspection point from the JSON in the "pointData" intent extra,
 * titled by the asset or, failing that, the location description. Before display, each item's
 * picture URLs are turned into typed display entries whose relative paths get the stored base
 * address prepended. Tapping an item's media either plays a video in VideoPlaybackActivity or
 * opens a pager popup over the item's pictures. Tapping an item's meter row opens
 * ReadonlyWaterMeterActivity for that single item. The recordList field holds the popup's picture
 * list and is rebuilt each time the popup opens.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.check.adapter.ImagePagerAdapter;
import sdk.webview.fmc.com.fmcsdk.check.adapter.ReadonlyWorkDetailAdapter;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.ImageSelectBean;
import sdk.webview.fmc.com.fmcsdk.check.dialog.CenterPopupWindow;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.ReadonlyWorkDetailView;
import sdk.webview.fmc.com.fmcsdk.check.persenter.ReadonlyWorkDetailPresenter;
import sdk.webview.fmc.com.fmcsdk.util.DonwloadSaveImg;
import sdk.webview.fmc.com.fmcsdk.util.GsonUtil;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;

/**
 * Read-only point detail; the adapter must exist before initData hands it data.
 */
public class ReadonlyWorkDetailActivity extends BaseActivity<ReadonlyWorkDetailView, ReadonlyWorkDetailPresenter>
implements ReadonlyWorkDetailView {
    private ImageView iv_back;
    private TextView tv_title;
    private RecyclerView rv_data;
    private ReadonlyWorkDetailAdapter detailAdapter;
    /**
     * Raw JSON of the point, kept after init; an empty value leaves the list and title blank.
     */
    private String pointData;
    private LinearLayout ll_content;
    private List<ImageSelectBean> recordList = new ArrayList<ImageSelectBean>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_readonly_work_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String mobileFontColor = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setStatusBarColor(Color.parseColor(mobileFontColor));
        }
        ((RelativeLayout)this.findViewById(R.id.rl_top)).setBackgroundColor(Color.parseColor(mobileFontColor));
        // initRecycler precedes initData because initData calls setNewData on the adapter it
        // creates.
        this.initView();
        this.initRecycler();
        this.initData();
        this.initListener();
    }

    @Override
    protected ReadonlyWorkDetailPresenter createPresenter() {
        return new ReadonlyWorkDetailPresenter();
    }

    private void initView() {
        this.iv_back = (ImageView)this.findViewById(R.id.iv_back);
        this.tv_title = (TextView)this.findViewById(R.id.tv_title);
        this.rv_data = (RecyclerView)this.findViewById(R.id.rv_data);
        this.ll_content = (LinearLayout)this.findViewById(R.id.ll_content);
    }

    private void initRecycler() {
        // Vertical list, one row per check item.
        this.rv_data.setLayoutManager(new LinearLayoutManager(this.context));
        // Media tap callback. An "mp4" or "MP4" in the name counts as video here; other
        // entries open the pager anchored on ll_content.
        this.detailAdapter = new ReadonlyWorkDetailAdapter(R.layout.item_readonly_work_detail, (position, list) -> {
            if (list.get(position).getImg().contains("mp4") || list.get(position).getImg().contains("MP4")) {
                Intent intent = new Intent(context, VideoPlaybackActivity.class);
                intent.putExtra("videoUrl", list.get(position).getImg());
                this.startActivity(intent);
                return;
            }
            showCenterPopupWindow(this.ll_content, position, list);
        });
        this.rv_data.setAdapter(this.detailAdapter);
        this.detailAdapter.bindToRecyclerView(this.rv_data);
        // Only the ll_shui child opens the meter screen; the item is re-serialised under the
        // "item" key that ReadonlyWaterMeterActivity reads.
        this.detailAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            if (view.getId() != R.id.ll_shui) return;
            GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO item = this.detailAdapter.getItem(i);
            Intent intent = new Intent(this.context, ReadonlyWaterMeterActivity.class);
            intent.putExtra("item", GsonUtil.BeanToJson(item));
            this.startActivity(intent);
        });
    }

    /**
     * Converts each item's pictureUrls into display entries in its imageListShow, then binds the
     * items and sets the title.
     */
    private void initData() {
        this.pointData = this.getIntent().getStringExtra("pointData");
        if (!StringUtils.isEmpty(this.pointData)) {
            GetDetailsBean.RecordDTO.PointsDTO pointsDTO = GsonUtil.GsonToBean(this.pointData, GetDetailsBean.RecordDTO.PointsDTO.class);
            int i = 0;
            while (i < pointsDTO.getCheckList().size()) {
                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO checkListDTO = pointsDTO.getCheckList().get(i);
                // Entries are appended to whatever list the item already carries, so each URL adds
                // one entry.
                List<ImageSelectBean> imageListShow = pointsDTO.getCheckList().get(i).getImageListShow();
                if (!checkListDTO.getPictureUrls().isEmpty()) {
                    for (GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO.PictureUrlsDTO pictureUrlsDTO : checkListDTO.getPictureUrls()) {
                        String base_address_url;
                        // Videos are shown with type 2, pictures with type 1
                        if (pictureUrlsDTO.getUrl().contains("mp4")) {
                            // A video URL that already contains "http" adds no entry, and only
                            // lowercase "mp4" is tested here.
                            if (pictureUrlsDTO.getUrl().contains("http")) continue;
                            base_address_url = PreferenceManager.getDefaultSharedPreferences(this.context).getString("base_address_url", "");
                            imageListShow.add(new ImageSelectBean(base_address_url+pictureUrlsDTO.getUrl(), 2));
                            continue;
                        }
                        // As with videos, only non-"http" URLs are added, prefixed with the stored
                        // base address; "/api/x.jpg" becomes base plus "/api/x.jpg".
                        if (!pictureUrlsDTO.getUrl().contains("http")) {
                            base_address_url = PreferenceManager.getDefaultSharedPreferences(this.context).getString("base_address_url", "");
                            imageListShow.add(new ImageSelectBean(base_address_url+pictureUrlsDTO.getUrl(), 1));
                        }
                    }
                } else {
                    // An item with no URLs shows no media at all.
                    imageListShow.clear();
                }
                checkListDTO.setImageListShow(imageListShow);
                ++i;
            }
            this.detailAdapter.setNewData(pointsDTO.getCheckList());
            // An empty asset description falls back to the location description.
            this.tv_title.setText(StringUtils.isEmpty(pointsDTO.getAssetDesc()) ? pointsDTO.getLocationDesc() : pointsDTO.getAssetDesc());
        }
    }

    private void initListener() {
        this.iv_back.setOnClickListener(view -> ReadonlyWorkDetailActivity.this.finish());
    }

    /**
     * Keeps the non-video, non-empty pictures in recordList, then opens a pager popup anchored on
     * the given view, starting on the tapped picture.
     */
    private void showCenterPopupWindow(View view, int postion, final List<ImageSelectBean> imageSelectBeans) {
        ImageSelectBean imageSelectBean = imageSelectBeans.get(postion);
        this.recordList.clear();
        int i = 0;
        while (i < imageSelectBeans.size()) {
            // Calls contains before the emptiness test, so every entry's image must be non-null
            // here.
            if (!imageSelectBeans.get(i).getImg().contains("mp4") && !imageSelectBeans.get(i).getImg().contains("MP4") && !TextUtils.isEmpty(imageSelectBeans.get(i).getImg())) {
                this.recordList.add(imageSelectBeans.get(i));
            }
            ++i;
        }
        final CenterPopupWindow popupWindow = new CenterPopupWindow(this.context, R.layout.dialog_center_img);
        ViewPager viewPager = (ViewPager)popupWindow.getContentView().findViewById(R.id.viewPager);
        ImageView imageView = (ImageView)popupWindow.getContentView().findViewById(R.id.iv_dowm);
        imageView.setOnClickListener(view1 -> {
            int currentItem = viewPager.getCurrentItem();
            // Saves the picture on the current page, taken by index from recordList.
            ImageSelectBean data1 = recordList.get(currentItem);
            DonwloadSaveImg.donwloadImg(this.context,data1.getImg());
        });
        final ImageView iv_left = (ImageView)popupWindow.getContentView().findViewById(R.id.iv_left);
        final ImageView iv_right = (ImageView)popupWindow.getContentView().findViewById(R.id.iv_right);
        iv_left.setOnClickListener(view2 -> {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem > 0) viewPager.setCurrentItem(currentItem - 1, true);
        });
        iv_right.setOnClickListener(view3 -> {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem < viewPager.getAdapter().getCount() - 1)
                viewPager.setCurrentItem(currentItem + 1, true);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (recordList.size() == 1) {
                    iv_left.setVisibility(View.GONE);
                    iv_right.setVisibility(View.GONE);
                } else if (i <= 0) {
                    iv_left.setVisibility(View.GONE);
                    iv_right.setVisibility(View.VISIBLE);
                } else if (i >= recordList.size() - 1) {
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
        popupWindow.getContentView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The adapter shares recordList itself, so it pages exactly the filtered pictures.
        viewPager.setAdapter(new ImagePagerAdapter(this.context, recordList));
        int currentPosition = 0;
        int i2 = 0;
        // Finds the tapped picture's index in the filtered list by string match; the last
        // duplicate wins and no match means page 0.
        while (i2 < recordList.size()) {
            if (TextUtils.equals(imageSelectBean.getImg(), recordList.get(i2).getImg())) {
                currentPosition = i2;
            }
            ++i2;
        }
        if (currentPosition == 1) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
        }
        // Initial arrow state for the starting page: hidden for one picture, right only at 0, left
        // only at the end, both otherwise.
        if (recordList.size() == 1) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.GONE);
        } else if (currentPosition == 0) {
            iv_left.setVisibility(View.GONE);
            iv_right.setVisibility(View.VISIBLE);
        } else if (currentPosition == recordList.size() - 1) {
            iv_left.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.GONE);
        } else {
            iv_left.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.VISIBLE);
        }
        viewPager.setCurrentItem(currentPosition);
        popupWindow.show(view);
    }

    /**
     * Plays the given URL in a VideoView inside a centered popup with standard media controls;
     * playback starts before the popup is shown, and the close icon dismisses it.
     */
    private void showCenterPopupWindowPlayVideo(View view, String s) {
        final CenterPopupWindow popupWindow = new CenterPopupWindow(this.context, R.layout.layout_center_video_view);
        VideoView videoView = (VideoView) popupWindow.getContentView().findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(s));
        videoView.requestFocus();
        MediaController mediaController = new MediaController(this.context);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();
        popupWindow.getContentView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.show(view);
    }
}
