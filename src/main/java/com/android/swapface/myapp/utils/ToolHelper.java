package com.android.swapface.myapp.utils;

import com.android.swapface.omoshiroilib.flyu.hardcode.Constants;
import com.android.swapface.omoshiroilib.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ToolHelper {
    public interface UnZipCallback {
        void onSuccess();

        void onFail();
    }

    public void CreateFolder(String path) {
        new File(path).mkdirs();
    }

    /**
     * Extracts the zip at zipPath into Constants.APPDIR/<title> off the main thread. That folder
     * marks the effect as downloaded, so it is removed again when extraction fails. Callbacks run
     * on the main thread.
     */
    public void unZip(final String zipPath, String title, final UnZipCallback callback) {
        final File folder = new File(Constants.APPDIR, title);
        Completable.fromAction(() -> {
                    try {
                        FileUtils.unzip(new FileInputStream(zipPath), folder);
                    } catch (IOException e) {
                        FileUtils.deleteTree(folder);
                        throw e;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onFail());
    }
}
