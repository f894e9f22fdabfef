package sdk.webview.fmc.com.fmcsdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

/**
 * Button filled with the colour the server's system settings give for buttons
 * (MOBILE_BUTTON_COLOR, else MOBILE_FONT_COLOR, else the theme's primary colour), white text,
 * rounded corners; darker while pressed, faded while disabled.
 */
public class FrameStyleColorButton extends AppCompatButton {

    /** Used when neither the system settings nor the theme give a colour. */
    private static final int DEFAULT_COLOR = 0xFF1E88E5;

    public FrameStyleColorButton(Context context) {
        this(context, null);
    }

    public FrameStyleColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
    }

    public FrameStyleColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    /**
     * Corner radius in pixels of the background; a subclass may give another shape.
     */
    protected float cornerRadius() {
        return dp(getContext(), 4);
    }

    /**
     * Builds the background and text colours from the current theme colour. Called again after
     * the system settings change colour.
     */
    public void applyStyle() {
        int color = getThemeColor(getContext());
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(withAlpha(color, 0x80)));
        background.addState(new int[]{android.R.attr.state_pressed}, shape(darker(color)));
        background.addState(new int[]{}, shape(color));
        setBackground(background);
        setTextColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{withAlpha(Color.WHITE, 0xB0), Color.WHITE}));
        setAllCaps(false);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius());
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The button colour of the saved system settings, else their font colour, else the theme's
     * colorPrimary. A colour that does not parse is skipped.
     */
    public static int getThemeColor(Context context) {
        SystemSetting setting = null;
        try {
            setting = PreferencesHelper.getData(SystemSetting.class);
        } catch (RuntimeException e) {
            // preferences not initialised yet (e.g. a view built before the application ran)
        }
        if (setting != null && setting.getRecord() != null) {
            Integer color = parse(setting.getRecord().getMOBILE_BUTTON_COLOR());
            if (color == null) {
                color = parse(setting.getRecord().getMOBILE_FONT_COLOR());
            }
            if (color != null) {
                return color;
            }
        }
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return DEFAULT_COLOR;
    }

    private static Integer parse(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    static float dp(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
