/*
 * Builds one settings card in Compose. SettingsBlock draws a shadowed, rounded grey card and
 * passes onItemClickListener to safeClick on it. It then hands the title row to SwitchWithText and
 * the description to InfoText. SwitchWithText puts the title first and then either the value text
 * or a Switch that keeps its own local state. InfoText draws nothing for an empty string, so the
 * card's parts appear only when their text or switch inputs are supplied.
 */
package com.obrerix.history.features.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrerix.history.R
import com.obrerix.history.util.safeClick
import timber.log.Timber

/**
 * Every parameter has a default, so callers pass only the parts they need. A block with a value
 * text never shows a switch, even if switchIsChecked and a callback are given.
 */
@Suppress("MagicNumber")
@Composable
fun SettingsBlock(
    blockName: String = "",
    valueText: String = "",
    descriptionText: String = "",
    enabled: Boolean = true,
    switchIsChecked: Boolean? = null,
    switchOnCheckedChange: ((Boolean) -> Unit)? = null,
    onItemClickListener: (() -> Unit)? = null
) {
    // A disabled block renders nothing at all rather than a greyed-out row, so callers hide
    // settings by passing enabled = false.
    if (!enabled) return
    // Modifier order matters here. The outer 16dp/4dp padding sits outside the card and outside
    // the clickable area. The shadow is drawn before clipping so it stays visible around the
    // corners. The clip comes before the background so the grey fill gets rounded corners. The
    // inner 8dp padding comes after safeClick, so taps on the padding still reach the click
    // handler.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .shadow(elevation = 6.dp, shape = RoundedCornerShape(6.dp))
                .clip(RoundedCornerShape(6.dp))
                .background(colorResource(id = R.color.md_grey_300))
                .safeClick(onClick = onItemClickListener)
                .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With a null switchIsChecked or null callback, the row shows only the title and, when
        // present, the additional text.
        SwitchWithText(
            text = blockName,
            additionalText = valueText,
            checked = switchIsChecked,
            onCheckedChange = switchOnCheckedChange,
        )
        // The spacer is placed even when descriptionText is empty and InfoText draws nothing, so
        // the card then ends with 4dp of extra space.
        Spacer(modifier = Modifier.height(4.dp))
        InfoText(text = descriptionText)
    }
}

/**
 * Renders a title, then at most one trailing element. With additionalText "24", the row shows the
 * title and "24" and no switch. With an empty additionalText plus a non-null checked and callback,
 * it shows the title and a Switch. With neither, it shows only the title.
 */
@Suppress("MagicNumber")
@Composable
fun SwitchWithText(
    text: String,
    additionalText: String,
    checked: Boolean? = null,
    onCheckedChange: ((Boolean) -> Unit)? = null,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = 2.dp, end = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all width left over after the trailing text or switch, which
        // pushes those to the row's end.
        Text(
            modifier =
                Modifier
                    .weight(1f)
                    .offset(y = 1.dp),
            text = text,
            color = MaterialTheme.colors.onSurface,
            fontSize = 18.sp
        )
        // An empty additionalText is the signal to consider showing the switch instead.
        if (additionalText.isNotEmpty()) {
            CompositionLocalProvider(
                value = LocalMinimumInteractiveComponentEnforcement provides false
            ) {
                Text(
                    modifier =
                        Modifier
                            .padding(start = 2.dp, end = 4.dp),
                    text = additionalText,
                    color = MaterialTheme.colors.onSurface,
                    fontSize = 18.sp
                )
            }
        }
        // The switch is shown only when there is no additional text
        if (checked != null && onCheckedChange != null && additionalText.isEmpty()) {
            // Seeded from checked, and again whenever the caller passes a new switchIsChecked.
            var updatedValue by remember(checked) { mutableStateOf(value = checked) }
            // Turning off minimum interactive enforcement stops Material from enlarging the Switch
            // to its minimum touch-target size, which keeps the row compact.
            CompositionLocalProvider(
                value = LocalMinimumInteractiveComponentEnforcement provides false
            ) {
                // The local state is set before the callback so the thumb moves immediately even
                // if the caller does not feed a new switchIsChecked back.
                Switch(
                    modifier = Modifier.offset(y = 1.dp),
                    checked = updatedValue,
                    onCheckedChange = {
                        updatedValue = it
                        onCheckedChange(it)
                    },
                    colors =
                        SwitchDefaults.colors(
                            checkedThumbColor = androidx.compose.material3.MaterialTheme.colorScheme.onPrimary
                        )
                )
            }
        }
    }
}

/**
 * The default colours are read from resources at each call, so they follow the current
 * configuration.
 */
@Suppress("MagicNumber")
@Composable
fun InfoText(
    text: String,
    backgroundColor: Color = colorResource(id = R.color.whiteColor),
    textColor: Color = colorResource(id = R.color.md_grey_700)
) {
    // Returning early leaves no empty grey box behind for a missing description.
    if (text.isEmpty()) return
    val modifier =
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .background(backgroundColor)

    // The horizontal padding is applied after the background, so it insets the text inside the
    // white fill.
    Box(
        modifier = modifier.padding(start = 4.dp, end = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Aligning the text to Center overrides the box's TopStart alignment, and TextAlign.Center
        // also centres wrapped lines.
        Text(
            modifier = Modifier.align(alignment = Alignment.Center).padding(4.dp),
            text = text,
            color = textColor,
            fontSize = 13.sp,
            fontFamily = FontFamily.Monospace,
            textAlign = TextAlign.Center
        )
    }
}

@Preview(showBackground = true, name = "SettingsBlockPreview", showSystemUi = true)
@Composable
fun SettingsBlockPreview() {
    // One block with a switch, one with additional text
    Column {
        // No valueText is given here, so this block shows a switch that starts off.
        SettingsBlock(
            blockName = "Last Date",
            descriptionText = "Last Date Info Last Date Info Last Date Info Last Date Info Last Date Info",
            switchIsChecked = false,
            switchOnCheckedChange = { Timber.e("newState: $it") }
        )
        // Because valueText is "24", the title shows "24" beside it and no switch is rendered. The
        // card also has no click handler.
        SettingsBlock(
            blockName = "Change size",
            valueText = "24",
            descriptionText = "Last Date Info",
            switchIsChecked = null,
            switchOnCheckedChange = null,
            onItemClickListener = null
        )
    }
}
