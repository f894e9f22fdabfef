/*
 * Builds a full-screen PopupWindow from an inflated layout and shows it centered over an anchor.
 * The constructor colors the optional confirm and close texts with the configured font color and
 * wires an optional view_out area to dismiss. Callers then attach listeners, call show, check
 * isShow and finally call dismiss.
 */
package sdk.webview.fmc.com.fmcsdk.check.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

public class CenterPopupWindow {
    private PopupWindow popupWindow;
    private View contentView;
    private View anchor, dimView;


    public CenterPopupWindow(Context context, int view) {
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(view, null);

        View viewById = contentView.findViewById(R.id.view_out);
        // view_out is optional; when the layout has it, tapping it closes the window.
        if (viewById != null){
            viewById.setOnClickListener(v -> dismiss());
        }


        TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        if (tv_sure != null){
            // The setting is fetched and parsed separately for each text. If MOBILE_FONT_COLOR
            // cannot be parsed, Color.parseColor throws IllegalArgumentException and construction
            // aborts.
            tv_sure.setTextColor(Color.parseColor(PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR()));
        }
        TextView tv_close = contentView.findViewById(R.id.tv_close);
        if (tv_close != null){
            tv_close.setTextColor(Color.parseColor(PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR()));
        }


        // Both sizes are MATCH_PARENT here and again through setWidth and setHeight below, so the
        // window covers the screen. Where the visible dialog sits within it is decided by the
        // inflated layout.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );
        popupWindow.setWidth(lp.width);
        popupWindow.setHeight(lp.height);
        popupWindow.setClippingEnabled(false);
        // Reuses the bottom popup's animation style.
        popupWindow.setAnimationStyle(R.style.BottomPopupWindowAnimation);
    }

    public void show(View anchor) {
        // Leaves an already-showing window alone, so repeated calls do not stack windows.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShow() {
        // Reports false rather than throwing when no window exists; otherwise it mirrors
        // PopupWindow.isShowing().
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    private void addDimBackground(View anchor) {
        this.anchor = anchor;
        if (dimView == null) {
            dimView = new View(anchor.getContext());
            dimView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dimView.setBackground(anchor.getResources().getDrawable(R.drawable.shape_800000));
        }
        ((ViewGroup) anchor.getRootView()).addView(dimView);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    private void removeDimBackground() {
        if (anchor != null && dimView != null && dimView.getParent() != null) {
            ((ViewGroup) anchor.getRootView()).removeAllViews();
        }
    }


    public void setOnClickListener(View.OnClickListener onClickListener) {
        // Taps consumed by a child with its own listener, such as view_out, do not reach this root
        // listener.
        contentView.setOnClickListener(onClickListener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }


    public View getContentView() {
        return contentView;
    }
}
