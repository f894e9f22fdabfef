/*
 * Builds the language bottom sheet in code in onCreate: one 50dp row per list entry, separated by
 * 1px lines, inside a ScrollView, then a cancel row below a gap. A row tap passes that row's index
 * to the listener set through setOnItemClicklistener; with no listener the tap only dismisses. The
 * listener is read at click time, so it can be set before or after the dialog is shown. The window
 * is stretched to full width and pinned to the bottom of the screen.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;

/**
 * Bottom sheet listing the languages (each row shows the dictionary entry's description);
 * tapping a row reports its position, the cancel row closes the sheet.
 */
public class LangDialog extends Dialog {

    private final List<DDTypeBean.RecordsBean> langList;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void onItemClick(int position);
    }

    public LangDialog(Context context, List<DDTypeBean.RecordsBean> langList) {
        super(context, R.style.Dialog);
        // A null list becomes an empty one, so the sheet then shows only the cancel row; the rows
        // are built from whatever the list holds when onCreate runs.
        this.langList = langList == null ? new ArrayList<DDTypeBean.RecordsBean>() : langList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);

        LinearLayout items = new LinearLayout(ctx);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < langList.size(); i++) {
            // Dividers go only between rows, so three entries get two lines and none sits above
            // the first.
            if (i > 0) {
                View line = new View(ctx);
                line.setBackgroundColor(0xFFE5E5E5);
                items.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            DDTypeBean.RecordsBean bean = langList.get(i);
            // A null entry still gets a clickable row with empty text, which keeps row positions
            // equal to list indices.
            TextView row = row(ctx, bean == null ? "" : bean.getDescription());
            // A final copy of the loop index is captured so each row reports its own position.
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener set, this code does not dismiss the sheet; closing it is up
                    // to the listener.
                    if (clickListenerInterface != null) {
                        clickListenerInterface.onItemClick(position);
                    } else {
                        dismiss();
                    }
                }
            });
            items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(items);
        // Weight 1 on the scroll view lets it shrink when the list is taller than the space left,
        // so the cancel row is not pushed off screen.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView cancel = row(ctx, ctx.getString(R.string.cancel));
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        // The 8dp gap lets the grey root background show as a band between the list and cancel.
        cancelLp.topMargin = dp(8);
        root.addView(cancel, cancelLp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The window attributes are changed after setContentView, so the content is in place when
        // width, height and gravity are applied.
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private TextView row(Context ctx, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF333333);
        tv.setGravity(Gravity.CENTER);
        StateListDrawable bg = new StateListDrawable();
        // StateListDrawable uses the first state set that matches; the empty set matches every
        // state, so it must come after the pressed entry or pressed colour would never show.
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFFEEEEEE));
        bg.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        tv.setBackground(bg);
        tv.setClickable(true);
        return tv;
    }

    private int dp(float value) {
        // FrameStyleColorButton.dp gives a float, which is truncated to whole pixels here.
        return (int) FrameStyleColorButton.dp(getContext(), value);
    }

    public void setOnItemClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
