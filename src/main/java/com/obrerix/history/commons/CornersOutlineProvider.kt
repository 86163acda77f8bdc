/*
 * Gives a view a rounded outline with only chosen corners rounded. The rectangle is pushed past
 * the view's edge by the radius on the side that must stay square, so those rounded corners fall
 * outside the view.
 */
package com.obrerix.history.commons

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * An Int radius selects this overload, which widens it to Float for the platform method.
 */
private fun Outline.setRoundRect(left: Int, top: Int, right: Int, bottom: Int, radius: Int) = setRoundRect(left, top, right, bottom, radius.toFloat())

class CornersOutlineProvider(
    private val roundCorners: RoundCorners = RoundCorners.ALL,
    private val radius: Float = 4f
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val width = view.width
        val height = view.height
        val radiuspx = radius.dpToPx

        when (roundCorners) {
            RoundCorners.ALL -> outline.setRoundRect(0, 0, width, height, radiuspx)
            // With width 100 and a radius that dpToPx gives as 8, LEFT_SIDE uses 0..108, leaving
            // the right corners beyond the view's right edge at 100.
            RoundCorners.LEFT_SIDE -> outline.setRoundRect(0, 0, width + radiuspx, height, radiuspx)
            RoundCorners.RIGHT_SIDE -> outline.setRoundRect(0 - radiuspx, 0, width, height, radiuspx)
            RoundCorners.TOP -> outline.setRoundRect(0, 0, width, height + radiuspx, radiuspx)
            RoundCorners.BOTTOM -> outline.setRoundRect(0, 0 - radiuspx, width, height, radiuspx)
        }
    }
}
