package com.telvator.client.app.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Receives the results of the push client's alias / tag / mobile number operations from
 * PushMessageService. Every result is logged; an alias that could not be set for a passing reason
 * (timeout, server busy, calls too frequent, another operation running) is set again after a
 * delay, at most MAX_RETRIES times per alias.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";
    /**
     * Retries of one alias before giving up.
     */
    static final int MAX_RETRIES = 3;
    /**
     * Delay before a retry; the push service refuses calls repeated within a short time.
     */
    static final long RETRY_DELAY_MS = 60 * 1000;
    /**
     * Error codes worth another try: timeout, unknown error, too frequent, server busy, tag or
     * alias operation still running, server internal error.
     */
    private static final int[] RETRYABLE_ERRORS = {6002, 6009, 6011, 6014, 6021, 6022, 6024};

    private static volatile TagAliasOperatorHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Retries already made per alias.
     */
    private final Map<String, Integer> retries = new HashMap<>();

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (instance == null) {
                    instance = new TagAliasOperatorHelper();
                }
            }
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "tags set, sequence " + jPushMessage.getSequence() + ": " + jPushMessage.getTags());
        } else {
            Log.e(TAG, "tag operation failed, sequence " + jPushMessage.getSequence()
                    + ", error " + jPushMessage.getErrorCode());
        }
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "tag check done, sequence " + jPushMessage.getSequence() + ": " + jPushMessage.getTags());
        } else {
            Log.e(TAG, "tag check failed, sequence " + jPushMessage.getSequence()
                    + ", error " + jPushMessage.getErrorCode());
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        final String alias = jPushMessage.getAlias();
        int error = jPushMessage.getErrorCode();
        if (error == 0) {
            Log.i(TAG, "alias set, sequence " + jPushMessage.getSequence() + ": " + alias);
            if (alias != null) {
                synchronized (retries) {
                    retries.remove(alias);
                }
            }
            return;
        }
        Log.e(TAG, "alias operation failed, sequence " + jPushMessage.getSequence() + ", alias " + alias
                + ", error " + error);
        if (TextUtils.isEmpty(alias) || !isRetryable(error)) {
            return;
        }
        int done;
        synchronized (retries) {
            Integer count = retries.get(alias);
            done = count == null ? 0 : count;
            if (done >= MAX_RETRIES) {
                retries.remove(alias);
                Log.e(TAG, "alias " + alias + " given up after " + done + " retries");
                return;
            }
            retries.put(alias, done + 1);
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final int sequence = jPushMessage.getSequence();
        Log.i(TAG, "retrying alias " + alias + " (" + (done + 1) + "/" + MAX_RETRIES + ")");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JPushInterface.setAlias(appContext, sequence, alias);
            }
        }, RETRY_DELAY_MS);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "mobile number set, sequence " + jPushMessage.getSequence());
        } else {
            Log.e(TAG, "mobile number operation failed, sequence " + jPushMessage.getSequence()
                    + ", error " + jPushMessage.getErrorCode());
        }
    }

    private static boolean isRetryable(int error) {
        for (int code : RETRYABLE_ERRORS) {
            if (code == error) {
                return true;
            }
        }
        return false;
    }
}
