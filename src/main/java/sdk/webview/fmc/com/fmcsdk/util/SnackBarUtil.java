/*
 * Shows a persistent Snackbar on the activity's decor view, restyled as a transparent, shadowless
 * container 300 px below the top and holding an inflated layout with a title and a tip. The caller
 * gets the Snackbar back and has to dismiss it, since LENGTH_INDEFINITE never hides on its own.
 * Any exception while building it yields null instead.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;

public class SnackBarUtil {

    public static Snackbar show(Activity context, String title, String tip) {
        try {

            Snackbar snackbar = Snackbar.make(context.getWindow().getDecorView(), "", Snackbar.LENGTH_INDEFINITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                snackbar.getView().setElevation(0);
            }
            snackbar.getView().setBackgroundColor(Color.TRANSPARENT);
            snackbar.getView().setPadding(0, 0, 0, 0);

            // The cast relies on the Snackbar's root view being a SnackbarLayout; if it fails, the
            // catch returns null.
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            FrameLayout.LayoutParams params ;
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置位置在topMargin
            //设置了Gravity属性后在MD风格下上下不占满屏幕，在上时，左右占满
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // topMargin is in raw pixels, so the visual offset differs between screen densities.
            params.topMargin = 300;
            snackbarLayout.setLayoutParams(params);

            //添加自定义的View
            View customSnackView = LayoutInflater.from(context).inflate(R.layout.snack_bar_layout, null);
            TextView snacl_bar_title = customSnackView.findViewById(R.id.snacl_bar_title);
            snacl_bar_title.setText(title);
            TextView snacl_bar_tip = customSnackView.findViewById(R.id.snacl_bar_tip);
            snacl_bar_tip.setText(tip);
            snackbarLayout.addView(customSnackView);
            snackbar.show();
            return snackbar;
        } catch (Exception e) {
            return null;
        }
    }

}
