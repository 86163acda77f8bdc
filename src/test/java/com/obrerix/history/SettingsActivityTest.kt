/*
 * Compose UI tests of SettingsActivity, which the rule launches fresh for each test on a 411 by
 * 891 dp screen. Switches are reached by their position among toggleable nodes, and rows by their
 * visible Russian text. AlertDialogs are read through ShadowAlertDialog, and saved settings are
 * checked in the shared preferences. Every click is followed by waitForIdle, plus an idle of the
 * main looper where a dialog button is involved, before anything is asserted.
 */
package com.obrerix.history

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.NumberPicker
import androidx.compose.ui.test.assertCountEquals
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.ContextCompat
import com.obrerix.history.AppTestSupport.context
import com.obrerix.history.AppTestSupport.idle
import com.obrerix.history.AppTestSupport.prefs
import com.obrerix.history.AppTestSupport.waitFor
import com.obrerix.history.commons.ThemeUtils
import com.obrerix.history.features.settings.SettingsBlock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<SettingsActivity>()

    /**
     * Position in the semantics tree: the tests use 0 for the light theme, 1 for fast scroll and 2
     * for saving the position.
     */
    private fun switch(index: Int) = compose.onAllNodes(isToggleable())[index]

    private fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    @Test
    fun lightThemeSwitchSavesAndAppliesAtOnce() {
        // Kept to prove that the switch recreated the activity: after the click, compose.activity
        // must be a different instance.
        val before = compose.activity
        switch(0).assertIsOff().performClick()
        compose.waitForIdle()
        assertTrue(prefs().getBoolean(Helper.IS_LIGHT_THEME, false))
        assertTrue(before !== compose.activity && ThemeUtils.isWhite(compose.activity))
        val background = compose.activity.findViewById<android.view.View>(R.id.settings_layout).background as ColorDrawable
        assertEquals(ContextCompat.getColor(context, R.color.md_grey_100), background.color)
    }

    @Test
    fun fastScrollAndSavePositionSwitchesSaveTheirSettings() {
        switch(1).performClick()
        switch(2).performClick()
        compose.waitForIdle()
        // Both are read with true as the default, so false shows that one click turned each off
        // and saved it.
        assertFalse(prefs().getBoolean(Helper.IS_FAST_SCROLL_ON, true))
        assertFalse(prefs().getBoolean(Helper.IS_TO_SAVE_POSITION, true))
    }

    @Test
    fun textSizePickerOpensAtTheSizeInUseAndSavesTheChoice() {
        compose.onNodeWithText("14").assertExists()
        click("Размер текста")
        // The dialog's content view is the NumberPicker itself.
        val picker = shadowOf(dialog()).view as NumberPicker
        assertEquals(14, picker.value)
        assertEquals(12 to 24, picker.minValue to picker.maxValue)
        // The choice is checked only after the positive button is pressed, both in preferences and
        // in the value the row shows.
        picker.value = 18
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        compose.waitForIdle()
        assertEquals(18, prefs().getInt(Helper.PREF_TEXT_SIZE, 0))
        compose.onNodeWithText("18").assertExists()
    }

    @Test
    fun emailRowCopiesTheAddressAndAboutRowShowsTheVersion() {
        click("Почта для связи")
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("support@obrerix.example", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Адрес скопирован", ShadowToast.getTextOfLatestToast())
        compose.onAllNodesWithText("версия: 1.7.4 (код 69)", substring = true).assertCountEquals(1)
    }

    @Test
    fun privacyPolicyRowOpensItsLink() {
        click("Политика конфиденциальности")
        val opened = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://privacy-policy.example/view/app", opened.dataString)
    }

    @Test
    fun restoreDataReseedsTheTablesAndRestartsFromTheSplashScreen() {
        val db = Db(context)
        // Edits row 1 so that a reseed can be told apart from an untouched table.
        db.updateRusById(ContentValues().apply { put("event", "правка") }, "1")
        click("Восстановить данные")
        // In this dialog the positive button does not restore: nothing is started.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())

        click("Восстановить данные")
        // The negative button runs the restore, which shows a ProgressDialog and later starts the
        // splash screen.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(ShadowDialog.getShownDialogs().any { it is ProgressDialog })
        var restart: Intent? = null
        // Polled until the application's queue of started activities yields the restart intent.
        waitFor { restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; restart != null }
        assertEquals(SplashScreenActivity::class.java.name, restart!!.component!!.className)
        // Exactly these two flags, so the restart opens a new task and clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart!!.flags)
        val rows = db.allItemsFromRusDb
        rows.moveToFirst()
        assertEquals("Призвание варягов: Рюрик княжит в Новгороде", rows.getString(rows.getColumnIndexOrThrow("event")))
        assertEquals(8, rows.count)
        // Running the upgrade after the restore still leaves eight rows, so it adds no duplicates.
        db.upgradeDb()
        assertEquals(8, db.allItemsFromRusDb.count)
    }

    @Test
    fun switchFollowsTheStateItIsGiven() {
        // SettingsBlock gets a change handler that does nothing, so only the state passed in can
        // turn the switch on.
        val checked = mutableStateOf(false)
        compose.runOnUiThread {
            compose.activity.setContent { SettingsBlock(blockName = "x", switchIsChecked = checked.value, switchOnCheckedChange = {}) }
        }
        checked.value = true
        compose.onNode(isToggleable()).assertIsOn()
    }
}
