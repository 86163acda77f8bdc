/*
 * Draws a settings entry with a switch beside its label and a grey monospace info box underneath,
 * all on a light grey full-width column, plus a preview with sample text. The switch keeps its own
 * checked state, seeded from switchState, and passes each toggle to the caller.
 */
package com.obrerix.history.features.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import timber.log.Timber

@Composable
private fun CustomSwitchWithTextView(
    switchText: String, infoText: String,
    switchState: Boolean,
    onSwitchStateChanged: (Boolean) -> Unit,
) {
    // remember keeps this state across recompositions, so switchState is read only on first
    // composition and later values passed in do not move the switch.
    val isChecked = remember { mutableStateOf(switchState) }
    Column(modifier = Modifier
        .fillMaxWidth()
        .background(Color(0xFFE0E0E0))
        .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Switch(
                checked = isChecked.value,
                onCheckedChange = {
                    isChecked.value = it
                    onSwitchStateChanged(it)
                }
            )
            Text(
                text = switchText,
                color = Color.Black, fontSize = 18.sp,
                modifier = Modifier
                    .weight(1f) // Makes the question text take up the remaining space, pushing the switch to the left
                    .padding(start = 8.dp) // Optional padding for better separation
            )

        }
        // Because background comes before padding, the 4dp padding falls inside the white rounded
        // box rather than around it.
        Text(
            text = infoText,
            fontSize = 13.sp,
            fontFamily = FontFamily.Monospace, color = Color(0xFF616161),
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, MaterialTheme.shapes.small)
                .padding(4.dp)
                .align(Alignment.CenterHorizontally)
        )
    }
}

/**
 * Starts unchecked and logs each new switch value through Timber at error level.
 */
@Preview(backgroundColor = 0xFFffc66b, showBackground = true, showSystemUi = true)
@Composable
fun CustomSwitchWithTextViewPreview() {
    CustomSwitchWithTextView(
        switchText = "Last Date",
        infoText = "Last Date Info",
        switchState = false,
        onSwitchStateChanged = { Timber.e("newStaet: $it") })
}
