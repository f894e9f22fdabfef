package sdk.webview.fmc.com.fmcsdk.db;

import android.content.Context;

/**
 * The app's fmc.db (DBHelper) behind ADBManager's record methods, one per application.
 */
public class DBManager extends ADBManager {

    private static DBManager instance;
    private final Context appContext;

    private DBManager(Context appContext) {
        super(new DBHelper(appContext));
        this.appContext = appContext;
    }

    /**
     * The shared manager of this application's database. A new one is made only when the
     * application context changes (a new process or, in tests, a new application).
     */
    public static synchronized DBManager getDBManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new DBManager(app);
        }
        return instance;
    }
}
