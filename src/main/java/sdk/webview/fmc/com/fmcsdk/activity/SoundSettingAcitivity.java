/*
 * Lets the user choose the alert sound for one kind of notification, picked by the "type" intent
 * extra ("new", "grab", "expire", or anything else for messages). init loads that kind's saved url
 * and name from sharedPrefs and lists the device ringtones. A row is marked selected when its uri
 * matches curUrl. Tapping the default row or a ringtone plays a preview through one reused
 * MediaPlayer. The sure button saves curUrl and musicName under the kind's keys and returns the
 * name. Preview pauses on onPause and during calls, resumes on onResume or when a call ends, and
 * is released in onDestroy.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.CommonAdapter;
import sdk.webview.fmc.com.fmcsdk.base.ViewHolder;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.view.FrameStyleColorButton;

public class SoundSettingAcitivity extends BaseActivity implements View.OnClickListener {

    TitleBar titlebar;
    ImageView soundItemSelectImageview;
    ListView soundRingtoneListview;
    LinearLayout soundItemRl;
    FrameStyleColorButton soundSureButton;
    private String type; //grab 抢单，new 普通派单
    private String curUrl = ""; //当前播放的铃声地址
    private String musicName; //播放的铃声名称
    /**
     * Playback offset in milliseconds recorded by pausePlay; -1 means nothing was paused, and
     * rePlay then does nothing.
     */
    private int curPosition = -1;
    /**
     * Created lazily by startPlay and reused for every preview; set back to null only in
     * destoyPlay.
     */
    private MediaPlayer mediaPlayer;
    private PhoneListener phoneListener;
    private RingListAdapter adapter;

    /**
     * Adapter over ringtone records holding "title" and "uri". A row shows the selected icon when
     * its uri equals curUrl, so the list must be redrawn with notifyDataSetChanged whenever curUrl
     * changes.
     */
    public class RingListAdapter extends CommonAdapter<Record>{

        public RingListAdapter(Context context, List<Record> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, Record record, int position) {
            TextView itemTitle = (TextView) holder.getView(R.id.sound_item_name_textview);
            itemTitle.setText(record.getString("title"));
            ImageView selectImageview = (ImageView) holder.getView(R.id.sound_item_select_imageview);
            // The comparison ignores case, so two uris that differ only in letter case count as
            // the same choice.
            if(record.getString("uri").equalsIgnoreCase(curUrl)){
                selectImageview.setImageResource(R.mipmap.item_selected);
            }else{
                selectImageview.setImageResource(R.mipmap.item_normal);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sound_setting_acitivity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = (TitleBar)findViewById(R.id.titlebar);
        soundItemSelectImageview = (ImageView)findViewById(R.id.sound_item_select_imageview);
        soundRingtoneListview = (ListView)findViewById(R.id.sound_ringtone_listview);
        soundItemRl = (LinearLayout)findViewById(R.id.sound_item_rl);
        soundItemRl.setOnClickListener(this);
        soundSureButton = (FrameStyleColorButton)findViewById(R.id.sound_sure_button);
        soundSureButton.setOnClickListener(this);
        // Every branch below reads curUrl from preferences, and a restored url and name then
        // replace them after the branches.
        if(savedInstanceState != null){
            curPosition = savedInstanceState.getInt("curposition", -1);
            curUrl = savedInstanceState.getString("cururl", "");
        }
        type = getIntent().getStringExtra("type");
        if("new".equalsIgnoreCase(type)){
            titlebar.setTitle(getString(R.string.sound_setting_new));
            curUrl = sharedPrefs.getString("sound_new_url", "");
            musicName = sharedPrefs.getString("sound_new_name", getString(R.string.sound_default));
        }else if("grab".equalsIgnoreCase(type)){
            titlebar.setTitle(getString(R.string.sound_setting_grab));
            curUrl = sharedPrefs.getString("sound_grab_url", "");
            musicName = sharedPrefs.getString("sound_grab_name", getString(R.string.sound_default));
        }else if("expire".equalsIgnoreCase(type)){
            titlebar.setTitle(getString(R.string.sound_expire_grab));
            curUrl = sharedPrefs.getString("sound_expire_url", "");
            musicName = sharedPrefs.getString("sound_expire_name", getString(R.string.sound_default));
        }else{
            titlebar.setTitle(getString(R.string.sound_setting_message));
            curUrl = sharedPrefs.getString("sound_message_url", "");
            musicName = sharedPrefs.getString("sound_message_name", getString(R.string.sound_default));
        }
        if(savedInstanceState != null){
            curUrl = savedInstanceState.getString("cururl", curUrl);
            musicName = savedInstanceState.getString("musicname", musicName);
        }
        // The top default row is marked when curUrl is empty (nothing saved) or is a bundled
        // android.resource url. Any other url means a device ringtone was chosen, and that choice
        // shows in the list instead.
        if(!TextUtils.isEmpty(curUrl) && !curUrl.startsWith("android.resource")){
            soundItemSelectImageview.setImageResource(R.mipmap.item_normal);
        }else{
            soundItemSelectImageview.setImageResource(R.mipmap.item_selected);
        }
        // The list is built after curUrl is settled, so the first render already marks the saved
        // choice.
        adapter = new RingListAdapter(context, getRingList(), R.layout.sound_item);
        soundRingtoneListview.setAdapter(adapter);
        // Call-state listening starts here and is stopped in destoyPlay, so previews pause around
        // phone calls.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        phoneListener = new PhoneListener();
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        soundRingtoneListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Record dataRecord = (Record)adapterView.getItemAtPosition(pos);
                // The tapped ringtone becomes the pending choice, but it is stored only when the
                // sure button is pressed.
                curUrl = dataRecord.getString("uri");
                musicName = dataRecord.getString("title");
                startPlay(curUrl, -1);
                // The default row loses its mark and the list redraws, so only the tapped row
                // shows as selected.
                soundItemSelectImageview.setImageResource(R.mipmap.item_normal);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads each entry of the device ringtone cursor into a record with its title and a content
     * uri built from the cursor position. A failure while reading is logged, and the records
     * gathered so far are returned, so the list may be empty. The cursor is closed in every case.
     */
    public List<Record> getRingList() {
        List<Record> dataList = new ArrayList<>();
        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = null;
        try {
            cursor = manager.getCursor();
            while (cursor.moveToNext()) {
                Record dataRecord = new Record(null);
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                // getRingtoneUri takes the current cursor position, so it must run before the
                // cursor moves on.
                String uri = manager.getRingtoneUri(cursor.getPosition()).toString();
                dataRecord.setValue("title", title);
                dataRecord.setValue("uri", uri);
                dataList.add(dataRecord);
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.warn("SoundSettingActivity", e);
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return dataList;
    }

    private void startPlay(String uri, int pos){
        startPlay(Uri.parse(uri), pos);
    }

    /**
     * Previews the uri, seeking to pos milliseconds unless pos is -1. reset() clears the previous
     * source so the single player can load a new one each time.
     */
    private void startPlay(Uri uri, int pos){
        if(uri == null)
            return;
        if(mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            if(pos != -1)
                mediaPlayer.seekTo(pos);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            logger.warn("SoundSettingActivity", e);
        }
    }

    /**
     * Records the offset only while the player is actually playing, so a stopped or never-started
     * player leaves curPosition unchanged.
     */
    private void pausePlay(){
        if( mediaPlayer != null && mediaPlayer.isPlaying()){
            curPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * Resumes only after pausePlay has recorded an offset and a url is set. With no player, for
     * example after state was restored, it builds one and seeks to the saved offset; otherwise the
     * paused player continues.
     */
    private void rePlay(){
        if(curPosition != -1 && !TextUtils.isEmpty(curUrl)){
            if(mediaPlayer == null){
                startPlay(curUrl, curPosition);
            }else{
                mediaPlayer.start();
            }
        }
    }

    /**
     * The call listener is removed first, so a call that ends later cannot start a new player
     * through rePlay. Then the player is stopped and released. Both fields are nulled, so a second
     * call does nothing.
     */
    private void destoyPlay(){
        if(phoneListener != null){
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Saves the pending choice under the same preference keys init reads for this type, then
        // returns the name to the caller as the "name" extra.
        if(view.getId() == R.id.sound_sure_button){
            if("new".equalsIgnoreCase(type)){
                sharedPrefs.edit().putString("sound_new_url", curUrl).apply();
                sharedPrefs.edit().putString("sound_new_name", musicName).apply();
            }else if("grab".equalsIgnoreCase(type)){
                sharedPrefs.edit().putString("sound_grab_url", curUrl).apply();
                sharedPrefs.edit().putString("sound_grab_name", musicName).apply();
            }else if("expire".equalsIgnoreCase(type)){
                sharedPrefs.edit().putString("sound_expire_url", curUrl).apply();
                sharedPrefs.edit().putString("sound_expire_name", musicName).apply();
            }else{
                sharedPrefs.edit().putString("sound_message_url", curUrl).apply();
                sharedPrefs.edit().putString("sound_message_name", musicName).apply();
            }
            Intent dataIntent = new Intent();
            dataIntent.putExtra("name", musicName);
            setResult(RESULT_OK, dataIntent);
            finish();
        }else if(view.getId() == R.id.sound_item_rl){
            // A language setting of 2 selects the _cht variants of the bundled sounds; any other
            // value, including the default 0, uses the standard ones. The message type has one
            // sound for all languages.
            int lang = sharedPrefs.getInt("lang", 0);
            if("grab".equalsIgnoreCase(type)) {
                if(lang == 2)
                    curUrl = "android.resource://" + context.getPackageName() + "/" + R.raw.newgrab_cht;
                else
                    curUrl = "android.resource://" + context.getPackageName() + "/" + R.raw.newgrab;
            }else if("new".equalsIgnoreCase(type)){
                if(lang == 2)
                    curUrl = "android.resource://" + context.getPackageName() + "/" + R.raw.newtask_cht;
                else
                    curUrl = "android.resource://" + context.getPackageName() + "/" + R.raw.newtask;
            }else if("expire".equalsIgnoreCase(type)){
                if(lang == 2)
                    curUrl = "android.resource://" + context.getPackageName() + "/" + R.raw.expire_cht;
                else
                    curUrl = "android.resource://" + context.getPackageName() + "/" + R.raw.expire;
            }else{
                curUrl = "android.resource://" + context.getPackageName() + "/" + R.raw.msgnotify;
            }
            // musicName becomes the localized default label, which matches init's fallback when
            // nothing is saved.
            musicName = getString(R.string.sound_default);
            startPlay(Uri.parse(curUrl), -1);
            soundItemSelectImageview.setImageResource(R.mipmap.item_selected);
            // Redraws so the ringtone row that was marked before loses its selection.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores only values that are set. init reads them back under the same keys and falls back to
     * -1, or to the preference url and name, when a value is absent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(curPosition != -1)
            outState.putInt("curposition", curPosition);
        if(!TextUtils.isEmpty(curUrl))
            outState.putString("cururl", curUrl);
        if(musicName != null)
            outState.putString("musicname", musicName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Preview stops whenever the screen leaves the foreground; onResume continues it through
        // rePlay.
        pausePlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        rePlay();
    }

    @Override
    protected void onDestroy() {
        // Released before super, so the player and call listener do not outlive the activity.
        destoyPlay();
        super.onDestroy();
    }

    /**
     * Ringing and off-hook pause the preview. A return to idle calls rePlay, which does nothing
     * unless something was paused.
     */
    public class PhoneListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String phonenNumber) {
            super.onCallStateChanged(state, phonenNumber);
            switch (state){
                case TelephonyManager.CALL_STATE_RINGING:   //电话响铃
                case TelephonyManager.CALL_STATE_OFFHOOK:  //接听
                    pausePlay();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:  //挂断
                    rePlay();
                    break;
            }
        }
    }
}
