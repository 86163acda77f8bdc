/*
 * Reads colors for an activity. The status bar setter turns a color resource into a color int, and
 * the three getters resolve a theme attribute, following references, and return the raw data of
 * the resolved value.
 */
package com.obrerix.history.commons

import android.app.Activity
import android.util.TypedValue

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.obrerix.history.R

fun Activity.setStatusBarColor(@ColorRes resColor: Int = R.color.colorPrimary) {
    window.statusBarColor = ContextCompat.getColor(this, resColor)
}

@ColorInt
fun Activity.getThemeAccentColor() = TypedValue().also {
    theme.resolveAttribute(R.attr.colorAccent, it, true)
}.data

@ColorInt
fun Activity.getPrimaryColor() = TypedValue().also {
    theme.resolveAttribute(R.attr.colorPrimary, it, true)
}.data

@ColorInt
fun Activity.getPrimaryDarkColor() = TypedValue().also {
    theme.resolveAttribute(R.attr.colorPrimaryDark, it, true)
}.data
