/*
 * Runs the app's main screen, which shows one of three event lists from a local database and lets
 * the user pick the list from a side drawer. The field category holds the shared state: it decides
 * which cursor adapter is attached to the list, and taps, search text, the map filter and the jump
 * button all act on that adapter. onCreate opens the database and builds all three adapters once.
 * onResume reattaches the right adapter after a state restore or a first launch, then marks the
 * last-read row and applies the text size and the theme. A tap saves the row's _id per category
 * and opens the detail screen; when editing is enabled, a long press opens the edit screen, and a
 * successful result reloads the current list.
 */
package com.obrerix.history

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SimpleAdapter
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import com.obrerix.history.commons.ThemeUtils
import com.obrerix.history.commons.visible
import com.obrerix.history.databinding.OwnLayoutBinding
import java.util.Calendar
import timber.log.Timber

class OwnActivity : AppCompatActivity() {

    /**
     * Preference key that becomes true once the user presses either button of the rating dialog;
     * until then each back press outside the drawer shows that dialog.
     */
    private val RATE_INDEX = "rate_app"
    /**
     * Bundle keys under which onSaveInstanceState stores the list's scroll state and the selected
     * category.
     */
    private val LIST_STATE = "listState"
    private val FILTER_NUMBER = "filter_number"


    internal lateinit var binding: OwnLayoutBinding
    internal var actionBar: ActionBar? = null
    internal var mActivityTitle: String? = null
    /**
     * While this is 0, no list is chosen: every when(category) in the class matches no branch,
     * except markItemAtList, which logs an error. The code builds array and drawer row indexes as
     * category - 1, so the Helper category constants must run from 1 to 3 in drawer order.
     */
    internal var category = 0 // выбор фильтра 1 - Rus 2 - World 3 - Person

    private var mDrawerToggle: ActionBarDrawerToggle? = null
    internal var searchView: SearchView? = null
    private var menuAdapter: SimpleAdapter? = null
    /**
     * There is one adapter per table. Switching lists only swaps which one is attached, so each
     * adapter keeps its own cursor, filter and marked row.
     */
    private var cursorAdapterRus: DateSimpleAdapter? = null
    private var cursorAdapterWorld: DateSimpleAdapter? = null
    private var cursorAdapterPerson: DateSimpleAdapter? = null
    private var sharedPreferences: SharedPreferences? = null
    private var menuItemFilterList: MenuItem? = null
    private var mDbAdapter: Db? = null
    /**
     * Set by onRestoreInstanceState or onSaveInstanceState. A non-null value tells onResume to
     * reattach the adapter for the restored category and restore the scroll position; onResume
     * then clears it.
     */
    private var mListState: Parcelable? = null
    /**
     * Flipped by the filter popup and reset to false by text search on the first two lists.
     * highlightFilterIcon reads it to choose the filled or the plain filter icon.
     */
    private var isFilteredByMaps = false
    /**
     * Read from preferences on every onResume, so a change made in settings applies on return.
     * Long presses open the edit screen only while it is true.
     */
    private var isDataCanChange = false
    /**
     * Latest cursor per table. onActivityResult replaces the current category's cursor, and the
     * adapter's changeCursor closes the old one.
     */
    private var mCursorRus: Cursor? = null
    private var mCursorWorld: Cursor? = null
    private var mCursorPerson: Cursor? = null
    /**
     * Theme at creation time. updateThemeIfNeed compares it with the current theme and recreates
     * the activity when the two differ.
     */
    private var currentTheme: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before the layout is inflated, because views resolve theme
        // attributes when they are created.
        ThemeUtils.onActivityCreateSetTheme(this)
        currentTheme = ThemeUtils.getCurrentTheme(this)
        binding = OwnLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sharedPreferences = getSharedPreferences(Helper.APP_PREFERENCES, Context.MODE_PRIVATE)
        mActivityTitle = title.toString()

        setToolbar()
        setSideListMenu()
        setThemeAttrForAllViews()

        // Adds the corner ribbon only when isMayHolidays is true, that is from the 2nd to the 15th
        // of May.
        if (isMayHolidays()) addMayDayRibbon()

        //start values
        category = 0

        initFastScrollButton()

        // The three table cursors are loaded together here and stay open while the activity lives;
        // onDestroy closes the database helper.
        mDbAdapter = Db(this)
        mCursorRus = mDbAdapter!!.allItemsFromRusDb
        mCursorWorld = mDbAdapter?.allItemsFromWorldDb
        mCursorPerson = mDbAdapter?.allItemsFromPersonDb

