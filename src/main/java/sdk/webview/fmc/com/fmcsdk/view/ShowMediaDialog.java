/*
 * Shows a full-width dialog anchored to the bottom of the screen, offering up to four media
 * actions plus a cancel row. The four-argument constructor stores three string flags. onCreate
 * inflates the layout, wires every row to this dialog's onClick, and makes the select-photo,
 * record-video and select-video rows visible when their flag equals "1". onClick forwards each
 * option to the ClickListenerInterface given through setClicklistener, so that listener must be
 * set before any option is tapped.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;

public class ShowMediaDialog extends Dialog implements View.OnClickListener{

    private ClickListenerInterface clickListenerInterface;
    private String takePhotoAlubm;
    private String recordVideo;
    private String recordVideoAlubm;

    /**
     * onCreate compares each flag with "1" using equals, so the values must be non-null; only this
     * constructor sets them.
     */
    public ShowMediaDialog(Context context,String takePhotoAlubm,String recordVideo,String recordVideoAlubm) {
        super(context, R.style.Dialog);
        this.takePhotoAlubm=takePhotoAlubm;
        this.recordVideo=recordVideo;
        this.recordVideoAlubm=recordVideoAlubm;
    }

    public ShowMediaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShowMediaDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_media_dialog);
        Window window = this.getWindow();
        // Stretching to the parent width and anchoring at the bottom makes the dialog sit along
        // the screen's lower edge; the changed attributes take effect only once written back
        // through setAttributes.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        TextView cancelText=(TextView)findViewById(R.id.tv_take_photo);
        cancelText.setOnClickListener(this);
         TextView confirmText= (TextView) findViewById(R.id.tv_select_photo);
        confirmText.setOnClickListener(this);
        TextView recordVideo=(TextView)findViewById(R.id.tv_record_video);
        recordVideo.setOnClickListener(this);
        TextView alubmVideo= (TextView) findViewById(R.id.tv_select_video);
        alubmVideo.setOnClickListener(this);
        LinearLayout cancel=(LinearLayout)findViewById(R.id.ll_cancel);
        cancel.setOnClickListener(this);
        // The take-photo row has no flag and keeps whatever visibility the layout gives it; for
        // the other rows a flag of "1" shows the row, and any other value leaves its visibility
        // unchanged.
        if(takePhotoAlubm.equals("1")){
            confirmText.setVisibility(View.VISIBLE);
        }
        if(this.recordVideo.equals("1")){
            recordVideo.setVisibility(View.VISIBLE);
        }
        if(recordVideoAlubm.equals("1")){
            alubmVideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_take_photo){
            clickListenerInterface.takePhoto();
        }else if(v.getId()==R.id.tv_select_photo){
            clickListenerInterface.selectAlubm();
        }else if(v.getId()==R.id.tv_record_video){
            clickListenerInterface.recordVideo();
        }else if(v.getId()==R.id.tv_select_video){
            clickListenerInterface.selectVideo();
        }else if(v.getId()==R.id.ll_cancel){
            dismiss();
        }
    }

    public  interface ClickListenerInterface {
        public void takePhoto();
        public void selectAlubm();
        public void recordVideo();
        public void selectVideo();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
