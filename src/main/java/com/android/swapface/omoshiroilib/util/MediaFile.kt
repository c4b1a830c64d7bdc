/*
 * Holds one media row's path, title, date, video flag, dimensions and size as a Parcelable. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.android.swapface.omoshiroilib.util

import android.os.Parcel
import android.os.Parcelable

data class MediaFile(
        var path: String,
        var name: String,
        val date: Long,
        val isVideo: Boolean,
        val width: Int,
        val height: Int,
        val size: Long
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong()) {
    }

    override fun toString(): String {
        return name
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(name)
        dest.writeLong(date)
        dest.writeByte((if (isVideo) 1 else 0).toByte())
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeLong(size)
    }

    fun getFolderPath(): String {
        // Keeps everything up to and including the last slash, so "/a/b/c.jpg" gives "/a/b/", and
        // a path without a slash gives an empty string.
        return path.substring(0, path.lastIndexOf("/") + 1)
    }

    fun getFileType(): String {
        // "/a/b/c.jpg" gives "jpg". With no dot, lastIndexOf is -1 and the whole path comes back.
        return path.substring(path.lastIndexOf(".") + 1, path.length)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<MediaFile> {
        override fun createFromParcel(parcel: Parcel): MediaFile = MediaFile(parcel)

        override fun newArray(size: Int): Array<MediaFile?> = arrayOfNulls(size)
    }
}