        // All three adapters use the same columns and views. The person list reuses the date and
        // event columns and only changes the header labels.
        val from =
            arrayOf<String>("date", "event")
        val to = intArrayOf(R.id.tvDate, R.id.tvEvent)

        cursorAdapterRus =
                DateSimpleAdapter(this, R.layout.list_item_rus_history, mCursorRus, from, to, 0)
        cursorAdapterWorld =
                DateSimpleAdapter(this, R.layout.list_item_world_history, mCursorWorld, from, to, 0)
        cursorAdapterPerson =
                DateSimpleAdapter(this, R.layout.list_item_person, mCursorPerson, from, to, 0)


        val listView = binding.relativeMain.listView

        // Opens the detail screen for the tapped row and remembers that row so it can be
        // highlighted after the user comes back.
        listView.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->

                    listView.isEnabled = false

                    // The adapter hands back its cursor moved to the tapped row, so _id is read
                    // from that row, including in a filtered list.
                    val item = listView.getItemAtPosition(position) as Cursor
                    val itemId = item.getInt(item.getColumnIndexOrThrow("_id"))
                    val intent = Intent(this, SecondActivity::class.java)

                    // Each branch stores the _id under its own category key and passes itemId - 1
                    // as the index; for example _id 42 sends 41. SecondActivity therefore gets a
                    // zero-based index taken from the _id, not the row's position in the list.
                    when (category) {
                        Helper.RUS_HISTORY -> {
                            saveItemIdAtRus(itemId) // for high light item in list after back on main
                            intent.putExtra(Helper.COLUMN_INDEX, itemId - 1)
                            intent.putExtra(Helper.CATEGORY, category)
                            startActivity(intent)
                        }
                        Helper.WORLD_HISTORY -> {
                            saveItemIdAtWorld(itemId)
                            intent.putExtra(Helper.COLUMN_INDEX, itemId - 1)
                            intent.putExtra(Helper.CATEGORY, category)
                            startActivity(intent)
                        }
                        Helper.PERSON_HISTORY -> {
                            saveItemIdAtPerson(itemId)
                            intent.putExtra(Helper.COLUMN_INDEX, itemId - 1)
                            intent.putExtra(Helper.CATEGORY, category)
                            startActivity(intent)
                        }
                    }
                    // This call comes after startActivity so the fade animations apply to the
                    // transition that was just started.
                    overridePendingTransition(R.anim.fade_in_1, R.anim.fade_out_1)
                }

        // Returning true consumes the long press, so the normal click handler does not also fire
        // when the finger lifts.
        binding.relativeMain.listView.onItemLongClickListener =
                AdapterView.OnItemLongClickListener { _, _, _, id ->

                    if (isDataCanChange) {
                        val intent = Intent(this, ChangeEventActivity::class.java)
                        // The pressed row's _id, also in a searched or map-filtered list;
                        // ChangeEventActivity reads it as the row id.
                        intent.putExtra("position", id.toInt())
                        intent.putExtra("tableNumber", category)
                        // onActivityResult does not check this request code; any RESULT_OK reloads
                        // the list.
                        startActivityForResult(intent, 1)
                    }
                    true
                }
    }

    override fun onResume() {
        super.onResume()

        // Re-enables the two lists that tap handlers disable while another activity starts.
        binding.relativeMain.listView.isEnabled = true
        binding.sideMenu.listViewMenu.isEnabled = true
        isDataCanChange = sharedPreferences?.getBoolean(Helper.IS_DATA_CAN_CHANGE, false) ?: false
        // The stored value is read with a default of false, so this branch runs only after
        // something has stored true under this key. It runs once, because the branch writes false
        // back.
        val isFirstLaunch = sharedPreferences?.getBoolean(Helper.IS_FIRST_LAUNCH, false) ?: false
        // When the preference is missing, the fast-scroll arrow is shown.
        val isFastScrollOn = sharedPreferences?.getBoolean(Helper.IS_FAST_SCROLL_ON, true) ?: true

        binding.relativeMain.imageArrowScroll.visible(isFastScrollOn)


        // On a first launch the drawer opens and the first list is attached with the date and
        // event headers, so the screen behind the drawer is not empty.
        if (isFirstLaunch) {
            binding.drawerLayout.openDrawer(GravityCompat.START)
            actionBar?.setTitle(R.string.welcome)
            category = Helper.RUS_HISTORY
            binding.relativeMain.tvHeaderDate.visible()
            binding.relativeMain.tvHeaderDate.setText(R.string.Data)
            binding.relativeMain.tvHeaderEvent.visible()
            binding.relativeMain.tvHeaderEvent.setText(R.string.Event)
            binding.relativeMain.viewListDivider.visible()
            binding.relativeMain.listView.adapter = cursorAdapterRus
            sharedPreferences!!.edit().putBoolean(Helper.IS_FIRST_LAUNCH, false).apply()
        }

        // This branch runs after a recreation. The adapter, title and filter icon are rebuilt from
        // the restored category, because the new view hierarchy starts with no adapter.
        if (mListState != null) {
            binding.relativeMain.listView.clearAnimation()
            when (category) {
                Helper.RUS_HISTORY -> {
                    binding.relativeMain.listView.adapter = cursorAdapterRus
                    // menuItems is in drawer order, so category 2 picks index 1, the second drawer
                    // entry.
                    mActivityTitle = resources.getStringArray(R.array.menuItems)[category - 1]
                    actionBar?.title = mActivityTitle
                    menuItemFilterList?.isVisible = true
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                }
                Helper.WORLD_HISTORY -> {
                    binding.relativeMain.listView.adapter = cursorAdapterWorld
                    mActivityTitle = resources.getStringArray(R.array.menuItems)[category - 1]
                    actionBar?.title = mActivityTitle
                    menuItemFilterList?.isVisible = true
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                }
                Helper.PERSON_HISTORY -> {
                    binding.relativeMain.listView.adapter = cursorAdapterPerson
                    mActivityTitle = resources.getStringArray(R.array.menuItems)[category - 1]
                    actionBar?.title = mActivityTitle
                    // The map filter only exists for the first two tables, so its menu item is
                    // hidden for the person list.
                    menuItemFilterList?.isVisible = false
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                }
            }

            // The scroll state is applied after the adapter is attached, so the position refers to
            // rows of the restored list.
            binding.relativeMain.listView.onRestoreInstanceState(mListState)
        }

        // Cleared so that a later resume, such as returning from the detail screen, does not
        // restore an old position again.
        mListState = null
        markItemAtList(category)
        updateTextSize()
        clearCachedBitmap()
        updateThemeIfNeed()
    }

    override fun onDestroy() {
        super.onDestroy()
        mDbAdapter?.close()
    }

    override fun onBackPressed() {

        // A missing preference counts as not rated, so the rating dialog comes first.
        val isRated = sharedPreferences?.getBoolean(RATE_INDEX, false) ?: false

        // Back does one of three things: it closes an open drawer, it asks for a rating until the
        // user answers, or it asks to confirm leaving.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (!isRated) {
            // Both rating buttons write the flag through this editor. Closing the dialog any other
            // way writes nothing, so the prompt returns on the next back press.
            val editor = sharedPreferences!!.edit()
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setTitle(R.string.rate_app_pls)
            builder.setMessage(R.string.rate_app_pls_info)
            builder.setNegativeButton("Скрыть") { dialog, _ ->
                editor.putBoolean(RATE_INDEX, true)
                editor.apply()
                dialog.cancel()
            }
            builder.setPositiveButton("Оценить") { dialog, _ ->
                navigateToGoogleStore()
                editor.putBoolean(RATE_INDEX, true)
                editor.apply()
                dialog.cancel()
            }
            builder.show()
        } else {

            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setTitle(R.string.txt_want_quit)
            builder.setNegativeButton("Отмена") { dialog, _ ->
                dialog.cancel()
            }
            builder.setPositiveButton("Выйти") { _, _ ->
                super@OwnActivity.onBackPressed()
            }
            builder.show()

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Kept in the field as well as the bundle. If the activity is not destroyed, the next
        // onResume still restores the position.
        mListState = binding.relativeMain.listView.onSaveInstanceState()
        outState.putParcelable(LIST_STATE, mListState)
        outState.putInt(FILTER_NUMBER, category)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Android calls this after onStart and before onResume, so onResume sees the restored
        // mListState and category.
        super.onRestoreInstanceState(savedInstanceState)
        mListState = savedInstanceState.getParcelable(LIST_STATE)
        category = savedInstanceState.getInt(FILTER_NUMBER)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the drawer toggle update its indicator for the new configuration.
        mDrawerToggle!!.onConfigurationChanged(newConfig)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Only the current category is reloaded; changeCursor closes the old cursor.
            when (category) {
                Helper.RUS_HISTORY -> {
                    mCursorRus = mDbAdapter?.allItemsFromRusDb
                    cursorAdapterRus!!.changeCursor(mCursorRus)
                }
                Helper.WORLD_HISTORY -> {
                    mCursorWorld = mDbAdapter?.allItemsFromWorldDb
                    cursorAdapterWorld!!.changeCursor(mCursorWorld)
                }
                Helper.PERSON_HISTORY -> {
                    mCursorPerson = mDbAdapter?.allItemsFromPersonDb
                    cursorAdapterPerson!!.changeCursor(mCursorPerson)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // The search view and the filter item exist only after this inflation. Code elsewhere that
        // uses menuItemFilterList depends on this method having run.
        searchView = menu.findItem(R.id.search_menu).actionView as SearchView
        menuItemFilterList = menu.findItem(R.id.filter_list_menu)

        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        //при открытии окна поиска searchView закрываем боковое меню
        searchView?.setOnSearchClickListener {
            // Closes the drawer when the search field opens, so the two do not overlap.
            closeDrawerLayoutIfNeed()
        }

        /**
         * Фильтрация текстовая (как только на экране появляется буква на экране)
         */
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning true marks the submit as handled, so SearchView does not launch a
                // search intent; the list is already filtered while typing.
                AppUtils.hideKeyboardClearFocus(searchView)
                return true
            }

            // Text search replaces the map filter's query provider, so the map flag is reset and
            // the icon redrawn. The person list has no map filter, so it leaves the flag alone.
            override fun onQueryTextChange(newText: String): Boolean {

                // The whole typed text is the query; the provider is set before filter() runs it.
                when (category) {
                    Helper.RUS_HISTORY -> {
                        cursorAdapterRus!!.setFilterQueryProvider { constraint -> mDbAdapter?.filterRusHistory(constraint.toString()) }
                        cursorAdapterRus!!.filter.filter(newText)
                        isFilteredByMaps = false
                        highlightFilterIcon()
                    }
                    Helper.WORLD_HISTORY -> {
                        cursorAdapterWorld!!.setFilterQueryProvider { constraint -> mDbAdapter?.filterWorldHistory(constraint.toString()) }
                        cursorAdapterWorld!!.filter.filter(newText)
                        isFilteredByMaps = false
                        highlightFilterIcon()
                    }
                    Helper.PERSON_HISTORY -> {
                        cursorAdapterPerson!!.setFilterQueryProvider { constraint -> mDbAdapter?.filterPersons(constraint.toString()) }
                        cursorAdapterPerson!!.filter.filter(newText)
                    }
                }
                return true
            }
        })
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Tapping the filter icon while the drawer is open only closes the drawer. Otherwise the
        // popup is anchored to the icon's view. The item then falls through to the toggle and to
        // the base class.
        if (item.itemId == R.id.filter_list_menu) {
            if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
            } else {
                val v = findViewById<View>(R.id.filter_list_menu)
                showPopupMenu(v)
            }
        }

        // The drawer toggle takes taps on the home button and opens or closes the drawer.
        return if (mDrawerToggle!!.onOptionsItemSelected(item)) {
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun closeDrawerLayoutIfNeed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    private fun setToolbar() {
        setSupportActionBar(binding.toolbar)
        actionBar = supportActionBar
        actionBar?.let {
            // Turns the home button on; the drawer toggle draws its indicator there.
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
    }

    private fun setSideListMenu() {
        val menuItems = resources.getStringArray(R.array.menuItems)
        // Indexed by the same i as menuItems, so the string array may have at most five entries.
        val itemIcons = intArrayOf(
                R.drawable.side_icon_russian_history,
                R.drawable.side_icon_world_history,
                R.drawable.side_icon_persons,
                R.drawable.side_icon_settings,
                R.drawable.side_icon_info
        )
        val from = arrayOf("txt", "icn1")
        val to = intArrayOf(R.id.tvItem, R.id.itemIcon)
        val data = ArrayList<HashMap<String, String>>()
        for (i in menuItems.indices) {
            val items = HashMap<String, String>()
            items["txt"] = resources.getStringArray(R.array.menuItems)[i]
            // The drawable id is stored as text in the row map and bound to itemIcon by the
            // adapter.
            items["icn1"] = itemIcons[i].toString()
            data.add(items)
        }
        menuAdapter = CustomSimpleAdapter(this, data, R.layout.list_item_menu, from, to)
        binding.sideMenu.listViewMenu.adapter = menuAdapter

        // Handles drawer rows. The first three switch the shown list; the last two open other
        // screens.
        binding.sideMenu.listViewMenu.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->

            clearRingFrame()

            // хранить позицию списка либо переходить на первый элемент
            val shouldSavePosition = sharedPreferences!!.getBoolean(Helper.IS_TO_SAVE_POSITION, true)

            // Drawer positions 0 to 4 become choices 1 to 5.
            when (position + 1) {
                1 -> {
                    category = Helper.RUS_HISTORY
                    binding.relativeMain.tvHeaderDate.visibility = View.VISIBLE
                    binding.relativeMain.tvHeaderDate.setText(R.string.Data)
                    binding.relativeMain.tvHeaderEvent?.visibility = View.VISIBLE
                    binding.relativeMain.tvHeaderEvent?.setText(R.string.Event)
                    binding.relativeMain.viewListDivider?.visibility = View.VISIBLE
                    mActivityTitle = resources.getStringArray(R.array.menuItems)[position]
                    actionBar?.title = mActivityTitle
                    menuItemFilterList!!.isVisible = true
                    binding.relativeMain.listView.adapter = cursorAdapterRus
                    // Jumps to the row last opened in this list, if that row is in the adapter's
                    // current cursor.
                    if (shouldSavePosition) scrollToSavedPosition(category) // восстановление последней позиции
                    // add ring in current selected item
                    binding.sideMenu.listViewMenu.getChildAt(position)!!.findViewById<View>(R.id.ring_frame).visibility = View.VISIBLE
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                }
                2 -> {
                    category = Helper.WORLD_HISTORY
                    binding.relativeMain.tvHeaderDate.visibility = View.VISIBLE
                    binding.relativeMain.tvHeaderDate.setText(R.string.Data)
                    binding.relativeMain.tvHeaderEvent?.visibility = View.VISIBLE
                    binding.relativeMain.tvHeaderEvent?.setText(R.string.Event)
                    binding.relativeMain.viewListDivider?.visibility = View.VISIBLE
                    mActivityTitle = resources.getStringArray(R.array.menuItems)[position]
                    actionBar?.title = mActivityTitle
                    menuItemFilterList!!.isVisible = true
                    binding.relativeMain.listView.adapter = cursorAdapterWorld
                    if (shouldSavePosition) scrollToSavedPosition(category)
                    binding.sideMenu.listViewMenu.getChildAt(position)!!.findViewById<View>(R.id.ring_frame).visibility = View.VISIBLE
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                }
                3 -> {
                    category = Helper.PERSON_HISTORY
                    binding.relativeMain.tvHeaderDate.visibility = View.VISIBLE
                    // The person list reuses the date and event columns, so only the header texts
                    // change to year and name.
                    binding.relativeMain.tvHeaderDate.setText(R.string.PersonYear)
                    binding.relativeMain.tvHeaderEvent?.visibility = View.VISIBLE
                    binding.relativeMain.tvHeaderEvent?.setText(R.string.PersonName)
                    binding.relativeMain.viewListDivider?.visibility = View.VISIBLE
                    mActivityTitle = resources.getStringArray(R.array.menuItems)[position]
                    actionBar?.title = mActivityTitle
                    menuItemFilterList!!.isVisible = false
                    binding.relativeMain.listView.adapter = cursorAdapterPerson
                    if (shouldSavePosition) scrollToSavedPosition(category)
                    binding.sideMenu.listViewMenu.getChildAt(position)!!.findViewById<View>(R.id.ring_frame).visibility = View.VISIBLE
                    binding.drawerLayout.closeDrawer(GravityCompat.START)
                }
                4 -> {
                    // The drawer list is disabled while the settings screen starts, to ignore
                    // repeated taps; onResume enables it again.
                    binding.sideMenu.listViewMenu.isEnabled = false
                    startActivity(Intent(this, SettingsActivity::class.java))
                }
                5 -> {
                    binding.sideMenu.listViewMenu.isEnabled = false
                    startActivity(Intent(this, PurchaseActivity::class.java))
                }
            }
        }
        mDrawerToggle = object : ActionBarDrawerToggle(
                this,
                binding.drawerLayout,
                R.string.drawer_open,
                R.string.drawer_close
        ) {
            // Shows the ring on the row for the current category (row category - 1) each time the
            // drawer opens, puts the drawer title up, and closes an open search so the keyboard
            // does not stay over the menu.
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)

                //redraw ring frame on left opend menu
                if (category > 0) if (binding.sideMenu.listViewMenu.getChildAt(category - 1)!!.findViewById<View>(R.id.ring_frame).visibility != View.VISIBLE) {
                    binding.sideMenu.listViewMenu.getChildAt(category - 1)!!.findViewById<View>(R.id.ring_frame).visibility = View.VISIBLE
                }

                actionBar?.setTitle(R.string.menu_name)

                if (searchView != null) {
                    AppUtils.hideKeyboardClearFocus(searchView) // проблема в тандеме open side menu + search view
                    if (!searchView!!.isIconified) {
                        searchView!!.onActionViewCollapsed()
                    }
                }
                syncState()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                // Puts back the title of the shown list that the drawer replaced while open.
                actionBar?.title = mActivityTitle
                syncState()
            }
        }
        mDrawerToggle!!.isDrawerIndicatorEnabled = true
        binding.drawerLayout.addDrawerListener(mDrawerToggle!!)
        // Makes the toolbar indicator match the drawer's state at startup.
        mDrawerToggle?.syncState()
    }

    /**
     * Sets up a floating arrow that appears on a fling and jumps to the end or the start of the
     * list, depending on the last scroll direction.
     */
    private fun initFastScrollButton() {

        binding.relativeMain.imageArrowScroll.scaleX = 0f
        binding.relativeMain.imageArrowScroll.scaleY = 0f
        // Rotation 90 matches neither click branch, so the button does nothing until a scroll has
        // set a direction.
        binding.relativeMain.imageArrowScroll.rotation = 90f

        binding.relativeMain.imageArrowScroll.setOnClickListener { v ->

            if (v.rotation == 0f) { // down
                when (category) {
                    Helper.RUS_HISTORY -> binding.relativeMain.listView.setSelection(cursorAdapterRus!!.count)
                    Helper.WORLD_HISTORY -> binding.relativeMain.listView.setSelection(cursorAdapterWorld!!.count)
                    Helper.PERSON_HISTORY -> binding.relativeMain.listView.setSelection(cursorAdapterPerson!!.count)
                }
            }
            if (v.rotation == 180f) { // top
                when (category) {
                    Helper.RUS_HISTORY -> binding.relativeMain.listView.setSelection(0)
                    Helper.WORLD_HISTORY -> binding.relativeMain.listView.setSelection(0)
                    Helper.PERSON_HISTORY -> binding.relativeMain.listView.setSelection(0)
                }
            }
        }

        // Shows the arrow when a fling starts and hides it shortly after other scroll state
        // changes, while tracking the direction of movement.
        binding.relativeMain.listView.setOnScrollListener(object : AbsListView.OnScrollListener {

            private var mLastFirstVisibleItem: Int = 0

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

                // The button grows in only if it is fully hidden; return skips the hide step
                // below.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) run {
                    if (binding.relativeMain.imageArrowScroll.scaleY == 0f) {
                        binding.relativeMain.imageArrowScroll.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(500)
                                .setInterpolator(OvershootInterpolator(3f))
                        return
                    }
                }
                // The button hides after 250 ms, over 150 ms, only if it is exactly at full size.
                // A state change in the middle of an animation starts neither animation.
                if (binding.relativeMain.imageArrowScroll.scaleY == 1f) {
                    val handler = Handler()
                    handler.postDelayed(
                            Runnable {
                                binding.relativeMain.imageArrowScroll.animate()
                                        .scaleX(0f).scaleY(0f)
                                        .setDuration(150).setInterpolator(FastOutLinearInInterpolator())
                            }, 250
                    )
                }
            }

            override fun onScroll(
                    view: AbsListView, firstVisibleItem: Int,
                    visibleItemCount: Int, totalItemCount: Int
            ) {
                // The direction comes from the first visible row. For example, going from 10 to 12
                // points the arrow down (rotation 0), and going from 12 to 8 points it up (180).
                // An unchanged row keeps the last direction.
                if (mLastFirstVisibleItem < firstVisibleItem) { // down
                    binding.relativeMain.imageArrowScroll.rotation = 0f
                }
                if (mLastFirstVisibleItem > firstVisibleItem) { // up
                    binding.relativeMain.imageArrowScroll.rotation = 180f
                }
                mLastFirstVisibleItem = firstVisibleItem
            }
        })
    }

    /**
     * Checks only the first three drawer rows, the ones that select lists, and hides the first
     * ring it finds shown.
     */
    private fun clearRingFrame() {
        for (i in 0..2) {
            if (binding.sideMenu.listViewMenu.getChildAt(i)!!.findViewById<View>(R.id.ring_frame).visibility == View.VISIBLE) {
                binding.sideMenu.listViewMenu.getChildAt(i)!!.findViewById<View>(R.id.ring_frame).visibility = View.GONE
                break
            }
        }
    }

    private fun navigateToGoogleStore() {
        // Opens the app's store page through ACTION_VIEW; whichever installed app handles the URI
        // shows it.
        val googlePlayUri = Uri.parse("https://play.google.com/store/apps/details?id=com.obrerix.history")
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = googlePlayUri
        }
        startActivity(intent)
    }

    private fun setThemeAttrForAllViews() {
        val contentBgColor: Int
        val listSelector: Int
        val scrollArrowId: Int
        // Picks the light or the dark drawer selector, content background and arrow icon to match
        // the current theme.
        if (ThemeUtils.isWhite(this)) {
            contentBgColor = ContextCompat.getColor(this, R.color.md_grey_100)
            listSelector = R.drawable.gradient_light_linear_selector
            scrollArrowId = R.drawable.icon_down_arrow_brown
        } else {
            contentBgColor = ContextCompat.getColor(this, R.color.brown_900)
            listSelector = R.drawable.gradient_dark_linear_selector
            scrollArrowId = R.drawable.icon_down_arrow
        }
        binding.sideMenu.listViewMenu.setSelector(listSelector)
        binding.contentFrameLayout.setBackgroundColor(contentBgColor)
        binding.relativeMain.imageArrowScroll.setImageResource(scrollArrowId)
    }

    /**
     * Finds the saved _id in the adapter's current cursor, which may be filtered. If the row is
     * found, for example _id 42 at row 7, it marks the row and scrolls to row 7. If the row is
     * missing, or no _id was ever saved (-1), nothing happens.
     */
    private fun scrollToSavedPosition(category: Int) {
        val itemSavedId: Int
        val savedItemListPosition: Int
        val cr: Cursor
        when (category) {
            Helper.RUS_HISTORY -> {
                itemSavedId = sharedPreferences!!.getInt(Helper.SAVED_RUS_ITEM_ID, -1)
                cr = cursorAdapterRus!!.cursor
                savedItemListPosition = getListPositionById(cr, itemSavedId)
                if (savedItemListPosition >= 0) {
                    cursorAdapterRus!!.markSelectedView(itemSavedId)
                    binding.relativeMain.listView.setSelection(savedItemListPosition)
                }
            }
            Helper.WORLD_HISTORY -> {
                itemSavedId = sharedPreferences!!.getInt(Helper.SAVED_WORLD_ITEM_ID, -1)
                cr = cursorAdapterWorld!!.cursor
                savedItemListPosition = getListPositionById(cr, itemSavedId)
                if (savedItemListPosition >= 0) {
                    cursorAdapterWorld!!.markSelectedView(itemSavedId)
                    binding.relativeMain.listView.setSelection(savedItemListPosition)
                }
            }
            Helper.PERSON_HISTORY -> {
                itemSavedId = sharedPreferences!!.getInt(Helper.SAVED_PERSON_ITEM_ID, -1)
                cr = cursorAdapterPerson!!.cursor
                savedItemListPosition = getListPositionById(cr, itemSavedId)
                if (savedItemListPosition >= 0) {
                    cursorAdapterPerson!!.markSelectedView(itemSavedId)
                    binding.relativeMain.listView.setSelection(savedItemListPosition)
                }
            }
        }
    }

    /**
     * We need to mark last read item in the list.
     */
    private fun markItemAtList(category: Int) {
        // Uses only the saved _id, with no scrolling. -1 means no row has been opened yet in that
        // list.
        var itemId: Int
        when (category) {
            Helper.RUS_HISTORY -> {
                itemId = sharedPreferences!!.getInt(Helper.SAVED_RUS_ITEM_ID, -1)
                if (itemId < 0) return //предотвращает не существующий
                cursorAdapterRus!!.markSelectedView(itemId)
            }
            Helper.WORLD_HISTORY -> {
                itemId = sharedPreferences!!.getInt(Helper.SAVED_WORLD_ITEM_ID, -1)
                if (itemId < 0) return //предотвращает не существующий
                cursorAdapterWorld!!.markSelectedView(itemId)
            }
            Helper.PERSON_HISTORY -> {
                itemId = sharedPreferences!!.getInt(Helper.SAVED_PERSON_ITEM_ID, -1)
                if (itemId < 0) return //предотвращает не существующий
                cursorAdapterPerson!!.markSelectedView(itemId)
            }
            else -> AppUtils.showLogE("WRONG CATEGORY!!!")
        }
    }

    /**
     * apply writes in the background, so the id is stored without blocking the tap that opens the
     * detail screen.
     */
    private fun saveItemIdAtRus(itemId: Int) {
        sharedPreferences!!.edit().putInt(Helper.SAVED_RUS_ITEM_ID, itemId).apply()
    }

    private fun saveItemIdAtWorld(itemId: Int) {
        sharedPreferences!!.edit().putInt(Helper.SAVED_WORLD_ITEM_ID, itemId).apply()
    }

    private fun saveItemIdAtPerson(itemId: Int) {
        sharedPreferences!!.edit().putInt(Helper.SAVED_PERSON_ITEM_ID, itemId).apply()
    }

    /**
     * Scans rows from the first until the _id matches, so the cost grows with list size. It moves
     * the given cursor, and returns -1 for an empty cursor or when no row matches.
     */
    private fun getListPositionById(cursor: Cursor, itemID: Int): Int {

        var itemPosition = -1
        if (cursor.moveToFirst()) {
            do {
                val currentItemId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                if (currentItemId == itemID) {
                    itemPosition = cursor.position
                    break
                }
            } while (cursor.moveToNext())
        }
        return itemPosition
    }

    /**
     * Для очистки статического кэшированного Bitmap с основным фоном
     */
    private fun clearCachedBitmap() {
        // Runs on every onResume, so the cached bitmap is dropped each time this screen comes
        // back.
        AppLoader.bitmapCachedMap = null
    }


    private fun isMayHolidays(): Boolean {
        val cal = Calendar.getInstance()
        // Calendar.MONTH starts at 0, hence the +1. The range is inclusive: May 1 gives false, and
        // May 2 and May 15 give true.
        val date = cal[Calendar.DAY_OF_MONTH]
        val month = cal[Calendar.MONTH] + 1
        return month == 5 && date in 2..15
    }

    private fun addMayDayRibbon() {

        val imageRibbon = ImageView(this)
        imageRibbon.scaleType = ImageView.ScaleType.CENTER_CROP
        imageRibbon.setImageResource(R.drawable.ribbon_right)
        imageRibbon.isClickable = false

        // The ribbon is a 48 dp square pinned to the top end corner of the root frame. Being not
        // clickable, it lets touches fall through to the views beneath.
        binding.frameRoot.addView(imageRibbon, FrameLayout.LayoutParams(AppUtils.dp(48f), AppUtils.dp(48f), Gravity.END))
    }

    private fun showPopupMenu(v: View) {
        // The popup is given the popup style through a themed context.
        val ctw: Context = ContextThemeWrapper(this, R.style.popupMenuStyle)
        val popup = PopupMenu(ctw, v)
        popup.menuInflater.inflate(R.menu.filter_popup_menu, popup.menu)
        // The check mark reflects the current map filter state each time the popup opens.
        popup.menu.findItem(R.id.menu_filter_by_maps).isChecked = isFilteredByMaps
        popup.setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener if (item.itemId == R.id.menu_filter_by_maps) {
                isFilteredByMaps = isFilteredByMaps.not()
                item.isChecked = isFilteredByMaps
                filterHistoryByMaps(isFilteredByMaps)
                true
            } else {
                false
            }
        }
        // The icon is redrawn when the popup closes, so it reflects whatever state the user left.
        popup.setOnDismissListener { highlightFilterIcon() }
        popup.show()
    }

    private fun highlightFilterIcon() {
        val iconId = if (isFilteredByMaps) R.drawable.icon_filter_list_filled else R.drawable.icon_filter_list
        menuItemFilterList!!.setIcon(iconId)
    }

    /**
     * Applies to the first two adapters together, whichever list is shown, so switching lists
     * keeps the same filter. filter(null) runs the map query, which takes no text. Turning the
     * filter off runs the text query with an empty string.
     */
    private fun filterHistoryByMaps(b: Boolean) {
        if (b) {
            cursorAdapterRus!!.setFilterQueryProvider { mDbAdapter?.filterRusByMap() }
            cursorAdapterRus!!.filter.filter(null)
            cursorAdapterWorld!!.setFilterQueryProvider { mDbAdapter?.filterWorldByMap() }
            cursorAdapterWorld!!.filter.filter(null)
        } else {
            cursorAdapterRus!!.setFilterQueryProvider { mDbAdapter?.filterRusHistory("") }
            cursorAdapterRus!!.filter.filter("")
            cursorAdapterWorld!!.setFilterQueryProvider { mDbAdapter?.filterWorldHistory("") }
            cursorAdapterWorld!!.filter.filter("")
        }
    }

    /**
     * Обновление размера текста в списке событий в основном окне
     */
    private fun updateTextSize() {
        // Falls back to the settings default when the preference or the preferences object is
        // missing. The size goes to all three adapters, so a list that is not shown also matches
        // when attached.
        val textSize = sharedPreferences?.getInt(Helper.PREF_TEXT_SIZE, SettingsActivity.DEFAULT_TEXT_SIZE)?.toFloat()
                ?: SettingsActivity.DEFAULT_TEXT_SIZE.toFloat()
        cursorAdapterRus?.updateTextSize(textSize)
        cursorAdapterWorld?.updateTextSize(textSize)
        cursorAdapterPerson?.updateTextSize(textSize)
    }

    /**
     * При изменении темы интерфейса
     */
    private fun updateThemeIfNeed() {
        // Runs last in onResume, because recreate() rebuilds the activity and its views in the new
        // theme.
        if (currentTheme != ThemeUtils.getCurrentTheme(this)) recreate()
    }
}
