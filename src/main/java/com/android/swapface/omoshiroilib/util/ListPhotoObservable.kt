/*
 * Runs the same media-store query and folder filter as ListMediaFileObservable but emits the
 * resulting list typed as Any, so subscribers must cast it back to a list of MediaFile. subscribe
 * takes the URI, projection, selection, arguments and order from open getters that a subclass may
 * override, then listMediaFileFromCursor maps rows and closes the cursor.
 */
package com.android.swapface.omoshiroilib.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File

open class ListPhotoObservable(private val context: Context) : ObservableOnSubscribe<Any> {

    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val cursor = context.contentResolver.query(getUri(), getProjection(), getSelection(), getSelectionArgs(), getOrderBy())
        if (cursor != null) {
            emitter.onNext(listMediaFileFromCursor(cursor))
        } else {
            // A null cursor still produces one empty list before onComplete.
            emitter.onNext(emptyList<MediaFile>())
        }

        emitter.onComplete()
    }

    private fun listMediaFileFromCursor(cursor: Cursor): List<MediaFile> {
        try {
            val items = mutableListOf<MediaFile>()
            while (cursor.moveToNext()) {
                val name = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE))
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                val date = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED))
                val mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))
                val height = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT))
                val width = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH))
                val size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE))

                // A path with no parent gives null here, which never equals the folder path.
                var folder = File(path).parent

                // Rows in the app's video folder are kept whatever their type. Elsewhere only
                // non-video rows pass, so a video in another folder is skipped while an image
                // there is kept.
                if (folder == FileUtils.getFileOnSDCard("/Omoshiroi/Videos/").absolutePath) {
                    items.add(MediaFile(path, name, date, mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, width, height, size))
                } else if(mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    items.add(MediaFile(path, name, date, mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, width, height, size))
                }
            }
            return items
        } catch (e: Exception) {
            // On any exception, the partly built list is dropped and an empty one is returned
            // below.
            e.printStackTrace()
        } finally {
            // This also runs after the return inside try, so the cursor is closed on every path.
            cursor.close()
        }
        return emptyList()
    }

    open fun getUri(): Uri = context.getUriMediaStoreFiles()


    open fun getProjection(): Array<String> {
        return arrayOf(
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.HEIGHT,
                MediaStore.Files.FileColumns.WIDTH,
                MediaStore.Files.FileColumns.SIZE
        )
    }

    /**
     * These fill the two ? placeholders of getSelection in order, so changing one getter means
     * keeping the count in step with the other.
     */
    open fun getSelectionArgs(): Array<String> {
        return arrayOf(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
    }

    open fun getOrderBy(): String {
        return MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
    }

    open fun getSelection(): String {
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
    }

}
