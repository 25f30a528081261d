package com.talbeto.business.utils.retrofit;

import android.os.Handler;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.talbeto.business.DownApi;
import com.talbeto.business.utils.FileDir;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Reception service. The server's address is the system property "reception.ip" when
 * set, else Reception.ip. Every request goes through MyHttpLoggingInterceptor, which adds the
 * stored token as the "hddtoken" header.
 */
public class Retrofit2Utils {

    /**
     * Names the server's address, e.g. -Dreception.ip=http://127.0.0.1:8080
     */
    public static final String IP_PROPERTY = "reception.ip";

    private static Retrofit2Utils instance;
    private static OkHttpClient client;
    private static Reception reception;
    private static String receptionBaseUrl;

    public static synchronized Retrofit2Utils getInstance() {
        if (instance == null) instance = new Retrofit2Utils();
        return instance;
    }

    public static synchronized Reception create() {
        String baseUrl = baseUrl();
        if (reception == null || !baseUrl.equals(receptionBaseUrl)) {
            reception = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // a String answer (upload) is the body's text as it came
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            if (type != String.class) return null;
                            return (Converter<ResponseBody, String>) ResponseBody::string;
                        }
                    })
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build()
                    .create(Reception.class);
            receptionBaseUrl = baseUrl;
        }
        return reception;
    }

    private static String baseUrl() {
        return System.getProperty(IP_PROPERTY, Reception.ip);
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(new MyHttpLoggingInterceptor()).build();
        }
        return client;
    }

    /**
     * Downloads url (absolute, or a path on the server) into FileDir's cache, under the url's last
     * path segment; the listener's calls are posted through handler.
     */
    public void down(String url, Handler handler, OnDownloadListener onDownloadListener) {
        HttpUrl httpUrl = HttpUrl.get(baseUrl()).resolve(url);
        if (httpUrl == null) {
            handler.post(onDownloadListener::onDownloadFailed);
            return;
        }
        List<String> segments = httpUrl.pathSegments();
        String fileName = segments.get(segments.size() - 1);
        if (fileName.isEmpty()) fileName = "download";
        File file = new File(FileDir.getStorageCache(), fileName);
        DownApi.down(new Request.Builder().url(httpUrl).build(), file.getAbsolutePath(), handler, onDownloadListener);
    }

    /**
     * Posts file (part "file") and map's fields as multipart to Reception.Upload; the server's
     * answer, as text, goes to getJsonObject on the main thread. A failed request is only logged.
     */
    public void upload(File file, Map<String, String> map, GetJsonObject<String> getJsonObject) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream"))));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parts.add(MultipartBody.Part.createFormData(entry.getKey(), entry.getValue()));
        }
        create().upload(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getJsonObject::getJsonObject, Throwable::printStackTrace);
    }

    public interface OnDownloadListener {

        void onDownloadSuccess(File file);

        /**
         * progress is a percentage.
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public interface GetJsonObject<T> {

        void getJsonObject(T jsonObject);
    }
}
