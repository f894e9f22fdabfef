/*
 * Base of every screen. onCreate reads the shared preferences, registers the screen with
 * AppManager, sets the layout, creates the presenter and attaches it, and then hands over to the
 * subclass's init. A PublishSubject replays the pause, stop and destroy callbacks as integer
 * events. lifecycleEvent, bindToLifecycle and BasePresenter.bindToLifeCycle use those events to
 * end Rx subscriptions. onDestroy undoes what onCreate set up: the EventBus registration, the
 * loading dialog and the AppManager entry.
 */
package sdk.webview.fmc.com.fmcsdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.subjects.PublishSubject;

import sdk.webview.fmc.com.fmcsdk.app.AppManager;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.view.FMCProgressDialog;

/**
 * Base of every screen: sets the layout, creates and attaches the presenter, keeps the activity
 * stack and the EventBus registration, and offers the loading dialog and toasts.
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity implements BaseView {
    /**
     * Event codes pushed through lifecycle; BasePresenter.bindToLifeCycle passes them back into
     * lifecycleEvent.
     */
    public static final int EVENT_DESTROY = 1;
    public static final int EVENT_PAUSE = 2;
    public static final int EVENT_STOP = 3;
    /**
     * 1 while the user has changed the language and the next login should save it.
     */
    public static int setLang = 0;
    /**
     * Milliseconds within which a repeated click on the same view is ignored by needIgnoreClick.
     */
    private static final long CLICK_INTERVAL = 1000;

    protected Context context;
    protected SharedPreferences sharedPrefs;
    protected P presenter;
    protected Logger logger = LoggerFactory.getLogger(getClass());
    protected FMCProgressDialog loadingDialog;
    protected boolean standard;
    /**
     * A PublishSubject only reaches subscribers present at emission, so a stream bound after
     * onDestroy has fired never sees EVENT_DESTROY.
     */
    private final PublishSubject<Integer> lifecycle = PublishSubject.create();
    private long lastClickTime;
    private int lastClickId;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once per screen, defaulting to false when the preference was never written.
        standard = sharedPrefs.getBoolean("standard", false);
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        loadingDialog = new FMCProgressDialog(this);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        // Only classes annotated with BindEventBus are registered; the isRegistered check keeps a
        // screen from being registered twice, which EventBus refuses.
        if (getClass().isAnnotationPresent(BindEventBus.class) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Emitted before super so bound requests see the pause while the screen is still in the
        // pausing state.
        lifecycle.onNext(EVENT_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.onNext(EVENT_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Emitted first so requests bound with takeUntil end before the dialog and the
        // registration are torn down.
        lifecycle.onNext(EVENT_DESTROY);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Emits once when this screen reaches the given lifecycle event.
     */
    public Observable<Integer> lifecycleEvent(final int event) {
        // take(1) completes the returned stream after the first matching event; other event codes
        // pass by unseen.
        return lifecycle.filter(e -> e == event).take(1);
    }

    /**
     * Ends a subscription when this screen is destroyed.
     */
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        // takeUntil unsubscribes the upstream when EVENT_DESTROY arrives; the stream itself
        // completes without error.
        return observable -> observable.takeUntil(lifecycleEvent(EVENT_DESTROY));
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showLoading() {
        // Skipped while the screen is finishing, and when the dialog is already up, so repeated
        // calls show it only once.
        if (loadingDialog != null && !isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideEmptyHint() {
        hideLoading();
    }

    @Override
    public void ToastMessage(int resId) {
        ToastUtils.showShort(this, getString(resId));
    }

    @Override
    public void ToastMessage(String message) {
        ToastUtils.showShort(this, message);
    }

    public void toast(String message) {
        ToastUtils.showShort(this, message);
    }

    public String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * True for a second click on the same view within a second: such a click is ignored.
     */
    public boolean needIgnoreClick(View view) {
        long now = System.currentTimeMillis();
        // Ignored clicks still update the time, so a stream of taps keeps being ignored. For
        // example, view 5 tapped at 1000, 1800 and 2900 ms: the tap at 1800 is ignored (800 <
        // 1000), the tap at 2900 is not (1100 after 1800). A tap on another view resets the check.
        boolean ignore = view.getId() == lastClickId && now - lastClickTime < CLICK_INTERVAL;
        lastClickId = view.getId();
        lastClickTime = now;
        return ignore;
    }

    /**
     * Status bar with dark icons, for a light page.
     */
    public void initImmersionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // OR-ing the flag keeps the other system UI flags; before API 23 nothing changes.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Status bar with light icons, for a dark page.
     */
    public void initImmersionBarTrue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            // Clears only the light-status-bar bit, leaving the other flags as they were.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
