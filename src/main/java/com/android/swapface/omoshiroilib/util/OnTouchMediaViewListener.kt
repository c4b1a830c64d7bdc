/*
 * Callback pair for touch-down and touch-up on a media view.
 */
package com.android.swapface.omoshiroilib.util

interface OnTouchMediaViewListener {
    fun onTouchDownMediaView(): Boolean
    fun onTouchUpMediaView(): Boolean
}
