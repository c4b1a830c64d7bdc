/*
 * Runs when subscribed: for each path it deletes the file and the media-store row whose DATA
 * column equals that path, then emits one Boolean and completes.
 */
package com.android.swapface.omoshiroilib.util

import android.content.Context
import android.provider.MediaStore

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File

/**
 * Deletes each file and its media-store row, then emits whether every file went, and completes.
 */
class DeleteFilesObservable(private val context: Context, private val paths: List<String>) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        var deleted = true
        for (path in paths) {
            // A failed delete only clears the flag, and the loop goes on through the remaining
            // paths; an empty list emits true.
            if (!File(path).delete()) deleted = false
            context.contentResolver.delete(context.getUriMediaStoreFiles(),
                    MediaStore.Files.FileColumns.DATA + "=?", arrayOf(path))
        }
        emitter.onNext(deleted)
        emitter.onComplete()
    }
}
