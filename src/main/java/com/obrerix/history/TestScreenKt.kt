@file:JvmName("TestScreenKt")

package com.obrerix.history

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obrerix.history.ui.theme.AppTheme

/**
 * Renders "Hello <name>!" with 4 dp of horizontal padding.
 */
@Composable
fun Greeting(name: String) {
    Text(
        text = "Hello $name!",
        modifier = Modifier
            .padding(horizontal = 4.dp)
    )
}
/**
 * Shows the greeting in the IDE preview under the app theme.
 */
@Preview
@Composable
fun DefaultPreview() {
    AppTheme {
        Greeting("Android")
    }
}
