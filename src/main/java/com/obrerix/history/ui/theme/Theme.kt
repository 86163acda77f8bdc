/*
 * AppTheme takes the dark or light scheme from the system setting, not from the saved app
 * preference that ThemeUtils reads.
 */
package com.obrerix.history.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

import com.obrerix.history.commons.compose.AppThemeWrapper

@Composable
fun AppTheme(content: @Composable () -> Unit) = AppThemeWrapper(isSystemInDarkTheme(), content)
