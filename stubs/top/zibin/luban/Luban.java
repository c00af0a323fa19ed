// Stand-in for Luban 1.1.x (top.zibin.luban), which no registry serves.
// Written from this app's callers: Luban.with(context).load(file).setCompressListener(l).launch().
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses a photo into a smaller JPEG on a background thread. The image is decoded with a
 * power-of-two BitmapFactory sample size so that its longer side is at most
 * {@value #MAX_SIDE} px (and its shorter side at most {@value #MAX_SHORT_SIDE} px), turned upright
 * from its EXIF orientation, and written at quality {@value #QUALITY} into a "luban" folder in the
 * app's own files (kept, since callers store the paths). A file of at most
 * {@value #IGNORE_BYTES} bytes is reported unchanged.
 */
public class Luban {
    private static final int MAX_SIDE = 2048;
    private static final int MAX_SHORT_SIDE = 1536;
    private static final int QUALITY = 75;
    private static final long IGNORE_BYTES = 100 * 1024;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private File mFile;
        private OnCompressListener mListener;

        Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            mFile = file;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        /** Starts the compression; the listener hears onStart at once and the outcome later. */
        public void launch() {
            final OnCompressListener listener = mListener;
            final File source = mFile;
            final Handler main = new Handler(Looper.getMainLooper());
            if (listener != null) {
                listener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File result = null;
                    Throwable error = null;
                    try {
                        result = compress(source);
                    } catch (Throwable e) {
                        error = e;
                    }
                    final File finalResult = result;
                    final Throwable finalError = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) {
                                return;
                            }
                            if (finalError != null) {
                                listener.onError(finalError);
                            } else {
                                listener.onSuccess(finalResult);
                            }
                        }
                    });
                }
            }, "Luban-compress").start();
        }

        private File compress(File source) throws IOException {
            if (source == null || !source.isFile()) {
                throw new IOException("No image file: " + source);
            }
            if (source.length() <= IGNORE_BYTES) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("Not a readable image: " + source);
            }
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (longSide / sample > MAX_SIDE || shortSide / sample > MAX_SHORT_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + source);
            }
            int degrees = exifDegrees(source);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
            // The library writes its output to the app's cache folder by default; this stub writes
            // to a folder under the app's files, which is not cleared with the cache.
            File dir = new File(mContext.getFilesDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                bitmap.recycle();
                throw new IOException("Cannot create " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }

        private static int exifDegrees(File file) {
            try {
                int orientation = new ExifInterface(file.getAbsolutePath())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e) {
                return 0; // not a JPEG with EXIF: keep as decoded
            }
        }
    }
}
