package com.talbeto.business;

import android.os.Handler;

import com.talbeto.business.utils.retrofit.Retrofit2Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one request to the file at savePath; every listener callback is posted through
 * mHandler, so it runs on that handler's thread.
 */
public class DownApi {
    public static void down(final Request request, final String savePath, final Handler mHandler, final Retrofit2Utils.OnDownloadListener onDownloadListener) {
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().build();
        Call call = mOkHttpClient.newCall(request);
        //异步请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network or connection failure; no file has been touched yet.
                mHandler.post(() -> onDownloadListener.onDownloadFailed());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // An error answer is no download: keep the old file and its body out of it.
                    response.close();
                    mHandler.post(() -> onDownloadListener.onDownloadFailed());
                    return;
                }
                byte[] buf = new byte[2048];
                int len = 0;
                // Deletes any existing file at savePath first.
                deleteIfExists(savePath);
                InputStream is = null;
                FileOutputStream fos = null;
                File file = null;
                try {
                    is = response.body().byteStream();
                    // contentLength() is -1 when the server sends no length; no progress is
                    // reported then.
                    long total = response.body().contentLength();
                    file = new File(savePath);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Float math so integer division doesn't zero it: 512 of 2048 bytes gives
                        // 0.25 * 100 = 25.
                        final int progress = (int) (sum * 1.0f / total * 100);
                        // Posted once per 2048-byte read, so the handler can receive many repeated
                        // progress values.
                        if (total > 0) mHandler.post(() -> onDownloadListener.onDownloading(progress));
                    }
                    fos.flush();
                    // Effectively-final copy so the lambda can capture it.
                    final File finalFile = file;
                    mHandler.post(() -> onDownloadListener.onDownloadSuccess(finalFile));
                } catch (Exception e) {
                    // Any failure after the old file was deleted still reports failure, and may
                    // leave a partial file behind.
                    mHandler.post(() -> onDownloadListener.onDownloadFailed());
                    e.printStackTrace();
                } finally {
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                }
            }
        });
    }

    /**
     * 删除已存在的同名文件，返回其绝对路径
     */
    private static String deleteIfExists(String savePath) {
        // 下载位置
        File downloadFile = new File(savePath);
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        return downloadFile.getAbsolutePath();
    }
}
