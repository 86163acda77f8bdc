/*
 * Shows one history entry (header image, title and styled text) chosen by a category and a column
 * index passed in the launching intent. All per-entry data is read from Db into fields by
 * updateDateInformation, and the set* methods then push those fields into the views, so they must
 * run after it. The Next button increments the index, repeats that refresh, and records progress
 * in shared preferences. The map menu item opens MapDialogScreen, which gets its bitmap through
 * AppLoader.bitmapCachedMap: from the local cache for Russian entries, otherwise from Firebase
 * Storage.
 */
package com.obrerix.history

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentTransaction
import com.obrerix.history.commons.ActivityViewBindingProperty
import com.obrerix.history.commons.ThemeUtils
import com.obrerix.history.commons.getThemeAccentColor
import com.obrerix.history.commons.gone
import com.obrerix.history.commons.visible
import com.obrerix.history.databinding.SecondActivityBinding
import com.obrerix.history.features.show_map_dialog.MapDialogScreen
import timber.log.Timber

class SecondActivity : AppCompatActivity() {
    private val binding by ActivityViewBindingProperty(SecondActivityBinding::class.java)
    /**
     * Created in initViews and dereferenced with !! everywhere else, so initViews must run before
     * any data loading.
     */
    private var mDbAdapter: Db? = null
    private var appSharedPreferences: SharedPreferences? = null
    private var titleName: String? = null
    private var mapLink: String? = null
    /**
     * Drawable id taken from the AppLoader image array for the current category at columnIndex.
     */
    private var imgResId = 0
    private var dateText: String? = null
    private var scaleGestureDetector: ScaleGestureDetector? = null
    /**
     * Zero-based position of the entry inside its category, used both as the image array index and
     * as the Db query index.
     */
    private var columnIndex = 0
    private var currentCategory = 0
    private var isNextDateExist = false
    private var isTildaVisible = false
    /**
     * Character offset of the last tilde jumped to; setTilda resets it to 0 for each new text.
     */
    private var tildaLastIndex = 0

