/*
 * Settings screen that loads saved preferences into switches and labels, writes each switch change
 * straight back to shared preferences, and opens sub-screens for feedback, NFC, about, sound
 * choice, the privacy page, the notification guide and log upload. Sound choices come back through
 * onActivityResult, and onResume reads the sound labels again. A language change goes through the
 * presenter: showLangDialog calls setLangList, and on success setLangListSuccess switches the
 * locale, saves index and code, and restarts through startHome. Clearing the cache wipes X5 web
 * data on the UI thread, then a worker thread clears the database and files and reports to handler
 * with message 0 or 1.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebIconDatabase;
import com.tencent.smtt.sdk.WebStorage;

import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.app.FMCApplication;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.interfaces.SettingView;
import sdk.webview.fmc.com.fmcsdk.presenter.SettingPresenter;
import sdk.webview.fmc.com.fmcsdk.util.CacheDataManager;
import sdk.webview.fmc.com.fmcsdk.util.Language;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.view.GPSCustomDialog;
import sdk.webview.fmc.com.fmcsdk.view.LangDialog;
import sdk.webview.fmc.com.fmcsdk.view.SwitchView;

/**
 * Implements SettingView so the presenter can report results through setLangListSuccess,
 * setLangListError and getLangSuccess.
 */
public class SettingActivity extends BaseActivity<SettingView, SettingPresenter> implements View.OnClickListener, SettingView {


    RelativeLayout settingSwitchLanguageLl;
    RelativeLayout rlNfc;
    RelativeLayout rlFeedback;
    RelativeLayout rlAbout;
    SwitchView vibrate_cb;
    SwitchView wifi_up_cb;
    SwitchView sound_cb;
    TitleBar titlebar;
    TextView    tvLangHint;
    TextView    tvData;
    /**
     * Index into R.array.multi_language, read from the "lang" preference, which is 0 when unset.
     */
    int selectLang;
    RelativeLayout rlNewTaskSound, rlGrabTaskSound, rlMessageNoticeSound;

    RelativeLayout rl_yinsi_xiyi;
    RelativeLayout rl_expire_sound;
    RelativeLayout rlClear;
    RelativeLayout notifySetting;
    RelativeLayout uploadLog;
    TextView tvNewSound, tvGrabSound, tvMessageSound,tv_expire_sound;
    SwitchView openUploadLog;
    /**
     * Created in init and used by the ClearCache worker thread, so init must have run before a
     * cache clear starts.
     */
    private DatabaseManager databaseManager;
    private DialogInterface dialogs;

    /**
     * Options shown by LangDialog; a clicked position indexes this list. It is seeded from the
     * cached DDTypeBean in findView and replaced in getLangSuccess.
     */
    private List<DDTypeBean.RecordsBean> langArrayList = new ArrayList<>();

    private final int LANG_DIALOG = 6;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // The Luban image cache is cleared only when the h5_image table holds no records, a null
        // result or an empty list alike; while any record exists the files are kept.
        List<Record> records = DBManager.getDBManager(context).getRecords("h5_image", null);
        if (records == null || records.size() == 0) {
            CacheDataManager.clearLubanCache(context);
        }
        // All view fields must be bound here before the setState and setText calls below use them.
        findView();
        databaseManager = new DatabaseManager(context);

