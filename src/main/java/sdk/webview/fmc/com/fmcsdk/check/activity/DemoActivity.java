/*
 * A minimal screen that inflates activity_demo, gets a DemoPresenter through the base class, and
 * registers a click handler on view_view whose body is empty. The static helper launches it from
 * any Context.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.interfaces.DemoView;
import sdk.webview.fmc.com.fmcsdk.presenter.DemoPresenter;

public class DemoActivity extends BaseActivity<DemoView, DemoPresenter>  implements DemoView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findViewById(R.id.view_view).setOnClickListener(v -> {


        });
    }

    @Override
    protected DemoPresenter createPresenter() {
        return new DemoPresenter();
    }

    /**
     * Launches the screen with an explicit intent and no extras; init reads no intent data.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,DemoActivity.class));
    }
}
