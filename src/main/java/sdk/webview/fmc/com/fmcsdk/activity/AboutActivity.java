package sdk.webview.fmc.com.fmcsdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.Utility;

/**
 * About page (from Settings): the about image the login downloaded from the server settings
 * (ABOUT_PAGE_IMG, saved under the pref "AboutBG"), the app name and its version.
 */
public class AboutActivity extends BaseActivity {

    TitleBar titlebar;
    ImageView ivAboutBg;
    TextView tvAppName;
    TextView tvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = findViewById(R.id.titlebar);
        ivAboutBg = findViewById(R.id.iv_about_bg);
        tvAppName = findViewById(R.id.tv_app_name);
        tvVersion = findViewById(R.id.tv_version);
        titlebar.setTitle(getString(R.string.about));

        // Without a stored image, or when the file can't be read, the layout's own image stays.
        String aboutImage = sharedPrefs.getString(Constant.ABOUT_BG, "");
        if (!TextUtils.isEmpty(aboutImage)) {
            Bitmap bitmap = BitmapFactory.decodeFile(ImageUtils.getBackgroundImagePath(aboutImage, this));
            if (bitmap != null) {
                ivAboutBg.setImageBitmap(bitmap);
            }
        }

        String appName = Utility.getAppName(this);
        if (!TextUtils.isEmpty(appName)) {
            tvAppName.setText(appName);
        }
        String version = Utility.getVersionName(this);
        if (!TextUtils.isEmpty(version)) {
            tvVersion.setText("V" + version);
        }
    }
}
