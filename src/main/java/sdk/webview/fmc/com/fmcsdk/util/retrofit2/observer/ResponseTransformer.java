package sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers its answer on the main thread; with a
 * lifecycle signal, the request ends when the signal fires.
 */
public class ResponseTransformer<T> implements Observable.Transformer<T, T> {
    private final Observable<?> until;

    public ResponseTransformer() {
        this(Observable.never());
    }

    public ResponseTransformer(Observable<?> until) {
        this.until = until;
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(until);
    }
}
