/*
 * Adapts a click on a view inside StartWorkActivity's abnormal-result popup back to that activity.
 * The constructor captures the activity, an edit field, a popup listener, one check-list entry, a
 * text view and the bottom popup window, all kept in final fields. Each click hands these
 * unchanged to the activity's onAbnormalPopupWindowClick, together with the clicked view.
 */
package sdk.webview.fmc.com.fmcsdk.check.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.dialog.BottomPopupWindow;

public final class ShowAbnormalPopupWindowClickListener implements View.OnClickListener {
    private final StartWorkActivity activity;
    private final EditText text;
    private final StartWorkActivity.OnAbnormalPopupWindowListener listener;
    private final GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO dto;
    private final TextView view;
    private final BottomPopupWindow window;

    public ShowAbnormalPopupWindowClickListener(StartWorkActivity activity, EditText text, StartWorkActivity.OnAbnormalPopupWindowListener listener,
                                                GetDetailsBean.RecordDTO.PointsDTO.CheckListDTO dto, TextView textView, BottomPopupWindow window) {
        this.activity = activity;
        this.text = text;
        this.listener = listener;
        this.dto = dto;
        this.view = textView;
        this.window = window;
    }

    @Override
    public final void onClick(View it) {
        // The clicked view goes last, after the captured values in constructor order. What happens
        // to them is decided inside the activity.
        activity.onAbnormalPopupWindowClick(text, listener, dto, view, window, it);
    }
}
