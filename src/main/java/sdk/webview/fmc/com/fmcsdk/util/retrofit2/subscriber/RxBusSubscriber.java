/*
 * Catches any `Exception` from `receive` and logs it under "RxBus" instead of letting it reach the
 * stream, so one failing event does not end the subscription.
 */
package sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber of RxBus events: each event goes to receive.
 */
public abstract class RxBusSubscriber<T> extends Subscriber<T> {
    @Override
    public void onNext(T t) {
        try {
            receive(t);
        } catch (Exception e) {
            Log.e("RxBus", "receive failed", e);
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxBus", "bus error", e);
    }

    protected abstract void receive(T data);
}
