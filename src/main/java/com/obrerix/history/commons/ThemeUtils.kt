package com.obrerix.history.commons

import android.app.Activity
import android.content.Context

import com.obrerix.history.Helper
import com.obrerix.history.R

/**
 * The app theme follows the "is_light_theme" preference that SettingsActivity writes: 1 is the
 * light grey theme, 0 the dark brown one.
 */
object ThemeUtils {
    const val THEME_DARK = 0
    const val THEME_LIGHT = 1

    /** Sets the saved theme; call it before the activity inflates any view. */
    fun onActivityCreateSetTheme(activity: Activity) {
        activity.setTheme(if (isWhite(activity)) R.style.AppThemeLight else R.style.AppThemeDark)
    }

    /**
     * With no saved preference this returns THEME_DARK, so a fresh install starts dark.
     */
    fun getCurrentTheme(context: Context): Int =
        if (context.getSharedPreferences(Helper.APP_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(Helper.IS_LIGHT_THEME, false)
        ) THEME_LIGHT else THEME_DARK

    fun isWhite(context: Context): Boolean = getCurrentTheme(context) == THEME_LIGHT

    /** Applies a theme change at once by recreating the screen that made it. */
    fun changeToTheme(activity: Activity, theme: Int) {
        // Any value other than THEME_LIGHT saves dark. apply() updates the in-memory preferences
        // at once, so the recreated activity already reads the new theme.
        activity.getSharedPreferences(Helper.APP_PREFERENCES, Context.MODE_PRIVATE).edit()
            .putBoolean(Helper.IS_LIGHT_THEME, theme == THEME_LIGHT).apply()
        activity.recreate()
    }
}
