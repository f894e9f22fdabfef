package sdk.webview.fmc.com.fmcsdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The login screens' button: the same colours as FrameStyleColorButton (before the first login
 * no system settings are saved, so the theme colour applies), with fully rounded ends.
 */
public class LoginFrameStyleColorButton extends FrameStyleColorButton {

    public LoginFrameStyleColorButton(Context context) {
        super(context);
    }

    public LoginFrameStyleColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginFrameStyleColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float cornerRadius() {
        // large enough to round both ends at any button height
        return dp(getContext(), 100);
    }
}
