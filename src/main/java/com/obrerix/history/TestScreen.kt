/*
 * Hosts a Compose screen that fills the window with the theme background and shows a single
 * greeting, plus a preview of that greeting for the IDE.
 */
package com.obrerix.history

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.obrerix.history.ui.theme.AppTheme

class TestScreen : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            AppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    Greeting("Android")
                }
            }
        }

    }

}

/**
 * Renders "Hello " followed by the given name, with 4 dp padding on the left and right only.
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
 * The IDE preview tool uses this to draw Greeting inside AppTheme, as the activity does.
 */
@Preview
@Composable
fun DefaultPreview() {
    AppTheme {
        Greeting("Android")
    }
}