    private fun initViews() {
        mDbAdapter = Db(this)
        appSharedPreferences = getSharedPreferences(Helper.APP_PREFERENCES, MODE_PRIVATE)
        scaleGestureDetector = ScaleGestureDetector(this, SimpleOnScaleGestureListener())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.onActivityCreateSetTheme(this)

        // The order matters: the intent extras must be read before updateDateInformation queries
        // Db, and every set* call reads fields that updateDateInformation fills.
        initViews()
        parseIntent()
        updateDateInformation()
        addScaleOnTextGesture()
        setAppBarAndToolbar()
        setButtonNext()
        setDateImage()
        setDateText()
        setTilda()
        setScrollListener()
        setTextSize()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in_2, R.anim.fade_out_2)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.second_activity_menu, menu)
        val showMapItem = menu.getItem(0)
        showMapItem.isVisible = !TextUtils.isEmpty(mapLink)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.show_map -> showMapScreenDialog()
            else -> Timber.e("onOptionsItemSelected error")
        }
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppUtils.showLogE("onNewIntent")
    }

    private fun parseIntent() {
        // Extras are read only while columnIndex is still 0, which is its value on a fresh
        // instance; each extra defaults to 0 when absent.
        if (columnIndex != 0) return
        currentCategory = intent.getIntExtra(Helper.CATEGORY, 0)
        columnIndex = intent.getIntExtra(Helper.COLUMN_INDEX, 0)
    }

    private fun setAppBarAndToolbar() {
        var title = modifyTitle(titleName)
        if (title != null && title.isNotEmpty()) {
            binding.toolbarLayout.title = title
        }
        // Plain white themes get a light grey toolbar background instead of the primary dark
        // color, so the accent-colored expanded title stays readable.
        binding.toolbarLayout.setExpandedTitleColor(getThemeAccentColor())
        var color = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        if (ThemeUtils.isWhite(this)) {
            color = ContextCompat.getColor(this, R.color.md_grey_100)
        }
        binding.toolbarLayout.setBackgroundColor(color)
        binding.toolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedTitleText)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.elevation = 0f
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        // Tapping the collapsed toolbar expands the app bar again with animation.
        binding.toolbar.setOnClickListener { binding.appBar.setExpanded(true, true) }
    }

    private fun setButtonNext() = with(binding) {
        if (!isNextDateExist) {
            btnNext.gone()
        } else {
            btnNext.isEnabled = true
            btnNext.visible()
            btnNext.setTextColor(this@SecondActivity.getThemeAccentColor())
            // The button disables itself on tap to ignore repeated taps; the setButtonNext call
            // made from showNextDate enables it again if another entry follows.
            btnNext.setOnClickListener { v: View ->
                v.isEnabled = false
                showNextDate()
            }
        }
    }

    private fun setDateText() = with(binding) {
        val dateInfo = stylizationTextInfo(dateText)
        tvTxt.text = dateInfo
    }

    private fun setTilda() = with(binding) {
        // The tilde jump button is shown only when the styled text contains a "~". It must run
        // after setDateText, because it reads tvTxt. Next runs it again for the new text.
        isTildaVisible = tvTxt.text.toString().contains("~")
        tildaLastIndex = 0
        textTilda.visibility = if (isTildaVisible) VISIBLE else GONE
        textTilda.setTextColor(this@SecondActivity.getThemeAccentColor())
        textTilda.setOnClickListener {
            // Each tap searches for the next "~" after the previous one, e.g. for "a~b~" the first
            // tap finds offset 1 and the second finds offset 3; the top of that offset's line
            // becomes the scroll target.
            tildaLastIndex = tvTxt.text.toString().indexOf("~", tildaLastIndex + 1)
            val line = tvTxt.layout.getLineForOffset(tildaLastIndex)
            val x = tvTxt.layout.getPrimaryHorizontal(tildaLastIndex).toInt()
            val y = tvTxt.layout.getLineTop(line)
            nestedScroll.smoothScrollTo(x, y)
            appBar.setExpanded(false, true)
        }
    }

    private fun setScrollListener() = with(binding) {
        // At the very top the tilde button is shown when the text has a tilde; at the bottom
        // (scrollY equal to content height minus viewport height) it is hidden; anywhere else it
        // is shown again.
        nestedScroll.setOnScrollChangeListener { v: NestedScrollView, _, scrollY: Int, _, _ ->
            if (scrollY == 0 && isTildaVisible) textTilda.visibility = VISIBLE
            if (scrollY == (v.getChildAt(0).measuredHeight - v.measuredHeight)) textTilda.visibility = GONE
            else if (isTildaVisible) textTilda.visibility = VISIBLE
        }
    }

    private fun setTextSize() = with(binding) {
        // The Kotlin textSize setter interprets the stored preference in sp; when no preferences
        // object exists the default size is used.
        tvTxt.textSize = appSharedPreferences?.getInt(Helper.PREF_TEXT_SIZE, SettingsActivity.DEFAULT_TEXT_SIZE)?.toFloat()
            ?: SettingsActivity.DEFAULT_TEXT_SIZE.toFloat()
    }

    private fun setDateImage() = with(binding) {
        ivHeader.setImageResource(imgResId)
    }

    private fun addScaleOnTextGesture() = with(binding) {
        nestedScroll.setOnTouchListener { _: View?, motionEvent: MotionEvent ->
            scaleGestureDetector?.onTouchEvent(motionEvent)
            // Returning false lets NestedScrollView still scroll on the same touches that feed the
            // scale detector.
            false
        }
    }

    /**
     * Splits the text into paragraphs at blank lines, trims each one, and enlarges and
     * accent-colors the leading number of each paragraph, joining the paragraphs with single
     * newlines.
     */
    private fun stylizationTextInfo(txt: String?): SpannableStringBuilder {
        val dateInfoBuilder = SpannableStringBuilder("")
        val lines = txt!!.split("\n\n".toRegex())
        for (line in lines) {
            val input = SpannableStringBuilder(line.trim { it <= ' ' })
            var start = 0
            var end = 0
            // Finds the first letter or digit. "7 May" highlights "7" (0..1); "25 June" highlights
            // "25" because index 1 is a digit and index 2 is not; a digit at index 2 sets end back
            // to j, so a single character is highlighted.
            for (j in input.indices) {
                if (Character.isLetterOrDigit(input[j])) {
                    start = j
                    end = j
                    if (input.length > j + 1 && Character.isDigit(input[j + 1]))
                        end = j + 1
                    if (input.length > j + 2 && Character.isDigit(input[j + 2]))
                        end = j
                    break
                }
            }
            // Uses the untrimmed paragraph length; when no letter or digit is found, start and end
            // stay 0 and the first character is styled.
            if (line.length > 1) {
                input.setSpan(RelativeSizeSpan(1.7f), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                input.setSpan(ForegroundColorSpan(getThemeAccentColor()), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            dateInfoBuilder.append(input).append("\n")
        }
        return dateInfoBuilder
    }

    private fun modifyTitle(title: String?): String? {
        if (title == null || title.isEmpty()) return null
        var tmpTitle = title.trim { it <= ' ' }
        // After trim this mostly turns inner newlines into spaces so the title fits on one line.
        tmpTitle = tmpTitle.replace("^ | $|\\n".toRegex(), " ")
        // Titles containing any Latin or Cyrillic letter are used unchanged; a bare number like
        // "1812" becomes "1812" plus the year string, unless it ends with a period.
        if (tmpTitle.matches(".*[a-zA-Zа-яА-Я]+.*".toRegex())) return tmpTitle
        val tmpEnd = tmpTitle.trim { it <= ' ' }
        return if (tmpEnd[tmpEnd.length - 1] == '.') tmpTitle else String.format("%s %s", tmpTitle, getString(R.string.year))
    }

    private fun showNextDate(): Unit = with(binding) {
        columnIndex++
        updateDateInformation()
        setAppBarAndToolbar()
        setButtonNext()
        setDateImage()
        setDateText()
        setTilda()
        // Jumps to the top of the new text and expands the app bar without animation, so the new
        // header image is in view.
        nestedScroll.smoothScrollTo(0, 0)
        appBar.setExpanded(true, false)
        saveNewItemId(currentCategory)
        // Clears the previous entry's map bitmap so the map dialog cannot show it for the new
        // entry.
        AppLoader.bitmapCachedMap = null
    }

    private fun saveNewItemId(category: Int) {
        if (category == Helper.RUS_HISTORY) {
            // Increments the category's stored id rather than storing columnIndex; with the -1
            // default the first save writes 0. Other category values save nothing.
            val nextRusId = appSharedPreferences!!.getInt(Helper.SAVED_RUS_ITEM_ID, -1) + 1
            appSharedPreferences!!.edit().putInt(Helper.SAVED_RUS_ITEM_ID, nextRusId).apply()
        } else if (category == Helper.WORLD_HISTORY) {
            val nextWorldId = appSharedPreferences!!.getInt(Helper.SAVED_WORLD_ITEM_ID, -1) + 1
            appSharedPreferences!!.edit().putInt(Helper.SAVED_WORLD_ITEM_ID, nextWorldId).apply()
        } else if (category == Helper.PERSON_HISTORY) {
            val nextPersonId = appSharedPreferences!!.getInt(Helper.SAVED_PERSON_ITEM_ID, -1) + 1
            appSharedPreferences!!.edit().putInt(Helper.SAVED_PERSON_ITEM_ID, nextPersonId).apply()
        }
    }

    private fun updateDateInformation() {
        if (currentCategory == Helper.RUS_HISTORY) {
            imgResId = AppLoader.rusImage[columnIndex]
            dateText = mDbAdapter!!.getRusInfo(columnIndex)
            titleName = mDbAdapter!!.getRusTitleNameByIndex(columnIndex)
            mapLink = mDbAdapter!!.getRusMapFirebaseLink(columnIndex)
            isNextDateExist = mDbAdapter!!.isNextDateExist(Helper.RUS_HISTORY, columnIndex)
        } else if (currentCategory == Helper.WORLD_HISTORY) {
            imgResId = AppLoader.worldImage[columnIndex]
            dateText = mDbAdapter!!.getWorldInfo(columnIndex)
            titleName = mDbAdapter!!.getWorldTitleNameByIndex(columnIndex)
            mapLink = mDbAdapter!!.getWorldMapFirebaseLink(columnIndex)
            isNextDateExist = mDbAdapter!!.isNextDateExist(Helper.WORLD_HISTORY, columnIndex)
        } else if (currentCategory == Helper.PERSON_HISTORY) {
            // Person entries have no map link, so mapLink keeps its earlier value, which is null
            // on a fresh instance, and the map item stays hidden.
            imgResId = AppLoader.personImage[columnIndex]
            titleName = mDbAdapter!!.getPersonTitleNameByIndex(columnIndex)
            dateText = mDbAdapter!!.getPersonInfo(columnIndex)
            isNextDateExist = mDbAdapter!!.isNextDateExist(Helper.PERSON_HISTORY, columnIndex)
        }
    }

    /** Show map screen dialog  */
    private fun showMapScreenDialog() {
        val mapDialogFragment = MapDialogScreen()
        val ft = supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

        // Maps are cached for Russian entries only, by row id (one more than the index).
        val cachedMap = if (currentCategory == Helper.RUS_HISTORY) mDbAdapter!!.getCachedMap(columnIndex + 1) else null
        if (cachedMap != null) {
            // The decoded bitmap goes into the shared AppLoader field before show, because the
            // dialog reads its map from there.
            AppLoader.bitmapCachedMap = BitmapFactory.decodeByteArray(cachedMap, 0, cachedMap.size)
            mapDialogFragment.show(ft, "mapFragment")
        } else {
            if (AppUtils.isInternetExist(this)) requestToShowMap(mapDialogFragment)
            else Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
        }
    }

    /** Requests map from Firebase storage */
    private fun requestToShowMap(mapDialogFragment: MapDialogScreen?) {
        val mStorageRef = AppLoader.firebaseStorage.reference
        val fileReference = mStorageRef.child(
                mapLink ?: return
        )
        // The dialog is shown before the download starts; showMap is called once the bytes arrive.
        mapDialogFragment?.show(supportFragmentManager, "mapFragment")
        // Firebase Storage fails the task when the file exceeds this byte limit, so oversized maps
        // take the failure path.
        val task = fileReference.getBytes(2 * Helper.ONE_MEGABYTE)
        task.addOnSuccessListener { bytes: ByteArray ->
            AppLoader.bitmapCachedMap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (currentCategory == Helper.RUS_HISTORY) {
                // Only Russian maps are cached, under the same row id (index plus one) that
                // showMapScreenDialog reads.
                mDbAdapter!!.putMapImage(bytes, columnIndex + 1)
            }
            mapDialogFragment?.showMap()
        }.addOnFailureListener {
            if (mapDialogFragment!!.isVisible) {
                mapDialogFragment.closeDialog()
            }
        }
    }


    inner class SimpleOnScaleGestureListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // textSize returns pixels, so the new size is set in px. Returning true makes the
            // detector measure each scale factor from the previous event, so the sizes compound
            // smoothly. Pinch sizes are not written back to preferences.
            val newSize = binding.tvTxt.textSize * detector.scaleFactor
            binding.tvTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
            return true
        }
    }
}
