package sdk.webview.fmc.com.fmcsdk.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.bean.NFCResult;
import sdk.webview.fmc.com.fmcsdk.check.NfcCodeEvent;
import sdk.webview.fmc.com.fmcsdk.util.Constant;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.XLog;
import sdk.webview.fmc.com.fmcsdk.util.nfc.ParsedNFCRecord;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;
import sdk.webview.fmc.com.fmcsdk.view.GifView;

/**
 * Reads the code written on an NFC tag (see NFCActivity, which writes them) and hands it to the
 * screen that opened this one, then closes.
 * <p>
 * Extras in: "scanToOpenNfc" (boolean, carried into NFCResult) and "from" (the inspection
 * screen that asks: "details" or "start"). With "from" the code goes out as an EventBus
 * NfcCodeEvent(from, code) for that screen; without it, as an RxBus NFCResult for the H5 hosts.
 * <p>
 * While the screen is in front every tag is dispatched to it (foreground dispatch); an intent
 * that started it with a tag (ACTION_NDEF_DISCOVERED / TECH / TAG) is read the same way.
 */
public class H5ForNfcActivity extends BaseActivity {
    public static final String EXTRA_FROM = "from";

    TitleBar titlebar;
    TextView tvNfcMessage;
    TextView tvNfcHint;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private boolean scanToOpenNfc;
    private String from;
    private boolean delivered;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_for_nfc;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = findViewById(R.id.titlebar);
        tvNfcMessage = findViewById(R.id.tv_nfc_message);
        tvNfcHint = findViewById(R.id.tv_nfc_hint);
        ((GifView) findViewById(R.id.iv_gif)).setGifResource(R.drawable.nfc);
        titlebar.setTitle("NFC" + getString(R.string.main_scan));

        scanToOpenNfc = getIntent().getBooleanExtra(Constant.SCAN_TO_OPEN_NFC, false);
        from = getIntent().getStringExtra(EXTRA_FROM);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            // No NFC on this device: say so and leave the back button to the user.
            tvNfcMessage.setVisibility(View.VISIBLE);
            tvNfcHint.setVisibility(View.GONE);
            return;
        }
        tvNfcMessage.setVisibility(View.GONE);
        tvNfcHint.setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The system adds the tag to this intent, so it must stay mutable from API 31 on.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        if (!nfcAdapter.isEnabled()) {
            askToEnableNfc();
        }
        // Started by the system for a tag.
        if (savedInstanceState == null && isTagIntent(getIntent())) {
            handleTag(getIntent());
        }
    }

    private void askToEnableNfc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.remind));
        builder.setMessage(getString(R.string.want_to_nfc));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                try {
                    startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            try {
                // No filters: every tag goes to this screen while it is in front.
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            } catch (IllegalStateException | SecurityException e) {
                XLog.i("H5ForNfcActivity NFC: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException | SecurityException e) {
                XLog.i("H5ForNfcActivity NFC: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isTagIntent(intent)) {
            handleTag(intent);
        }
    }

    private static boolean isTagIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action);
    }

    /**
     * Reads the tag; an empty tag leaves the screen open for another one.
     */
    private void handleTag(Intent intent) {
        if (delivered) {
            return;
        }
        String code = readTag(intent);
        if (TextUtils.isEmpty(code)) {
            ToastMessage(R.string.label_is_empty);
            return;
        }
        delivered = true;
        XLog.i("H5ForNfcActivity read: " + code);
        if (TextUtils.isEmpty(from)) {
            RxBus.getDefault().send(new NFCResult(code, scanToOpenNfc));
        } else {
            EventBus.getDefault().post(new NfcCodeEvent(from, code));
        }
        finish();
    }

    /**
     * Text of the first NDEF message that came with an NFC intent (the message list of the
     * intent, else the tag's cached NDEF message), or null when there is none.
     */
    static String readTag(Intent intent) {
        NdefMessage message = null;
        Parcelable[] raw = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (raw != null && raw.length > 0 && raw[0] instanceof NdefMessage) {
            message = (NdefMessage) raw[0];
        } else {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag != null) {
                try {
                    Ndef ndef = Ndef.get(tag);
                    if (ndef != null) {
                        message = ndef.getCachedNdefMessage();
                    }
                } catch (RuntimeException e) {
                    XLog.i("H5ForNfcActivity tag: " + e.getMessage());
                }
            }
        }
        if (message == null) {
            return null;
        }
        return ParsedNFCRecord.readTag(message);
    }
}