        // If the size cannot be read, the exception is only printed and the label keeps its layout
        // text.
        try {
            tvData.setText(CacheDataManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        titlebar.setTitle(getString(R.string.system_setting));
        // Each switch starts from its stored boolean, which is false when the key has never been
        // written.
        sound_cb.setState(sharedPrefs.getBoolean("sound", false));
        vibrate_cb.setState(sharedPrefs.getBoolean("vibrate", false));
        wifi_up_cb.setState(sharedPrefs.getBoolean("wifi_up", false));
        openUploadLog.setState(sharedPrefs.getBoolean("open_start_mode", false));
        rlFeedback.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlNfc.setOnClickListener(this);
        rlNewTaskSound.setOnClickListener(this);
        rlGrabTaskSound.setOnClickListener(this);
        rlMessageNoticeSound.setOnClickListener(this);
        rl_expire_sound.setOnClickListener(this);
        rlClear.setOnClickListener(this);
        rl_yinsi_xiyi.setOnClickListener(this);
        notifySetting.setOnClickListener(this);
        uploadLog.setOnClickListener(this);

        // Listeners are attached after the stored states have been applied.
        onSwitchListener();
        settingSwitchLanguageLl.setOnClickListener(this);

        selectLang = sharedPrefs.getInt("lang", 0);
        // The stored index must be within R.array.multi_language; for example "lang" = 1 shows the
        // second entry.
        tvLangHint.setText(getResources().getStringArray(R.array.multi_language)[selectLang]);
        // Labels fall back to the localized default_text when no sound name is stored.
        tvGrabSound.setText(sharedPrefs.getString("sound_grab_name", getString(R.string.default_text)));
        tvNewSound.setText(sharedPrefs.getString("sound_new_name", getString(R.string.default_text)));
        tvMessageSound.setText(sharedPrefs.getString("sound_message_name", getString(R.string.default_text)));
        tv_expire_sound.setText(sharedPrefs.getString("sound_expire_name", getString(R.string.default_text)));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A stored name may be a default label saved in another language; any of the three default
        // spellings is shown as the current language's default_text. For example, a stored
        // "Default" shown on a Chinese UI becomes the Chinese default text, while any other name
        // is shown as stored.
        String soundGrab = sharedPrefs.getString("sound_grab_name", getString(R.string.default_text));
        if (soundGrab.equals("默认") || soundGrab.equals("Default") || soundGrab.equals("默認"))
            tvGrabSound.setText(getString(R.string.default_text));
        else
            tvGrabSound.setText(soundGrab);
        String soundNew = sharedPrefs.getString("sound_new_name", getString(R.string.default_text));
        if (soundNew.equals("默认") || soundNew.equals("Default") || soundNew.equals("默認"))
            tvNewSound.setText(getString(R.string.default_text));
        else
            tvNewSound.setText(soundNew);
        String soundMessage = sharedPrefs.getString("sound_message_name", getString(R.string.default_text));
        if (soundMessage.equals("默认") || soundMessage.equals("Default") || soundMessage.equals("默認"))
            tvMessageSound.setText(getString(R.string.default_text));
        else
            tvMessageSound.setText(soundMessage);
        String sound_expire_name = sharedPrefs.getString("sound_expire_name", getString(R.string.default_text));
        if (sound_expire_name.equals("默认") || sound_expire_name.equals("Default") || sound_expire_name.equals("默認"))
            tv_expire_sound.setText(getString(R.string.default_text));
        else
            tv_expire_sound.setText(sound_expire_name);


        // An optional font colour from the cached system settings tints the language hint;
        // Color.parseColor needs a form such as "#RRGGBB", and an empty value leaves the colour
        // unchanged.
        SystemSetting data = PreferencesHelper.getData(SystemSetting.class);
        if (data != null) {
            String mobile_font_color = data.getRecord().getMOBILE_FONT_COLOR();
            if (!TextUtils.isEmpty(mobile_font_color)) {
                tvLangHint.setTextColor(Color.parseColor(mobile_font_color));
            }
        }
    }

    /**
     * Binds the views, seeds the language list from the cached DDTypeBean so the dialog has
     * options before the network reply, then asks the presenter for a fresh list, which arrives in
     * getLangSuccess.
     */
    private void findView() {
        notifySetting = findViewById(R.id.notify_setting);
        uploadLog = findViewById(R.id.upload_log);
        titlebar = findViewById(R.id.titlebar);
        rlFeedback = findViewById(R.id.rl_feedback);
        rlClear = findViewById(R.id.rl_clear);
        rl_yinsi_xiyi = findViewById(R.id.rl_yinsi_xiyi);
        rlAbout = findViewById(R.id.rl_about);
        settingSwitchLanguageLl = findViewById(R.id.setting_switch_language_ll);
        tvLangHint = findViewById(R.id.tv_lang_hint);

        sound_cb = findViewById(R.id.more_sound);
        vibrate_cb = findViewById(R.id.more_vibrate);
        wifi_up_cb = findViewById(R.id.more_wifi_up);
        openUploadLog = findViewById(R.id.open_uplaod_log);
        rlNfc = findViewById(R.id.rl_nfc);
        rlNewTaskSound = findViewById(R.id.rl_new_task_sound);
        rlGrabTaskSound = findViewById(R.id.rl_grab_task_sound);
        rlMessageNoticeSound = findViewById(R.id.rl_message_notice_sound);
        tvNewSound = findViewById(R.id.tv_new_sound);
        tvGrabSound = findViewById(R.id.tv_grab_sound);
        tvMessageSound = findViewById(R.id.tv_message_sound);
        tvData = findViewById(R.id.tv_data);
        rl_expire_sound = findViewById(R.id.rl_expire_sound);
        tv_expire_sound = findViewById(R.id.tv_expire_sound);


        DDTypeBean data = PreferencesHelper.getData(DDTypeBean.class);
        if (data != null)
            langArrayList.addAll(data.getRecords());
        presenter.getLang();
    }

    /**
     * Each listener sets the switch's visual state itself and stores the boolean under the same
     * key that init reads: "sound", "vibrate", "wifi_up" and "open_start_mode". apply() writes to
     * disk asynchronously.
     */
    private void onSwitchListener() {
        sound_cb.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                sound_cb.setState(true);
                sharedPrefs.edit().putBoolean("sound", true).apply();
            }

            @Override
            public void toggleToOff() {
                sound_cb.setState(false);
                sharedPrefs.edit().putBoolean("sound", false).apply();
            }
        });
        vibrate_cb.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                vibrate_cb.setState(true);
                sharedPrefs.edit().putBoolean("vibrate", true).apply();
            }

            @Override
            public void toggleToOff() {
                vibrate_cb.setState(false);
                sharedPrefs.edit().putBoolean("vibrate", false).apply();
            }
        });
        wifi_up_cb.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                wifi_up_cb.setState(true);
                sharedPrefs.edit().putBoolean("wifi_up", true).apply();
            }

            @Override
            public void toggleToOff() {
                wifi_up_cb.setState(false);
                sharedPrefs.edit().putBoolean("wifi_up", false).apply();
            }
        });
        openUploadLog.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                openUploadLog.setState(true);
                sharedPrefs.edit().putBoolean("open_start_mode", true).apply();
            }

            @Override
            public void toggleToOff() {
                openUploadLog.setState(false);
                sharedPrefs.edit().putBoolean("open_start_mode", false).apply();
            }
        });
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    @Override
    public void onClick(View v) {
        // Every row listener registered in init points here, and the view id picks the action.
        int id = v.getId();
        if (id == R.id.rl_feedback) {
            startActivity(new Intent(getViewContext(), FeedBackActivity.class));
        } else if (id == R.id.rl_nfc) {
            startActivity(new Intent(getViewContext(), NFCActivity.class));
        } else if (id == R.id.rl_about) {
            startActivity(new Intent(getViewContext(), AboutActivity.class));
        } else if (id == R.id.setting_switch_language_ll) {
            showLangDialog();
        } else if (id == R.id.rl_new_task_sound) {
            // The "type" extra tells SoundSettingAcitivity which sound to pick; the request code
            // lets onActivityResult update the matching label.
            Intent intent = new Intent(this, SoundSettingAcitivity.class);
            intent.putExtra("type", "new");
            startActivityForResult(intent, NEW_CODE);
        } else if (id == R.id.rl_grab_task_sound) {
            Intent intent = new Intent(this, SoundSettingAcitivity.class);
            intent.putExtra("type", "grab");
            startActivityForResult(intent, GRAB_CODE);
        } else if (id == R.id.rl_message_notice_sound) {
            Intent intent = new Intent(this, SoundSettingAcitivity.class);
            intent.putExtra("type", "message");
            startActivityForResult(intent, MESSAGE_CODE);
        } else if (id == R.id.rl_expire_sound) {
            Intent intent = new Intent(this, SoundSettingAcitivity.class);
            intent.putExtra("type", "expire");
            startActivityForResult(intent, EXPIRE_CODE);
        } else if (id == R.id.rl_yinsi_xiyi) {
            startActivity(new Intent(this, CommonWebActivity.class));
        } else if (id == R.id.rl_clear) {
            // On confirm, the dialog closes and the loading view shows, then the X5 cleanup runs
            // on the UI thread before the worker thread starts; cancel only closes the dialog.
            final GPSCustomDialog customDialog = new GPSCustomDialog(SettingActivity.this, getString(R.string.confirm_clear_cache), getString(R.string.confirm_clear_cache_content));
            customDialog.show();
            customDialog.setClicklistener(new GPSCustomDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    customDialog.dismiss();
                    showLoading();
                    //清除X5缓存
                    clearX5Cache();
                    new Thread(new ClearCache()).start();

                }

                @Override
                public void doCancel() {
                    customDialog.dismiss();
                }
            });
        } else if (id == R.id.notify_setting) {
            // APP_VOICE_SIZE from the cached system settings is used as the guide page URL.
            // Missing settings or an empty value show the pls_call_admin toast instead of opening
            // the page.
            SystemSetting systemSetting = PreferencesHelper.getData(SystemSetting.class);
            if (systemSetting == null) {
                ToastUtils.showShort(context, context.getResources().getString(R.string.pls_call_admin));
            } else if (TextUtils.isEmpty(systemSetting.getRecord().getAPP_VOICE_SIZE())) {
                ToastUtils.showShort(context, context.getResources().getString(R.string.pls_call_admin));
            } else {
                Intent intent = new Intent(context, SettingGuideActivity.class);
                intent.putExtra("url", systemSetting.getRecord().getAPP_VOICE_SIZE());
                context.startActivity(intent);
            }
        } else if (id == R.id.upload_log) {
            startActivity(new Intent(this, UploadLogActivity.class));
        }
    }


    private void showLangDialog() {
        final LangDialog langDialog = new LangDialog(SettingActivity.this, langArrayList);
        langDialog.show();
        langDialog.setOnItemClicklistener(new LangDialog.ClickListenerInterface() {
            @Override
            public void onItemClick(int position) {
                // The chosen item's code is matched without regard to case: "zh-CN" gives 0,
                // "EN-US" gives 1, "zh-CHT" gives 2. Any other code leaves index 0 with an empty
                // code.
                int lang = 0;
                String code = "";
                if (langArrayList.get(position).getCode().equalsIgnoreCase("zh-CN")) {
                    lang = 0;
                    code = langArrayList.get(position).getCode();
                } else if (langArrayList.get(position).getCode().equalsIgnoreCase("EN-US")) {
                    lang = 1;
                    code = langArrayList.get(position).getCode();
                } else if (langArrayList.get(position).getCode().equalsIgnoreCase("zh-CHT")) {
                    lang = 2;
                    code = langArrayList.get(position).getCode();
                }
                Log.e("huohuohuohuohuo++++", FMCApplication.currentLanguage + "--------------------" + lang);
                // The presenter is called even when the same language is picked. Saving the
                // language, raising the change flag and restarting happen only in
                // setLangListSuccess. A failed request changes neither prefs nor locale.
                presenter.setLangList(lang, code);
                langDialog.dismiss();
            }
        });
    }

    /**
     * Runs off the UI thread. It sets the "clearLocalStorage" flag, resets "uploadedOfflineData"
     * to "0", deletes database data and clears the cache files, then waits one second. It reports
     * success as message 0, or any exception as message 1.
     */
    class ClearCache implements Runnable {
        @Override
        public void run() {
            try {
                sharedPrefs.edit().putBoolean("clearLocalStorage", true).apply();
                sharedPrefs.edit().putString("uploadedOfflineData", "0").apply();
                databaseManager.deleteAllData();

                CacheDataManager.clearAllCache(SettingActivity.this);
                Thread.sleep(1000);
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Request codes for the four sound pickers; each must stay distinct so onActivityResult can
     * tell them apart.
     */
    private final int NEW_CODE = 1;
    private final int GRAB_CODE = 2;
    private final int MESSAGE_CODE = 3;
    private final int EXPIRE_CODE =4;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK updates a label, using the "name" extra. A cancelled picker leaves the
        // label as it was until onResume reads the preferences again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NEW_CODE:
                    tvNewSound.setText(data.getStringExtra("name"));
                    break;
                case GRAB_CODE:
                    tvGrabSound.setText(data.getStringExtra("name"));
                    break;
                case MESSAGE_CODE:
                    tvMessageSound.setText(data.getStringExtra("name"));
                    break;
                case EXPIRE_CODE:
                    tv_expire_sound.setText(data.getStringExtra("name"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setLangListSuccess(int langType, String code) {
        // The locale is switched first. Then the index and code are saved, and only then is the
        // app restarted so the new language applies.
        // The change flag is raised only when the index differs.
        if (langType != FMCApplication.currentLanguage) {
            FMCApplication.currentLanguage = langType;
            FMCApplication.currentLanguageIsChange = true;
        }
        Language.switchLanguage(context, Language.getLocal(langType));
        sharedPrefs.edit().putInt("lang", langType).apply();
        sharedPrefs.edit().putString("lang_code", code).apply();
        startHome();
    }

    @Override
    public void setLangListError() {
        ToastMessage(R.string.network_error);
    }

    @Override
    public void getLangSuccess(DDTypeBean bean) {
        // Saving the bean lets findView seed the list from it the next time this screen opens.
        PreferencesHelper.saveData(bean);
        langArrayList.clear();
        langArrayList.addAll(bean.getRecords());
    }



    /**
     * Restarts through Utility.startLoginActivityForH5Home. It is used after a language change and
     * after a successful cache clear.
     */
    private void startHome() {
        Utility.startLoginActivityForH5Home(this);
    }


    /**
     * Clears the X5 WebView caches, web storage, favicons and cookies, then CacheHelper's cache.
     * CookieSyncManager.createInstance must run before getInstance, and sync() after
     * removeAllCookie flushes the removal.
     */
    public void clearX5Cache() {
        Log.e("111缓存", "111");
        QbSdk.clearAllWebViewCache(getApplicationContext(), true);
        WebStorage.getInstance().deleteAllData();
        WebIconDatabase.getInstance().removeAllIcons();
        CookieSyncManager.createInstance(getApplicationContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        CacheHelper.getInstance().clearCatch();
    }

    /**
     * Created with no explicit Looper during construction on the main thread, so messages from
     * ClearCache are handled there. Message 0 means success and 1 means failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideLoading();
                    ToastMessage(getResources().getString(R.string.clean_success));
                    try {
                        // If reading the new cache size throws, startHome is skipped and the
                        // screen stays open.
                        tvData.setText(CacheDataManager.getTotalCacheSize(SettingActivity.this));
                        startHome();
                    } catch (Exception e) {
                        hideLoading();
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    hideLoading();
                    ToastMessage(getResources().getString(R.string.clean_failure));
                    break;
                default:
                    break;
            }
        }
    };

}
