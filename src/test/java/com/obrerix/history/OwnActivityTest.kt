/*
 * Robolectric tests that drive the main screen as a user would: it is entered through the splash
 * screen, lists are picked from the side menu, and the tests search, filter, scroll, long-press to
 * edit, press back and recreate. They check what the toolbar, list rows, started intents and
 * preferences show afterwards. Each test starts from a fresh main screen built in start, and many
 * counts rest on the shipped content: eight entries in list 0, six in list 1, five in list 2. Work
 * posted to the main looper or done elsewhere is awaited with idle, frames and waitFor before
 * asserting.
 */
package com.obrerix.history

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.obrerix.history.AppTestSupport.awayAndBack
import com.obrerix.history.AppTestSupport.idle
import com.obrerix.history.AppTestSupport.prefs
import com.obrerix.history.AppTestSupport.rows
import com.obrerix.history.AppTestSupport.waitFor
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OwnActivityTest {
    /**
     * Set anew before each test; main and the other getters read through it, so after a recreation
     * they reach the new activity.
     */
    private lateinit var controller: ActivityController<OwnActivity>
    private val main get() = controller.get()
    private val list get() = main.findViewById<ListView>(R.id.listView)
    private val toolbar get() = main.findViewById<Toolbar>(R.id.toolbar)

    @Before
    fun start() {
        controller = AppTestSupport.startMainScreen()
    }

    /**
     * Taps a side-menu row, then runs frames so the drawer finishes sliding before the next check.
     * getChildAt needs that row to be laid out.
     */
    private fun choose(row: Int) {
        val menu = main.findViewById<ListView>(R.id.listViewMenu)
        menu.performItemClick(menu.getChildAt(row), row, row.toLong())
        settleDrawer()
    }

    private fun settleDrawer() = AppTestSupport.frames(main.findViewById(R.id.drawerLayout))

    /**
     * Each string replaces the whole query without submitting it, so several strings replay typing
     * letter by letter.
     */
    private fun search(vararg typed: String) {
        val view = toolbar.menu.findItem(R.id.search_menu).actionView as SearchView
        typed.forEach { view.setQuery(it, false) }
    }

    /**
     * Visibility of the ring in a side-menu row, which moves to the list last chosen.
     */
    private fun ring(row: Int) = main.findViewById<ListView>(R.id.listViewMenu).getChildAt(row)
        .findViewById<View>(R.id.ring_frame).visibility

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun sideMenuShowsTheListsAndOpensSettingsAndSupport() {
        // List 1 gives its title, six dates in order, the ring on row 1 instead of row 0, and a
        // visible filter item.
        choose(1)
        assertEquals("Всемирная история", toolbar.title)
        assertEquals(listOf("776 до н. э.", "1492", "1517", "1789", "1914", "1945"), rows(list))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(ring(0), ring(1)))
        assertTrue(toolbar.menu.findItem(R.id.filter_list_menu).isVisible)
        choose(2)
        assertEquals("Исторические личности", toolbar.title)
        // List 2 swaps both column headers and hides the filter item.
        assertEquals(listOf("Годы жизни", "Личность"), listOf(text(R.id.tvHeaderDate), text(R.id.tvHeaderEvent)))
        assertEquals(5, list.adapter.count)
        assertFalse(toolbar.menu.findItem(R.id.filter_list_menu).isVisible)
        val menu = main.findViewById<ListView>(R.id.listViewMenu)
        // Collects what a menu row's look depends on: text alpha, size and start padding, frame
        // scale, icon alpha and the upper divider's visibility.
        fun look(row: View) = listOf(row.findViewById<TextView>(R.id.tvItem).let { listOf(it.alpha, it.textSize, it.paddingStart) },
            row.findViewById<View>(R.id.frameLayout).scaleX, row.findViewById<View>(R.id.itemIcon).alpha, row.findViewById<View>(R.id.upDivider).visibility)
        // Row 0 built fresh must look the same as row 0 built into row 4's recycled view, so
        // nothing of row 4's look carries over.
        assertEquals(look(menu.adapter.getView(0, null, menu)), look(menu.adapter.getView(0, menu.adapter.getView(4, null, menu), menu)))
        choose(0)
        assertEquals(listOf("Дата", "Событие"), listOf(text(R.id.tvHeaderDate), text(R.id.tvHeaderEvent)))
        assertEquals(8, list.adapter.count)
        assertEquals(View.VISIBLE, ring(0))
        // Rows 3 and 4 start other screens; awayAndBack brings the main screen back, as on
        // returning from settings, before the second choice.
        choose(3)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        awayAndBack(controller)
        choose(4)
        assertEquals(PurchaseActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    fun tappedRowOpensItsEntryAndIsMarkedAndReturnedToOnComingBack() {
        choose(0)
        // Row 2 of list 0 goes out as column index 2 with category 1, while the saved item id is
        // 3.
        list.performItemClick(list.getChildAt(2), 2, list.adapter.getItemId(2))
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(SecondActivity::class.java.name, opened.component!!.className)
        assertEquals(1, opened.getIntExtra(Helper.CATEGORY, 0))
        assertEquals(2, opened.getIntExtra(Helper.COLUMN_INDEX, -1))
        assertEquals(3, prefs().getInt(Helper.SAVED_RUS_ITEM_ID, -1))
        awayAndBack(controller)
        // After coming back, only the opened row, index 2, is drawn bold italic.
        val marked = (0 until list.adapter.count).filter {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tvDate).typeface?.style == Typeface.BOLD_ITALIC
        }
        assertEquals(listOf(2), marked)
        // With IS_TO_SAVE_POSITION on, choosing the list again scrolls from the top back to row 2;
        // with it off, the list stays at row 0.
        list.setSelection(0)
        choose(0)
        assertEquals(2, list.firstVisiblePosition)
        prefs().edit().putBoolean(Helper.IS_TO_SAVE_POSITION, false).apply()
        list.setSelection(0)
        choose(0)
        assertEquals(0, list.firstVisiblePosition)
    }

    @Test
    fun searchFiltersTheShownListByTheWholeTypedText() {
        choose(0)
        search("1")
        waitFor { list.adapter.count == 6 }
        search("18")
        waitFor { rows(list) == listOf("1812") }
        search("1812")
        waitFor { rows(list) == listOf("1812") }
        search("")
        waitFor { list.adapter.count == 8 }
        choose(2)
        // Typed in two steps in list 2, the name narrows the list to one row, shown by its life
        // years.
        search("П", "Пётр")
        waitFor { rows(list) == listOf("1672–1725") }
    }

    /**
     * Opens the filter popup from the toolbar item and taps its first entry; the popup's content
     * is either the list itself or a group whose first child is the list. idle(500) lets the
     * change settle.
     */
    private fun toggleMapFilter() {
        main.onOptionsItemSelected(toolbar.menu.findItem(R.id.filter_list_menu))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val items = popup.contentView.let { it as? ListView ?: (it as android.view.ViewGroup).getChildAt(0) as ListView }
        items.performItemClick(items.getChildAt(0), 0, 0)
        idle(500)
    }

    /**
     * The drawable resource the filter icon was built from, which tells the filled icon from the
     * outline one.
     */
    private fun filterIcon() = shadowOf(toolbar.menu.findItem(R.id.filter_list_menu).icon).createdFromResId

    @Test
    fun mapFilterShowsOnlyEntriesWithMapsUntilUnchecked() {
        choose(0)
        toggleMapFilter()
        waitFor { rows(list) == listOf("862", "1242", "1380", "1703", "1812") }
        assertEquals(R.drawable.icon_filter_list_filled, filterIcon())
        choose(1)
        waitFor { rows(list) == listOf("1492", "1789", "1914") }
        toggleMapFilter()
        waitFor { list.adapter.count == 6 }
        assertEquals(R.drawable.icon_filter_list, filterIcon())
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    fun fastScrollArrowShowsOnFlingAndJumpsToTheEndOrTop() {
        choose(0)
        val arrow = main.findViewById<ImageView>(R.id.imageArrowScroll)
        val scroll = shadowOf(list).onScrollListener
        scroll.onScroll(list, 1, 3, 8)
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING)
        idle(600)
        assertEquals(1f, arrow.scaleY)
        arrow.performClick()
        idle(100)
        assertEquals(7, list.lastVisiblePosition)
        scroll.onScroll(list, 0, 3, 8)
        arrow.performClick()
        idle(100)
        assertEquals(0, list.firstVisiblePosition)
        prefs().edit().putBoolean(Helper.IS_FAST_SCROLL_ON, false).apply()
        awayAndBack(controller)
        assertEquals(View.GONE, arrow.visibility)
    }

    @Test
    fun longPressEditsThePressedEntryEvenInASearchedList() {
        // Editing needs IS_DATA_CAN_CHANGE, which the screen reads again on coming back.
        prefs().edit().putBoolean(Helper.IS_DATA_CAN_CHANGE, true).apply()
        awayAndBack(controller)
        choose(0)
        search("18")
        waitFor { rows(list) == listOf("1812") }
        // Row 0 of the searched list is 1812, yet the request carries position 8, not the searched
        // index 0; after the result, row 7 of the full list shows the edit.
        list.onItemLongClickListener.onItemLongClick(list, list.getChildAt(0), 0, list.adapter.getItemId(0))
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(8, request.intent.getIntExtra("position", 0))

        val edit = AppTestSupport.start(ChangeEventActivity::class.java, request.intent).get()
        assertEquals("Дата", edit.findViewById<TextView>(R.id.titleDate).text)
        assertEquals("1812", edit.findViewById<TextView>(R.id.editDate).text.toString())
        // An empty event is refused with a toast and the screen stays open; a filled one finishes
        // with RESULT_OK.
        val event = edit.findViewById<TextView>(R.id.editEvent)
        event.text = ""
        edit.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(edit.getString(R.string.cantBeEmpty), ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
        event.text = "Война 1812 года"
        edit.findViewById<View>(R.id.btnSave).performClick()
        assertTrue(edit.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        // The result is delivered by hand, as the platform would on return.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        idle()
        val row = list.adapter.getView(7, null, list)
        assertEquals("Война 1812 года", row.findViewById<TextView>(R.id.tvEvent).text.toString())

        // Cancel reports RESULT_CANCELED despite the changed text. An intent with tableNumber 3
        // and position 3 opens a person entry, titled with life years.
        val cancel = AppTestSupport.start(ChangeEventActivity::class.java, request.intent).get()
        cancel.findViewById<TextView>(R.id.editEvent).text = "другое"
        cancel.findViewById<View>(R.id.btnCancel).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).resultCode)
        val person = AppTestSupport.start(ChangeEventActivity::class.java, Intent().putExtra("position", 3).putExtra("tableNumber", 3)).get()
        assertEquals("Годы жизни", person.findViewById<TextView>(R.id.titleDate).text)
        assertEquals("Пётр I Великий", person.findViewById<TextView>(R.id.editEvent).text.toString())
    }

    @Test
    fun backClosesTheDrawerThenAsksForARatingOnceThenToQuit() {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        main.onBackPressed()
        settleDrawer()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        main.onBackPressed()
        val rate = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Скрыть", rate.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.obrerix.history", store.dataString)
        main.onBackPressed()
        val quit = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertNotSame(rate, quit)
        assertEquals("Отмена", quit.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun recreationKeepsTheCategoryAndReturnAppliesThemeAndTextSize() {
        choose(1)
        controller.recreate()
        idle()
        assertEquals("Всемирная история", toolbar.title)
        assertEquals(6, list.adapter.count)
        awayAndBack(controller) { prefs().edit().putInt(Helper.PREF_TEXT_SIZE, 20).apply() }
        val size = list.adapter.getView(0, null, list).findViewById<TextView>(R.id.tvDate).textSize
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, main.resources.displayMetrics), size)
        val before = main
        awayAndBack(controller) { prefs().edit().putBoolean(Helper.IS_LIGHT_THEME, true).apply() }
        idle()
        assertNotSame(before, main)
        val background = main.findViewById<View>(R.id.contentFrameLayout).background as ColorDrawable
        assertEquals(ContextCompat.getColor(main, R.color.md_grey_100), background.color)
    }

    @Test
    fun mayRibbonShowsFromTheSecondToTheFifteenthOfMay() {
        // Makes Calendar.getInstance return a copy of a fixed noon date, so each caller gets its
        // own object, starts a fresh main screen and counts frameRoot's children; two children
        // mean the ribbon was added.
        fun ribbonShownOn(month: Int, day: Int): Boolean {
            val date = Calendar.getInstance().apply { set(2026, month, day, 12, 0) }
            Mockito.mockStatic(Calendar::class.java, Mockito.CALLS_REAL_METHODS).use { clock ->
                clock.`when`<Calendar> { Calendar.getInstance() }.thenAnswer { date.clone() }
                val own = AppTestSupport.start(OwnActivity::class.java).get()
                return own.findViewById<android.view.ViewGroup>(R.id.frameRoot).childCount == 2
            }
        }
        // Checks the day before the window, its first and last days, and a day after it.
        assertEquals(listOf(false, true, true, false), listOf(
            ribbonShownOn(Calendar.MAY, 1), ribbonShownOn(Calendar.MAY, 2),
            ribbonShownOn(Calendar.MAY, 15), ribbonShownOn(Calendar.JUNE, 5)))
    }
}
