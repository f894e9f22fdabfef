// Stand-in for the CompressHelper library: compresses an image file for real. Decoding (with
// sampling and EXIF rotation) is handed on to id.zelory.compressor.Compressor; the bitmap is then
// scaled to fit the builder's maximum width and height and written with Bitmap.compress in the
// builder's format and quality.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import id.zelory.compressor.Compressor;

public class CompressHelper {

    private final Context context;
    private final int maxWidth;
    private final int maxHeight;
    private final int quality;
    private final Bitmap.CompressFormat format;
    private final String destinationDirectoryPath;

    private CompressHelper(Builder builder) {
        this.context = builder.context;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.quality = builder.quality;
        this.format = builder.format;
        this.destinationDirectoryPath = builder.destinationDirectoryPath;
    }

    /**
     * Writes the compressed copy into the destination directory under the source's base name with
     * the format's extension, as the library names it ("a.jpg" as JPEG gives "a.jpeg"), and
     * returns it. Throws IllegalStateException when the image cannot be read or written.
     */
    public File compressToFile(File file) {
        File dir = new File(destinationDirectoryPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "." + format.name().toLowerCase(java.util.Locale.US));
        try {
            Bitmap decoded = new Compressor(context)
                    .setMaxWidth(maxWidth)
                    .setMaxHeight(maxHeight)
                    .compressToBitmap(file);
            if (decoded == null) {
                throw new IOException("not an image: " + file);
            }
            Bitmap scaled = fit(decoded, maxWidth, maxHeight);
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!scaled.compress(format, quality, stream)) {
                    throw new IOException("cannot encode " + file);
                }
            }
            return out;
        } catch (IOException e) {
            throw new IllegalStateException("cannot compress " + file, e);
        }
    }

    /** Scales down, keeping the aspect ratio, so that both sides fit; smaller images stay. */
    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    public static class Builder {

        private final Context context;
        private int maxWidth = 720;
        private int maxHeight = 960;
        private int quality = 80;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private String destinationDirectoryPath;

        public Builder(Context context) {
            this.context = context;
            this.destinationDirectoryPath = context.getCacheDir().getPath() + File.separator + "CompressHelper";
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            this.destinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
