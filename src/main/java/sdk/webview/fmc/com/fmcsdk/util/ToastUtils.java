/*
 * Shows short toasts, either plain text or a centered custom view built from custom_toast with an
 * icon and a message. Both methods build and show the toast at once and keep no reference to it.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import sdk.webview.fmc.com.fmcsdk.R;

public class ToastUtils {
	public static void showShort(Context context, String text) {
		// Created with empty text, then given the real text through setText.
		Toast toast = Toast.makeText(context, "",Toast.LENGTH_SHORT);
		toast.setText(text);
		toast.show();
	}
	/**
	 *
	 * 功能：自定toast背景
	 */
	public static void showCustomToast(Context context, int imgResourse, String message) {

		// 1、获取LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 2、通过inflate方法加载Toast的布局文件，获得View对象
		View layout = inflater.inflate(R.layout.custom_toast, null);

		// 3、通过刚才获取到的View对象，得到View对象中的内部控件ImageView
		ImageView imageView = (ImageView) layout.findViewById(R.id.toast_icon);

		// 4、通过刚才获取到的View对象，得到View对象中的内部控件TextView
		TextView toast_text = (TextView) layout.findViewById(R.id.toast_text);
		// The view handed to setView replaces the toast's default view, so this layout's text is
		// what appears.
		toast_text.setText(message);

		// 5、设置ImageView的图标
		imageView.setImageResource(imgResourse);

		// 6、生成一个实例对象
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		//设置Toast 显示的时间
		toast.setDuration(Toast.LENGTH_SHORT);
		//设置Toast 显示的位置
		toast.setGravity(Gravity.CENTER, 0, 0);
		//设置显示的Toast文本为自定义的文本
		toast.setText(message);

		// 8、将获取到的View记载到Toast中去
		toast.setView(layout);

		// 9、显示toast
		toast.show();
	}
}
