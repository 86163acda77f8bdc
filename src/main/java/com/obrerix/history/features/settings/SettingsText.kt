/*
 * Draws one full-width line of settings text in the theme's primary colour unless the caller
 * passes another. Taps go through safeClick, so a tap within 500 ms of the last accepted one is
 * dropped.
 */
package com.obrerix.history.features.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obrerix.history.util.safeClick

/** A tappable line of text, such as the privacy policy link, in the settings list. */
@Composable
fun SettingsText(
    blockName: String,
    isCenter: Boolean,
    colorPrimary: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit,
) {
    // Padding comes after safeClick in the chain, so the whole padded area reacts to taps, not
    // only the glyphs.
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .safeClick(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        text = blockName,
        color = colorPrimary,
        fontSize = 16.sp,
        textAlign = if (isCenter) TextAlign.Center else TextAlign.Start,
    )
}
