/*
 * Shows an inflated layout in a full-screen PopupWindow centered on an anchor view. Touches
 * outside the content do not close it, and the class wires no close control of its own. Closing it
 * therefore relies on dismiss() or on listeners the caller attaches before showing it.
 */
package sdk.webview.fmc.com.fmcsdk.check.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import sdk.webview.fmc.com.fmcsdk.R;

public class TipCenterToastDialog {
    private PopupWindow popupWindow;
    private View contentView;
    private View anchor, dimView;


    public TipCenterToastDialog(Context context, int view) {
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(view, null);

        // The WRAP_CONTENT sizes given here are replaced by MATCH_PARENT through setWidth and
        // setHeight below, so the window ends up covering the screen.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the other popups, touches outside the content do not dismiss this window.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );
        popupWindow.setWidth(lp.width);
        popupWindow.setHeight(lp.height);
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.BottomPopupWindowAnimation);


    }

    public void show(View anchor) {
        // Ignored while the window is already showing, so repeated calls do not open it twice.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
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
        // Does nothing if the window is not currently showing.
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
        // Attaches to the inflated root; no child listeners are set in this class, so taps reach
        // it unless views in the layout consume them.
        contentView.setOnClickListener(onClickListener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }


    public View getContentView() {
        return contentView;
    }
}
