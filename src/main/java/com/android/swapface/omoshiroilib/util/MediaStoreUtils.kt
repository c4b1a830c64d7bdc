package com.android.swapface.omoshiroilib.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * The media store's files table on external storage, where images and videos are listed.
 */
fun Context.getUriMediaStoreFiles(): Uri = MediaStore.Files.getContentUri("external")
