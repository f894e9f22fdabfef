/*
 * Runs the app's start once so that a person can look at it; it asserts nothing. A StubServer on
 * port 8090 answers the app while FirstActivity is built from the launcher intent. The visible
 * texts of the activity window, and of any showing dialog, are printed. The top one of the two is
 * then rendered to a PNG, with NATIVE graphics mode making Canvas drawing produce real pixels.
 */
package com.telvator.client.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.telvator.client.app.activity.FirstActivity;

import fmcstub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the server stand-in on 127.0.0.1:8090, launches the launcher
 * activity as Android would, prints what the screen shows and writes target/start-screen.png.
 * Not part of the test run (surefire leaves it out unless -Dtest=StartApp names it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8090);
        // The finally block stops the server even when the launch or the file write fails, so port
        // 8090 is free for the next run.
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(FirstActivity.class, launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog has its own window, so while one is showing, its decor view replaces the
            // activity's as the picture.
            View shown = activity.getWindow().getDecorView();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog: " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "  ");
                shown = dialog.getWindow().getDecorView();
            }
            // The path is relative to the working directory, and FileOutputStream throws if the
            // target directory does not exist.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument 100 has no effect.
                snapshot(shown).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, such as a Button or EditText. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in tree order.
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static Bitmap snapshot(View view) {
        // A view that was never laid out reports zero size, so the picture falls back to a 1080 by
        // 1920 frame.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        if (view.getWidth() == 0) {
            // An exact width with a height of at most 1920 lets the content choose its height. For
            // example, a dialog measuring 600 tall gives a 1080 by 600 bitmap.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, width, view.getMeasuredHeight());
            // createBitmap rejects a height of zero, hence the floor of 1.
            height = Math.max(1, view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
