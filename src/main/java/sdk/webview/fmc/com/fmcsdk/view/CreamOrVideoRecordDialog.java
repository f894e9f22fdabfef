/*
 * Offers a choice, pinned to the bottom of the screen, between taking a photo and recording a
 * video, and passes the choice to a ClickListenerInterface. The cancel row only dismisses the
 * dialog. A photo or video tap does not close the dialog itself; closing is left to the listener.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.util.NetworkUtils;

public class CreamOrVideoRecordDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be set through setClickListener before the user taps photo or video, since onClick
     * calls it without a null check.
     */
    private ClickListenerInterface clickListenerInterface;

    public CreamOrVideoRecordDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public CreamOrVideoRecordDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CreamOrVideoRecordDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface ClickListenerInterface {

        void takePhoto();

        void recordVideo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_cream_or_video);

        //设置窗口大小、位置
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width, content height and pinned to the bottom edge, so the dialog appears as a
        // sheet across the bottom of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        //初始化界面控件
        initView();
    }

    private void initView() {
        RelativeLayout rl_take_photo= (RelativeLayout) findViewById(R.id.rl_take_photo);
        rl_take_photo.setOnClickListener(this);
        RelativeLayout rl_video_recording= (RelativeLayout) findViewById(R.id.rl_video_recording);
        rl_video_recording.setOnClickListener(this);
        // Network availability is checked only when onCreate builds the views, so if the device
        // was offline then, the video row stays hidden while this dialog is showing.
        if(!NetworkUtils.isAvailable(getContext())){
            rl_video_recording.setVisibility(View.GONE);
        }
        LinearLayout ll_cancel= (LinearLayout) findViewById(R.id.ll_cancel);
        ll_cancel.setOnClickListener(this);
    }

    /**
     * Dispatches on the view id; a tap on any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.rl_take_photo){
            clickListenerInterface.takePhoto();
        }else if(v.getId()==R.id.rl_video_recording){
            clickListenerInterface.recordVideo();
        }else if(v.getId()==R.id.ll_cancel){
            dismiss();
        }
    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
