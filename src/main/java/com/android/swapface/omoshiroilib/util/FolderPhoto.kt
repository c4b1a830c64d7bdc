package com.android.swapface.omoshiroilib.util

/**
 * A folder that holds media: its path and name, how many files it holds, and the path and size of
 * its newest file.
 */
data class FolderPhoto(
        val path: String,
        val name: String,
        val count: Int,
        val coverPath: String,
        val coverWidth: Int,
        val coverHeight: Int
) {
    // The spinner's drop-down rows show toString().
    override fun toString(): String {
        return name
    }
}
