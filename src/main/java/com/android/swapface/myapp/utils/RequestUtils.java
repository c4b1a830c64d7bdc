package com.android.swapface.myapp.utils;

import android.content.Context;

import com.android.swapface.omoshiroilib.R;
import com.android.swapface.omoshiroilib.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RequestUtils {
    public interface MyRequestCallback {
        void onSuccess(String s);

        void onFail();
    }

    /**
     * GETs the effect catalogue from R.string.category_url off the main thread. onSuccess gets the
     * body of an HTTP 200 answer; any other answer or error gives onFail. Both run on the main
     * thread.
     */
    public void RequestCategory(Context context, final MyRequestCallback callback) {
        final String url = context.getString(R.string.category_url);
        Single.fromCallable(() -> {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream input = open(url)) {
                        FileUtils.copy(input, body);
                    }
                    return body.toString("UTF-8");
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onFail());
    }

    /**
     * Opens url for reading, or throws when the server does not answer HTTP 200, so that no error
     * page is taken for the content.
     */
    static InputStream open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Server returned HTTP " + code + " for " + url);
        }
        return connection.getInputStream();
    }
}
