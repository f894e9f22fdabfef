/*
 * Writes scanned text onto an NFC tag. Tapping the scan icon starts a scanner with REQUEST_CODE,
 * and the returned "scan_result" is shown in tvScanContent. While the activity is resumed,
 * foreground dispatch sends NfcA tags back to this same instance through onNewIntent, which writes
 * the shown text with ParsedNFCRecord.writeTag. After the write it reports success or failure.
 * Devices without NFC get a visible notice, and a disabled adapter prompts the user to open the
 * NFC settings.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.nfc.ParsedNFCRecord;
import sdk.webview.fmc.com.fmcsdk.view.GifView;

public class NFCActivity extends BaseActivity {

    /**
     * Used to match the scanner's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 12;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;

    TitleBar titlebar;
    TextView tvNfcMessage;
    ImageView ivScan;
    TextView tvScanContent;
    TextView tvWrite;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_nfc;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        ((GifView) findViewById(R.id.iv_gif)).setGifResource(R.drawable.nfc);
        tvNfcMessage = (TextView) findViewById(R.id.tv_nfc_message);
        ivScan = (ImageView) findViewById(R.id.iv_scan);
        tvScanContent = (TextView) findViewById(R.id.tv_scan_content);
        tvWrite = (TextView) findViewById(R.id.tv_write);

        titlebar.setTitle(getString(R.string.nfc_setting));
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.startScanActivity(NFCActivity.this, REQUEST_CODE);
            }
        });
        setNFCAdapter();
    }

    private void setNFCAdapter() {
        // getDefaultAdapter returns null on devices without NFC hardware. Every later use of the
        // adapter checks for that null.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent intent = new Intent(this, getClass());
        // SINGLE_TOP on an intent aimed at this class sends a detected tag to the running activity
        // through onNewIntent, instead of opening a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From API 31 a PendingIntent must declare its mutability. FLAG_MUTABLE lets the system
        // add the tag extras when it fires.
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, android.os.Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);

        IntentFilter td = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        try {
            td.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // Because the MIME pattern is a fixed literal, any MalformedMimeTypeException is
            // rethrown as an unchecked RuntimeException.
            throw new RuntimeException("fail", e);
        }
        mFilters = new IntentFilter[]{td};
        // Dispatch is limited to tags that support the NfcA technology.
        mTechLists = new String[][]{new String[]{NfcA.class.getName()}};
        checkNFCFunction();
    }

    private void checkNFCFunction() {
        if (mNfcAdapter != null) {
            tvNfcMessage.setVisibility(View.GONE);
            if (!mNfcAdapter.isEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.remind));
                builder.setMessage(getString(R.string.want_to_nfc));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent setnfc = new Intent(Settings.ACTION_NFC_SETTINGS);
                        startActivity(setnfc);
                    }
                });
                // A null listener means Cancel only dismisses the dialog and leaves NFC off.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        } else {
            tvNfcMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tag is written only when the scan field holds real content. An empty field, or one
        // holding the placeholder set in onActivityResult, gets a toast and the method returns.
        if(TextUtils.isEmpty(getText(tvScanContent))
                || TextUtils.equals(getText(tvScanContent), getString(R.string.scan_content_is_empty))){
            ToastMessage(R.string.scan_content_is_empty);
            return;
        }
        String action = intent.getAction();
        // NDEF_DISCOVERED is accepted as well, though the registered filter asks only for
        // TECH_DISCOVERED.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            boolean wr = ParsedNFCRecord.writeTag(tag, getText(tvScanContent));

            if (wr) {
                ToastMessage(R.string.write_success);
                // The span covers characters 0 to 5, which is the success prefix with its comma,
                // and colours it green.
                SpannableString ss = new SpannableString("写入成功,"+getText(tvScanContent));
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF47b879")), 0, 5,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvWrite.setText(ss);
            } else {
                ToastMessage(R.string.write_failure);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is the value of Activity.RESULT_OK; other results leave the scan field as it was.
        if (resultCode == -1) {

            switch (requestCode) {
                case REQUEST_CODE:
                    String content = data.getStringExtra("scan_result");
                    if(TextUtils.isEmpty(content)){
                        // An empty scan result stores the placeholder string, which onNewIntent
                        // then rejects as empty.
                        tvScanContent.setText(getString(R.string.scan_content_is_empty));
                    }else {
                        tvScanContent.setText(content);
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Foreground dispatch is valid only while the activity is resumed, so it is enabled here
        // and disabled in onPause.
        enableForegroundDispatch();
    }

    private void enableForegroundDispatch() {
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        disableForegroundDispatch();
    }

    private void disableForegroundDispatch() {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

}
