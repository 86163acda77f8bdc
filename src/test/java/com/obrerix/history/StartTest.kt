/*
 * Checks two launch paths. Starting from the launcher must reach the main screen with its toolbar
 * title, its header labels and the eight Russian rows in date order. Separately, the compose rule
 * launches TestScreen before each test, and its greeting must be shown.
 */
package com.obrerix.history

import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<TestScreen>()

    @Test
    fun launcherStartShowsRussianHistoryOnTheMainScreen() {
        val main = AppTestSupport.startMainScreen().get()
        assertEquals(main.getString(R.string.welcome), main.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("Дата", main.findViewById<TextView>(R.id.tvHeaderDate).text)
        assertEquals("Событие", main.findViewById<TextView>(R.id.tvHeaderEvent).text)
        val rows = AppTestSupport.rows(main.findViewById<ListView>(R.id.listView))
        // SecondActivityTest opens rows by these positions, with 1242 at index 2.
        assertEquals(listOf("862", "988", "1242", "1380", "1480", "1613", "1703", "1812"), rows)
    }

    @Test
    fun testScreenGreets() {
        composeRule.onNodeWithText("Hello Android!").assertExists()
    }
}
