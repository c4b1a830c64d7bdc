package com.android.swapface.omoshiroilib.util

import android.content.Context
import android.view.View

object AnimationUtils {
    /**
     * Sets the view's visibility and plays the animation resource anim on it.
     */
    @JvmStatic
    fun displayAnim(view: View, context: Context, anim: Int, visibility: Int) {
        view.visibility = visibility
        view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, anim))
    }
}
