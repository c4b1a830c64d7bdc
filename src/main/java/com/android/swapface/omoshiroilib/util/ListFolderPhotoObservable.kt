package com.android.swapface.omoshiroilib.util

import android.content.Context

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File

/**
 * Emits one FolderPhoto per folder that holds media listed by ListMediaFileObservable's rules, in
 * the order of each folder's newest file, then completes.
 */
class ListFolderPhotoObservable(private val context: Context) : ObservableOnSubscribe<List<FolderPhoto>> {

    override fun subscribe(emitter: ObservableEmitter<List<FolderPhoto>>) {
        val mediaFiles = Observable.create(ListMediaFileObservable(context)).blockingFirst()
        val folders = mediaFiles.groupBy { File(it.path).parent ?: "" }.map { (path, files) ->
            FolderPhoto(path, File(path).name, files.size, files[0].path, files[0].width, files[0].height)
        }
        emitter.onNext(folders)
        emitter.onComplete()
    }
}
