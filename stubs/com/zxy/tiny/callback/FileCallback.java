// Stand-in for Tiny (com.zxy.tiny, not served here): told on the main thread how a file
// compression ended; outfile is the compressed file's path, or null on failure with t the cause.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
