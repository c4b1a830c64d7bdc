package com.android.swapface.myapp.utils;

import android.content.Context;

import com.android.swapface.omoshiroilib.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DowloadFileUtils {
    public interface DownloadCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Downloads url to path off the main thread. A failed download leaves no file at path, since
     * callers take an existing file as a finished download. Callbacks run on the main thread.
     */
    public void onDownload(Context context, final String url, final String path, final DownloadCallback callback) {
        Completable.fromAction(() -> {
                    try (InputStream input = RequestUtils.open(url)) {
                        FileUtils.copy(input, new FileOutputStream(path));
                    } catch (IOException e) {
                        new File(path).delete();
                        throw e;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onFail());
    }
}
