package sdk.webview.fmc.com.fmcsdk.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;

/**
 * Photo helpers: saving a picked or captured photo among the H5 photos, reading a content URI
 * into a Bitmap, and stamping the location / verification watermark.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    /** Longest side a picture read from a URI is brought down to (by powers of two). */
    private static final int MAX_DECODE_SIDE = 4096;
    private static final int MAX_LOCATION_LINES = 3;

    /**
     * Saves bitmap as JPEG at the given quality (clamped to 1..100) under
     * ImageUtils.getH5ImagePath(imageName). Nothing happens for a null bitmap.
     */
    public static void saveJPGE_After(Context context, Bitmap bitmap, String imageName, int quality) {
        if (bitmap == null) {
            Log.e(TAG, "saveJPGE_After: no picture for " + imageName);
            return;
        }
        int q = Math.max(1, Math.min(100, quality));
        File file = new File(ImageUtils.getH5ImagePath(imageName, context));
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveJPGE_After " + file + ": " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The picture behind uri, scaled down by powers of two past 4096 px; null if unreadable. */
    public static Bitmap uriToBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            int sample = 1;
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            while (longest / sample > MAX_DECODE_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "uriToBitmap " + uri + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * A copy of src with a watermark at its bottom left, over a translucent dark band: the
     * location icon and text (wrapped, at most three lines), then the verification icon and
     * text. Text size follows the picture's width. Icons may be null. Returns src when it is null.
     */
    public static Bitmap createWaterMarkBitmap(Context context, Bitmap src, Bitmap locationIcon, String locationText,
                                               Bitmap verifyIcon, String verifyText) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(result).drawBitmap(src, 0, 0, null);
        }
        Canvas canvas = new Canvas(result);

        float textSize = Math.max(12f, width / 28f);
        float padding = textSize * 0.6f;
        float iconSize = textSize * 1.2f;
        float lineHeight = textSize * 1.4f;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK);

        float textLeft = padding + iconSize + padding / 2;
        float textWidth = Math.max(textSize, width - textLeft - padding);
        List<String> locationLines = wrap(locationText == null ? "" : locationText, textPaint, textWidth, MAX_LOCATION_LINES);
        List<String> verifyLines = wrap(verifyText == null ? "" : verifyText, textPaint, textWidth, 1);
        int lineCount = locationLines.size() + verifyLines.size();
        if (lineCount == 0) {
            return result;
        }

        float blockHeight = lineCount * lineHeight + padding * 2;
        Paint band = new Paint();
        band.setColor(Color.argb(90, 0, 0, 0));
        canvas.drawRect(0, height - blockHeight, width, height, band);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float y = height - blockHeight + padding;
        y = drawLines(canvas, locationIcon, locationLines, textPaint, fm, padding, textLeft, iconSize, lineHeight, y);
        drawLines(canvas, verifyIcon, verifyLines, textPaint, fm, padding, textLeft, iconSize, lineHeight, y);
        return result;
    }

    /** Draws the icon beside the first line and the lines below each other; returns the next y. */
    private static float drawLines(Canvas canvas, Bitmap icon, List<String> lines, Paint paint, Paint.FontMetrics fm,
                                   float left, float textLeft, float iconSize, float lineHeight, float top) {
        float y = top;
        for (int i = 0; i < lines.size(); i++) {
            if (i == 0 && icon != null) {
                float iconTop = y + (lineHeight - iconSize) / 2;
                Rect dst = new Rect(Math.round(left), Math.round(iconTop), Math.round(left + iconSize), Math.round(iconTop + iconSize));
                canvas.drawBitmap(icon, null, dst, null);
            }
            float baseline = y + (lineHeight - (fm.descent - fm.ascent)) / 2 - fm.ascent;
            canvas.drawText(lines.get(i), textLeft, baseline, paint);
            y += lineHeight;
        }
        return y;
    }

    /** Breaks text into lines no wider than maxWidth; the last allowed line ends in "…" if cut. */
    private static List<String> wrap(String text, Paint paint, float maxWidth, int maxLines) {
        List<String> lines = new ArrayList<>();
        String rest = text.trim();
        while (!rest.isEmpty() && lines.size() < maxLines) {
            int count = paint.breakText(rest, true, maxWidth, null);
            if (count <= 0) {
                count = 1;
            }
            if (count >= rest.length()) {
                lines.add(rest);
                rest = "";
            } else if (lines.size() == maxLines - 1) {
                int cut = paint.breakText(rest, true, maxWidth - paint.measureText("…"), null);
                lines.add(rest.substring(0, Math.max(1, cut)) + "…");
                rest = "";
            } else {
                lines.add(rest.substring(0, count));
                rest = rest.substring(count).trim();
            }
        }
        return lines;
    }
}
