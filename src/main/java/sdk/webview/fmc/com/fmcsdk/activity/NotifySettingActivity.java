/*
 * Shows a two-page notification-settings guide with a tab strip, an indicator view under each tab
 * and a button that opens the system Settings screen. init binds the views, marks the first tab
 * and its indicator, then builds the pager with HuaweiFragment at index 0 and XiaomiFragment at
 * index 1. Taps on a tab and swipes on the pager both keep the indicators in step with the current
 * page.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.MyFragmentPagerAdapter;
import sdk.webview.fmc.com.fmcsdk.fragment.HuaweiFragment;
import sdk.webview.fmc.com.fmcsdk.fragment.XiaomiFragment;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.view.FrameStyleColorButton;

/**
 * Both onClick and MyOnPageChangeListener treat page 0 as the view1 tab and page 1 as the view2
 * tab, so the fragment order in initViewPager must match.
 */
public class NotifySettingActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<Fragment> fragmentList;
    TitleBar titlebar;
    TextView tvHuawei;
    TextView tvXiaomi;
    LinearLayout llCategory;
    ViewPager vPager;
    View view1;
    View view2;
    FrameStyleColorButton tvSetting;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_setting;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = findViewById(R.id.titlebar);
        tvHuawei = findViewById(R.id.tv_huawei);
        tvXiaomi = findViewById(R.id.tv_xiaomi);
        llCategory = findViewById(R.id.ll_category);
        vPager = findViewById(R.id.vpager);
        view1 = findViewById(R.id.view_1);
        view2 = findViewById(R.id.view_2);
        tvSetting = findViewById(R.id.tv_setting);

        titlebar.setTitle(getString(R.string.message_setting));
        // The first tab and indicator are set by hand because the page listener is attached only
        // after setCurrentItem(0), and the pager does not report its first page as a selection.
        llCategory.getChildAt(0).setSelected(true);
        view1.setVisibility(View.VISIBLE);
        tvHuawei.setOnClickListener(this);
        tvXiaomi.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {
        // The list must be set before the listener is attached, since onPageSelected reads its
        // size.
        fragmentList = new ArrayList<>();
        HuaweiFragment huaweiFragment = new HuaweiFragment();
        XiaomiFragment xiaomiFragment = new XiaomiFragment();
        fragmentList.add(huaweiFragment);
        fragmentList.add(xiaomiFragment);
        vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vPager.setCurrentItem(0); //让ViewPager从第一个界面开始
        vPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_setting) {
            // ACTION_SETTINGS opens the top-level system Settings screen, not a per-app
            // notification page.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } else if (view.getId() == R.id.tv_huawei) {
            // Moving to a different page also fires onPageSelected, which updates the selected
            // state of the tab strip. Tapping the current tab fires no callback.
            vPager.setCurrentItem(0);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_xiaomi) {
            vPager.setCurrentItem(1);
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.GONE);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Loops over the fragment count, so llCategory needs at least as many children as
            // there are fragments. Exactly one tab, the one at the current position, ends up
            // selected.
            for (int i = 0; i < fragmentList.size(); i++) {
                llCategory.getChildAt(i).setSelected(i == position);
            }
            // Any position other than 0 shows view2, which matches the two-page list.
            if (position == 0) {
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
            } else {
                view2.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
            }
        }
    }
}
