/*
 * Builds a full-screen PopupWindow from an inflated layout and shows it at the bottom of an
 * anchor's window. The two-argument constructor also does three things: it styles the confirm text
 * with the configured font color, wires an optional image-and-checkbox toggle, and gives any of
 * six known checkboxes a round check icon through setImageBack, which needs contentView already
 * inflated. Callers create the window, optionally attach listeners, then call show and later
 * dismiss; both do nothing when the window is already in that state.
 */
package sdk.webview.fmc.com.fmcsdk.check.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.imagepicker.utils.Utils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

public class BottomPopupWindow {
    private PopupWindow popupWindow;
    private View contentView;
    private View anchor, dimView;


    public BottomPopupWindow(Context context, int view) {
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(view, null);
        View viewById = contentView.findViewById(R.id.view_out);
        // view_out is optional in the layout; when present, tapping it closes the window.
        if (viewById != null){
            viewById.setOnClickListener(v -> dismiss());
        }
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        // These params only supply MATCH_PARENT for both sizes, so the window fills the screen
        // instead of the WRAP_CONTENT height passed above.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );
        popupWindow.setWidth(lp.width);
        popupWindow.setHeight(lp.height);
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.BottomPopupWindowAnimation);

        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        if (tv_sure != null){
            // Color.parseColor throws IllegalArgumentException if the stored MOBILE_FONT_COLOR is
            // not a parseable color, which aborts construction.
            String fontcolor = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(15);
            gradientDrawable.setStroke(1, Color.parseColor(fontcolor));
            tv_sure.setBackground(gradientDrawable);
            tv_sure.setTextColor(Color.parseColor(fontcolor));
        }
        int count = 0;

        ImageView iv_check = (ImageView) contentView.findViewById(R.id.iv_check);
        CheckBox cb_view = contentView.findViewById(R.id.cb_view);
        LayerDrawable layerDrawable = Utils.setBackRedSele(context);
        // Uses a one-element array because the anonymous listener can capture only effectively
        // final locals. The array holds the toggle state, which starts unselected.
        boolean [] isSelect = new boolean[]{false};
        boolean isImage = iv_check != null;
        boolean iscB_select = cb_view != null;
        count = 0;
        // The non-short-circuit & of the two null checks makes count 1 only when both iv_check and
        // cb_view exist, so the listener never touches a missing view.
        if (isImage & iscB_select){
            count++;
        }
        if (count == 1){
            iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next state comes from isSelect, not from cb_view.isChecked(). For
                    // example, a first tap sets isSelect true, checks the box and shows the layer
                    // drawable; a second tap reverses all three and shows icon_select_no.
                    if (isSelect[0]){
                        isSelect[0] = false;
                        cb_view.setChecked(false);
                        iv_check.setImageDrawable(null);
                        iv_check.setImageResource(R.mipmap.icon_select_no);
                    }else {
                        iv_check.setImageDrawable(layerDrawable);
                        isSelect[0] = true;
                        cb_view.setChecked(true);
                    }
                }
            });
        }

        CheckBox cb_acceptance = (CheckBox) contentView.findViewById(R.id.cb_acceptance);
        CheckBox cb_acceptance_fails = (CheckBox) contentView.findViewById(R.id.cb_acceptance_fails);
        CheckBox cb_not_accepted = (CheckBox) contentView.findViewById(R.id.cb_not_accepted);
        CheckBox cb_create_order = (CheckBox) contentView.findViewById(R.id.cb_create_order);
        CheckBox cb_close_task = (CheckBox) contentView.findViewById(R.id.cb_close_task);
        CheckBox cb_reject_redo = (CheckBox) contentView.findViewById(R.id.cb_reject_redo);

        // Each call returns early for a checkbox the layout lacks, so this constructor serves
        // layouts with any subset of these six.
        setImageBack(cb_acceptance);
        setImageBack(cb_acceptance_fails);
        setImageBack(cb_not_accepted);
        setImageBack(cb_create_order);
        setImageBack(cb_close_task);
        setImageBack(cb_reject_redo);
    }

    /**
     * Gives a checkbox a state-dependent button icon. When checked it shows the drawable from
     * Utils.setBackRedSele; when unchecked it shows a white 17dp circle with a 1dp gray ring. It
     * reads its context from contentView, so it must run after inflation.
     */
    public void setImageBack(CheckBox checkBox){
        if(checkBox == null) return;
        LayerDrawable selectedIcon =  Utils.setBackRedSele(getContentView().getContext());
        GradientDrawable unselectedIcon = new GradientDrawable();
        unselectedIcon.setShape(GradientDrawable.OVAL);
        unselectedIcon.setColor(Color.WHITE);
        unselectedIcon.setStroke(dpToPx(1), Color.GRAY);
        unselectedIcon.setSize(dpToPx(17), dpToPx(17));
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_checked }, selectedIcon);
        stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, unselectedIcon);
        checkBox.setButtonDrawable(stateListDrawable);
    }

    /**
     * Truncates rather than rounds: at density 2.75, 17dp gives 46.75 and becomes 46 px, and 1dp
     * gives 2 px.
     */
    private int dpToPx(int dp) {
        float density = getContentView().getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public void setSelectImage(CheckBox cb, ImageView imageView, LayerDrawable drawable){
        // Each side maps to 1 or 0, and the bitwise AND is 1 only when both cb and imageView are
        // non-null; otherwise nothing is wired.
        int fla = (cb == null ? 0 : 1 ) & (imageView != null ? 1 : 0);
        if (fla != 1){
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the constructor's toggle, this reads the checkbox's own checked state on
                // every tap, so it stays in step if the box is changed elsewhere.
                if (cb.isChecked()){
                    cb.setChecked(false);
                    imageView.setImageDrawable(null);
                    imageView.setImageResource(R.mipmap.icon_select_no);
                }else {
                    imageView.setImageDrawable(drawable);
                    cb.setChecked(true);
                }
            }
        });
    }

    /**
     * Sets up the same full-screen, bottom-animated window and confirm-text styling as the other
     * constructor. It wires no view_out dismissal, image toggle or checkbox icons.
     */
    public BottomPopupWindow(Context context, int view, boolean outInside) {
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(view, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        popupWindow.setAnimationStyle(R.style.BottomPopupWindowAnimation);

        TextView tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
        if (tv_sure != null){
            String fontcolor = PreferencesHelper.getData(SystemSetting.class).getRecord().getMOBILE_FONT_COLOR();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(15);
            gradientDrawable.setStroke(1, Color.parseColor(fontcolor));
            tv_sure.setBackground(gradientDrawable);
            tv_sure.setTextColor(Color.parseColor(fontcolor));
        }

    }

    public void show(View anchor) {
        // Skips the call while the window is already showing, so repeated show calls leave a
        // single window on screen.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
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
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    private void removeDimBackground() {
        // Acts only after addDimBackground has recorded an anchor and while the overlay is still
        // attached to a parent.
        if (anchor != null && dimView != null && dimView.getParent() != null) {
            ((ViewGroup) anchor.getRootView()).removeAllViews();
        }
    }


    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The listener goes on the inflated root, so taps consumed by child views with their own
        // listeners, such as view_out or iv_check, do not reach it.
        contentView.setOnClickListener(onClickListener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // Runs whenever the window closes, whether through dismiss() or through the view_out tap
        // wired in the constructor.
        popupWindow.setOnDismissListener(onDismissListener);
    }


    public View getContentView() {
        return contentView;
    }
}
