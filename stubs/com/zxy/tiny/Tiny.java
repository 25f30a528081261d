// Stand-in for Tiny (com.zxy.tiny, not served here): compresses an image file into a new JPEG on a
// background thread, as Tiny.getInstance().source(file).asFile().withOptions(..).compress(..) does.
package com.zxy.tiny;

import android.app.Application;

import com.zxy.tiny.core.CompressEngine;

import java.io.File;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /** Compressed files go to this application's cache dir; without it, beside the source file. */
    public void init(Application application) {
        this.application = application;
    }

    public CompressEngine source(File file) {
        return new CompressEngine(file, application != null ? application.getCacheDir() : null);
    }

    /**
     * Only quality here; Tiny's own options also take a size and an output path.
     */
    public static class FileCompressOptions {
        /** JPEG quality, 0 to 100. */
        public int quality = 76;
    }
}
