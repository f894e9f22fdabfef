// Part of the JPush client stand-in (no such class in the real client): plays the push
// service's side. It finds the app's JPushMessageService subclass (the service declared in the
// manifest with the intent action cn.jpush.android.intent.SERVICE_MESSAGE) and calls it the way
// the service would. Tests and runs use the public methods to deliver a message; JPushInterface
// uses the others for registration and alias results. Messages are not delivered while push
// is stopped (JPushInterface.stopPush).
package cn.jpush.android.api;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

import cn.jpush.android.service.JPushMessageService;

public final class JPushDelivery {

    private static final String TAG = "JPushDelivery";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static JPushMessageService service;
    private static Context serviceContext;

    private JPushDelivery() {
    }

    /** What a delivery does with the service. */
    private interface Call {
        void on(JPushMessageService service, Context context);
    }

    /**
     * Delivers a custom message (onMessage). Returns false when push is stopped or the app
     * declares no message service. Called on the main thread, the service runs before this
     * returns; from another thread the call is posted to the main thread.
     */
    public static boolean deliverCustomMessage(Context context, final CustomMessage message) {
        return deliverMessage(context, new Call() {
            @Override
            public void on(JPushMessageService service, Context context) {
                service.onMessage(context, message);
            }
        });
    }

    /** Delivers the user's tap on a notification (onNotifyMessageOpened); see deliverCustomMessage. */
    public static boolean deliverNotificationOpened(Context context, final NotificationMessage message) {
        return deliverMessage(context, new Call() {
            @Override
            public void on(JPushMessageService service, Context context) {
                service.onNotifyMessageOpened(context, message);
            }
        });
    }

    /** Delivers a notification message as it arrives (onNotifyMessageArrived); see deliverCustomMessage. */
    public static boolean deliverNotificationArrived(Context context, final NotificationMessage message) {
        return deliverMessage(context, new Call() {
            @Override
            public void on(JPushMessageService service, Context context) {
                service.onNotifyMessageArrived(context, message);
            }
        });
    }

    static void registered(Context context, final String registrationId) {
        post(context, new Call() {
            @Override
            public void on(JPushMessageService service, Context context) {
                service.onRegister(context, registrationId);
            }
        });
    }

    static void connected(Context context, final boolean isConnected) {
        post(context, new Call() {
            @Override
            public void on(JPushMessageService service, Context context) {
                service.onConnected(context, isConnected);
            }
        });
    }

    static void aliasResult(Context context, final JPushMessage result) {
        post(context, new Call() {
            @Override
            public void on(JPushMessageService service, Context context) {
                service.onAliasOperatorResult(context, result);
            }
        });
    }

    private static boolean deliverMessage(Context context, final Call call) {
        final Context app = context.getApplicationContext();
        if (JPushInterface.isPushStopped(app)) {
            Log.i(TAG, "push is stopped; message dropped");
            return false;
        }
        if (serviceClass(app) == null) {
            Log.w(TAG, "no service with action " + JPushMessageService.ACTION_SERVICE_MESSAGE + " declared");
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run(app, call);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    JPushDelivery.run(app, call);
                }
            });
        }
        return true;
    }

    /** Results of the app's own requests always arrive later, on the main thread. */
    private static void post(Context context, final Call call) {
        final Context app = context.getApplicationContext();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                JPushDelivery.run(app, call);
            }
        });
    }

    private static void run(Context app, Call call) {
        JPushMessageService target = service(app);
        if (target != null) {
            call.on(target, app);
        }
    }

    private static String serviceClass(Context app) {
        Intent intent = new Intent(JPushMessageService.ACTION_SERVICE_MESSAGE).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty() || found.get(0).serviceInfo == null) {
            return null;
        }
        return found.get(0).serviceInfo.name;
    }

    /**
     * One service instance per application, created as the system would: attached to the
     * application context, then onCreate.
     */
    private static synchronized JPushMessageService service(Context app) {
        if (service != null && serviceContext == app) {
            return service;
        }
        String name = serviceClass(app);
        if (name == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(name, true, app.getClassLoader());
            JPushMessageService created = (JPushMessageService) cls.getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(created, app);
            created.onCreate();
            service = created;
            serviceContext = app;
            return created;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e(TAG, "cannot create " + name, e);
            return null;
        }
    }
}
