/*
 * Loads images over HTTP with one OkHttp client shared by every instance and created on first use.
 * setImageURL cancels any call still pending, enqueues a new one, reads and decodes the body on
 * OkHttp's background thread, then posts the bitmap to the view's UI thread. The posted step
 * applies the bitmap only if that call is still the one stored in currentCall, so a newer request
 * or a detach drops stale results. onDetachedFromWindow cancels the pending call.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * ImageView that shows an image fetched from a URL (the login captcha). Every call fetches
 * afresh (no cache, the captcha changes per request); only the answer to the latest call is
 * shown.
 */
public class NetWorkImageView extends AppCompatImageView {

    private static final String TAG = "NetWorkImageView";
    /**
     * Static, so every instance reuses one client and its connection pool.
     */
    private static OkHttpClient client;

    private Call currentCall;

    public NetWorkImageView(Context context) {
        this(context, null);
    }

    public NetWorkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetWorkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Synchronized on the class so two first calls racing cannot each build a client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Loads the image at this URL in the background and shows it; a failed load leaves the
     * current image.
     */
    public void setImageURL(final String url) {
        // Cancelling saves the network work; the identity check when the result arrives is what
        // keeps an older image from replacing a newer one.
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
        final Request request;
        try {
            // A null URL or one OkHttp cannot parse is logged and nothing loads; currentCall has
            // already been cleared, so an earlier load cannot land either.
            request = new Request.Builder().url(url).header("Cache-Control", "no-cache").build();
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.e(TAG, "bad image url: " + url);
            return;
        }
        final Call call = client().newCall(request);
        currentCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Cancelled calls also end here with an IOException; in every failure case the
                // shown image is left as it was.
                Log.e(TAG, "image load failed: " + url + " " + e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                final Bitmap bitmap;
                // Try-with-resources closes the body on every path, including the early returns.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        Log.e(TAG, "image load failed: " + url + " http " + response.code());
                        return;
                    }
                    byte[] bytes = body.bytes();
                    // decodeByteArray returns null for bytes it cannot decode, and such a response
                    // changes nothing.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    Log.e(TAG, "image load failed: " + url + " " + e.getMessage());
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                // The bitmap is decoded off the UI thread but must be set on it, so it is posted
                // to the view.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing currentCall after applying the bitmap leaves a later detach
                        // with nothing to cancel.
                        if (currentCall == call) {
                            setImageBitmap(bitmap);
                            currentCall = null;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (currentCall != null) {
            // Any already posted result then finds currentCall null and is dropped.
            currentCall.cancel();
            currentCall = null;
        }
        super.onDetachedFromWindow();
    }
}
