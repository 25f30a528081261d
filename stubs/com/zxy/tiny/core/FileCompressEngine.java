// Stand-in for Tiny (com.zxy.tiny, not served here): decodes the source scaled down by a power of
// two (longest side at most 1280 px) and writes it as a new JPEG at the options' quality, off the
// main thread, then calls back on the main thread.
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileCompressEngine {
    private static final int MAX_SIDE = 1280;

    private final File source;
    private final File cacheDir;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileCompressEngine(File source, File cacheDir) {
        this.source = source;
        this.cacheDir = cacheDir;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        this.options = options;
        return this;
    }

    public void compress(FileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String outfile = compressNow();
                main.post(() -> callback.callback(true, outfile, null));
            } catch (Exception e) {
                main.post(() -> callback.callback(false, null, e));
            }
        }, "tiny-compress").start();
    }

    private String compressNow() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > MAX_SIDE) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), decode);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        File dir = cacheDir != null ? new File(cacheDir, "tiny") : source.getParentFile();
        dir.mkdirs();
        File out = new File(dir, "tiny-" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, stream)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            bitmap.recycle();
        }
        return out.getPath();
    }
}
