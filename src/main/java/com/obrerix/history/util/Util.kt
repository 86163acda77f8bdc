package com.obrerix.history.util

import android.content.Context
import android.os.SystemClock
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun toast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

private const val SAFE_CLICK_INTERVAL_MS = 500L

/** Clickable only when onClick is set; a second tap within 500 ms of the last one is ignored. */
fun Modifier.safeClick(onClick: (() -> Unit)?): Modifier =
    if (onClick == null) this else composed {
        // Starts at minus the interval so the first tap always passes. For taps at 1000, 1300 and
        // 1500 ms, the second is ignored and the third runs.
        val lastClick = remember { longArrayOf(-SAFE_CLICK_INTERVAL_MS) }
        clickable {
            val now = SystemClock.uptimeMillis()
            if (now - lastClick[0] >= SAFE_CLICK_INTERVAL_MS) {
                lastClick[0] = now
                onClick()
            }
        }
    }
