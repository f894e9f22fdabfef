/*
 * Plays a notification ringtone for incoming messages and merges bursts into one sound. playSound
 * takes the message JSON, stores its importance and type, and counts arrivals. The first arrival
 * posts two tasks to a main-looper Handler: a one-second check that plays a single-message sound
 * chosen by language and type, or a many-messages sound, and a five-second reset of the count.
 * Each sound URI comes from a default SharedPreferences key, falling back to a bundled raw
 * resource, and startAndRelease frees each player when it finishes.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.webview.fmc.com.fmcsdk.R;

/**
 * 播放铃声
 */
public class SoundUtils {

    /**
     * Lazily created singleton; the count and message fields must live in one shared instance for
     * the burst merging to work.
     */
    private static SoundUtils mInstance;
    /**
     * 语言
     */
    private int language;
    /**
     * 语音新消息,新任务类型
     */
    private String messageType = "";
    /**
     * 紧急程度
     */
    private String importance;
    /**
     * 主线程Handler
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 消息铃声数量
     */
    private int messageSoundCount;
    /**
     * 本地持久化信息
     */
    private SharedPreferences defaultSharedPreferences;

    private SoundUtils() {
    }

    /**
     * 同步方法
     *
     * @return SoundUtils
     */
    public static synchronized SoundUtils getInstance() {
        if (mInstance == null) {
            mInstance = new SoundUtils();
        }
        return mInstance;
    }

