/*
 * Builds a dark or light Material 3 colour scheme from the app's colour resources and wraps
 * content in MaterialTheme with it. Only primary, background and surface are set, so every other
 * colour role keeps the default of the chosen dark or light scheme.
 */
package com.obrerix.history.commons.compose

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.obrerix.history.R

/** Material 3 theme in the app's colours: dark brown, or light grey. */
@Composable
fun AppThemeWrapper(isDarkTheme: Boolean, content: @Composable () -> Unit) {
    val colorScheme = if (isDarkTheme) {
        darkColorScheme(
            primary = colorResource(R.color.colorAccent),
            background = colorResource(R.color.brown_900),
            surface = colorResource(R.color.brown_800),
        )
    } else {
        lightColorScheme(
            primary = colorResource(R.color.brown_800),
            background = colorResource(R.color.md_grey_100),
            surface = colorResource(R.color.md_grey_300),
        )
    }
    // Content composes inside this theme, so MaterialTheme.colorScheme.primary read there, as
    // SettingsText does by default, is the primary chosen above.
    MaterialTheme(colorScheme = colorScheme, content = content)
}
