// Stand-in for the Luban image compression library: compresses for real on a background thread
// and reports to the OnCompressListener on the main thread. Decoding (with sampling and EXIF
// rotation) is handed on to id.zelory.compressor.Compressor; the bitmap is scaled so its longest
// side is at most MAX_SIDE px and written as JPEG with Bitmap.compress. A file no larger than the
// ignoreBy size is passed on unchanged, as Luban does.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import id.zelory.compressor.Compressor;

public class Luban {

    /** Longest side of a compressed image, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Luban");
            t.setDaemon(true);
            return t;
        }
    });

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private File source;
        private int ignoreByKb = 100;
        private String targetDir;
        private int gear;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            this.source = file;
            return this;
        }

        /** Files of at most this many kilobytes are not compressed. */
        public Builder ignoreBy(int sizeKb) {
            this.ignoreByKb = sizeKb;
            return this;
        }

        /** Where compressed files are written (default: the app's cache dir). */
        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** Recorded only; every gear compresses the same way here. */
        public Builder putGear(int gear) {
            this.gear = gear;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Starts compressing on a background thread. */
        public void launch() {
            final File file = source;
            final OnCompressListener l = listener;
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onStart();
                    }
                }
            });
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    File result = null;
                    Throwable error = null;
                    try {
                        result = compress(file);
                    } catch (IOException | RuntimeException e) {
                        error = e;
                    }
                    final File done = result;
                    final Throwable failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (l == null) {
                                return;
                            }
                            if (failure != null) {
                                l.onError(failure);
                            } else {
                                l.onSuccess(done);
                            }
                        }
                    });
                }
            });
        }

        private File compress(File file) throws IOException {
            if (file == null || !file.isFile()) {
                throw new IOException("image file not found: " + file);
            }
            if (file.length() <= ignoreByKb * 1024L) {
                return file;
            }
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            Bitmap decoded = new Compressor(context)
                    .setMaxWidth(MAX_SIDE)
                    .setMaxHeight(MAX_SIDE)
                    .compressToBitmap(file);
            if (decoded == null) {
                throw new IOException("not an image: " + file);
            }
            int width = decoded.getWidth();
            int height = decoded.getHeight();
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
            Bitmap scaled = scale >= 1f ? decoded : Bitmap.createScaledBitmap(decoded,
                    Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            File out = new File(dir, System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                    throw new IOException("cannot encode " + file);
                }
            }
            return out;
        }
    }
}
