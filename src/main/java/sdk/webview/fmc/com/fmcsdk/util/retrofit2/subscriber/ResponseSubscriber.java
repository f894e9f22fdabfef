/*
 * Passes the three Rx callbacks straight to a `ResponseHandler` built around this object, which
 * calls back into the `CustomHandler` methods. `error` and `operationError` return false unless a
 * subclass overrides them. Repeating the request is left to the abstract `onRequestAgain`.
 */
package sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber;

import rx.Subscriber;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;

/**
 * Subscriber of a server request: ResponseHandler sorts the answer by its status and calls
 * success, operationError or the default error handling.
 */
public abstract class ResponseSubscriber<T> extends Subscriber<T> implements ResponseHandler.CustomHandler<T> {
    private final ResponseHandler<T> responseHandler;

    public ResponseSubscriber() {
        responseHandler = new ResponseHandler<>(this);
    }

    public ResponseSubscriber(BaseView view) {
        responseHandler = new ResponseHandler<>(this, view);
    }

    @Override
    public void onCompleted() {
        responseHandler.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        responseHandler.onError(e);
    }

    @Override
    public void onNext(T t) {
        responseHandler.onNext(t);
    }

    @Override
    public boolean error(Throwable e) {
        return false;
    }

    @Override
    public boolean operationError(T response, String status, String error) {
        return false;
    }

    /**
     * Routes the handler's retry request to `onRequestAgain`, so each subclass decides how to send
     * its call again.
     */
    @Override
    public void requestAgain() {
        onRequestAgain();
    }

    public abstract void onRequestAgain();
}
