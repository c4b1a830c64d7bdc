/*
 * Queries the media store for image and video rows and emits them once as a list of MediaFile,
 * then completes. subscribe builds the query from the open getters, so a subclass can change it by
 * overriding them, and passes the cursor to listMediaFileFromCursor, which maps each row and
 * closes the cursor.
 */
package com.android.swapface.omoshiroilib.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File

open class ListMediaFileObservable(private val context: Context) : ObservableOnSubscribe<List<MediaFile>> {

    override fun subscribe(emitter: ObservableEmitter<List<MediaFile>>) {
        val cursor = context.contentResolver.query(getUri(), getProjection(), getSelection(), getSelectionArgs(), getOrderBy())
        if (cursor != null) {
            emitter.onNext(listMediaFileFromCursor(cursor))
        } else {
            // A null cursor still yields one empty list before onComplete.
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

                // For a path with no directory part, parent is null, and only the non-video branch
                // below can add the row.
                var folder = File(path).parent

                // Videos are only listed when they sit in the app's own video folder
                if (folder == FileUtils.getFileOnSDCard("/Omoshiroi/Videos/").absolutePath) {
                    items.add(MediaFile(path, name, date, mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, width, height, size))
                } else if(mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    // Outside that folder only non-video rows are kept, so an image anywhere is
                    // listed but a video in another folder is dropped.
                    items.add(MediaFile(path, name, date, mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, width, height, size))
                }
            }
            return items
        } catch (e: Exception) {
            // On any exception, the rows read so far are discarded and the method falls through to
            // return an empty list.
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return emptyList()
    }

    open fun getUri(): Uri = context.getUriMediaStoreFiles()


    open fun getProjection(): Array<String> {
        // listMediaFileFromCursor reads each of these columns by name, so they must stay in the
        // projection.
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

    open fun getSelectionArgs(): Array<String> {
        return arrayOf(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
    }

    open fun getOrderBy(): String {
        // The loop keeps this order, so the emitted list is newest first.
        return MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
    }

    open fun getSelection(): String {
        // getSelectionArgs fills the two ? placeholders in order, so overriding one getter means
        // keeping the count in step with the other.
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
    }

}
