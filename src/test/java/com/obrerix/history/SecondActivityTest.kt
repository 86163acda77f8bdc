/*
 * Robolectric tests of the entry screen, which SecondActivity shows for one category and one
 * zero-based row index passed as intent extras. Every test starts from the main screen, then opens
 * entries and reads back the collapsing toolbar title, the styled text and the map menu item. The
 * map tests select that item directly, look up the dialog fragment tagged mapFragment and read the
 * bitmap from its image view. Changes to preferences, Db rows and AppLoader.firebaseStorage last
 * for the rest of a test, so later opens in the same test see them.
 */
package com.obrerix.history

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.storage.FirebaseStorage
import com.obrerix.history.AppTestSupport.context
import com.obrerix.history.AppTestSupport.idle
import com.obrerix.history.AppTestSupport.prefs
import com.obrerix.history.AppTestSupport.waitFor
import com.obrerix.history.commons.getThemeAccentColor
import com.obrerix.history.features.show_map_dialog.MapDialogScreen
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SecondActivityTest {

    /**
     * Read when the test instance is built, so the pipe test can point storage.dir elsewhere and
     * then restore it. The run must define this property, because System.setProperty throws on a
     * null value.
     */
    private val STORAGE = System.getProperty("storage.dir")

    @Before
    fun fromTheMainScreen() {
        AppTestSupport.startMainScreen()
    }

    /**
     * The index is zero-based: with the Russian rows 862, 988, 1242 and so on, open(RUS_HISTORY,
     * 2) shows the 1242 entry.
     */
    private fun open(category: Int, index: Int): SecondActivity = AppTestSupport.start(
        SecondActivity::class.java,
        Intent().putExtra(Helper.CATEGORY, category).putExtra(Helper.COLUMN_INDEX, index)
    ).get()

    private fun title(entry: SecondActivity) = entry.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).title.toString()

    private fun text(entry: SecondActivity) = entry.findViewById<TextView>(R.id.tvTxt)

    /**
     * textSize is in pixels, so expected sizes are converted from sp using the same display
     * metrics.
     */
    private fun sp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.resources.displayMetrics)

    private fun mapItem(entry: SecondActivity) = entry.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.show_map)

    /**
     * Returns null when selecting the item adds no fragment, as happens when there is no network.
     */
    private fun showMap(entry: SecondActivity): MapDialogScreen? {
        entry.onOptionsItemSelected(mapItem(entry))
        idle()
        return entry.supportFragmentManager.findFragmentByTag("mapFragment") as MapDialogScreen?
    }

    private fun shownMap(dialog: MapDialogScreen): Bitmap? =
        (dialog.requireView().findViewById<ImageView>(R.id.imageMap).drawable as BitmapDrawable?)?.bitmap

    @Test
    fun entryShowsImageTitleAndTextWithEnlargedFirstSigns() {
        val entry = open(Helper.RUS_HISTORY, 2)
        assertEquals(R.drawable.entry_rus_3, shadowOf(entry.findViewById<ImageView>(R.id.iv_header).drawable).createdFromResId)
        assertEquals("1242 год", title(entry))
        val shown = text(entry).text as Spanned
        assertTrue(shown.startsWith("5 апреля 1242 года"))
        assertEquals(listOf("5", "П", "З"), enlarged(entry))
        val tint = shown.getSpans(0, shown.length, ForegroundColorSpan::class.java).map { it.foregroundColor }.distinct()
        assertEquals(listOf(entry.getThemeAccentColor()), tint)
        assertEquals(sp(14f), text(entry).textSize)

        prefs().edit().putInt(Helper.PREF_TEXT_SIZE, 20).apply()
        val world = open(Helper.WORLD_HISTORY, 0)
        assertEquals("776 до н. э.", title(world))
        assertEquals(sp(20f), text(world).textSize)
        assertEquals("Пётр I Великий", title(open(Helper.PERSON_HISTORY, 2)))

        // Tests the rule on new text: the paragraph after the blank line starts with a dash and a
        // space, yet the enlarged sign is still the letter Д, so the result is В, then Д.
        Db(context).updatePersonsById(ContentValues().apply { put("info", "В 1703 году заложен Петербург.\n\n— Да") }, "1")
        assertEquals(listOf("В", "Д"), enlarged(open(Helper.PERSON_HISTORY, 0)))
    }

    /**
     * Collects the text under each RelativeSizeSpan, in the order getSpans returns them.
     */
    private fun enlarged(entry: SecondActivity): List<String> {
        val shown = text(entry).text as Spanned
        return shown.getSpans(0, shown.length, RelativeSizeSpan::class.java).map { shown.subSequence(shown.getSpanStart(it), shown.getSpanEnd(it)).toString() }
    }

    @Test
    fun nextShowsTheFollowingEntryUntilTheLast() {
        // The saved value runs one ahead of the index: 7 goes with index 6, and after Next shows
        // index 7 the saved value must be 8.
        prefs().edit().putInt(Helper.SAVED_RUS_ITEM_ID, 7).apply()
        val entry = open(Helper.RUS_HISTORY, 6)
        entry.findViewById<View>(R.id.btn_next).performClick()
        idle()
        assertEquals("1812 год", title(entry))
        assertTrue(text(entry).text.startsWith("В июне 1812 года"))
        assertEquals(8, prefs().getInt(Helper.SAVED_RUS_ITEM_ID, -1))
        // 1812 is the last of the eight Russian rows, so Next is hidden there.
        assertEquals(View.GONE, entry.findViewById<View>(R.id.btn_next).visibility)
        assertEquals(View.VISIBLE, entry.findViewById<View>(R.id.textTilda).visibility)
        val person = open(Helper.PERSON_HISTORY, 2)
        person.findViewById<View>(R.id.btn_next).performClick()
        idle()
        assertEquals(View.GONE, person.findViewById<View>(R.id.textTilda).visibility)
    }

    /**
     * A 320 by 240 dp window with native graphics gives real text layout and a short viewport, so
     * the scroll can reach its end before the second mark.
     */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tildeButtonWalksThroughTheMarks() {
        assertEquals(View.GONE, open(Helper.RUS_HISTORY, 0).findViewById<View>(R.id.textTilda).visibility)
        val entry = open(Helper.RUS_HISTORY, 7)
        val tilde = entry.findViewById<TextView>(R.id.textTilda)
        val scroll = entry.findViewById<NestedScrollView>(R.id.nestedScroll)
        assertEquals(View.VISIBLE, tilde.visibility)
        val layout = text(entry).layout
        // For each tilde in the text, this takes the top pixel of its line; these are the scroll
        // offsets the button should reach, in order.
        val marks = text(entry).text.indices.filter { text(entry).text[it] == '~' }.map { layout.getLineTop(layout.getLineForOffset(it)) }
        tilde.performClick()
        AppTestSupport.frames(scroll)
        assertEquals(marks[0], scroll.scrollY)
        tilde.performClick()
        AppTestSupport.frames(scroll)
        // The second jump is capped at the largest scroll offset, which is content height minus
        // viewport height. With a mark at 900, content of 1000 and a viewport of 400, the expected
        // value is 600.
        assertEquals(minOf(marks[1], scroll.getChildAt(0).height - scroll.height), scroll.scrollY)
    }

    @Test
    fun pinchScalesTheText() {
        val entry = open(Helper.RUS_HISTORY, 0)
        val before = text(entry).textSize
        val scroll = entry.findViewById<View>(R.id.nestedScroll)
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // Places the pointers at 160 minus and plus spread on one horizontal line, so the gap
        // between the fingers is twice the spread.
        fun event(time: Long, action: Int, count: Int, spread: Float) = MotionEvent.obtain(time, time, action, count, props,
            Array(count) { MotionEvent.PointerCoords().apply { x = 160f + (if (it == 0) -spread else spread); y = 200f } },
            0, 0, 1f, 1f, 0, 0, 0, 0)
        var time = SystemClock.uptimeMillis()
        scroll.dispatchTouchEvent(event(time, MotionEvent.ACTION_DOWN, 1, 40f))
        scroll.dispatchTouchEvent(event(time, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 40f))
        // The spread grows from 50 to 140 in steps 20 ms apart, taking the gap from 80 to 280
        // pixels, well past the 1.5 times growth that is asserted.
        for (step in 1..10) {
            time += 20
            scroll.dispatchTouchEvent(event(time, MotionEvent.ACTION_MOVE, 2, 40f + step * 10))
        }
        assertTrue(text(entry).textSize > before * 1.5f)
    }

    @Test
    fun mapOfTheFirstEntryIsFetchedThenCachedUnderItsRowId() {
        val entry = open(Helper.RUS_HISTORY, 0)
        assertTrue(mapItem(entry).isVisible)
        val dialog = showMap(entry)!!
        waitFor { shownMap(dialog) != null }
        assertEquals(160, shownMap(dialog)!!.width)
        val db = Db(context)
        // The map is stored under row id 1, the id of index 0, and nothing is stored for row 2.
        assertNotNull(db.getCachedMap(1))
        assertNull(db.getCachedMap(2))
        dialog.closeDialog()
        idle()

        // With no storage left, the second open can only show the map from that cache.
        AppLoader.firebaseStorage = null
        val again = open(Helper.RUS_HISTORY, 0)
        val cached = showMap(again)!!
        assertEquals(160, shownMap(cached)!!.width)
    }

    @Test
    fun worldEntryFetchesItsOwnMapAndNotARussianCachedOne() {
        val tiny = ByteArrayOutputStream().also { Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val db = Db(context)
        // Russian rows 1 to 8 each get a 3 by 3 image, so a width of 160 proves that the world
        // entry fetched its own map instead of reading one of these.
        for (row in 1..8) db.putMapImage(tiny.toByteArray(), row)
        val dialog = showMap(open(Helper.WORLD_HISTORY, 1))!!
        waitFor { shownMap(dialog) != null }
        assertEquals(160, shownMap(dialog)!!.width)
    }

    @Test
    fun failedFetchClosesTheDialogAndNoNetworkShowsAToast() {
        // A download that is still running while the dialog opens, then ends larger than the limit.
        val bucket = Files.createTempDirectory("bucket").toFile()
        // A named pipe at the path of the 1242 entry's map: reading it blocks until a writer
        // appears, which keeps the download running.
        val pipe = File(bucket, "maps/rus/1242.png").apply { parentFile.mkdirs() }
        assertEquals(0, ProcessBuilder("mkfifo", pipe.path).start().waitFor())
        // The property is set only around getInstance, so only this storage instance reads from
        // the temporary bucket.
        System.setProperty("storage.dir", bucket.path)
        AppLoader.firebaseStorage = FirebaseStorage.getInstance()
        System.setProperty("storage.dir", STORAGE)
        val dialog = showMap(open(Helper.RUS_HISTORY, 2))!!
        idle(100)
        assertTrue(dialog.isVisible)
        // Writes 2,097,153 bytes, one more than 2 MiB. The daemon thread and the 5 s join keep a
        // blocked writer from holding up the test or the JVM.
        Thread { pipe.outputStream().use { it.write(ByteArray(2 * 1024 * 1024 + 1)) } }.apply { isDaemon = true; start(); join(5000) }
        waitFor { !dialog.isAdded }

        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, selecting the map item adds no dialog and shows the
        // no-connection toast instead.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertNull(showMap(open(Helper.RUS_HISTORY, 3)))
        assertEquals(context.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun showMapItemFollowsTheEntryAfterNext() {
        // Index 1 has no map, indexes 2 and 3 have one, and index 4 has none, so the item's
        // visibility must follow each press of Next.
        val entry = open(Helper.RUS_HISTORY, 1)
        assertFalse(mapItem(entry).isVisible)
        entry.findViewById<View>(R.id.btn_next).performClick()
        idle()
        assertTrue(mapItem(entry).isVisible)
        entry.findViewById<View>(R.id.btn_next).performClick()
        idle()
        assertTrue(mapItem(entry).isVisible)
        entry.findViewById<View>(R.id.btn_next).performClick()
        idle()
        assertFalse(mapItem(entry).isVisible)
    }
}
