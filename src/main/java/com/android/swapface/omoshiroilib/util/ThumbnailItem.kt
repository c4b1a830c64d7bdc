/*
 * Pairs an optional preview bitmap with a freshly constructed photo Filter.
 */
package com.android.swapface.omoshiroilib.util

import android.graphics.Bitmap

import com.zomato.photofilters.imageprocessors.Filter

class ThumbnailItem {
    var image: Bitmap? = null
    var filter = Filter()
}
