/*
 * Shows the user privacy agreement in a WebView under a title bar with a back arrow. onCreate
 * binds the views, makes the arrow and title visible, wires the arrow to finish the activity, and
 * loads the page whose address StringUtils.getActivityPlaceholders returns for the key
 * "YINSI_XIEYI_URL".
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;

/**
 隐私协议界面
 */
public class CommonWebActivity    extends Activity {

    private  WebView webView;
    private ImageView iv_back ;
    private TextView tv_title ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web) ;
        webView = (WebView) this.findViewById(R.id.webview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        iv_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);

        // The back arrow only closes this screen and passes no result back.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebActivity.this.finish();
            }
        });

        // Pins text zoom at 100 percent, so page text is drawn at the size the page itself sets.
        webView.getSettings().setTextZoom(100);
        tv_title.setText( getResources().getString(R.string.user_privacy_agreement_title));
        webView.loadUrl(StringUtils.getActivityPlaceholders(CommonWebActivity.this, "YINSI_XIEYI_URL"));

    }


}
