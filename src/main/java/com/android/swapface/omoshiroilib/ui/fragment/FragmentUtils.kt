package com.android.swapface.omoshiroilib.ui.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's view, which support-fragment 28 has no requireView() for; throws when there is
 * none yet.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("$this has no view yet")
