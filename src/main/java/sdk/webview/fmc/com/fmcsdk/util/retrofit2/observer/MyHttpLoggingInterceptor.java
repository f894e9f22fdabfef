/*
 * Wraps each OkHttp call: the request is logged before `chain.proceed`, and the answer after it
 * comes back. The same `Response` object is then returned. `intercept` drives the flow.
 * `appendHeaders` and `isSecret` mask header values, `isText` decides whether a body is printed as
 * text, and `charset` picks how a request body is decoded. If `proceed` throws, only an error line
 * is written and the exception is passed on.
 */
package sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its answer under the tag "HttpLogging": method, URL, headers (the token
 * headers shown as "***"), a text body up to 4 KB, then the status, the time taken and the
 * start of a text answer. Multipart and binary bodies are reported by size only. The answer
 * reaches the caller untouched.
 */
public class MyHttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "HttpLogging";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * One cap for both directions: a request body is printed only if its declared length fits, and
     * at most this many bytes of an answer are peeked.
     */
    private static final long MAX_LOGGED_BYTES = 4096;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder log = new StringBuilder();
        log.append("--> ").append(request.method()).append(' ').append(request.url());
        appendHeaders(log, request.headers());
        RequestBody body = request.body();
        if (body != null) {
            MediaType type = body.contentType();
            // `contentLength` is -1 when unknown, so streamed bodies fall to the size-only branch,
            // e.g. "(application/json, -1 bytes)".
            long length = body.contentLength();
            if (isText(type) && length >= 0 && length <= MAX_LOGGED_BYTES) {
                Buffer buffer = new Buffer();
                // Copies the body into a separate `Buffer` so it can be read as a string here.
                body.writeTo(buffer);
                log.append("\n").append(buffer.readString(charset(type)));
            } else {
                log.append("\n(").append(type).append(", ").append(length).append(" bytes)");
            }
        }
        Log.i(TAG, log.toString());

        // Timing starts after the request log, so it covers only `proceed`, the network and any
        // later interceptors.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Error level with URL and exception; rethrown so the caller still gets the failure,
            // and no answer line is written.
            Log.e(TAG, "<-- HTTP FAILED " + request.url() + ": " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        StringBuilder answer = new StringBuilder();
        answer.append("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(request.url()).append(" (").append(tookMs).append("ms)");
        ResponseBody responseBody = response.body();
        if (responseBody != null && isText(responseBody.contentType())) {
            // `peekBody` copies up to 4096 bytes without consuming the original body, so the
            // caller can still read all of it; longer answers are cut in the log.
            ResponseBody peek = response.peekBody(MAX_LOGGED_BYTES);
            answer.append("\n").append(peek.string());
        }
        Log.i(TAG, answer.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder log, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            String value = isSecret(name) ? "***" : headers.value(i);
            log.append("\n").append(name).append(": ").append(value);
        }
    }

    private static boolean isSecret(String name) {
        String n = name.toLowerCase(java.util.Locale.US);
        // Locale.US keeps lowercasing independent of the device locale. Any name containing
        // "token" is masked (e.g. X-Access-Token), but the other two names must match exactly.
        return n.contains("token") || n.equals("authorization") || n.equals("cookie");
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase(java.util.Locale.US);
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charset(MediaType type) {
        // Uses the charset named in the media type, else UTF-8.
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
