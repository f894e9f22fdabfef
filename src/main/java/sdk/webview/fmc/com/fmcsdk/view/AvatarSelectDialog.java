/*
 * Reuses the media sheet layout as a full-width dialog anchored to the bottom. It shows only the
 * two photo rows and routes clicks by view id. Cancel dismisses, and so does any click while no
 * listener is set. The photo rows call the listener and leave the dialog open.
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

import sdk.webview.fmc.com.fmcsdk.R;

/**
 * Bottom sheet with "take a photo" and "pick from the album" (the photo rows of the media
 * sheet, without its video rows); the choice goes to the ClickListenerInterface, which dismisses.
 */
public class AvatarSelectDialog extends Dialog implements View.OnClickListener {

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void takePhoto();

        void selectAlubm();
    }

    public AvatarSelectDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_media_dialog);
        Window window = getWindow();
        // `getWindow()` may be null; the width, height and gravity are applied only when a window
        // exists.
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
        }
        View takePhoto = findViewById(R.id.tv_take_photo);
        View selectPhoto = findViewById(R.id.tv_select_photo);
        // Set explicitly because the shared layout also serves the video sheet, so this dialog
        // does not depend on that layout's defaults.
        takePhoto.setVisibility(View.VISIBLE);
        selectPhoto.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_record_video).setVisibility(View.GONE);
        findViewById(R.id.tv_select_video).setVisibility(View.GONE);
        takePhoto.setOnClickListener(this);
        selectPhoto.setOnClickListener(this);
        findViewById(R.id.ll_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is checked first, so a dialog shown before `setClicklistener` can still be
        // closed from any row.
        if (id == R.id.ll_cancel || clickListenerInterface == null) {
            dismiss();
        } else if (id == R.id.tv_take_photo) {
            clickListenerInterface.takePhoto();
        } else if (id == R.id.tv_select_photo) {
            clickListenerInterface.selectAlubm();
        }
    }

    /**
     * Read at click time, so it may be set before or after `show()`.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
