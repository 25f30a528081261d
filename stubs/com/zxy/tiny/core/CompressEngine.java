// Stand-in for Tiny (com.zxy.tiny, not served here): the source chosen by Tiny.source(..).
package com.zxy.tiny.core;

import java.io.File;

public class CompressEngine {
    private final File source;
    private final File cacheDir;

    public CompressEngine(File source, File cacheDir) {
        this.source = source;
        this.cacheDir = cacheDir;
    }

    public FileCompressEngine asFile() {
        return new FileCompressEngine(source, cacheDir);
    }
}