    /**
     * Starts playback and releases the player once it completes, so callers need not keep a
     * reference. A null player, which MediaPlayer.create returns when the URI cannot be opened, is
     * skipped.
     */
    private void startAndRelease(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) return;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }


    /**
     * 播放声音的方法
     *
     * @param: [context, jsonString]
     */
    public void playSound(final Context context, String jsonString) {
        // Re-read on every call and kept in the field so the delayed tasks and play methods use
        // the same preferences. lang 0 selects the mainland sounds, 2 the traditional Chinese
        // ones, and any other value the other-language sound.
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        /**
         * 语言区分 默认大陆
         */
        language = defaultSharedPreferences.getInt("lang", 0);

        // Empty or malformed JSON leaves the importance and type of the previous message in place;
        // optString turns missing keys into empty strings.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                this.importance = jsonObject.optString("importance");
                this.messageType = jsonObject.optString("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //系统震动设置
        boolean vibrate = defaultSharedPreferences.getBoolean("vibrate", false);
        // Returns without counting or sound when StringUtils.hasCha5miao reports false for these
        // preferences.
        if (!StringUtils.hasCha5miao(defaultSharedPreferences)) {
            return;
        }

        XLog.i("SoundUtils" + messageSoundCount);
        Log.v("shuchang", "SoundUtils--language---->" + language);
        Log.v("shuchang", "SoundUtils--messageSoundCount---->" + messageSoundCount);
        // The sound preference defaults to on; when it is off, nothing is counted or scheduled.
        if (defaultSharedPreferences.getBoolean("sound", true)) {

            // Example: three messages within a second raise the count to 1, 2 and 3, and only the
            // first posts the timers. At 1 s the count of 3 picks the many-messages sound and sets
            // the count to -100. Later arrivals before the 5 s reset only climb from -99, never
            // reaching 1, so they stay silent. A lone message is still 1 at 1 s and gets its own
            // sound.
            messageSoundCount++;
            // 第一条消息到来时延迟播放，期间到达的消息只累加计数
            if (messageSoundCount == 1) {
                /**
                 * 播放简单、紧急、复杂三种铃声
                 */
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Stores the time this burst is handled under lastTime, written with
                        // commit() so it is saved before any sound starts.
                        defaultSharedPreferences.edit().putLong("lastTime", System.currentTimeMillis()).commit();
                        XLog.i(messageSoundCount + "-----messageSoundCount-----开始执行自定义铃声");
                        // Type and importance are read only now, when the one-second check runs,
                        // so they belong to the latest parsed message.
                        if (messageSoundCount == 1) {
                            if (language == 0) {

                                playGlobal(context);
                            } else if (language == 2) {
                                playChineseTra(context);
                            } else {

                                playEnglish(context);
                            }
                            messageSoundCount = 0;


                        } else if (messageSoundCount > 1) {
                            // 播放声音
                            if (language == 0) {
                                playGlobalTwo(context);

                            } else if (language == 2) {
                                playChineseTraTwo(context);
                            } else {
                                playEnglishTwo(context);
                            }
                            // -100 mutes later arrivals until the five-second reset, because the
                            // count must climb back to exactly 1 before new timers are posted.
                            messageSoundCount = -100;


                        }


                    }
                }, 1000);


                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Five seconds after the first arrival the count returns to 0 in every
                        // case, which ends the silent period set by -100.
                        messageSoundCount = 0;
                    }
                }, 5000);
            }
        }


    }

    /**
     * 一条消息来时调用,大陆版
     *
     * @param context
     */
    private void playGlobal(Context context) {
        // The guard repeats the caller's check, so the method does nothing unless exactly one
        // message is pending.
        if (messageSoundCount == 1) {// 播放声音
            // 播放声音 大陆一种
            if (TextUtils.isEmpty(importance)) {
                // A missing importance becomes -1 so the equals call never sees null; only the
                // value 1 counts as important.
                importance = "-1";
            }
            // To-do, grab, notice and expire each read the sound chosen for their type
            // (sound_new_url, sound_grab_url, sound_message_url, sound_expire_url); the important and
            // unmatched types read "sound_new_url". The raw resource is the fallback.
            if (importance.equals("1")) {
                // 重要消息铃声
                MediaPlayer mediaPlayer = MediaPlayer.
                        create(context, Uri.parse(defaultSharedPreferences.
                                getString("sound_new_url",
                                        "android.resource://" + context.getPackageName() + "/" + R.raw.important)));

                // Once sound_new_url is stored, the important, to-do and fallback branches all
                // play that one URI; their bundled files differ only while the key is absent.
                startAndRelease(mediaPlayer);

            } else {

                // Types are matched case-insensitively against string resources, which resolve for
                // the current locale.
                if (messageType.equalsIgnoreCase(context.getString(R.string.message_to_do))) {
                    // 待办铃声
                    MediaPlayer mediaPlayer = MediaPlayer.
                            create(context, Uri.parse(defaultSharedPreferences.
                                    getString("sound_new_url",
                                            "android.resource://" + context.getPackageName() + "/" + R.raw.newtask)));
                    startAndRelease(mediaPlayer);

                } else if (messageType.equalsIgnoreCase(context.getString(R.string.message_grab))) {
                    // 抢单铃声
                    MediaPlayer mediaPlayer = MediaPlayer.
                            create(context, Uri.parse(defaultSharedPreferences.
                                    getString("sound_grab_url",
                                            "android.resource://" + context.getPackageName() + "/" + R.raw.newgrab)));
                    startAndRelease(mediaPlayer);

                } else if (messageType.equalsIgnoreCase(context.getString(R.string.message_notice))) {
                    // 通知铃声
                    MediaPlayer mediaPlayer = MediaPlayer.
                            create(context, Uri.parse(defaultSharedPreferences.
                                    getString("sound_message_url",
                                            "android.resource://" + context.getPackageName() + "/" + R.raw.msgnotify)));
                    startAndRelease(mediaPlayer);

                } else if (messageType.equalsIgnoreCase(context.getString(R.string.message_expire))) {
                    // 过期铃声
                    MediaPlayer mediaPlayer = MediaPlayer.
                            create(context, Uri.parse(defaultSharedPreferences.
                                    getString("sound_expire_url",
                                            "android.resource://" + context.getPackageName() + "/" + R.raw.expire)));
                    startAndRelease(mediaPlayer);

                } else {
                    // 默认铃声
                    MediaPlayer mediaPlayer = MediaPlayer.
                            create(context, Uri.parse(defaultSharedPreferences.
                                    getString("sound_new_url",
                                            "android.resource://" + context.getPackageName() + "/" + R.raw.msgnotify)));
                    startAndRelease(mediaPlayer);

                }

            }
            // Cleared here as well as in the caller, so calling this directly also ends the burst.
            messageSoundCount = 0;


        }

    }

    /**
     * 其他语言 多条消息来时调用
     *
     * @param context
     */

    private void playEnglishTwo(final Context context) {
        // Runs only after two or more arrivals and plays the generic notify file unless
        // sound_new_url overrides it.
        if (messageSoundCount > 1) {
            // 播放声音
            MediaPlayer mediaPlayer = MediaPlayer.
                    create(context, Uri.parse(defaultSharedPreferences.
                            getString("sound_new_url",
                                    "android.resource://" + context.getPackageName() + "/" + R.raw.msgnotify)));
            startAndRelease(mediaPlayer);

            // Same -100 that the caller sets, muting arrivals until the five-second reset.
            messageSoundCount = -100;
        }

    }

    /**
     * 播放中国繁体版的铃声
     *
     * @param context
     */
    private void playChineseTra(Context context) {
        if (messageSoundCount == 1) {
            if (TextUtils.isEmpty(importance)) {
                importance = "-1";
            }
            if (importance.equals("1")) {
                // 重要消息铃声
                MediaPlayer mediaPlayer = MediaPlayer.
                        create(context, Uri.parse(defaultSharedPreferences.
                                getString("sound_new_url",
                                        "android.resource://" + context.getPackageName() + "/" + R.raw.important_cht)));
                startAndRelease(mediaPlayer);

            } else {

                // To-do, grab and expire are compared with fixed Traditional Chinese literals
                // rather than string resources, so they match whatever the device language; the
                // notice type still uses the resource.
                if (messageType.equalsIgnoreCase("待辦")) {
                    // 待办铃声
                    MediaPlayer mediaPlayer = MediaPlayer.
                            create(context, Uri.parse(defaultSharedPreferences.
                                    getString("sound_new_url",
                                            "android.resource://" + context.getPackageName() + "/" + R.raw.newtask_cht)));
                    startAndRelease(mediaPlayer);

                } else if (messageType.equalsIgnoreCase("搶單")) {
                    // 抢单铃声
                    MediaPlayer mediaPlayer = MediaPlayer.
                            create(context, Uri.parse(defaultSharedPreferences.
                                    getString("sound_grab_url",
                                            "android.resource://" + context.getPackageName() + "/" + R.raw.newgrab_cht)));
                    startAndRelease(mediaPlayer);

                } else if (messageType.equalsIgnoreCase(context.getString(R.string.message_notice))) {
                    // 通知铃声
                    MediaPlayer mediaPlayer = MediaPlayer.
                            create(context, Uri.parse(defaultSharedPreferences.
                                    getString("sound_message_url",
                                            "android.resource://" + context.getPackageName() + "/" + R.raw.msgnotify)));
                    // The notice case has no traditional Chinese file and reuses msgnotify.
                    startAndRelease(mediaPlayer);

                } else if (messageType.equalsIgnoreCase("工單任務過期")) {
                    // 过期铃声
                    MediaPlayer mediaPlayer = MediaPlayer.
                            create(context, Uri.parse(defaultSharedPreferences.
                                    getString("sound_expire_url",
                                            "android.resource://" + context.getPackageName() + "/" + R.raw.expire_cht)));
                    startAndRelease(mediaPlayer);

                } else {
                    // Unmatched types fall back to sound_new_url or msgnotify, like the mainland
                    // version.
                    MediaPlayer mediaPlayer = MediaPlayer.
                            create(context, Uri.parse(defaultSharedPreferences.
                                    getString("sound_new_url",
                                            "android.resource://" + context.getPackageName() + "/" + R.raw.msgnotify)));
                    startAndRelease(mediaPlayer);

                }

            }
            messageSoundCount = 0;
        }

    }

    /**
     * 繁体版 多条消息来时调用
     *
     * @param context
     */
    private void playChineseTraTwo(Context context) {
        if (messageSoundCount > 1) {
            // 播放声音
            XLog.i(importance + "多个");
            // moretask_cht is the bundled many-messages sound; a stored sound_new_url replaces it,
            // so a custom sound is the same for one message or many.
            MediaPlayer mediaPlayer = MediaPlayer.
                    create(context, Uri.parse(defaultSharedPreferences.
                            getString("sound_new_url",
                                    "android.resource://" + context.getPackageName() + "/" + R.raw.moretask_cht)));
            startAndRelease(mediaPlayer);

            messageSoundCount = -100;
        }

    }

    /**
     * @param: [context] 一条消息来时调用,其他语言
     */
    private void playEnglish(Context context) {

        // Other languages get one sound for every message: importance is normalised, but neither
        // it nor the type changes the URI.
        if (TextUtils.isEmpty(importance)) {
            importance = "-1";
        }
        MediaPlayer mediaPlayer = MediaPlayer.
                create(context, Uri.parse(defaultSharedPreferences.
                        getString("sound_new_url",
                                "android.resource://" + context.getPackageName() + "/" + R.raw.msgnotify)));
        startAndRelease(mediaPlayer);

        messageSoundCount = 0;

    }


    /**
     * 大陆版 短时间多条消息来时调用
     *
     * @param context
     */
    private void playGlobalTwo(Context context) {
        // Mainland many-messages sound, moretask, unless sound_new_url overrides it.
        if (messageSoundCount > 1) {
            // 播放声音

            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(defaultSharedPreferences.
                    getString("sound_new_url",
                            "android.resource://" + context.getPackageName() + "/" + R.raw.moretask)));
            startAndRelease(mediaPlayer);

            messageSoundCount = -100;
        }

    }
}
