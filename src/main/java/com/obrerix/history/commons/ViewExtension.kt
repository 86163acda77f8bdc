/*
 * Small View extensions: visible(false) hides with GONE, so the view gives up its space, unlike
 * invisible(). Both dp helpers go through AppUtils.dp, the Int one after widening to Float.
 */
package com.obrerix.history.commons

import android.app.Activity
import android.view.View

import com.obrerix.history.AppUtils

fun View.visible(isVisible: Boolean = true) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** dp to pixels with the density that AppLoader sets. */
val Float.dpToPx: Int
    get() = AppUtils.dp(this)

fun Activity.getDpToPx(dp: Int): Int = AppUtils.dp(dp.toFloat())
