package sdk.webview.fmc.com.fmcsdk.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import rx.Observable;

import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;

/**
 * Presenter of one screen: reaches the server through the Retrofit services and talks back to
 * its view.
 */
public class BasePresenter<V extends BaseView> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public <T> T getApi(Class<T> service) {
        return ApiFactory.getFactory().create(service);
    }

    public SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(view.getViewContext());
    }

    /**
     * The server address the user set.
     */
    public String getDefaultAddress() {
        return getSharedPrefs().getString("base_address_url", "");
    }

    /**
     * Ends a request when the screen is destroyed.
     */
    public Observable<Integer> bindToLifeCycle() {
        return bindToLifeCycle(BaseActivity.EVENT_DESTROY);
    }

    /**
     * Ends a request when the screen reaches the given lifecycle event.
     */
    public Observable<Integer> bindToLifeCycle(int event) {
        if (view instanceof BaseActivity) {
            return ((BaseActivity<?, ?>) view).lifecycleEvent(event);
        }
        return Observable.never();
    }
}
