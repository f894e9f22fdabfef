/*
 * Loading dialog that plays the loading GIF through Glide and can show a message under it. The
 * constructors and setters only store the message and its visibility in fields. initView applies
 * them when the dialog is created, so changes made after that first creation do not reach the
 * TextView. Back key presses close the dialog even though it is set as not cancelable.
 */
package sdk.webview.fmc.com.fmcsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import sdk.webview.fmc.com.fmcsdk.R;

public class FMCProgressDialog extends Dialog {
	private TextView textView;
	private String msg = "";
	private Context context;
	/**
	 * Holds a View visibility constant: GONE when no message is given and VISIBLE for the message
	 * constructor.
	 */
	private int textViewVisible;

	public FMCProgressDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		this.context = context;
		this.textViewVisible = View.GONE;
	}

	public FMCProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.textViewVisible = View.GONE;
	}

	public FMCProgressDialog(Context context, String message) {
		super(context, R.style.loadingDialogStyle);
		this.msg = message;
		this.context = context;
		this.textViewVisible = View.VISIBLE;
	}

	/**
	 * Returns the message TextView, which is null until onCreate has run.
	 */
	public View getView() {
		return textView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		initView();
	}

	private void initView() {
		textView = (TextView) findViewById(R.id.tv);
		GifView gifView = (GifView) findViewById(R.id.loading_gifview);
		// 使用glide加载GIF图
		RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		// Glide loads the GIF resource into the GifView; the RESOURCE disk strategy caches the
		// decoded result.
		Glide.with(context).load(R.drawable.loading).apply(requestOptions).into(gifView);
		textView.setText(msg);
		textView.setVisibility(textViewVisible);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// An alpha of 0.9 makes the whole dialog window slightly see-through.
		layoutParams.alpha = 0.9f;
		getWindow().setAttributes(layoutParams);
		setCancelable(false);
	}

	/**
	 * Back closes the dialog here. Returning true for every key means no key event reaches the
	 * default Dialog handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowing()) {
				dismiss();
			}
		}
		return true;
	}

	/**
	 * An empty or null message hides the TextView, and any other message shows it.
	 */
	public void setText(String message) {
		msg = message;
		if (TextUtils.isEmpty(message)) {
			textViewVisible = View.GONE;
		} else {
			textViewVisible = View.VISIBLE;
		}
	}

	/**
	 * Unlike the String version, this one always sets VISIBLE, even when the resource string is
	 * empty.
	 */
	public void setText(int resId) {
		msg = context.getString(resId);
		textViewVisible = View.VISIBLE;
	}

	public void setMessage(String message) {
		setText(message);
	}

	public void setMessage(int resId) {
		setText(resId);
	}

	/**
	 * Values other than VISIBLE, INVISIBLE and GONE are ignored, and the last valid value is kept.
	 */
	public void setTextVisibility(int visibility) {
		if (visibility == View.VISIBLE || visibility == View.INVISIBLE || View.GONE == visibility) {
			textViewVisible = visibility;
		}
	}
}
