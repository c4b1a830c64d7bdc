/*
 * Narrows the parent media query to files that sit directly in folderPath, by adding two path
 * patterns to its selection and matching arguments.
 */
package com.android.swapface.omoshiroilib.util

import android.content.Context
import android.provider.MediaStore

/**
 * ListMediaFileObservable narrowed to the files directly in folderPath.
 */
class ListMediaFileInFolderObservable(context: Context, private val folderPath: String) : ListMediaFileObservable(context) {

    override fun getSelection(): String {
        // For /sdcard/DCIM, /sdcard/DCIM/a.png matches only LIKE, while /sdcard/DCIM/sub/c.png
        // also matches NOT LIKE and is dropped.
        return "(" + super.getSelection() + ") AND " + MediaStore.Files.FileColumns.DATA + " LIKE ? AND " +
                MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
    }

    override fun getSelectionArgs(): Array<String> {
        return super.getSelectionArgs() + arrayOf("$folderPath/%", "$folderPath/%/%")
    }
}
