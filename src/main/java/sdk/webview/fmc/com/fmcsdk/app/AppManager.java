/*
 * Keeps one stack of live activities for the whole process. BaseActivity pushes each screen in
 * onCreate and drops it in onDestroy, so the stack mirrors the screens still alive. Callers then
 * query it by class, close every screen of one class, or close all screens and end the process.
 * All state is static, so the single instance only gives the members an object to be called on.
 */
package sdk.webview.fmc.com.fmcsdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the stack of open screens, so that one can be closed by its class or all at once.
 */
public class AppManager {
    /**
     * Static and shared by every caller; Stack is synchronized, but iterating it is not.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public int getActivitySize() {
        return activityStack.size();
    }

    /**
     * Matches the exact runtime class only, so a subclass of cls does not count.
     */
    public static boolean isActivityExist(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because the loop removes from the stack, which would break an
        // iterator over the stack itself.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        // finish only schedules each screen's teardown, so the stack is cleared here instead of
        // waiting for every onDestroy.
        activityStack.clear();
    }

    /**
     * Closes every screen and ends the process.
     */
    public void appExit() {
        finishAllActivity();
        // Kills the process right after the finish calls, without waiting for the screens to be
        // destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
