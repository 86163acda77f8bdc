/*
 * Builds a settings screen from Compose rows placed inside a view-bound layout. Each row reads its
 * current value from the app's private preferences and writes changes straight back. Text size is
 * also mirrored in textSizeState, so confirming a size in the picker both stores it and redraws
 * the row's number. Restoring data asks for confirmation, then shows a blocking spinner while the
 * database adapter upgrades on a background coroutine. When the upgrade finishes, the UI thread
 * closes the adapter and restarts at the splash screen in a fresh task.
 */
package com.obrerix.history

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import com.obrerix.history.commons.ActivityViewBindingProperty
import com.obrerix.history.commons.ThemeUtils
import com.obrerix.history.commons.compose.AppThemeWrapper
import com.obrerix.history.commons.getDpToPx
import com.obrerix.history.databinding.SettingsScreenBinding
import com.obrerix.history.features.settings.SettingsBlock
import com.obrerix.history.features.settings.SettingsText
import com.obrerix.history.util.toast
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Locale

class SettingsActivity : AppCompatActivity() {
	/**
	 * Opened lazily on first access. Every row reads from and writes to this one store with
	 * apply(), so a change is visible to later reads at once while the disk write happens in the
	 * background.
	 */
	val appSettings: SharedPreferences by lazy { getSharedPreferences(Helper.APP_PREFERENCES, MODE_PRIVATE) }
	private var mDbAdapter: Db? = null
	private val binding by ActivityViewBindingProperty(SettingsScreenBinding::class.java)
	private var progressDialog: ProgressDialog? = null

	/**
	 * Compose state holding the size shown on the text-size row. Writes from onTextChanged make
	 * that row recompose with the new number.
	 */
	val textSizeState = mutableIntStateOf(DEFAULT_TEXT_SIZE)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		ThemeUtils.onActivityCreateSetTheme(this)
		binding.composeView.setContent {
			// The stored flag means light theme, so dark is its negation. With nothing stored,
			// both here and the first switch start in the dark setting.
			val isDarkTheme = !appSettings.getBoolean(Helper.IS_LIGHT_THEME, false)
			// Resets the state from preferences whenever this block runs. onTextChanged updates
			// both together, so the two never disagree.
			textSizeState.intValue = appSettings.getInt(Helper.PREF_TEXT_SIZE, DEFAULT_TEXT_SIZE)
			AppThemeWrapper(isDarkTheme) {
				Column(
					modifier = Modifier,
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start,
				) {
					SettingsBlock(
						blockName = getString(R.string.light_theme),
						switchIsChecked = appSettings.getBoolean(Helper.IS_LIGHT_THEME, false),
						switchOnCheckedChange = {
							changeTheme(it)
						},
					)
					SettingsBlock(
						blockName = getString(R.string.fast_scroll),
						switchIsChecked = appSettings.getBoolean(Helper.IS_FAST_SCROLL_ON, true),
						switchOnCheckedChange = {
							appSettings.edit().putBoolean(Helper.IS_FAST_SCROLL_ON, it).apply()
						},
					)
					// Marked enabled only from Android 10 (Q) on, the same level at which the
					// picker styles its wheel text.
					SettingsBlock(
						blockName = getString(R.string.text_size),
						valueText = textSizeState.intValue.toString(),
						descriptionText = getString(R.string.text_size_info),
						enabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q,
						onItemClickListener = {
							showTextSizePicker()
						},
					)
					SettingsBlock(
						blockName = getString(R.string.last_date),
						descriptionText = getString(R.string.last_date_info),
						switchIsChecked = appSettings.getBoolean(Helper.IS_TO_SAVE_POSITION, true),
						switchOnCheckedChange = {
							appSettings.edit().putBoolean(Helper.IS_TO_SAVE_POSITION, it).apply()
						},
					)
					// Copies the same string that this row shows as its description.
					SettingsBlock(
						blockName = getString(R.string.e_mail),
						descriptionText = getString(R.string.e_mail_info),
						onItemClickListener = {
							copyEmail()
						},
					)
					SettingsBlock(
						blockName = getString(R.string.about_project),
						descriptionText = getAboutAppInfo(),
					)
					SettingsText(
						blockName = getString(R.string.txt_privacy_policy),
						isCenter = true,
					) {
						showPrivacyPolicyUrl()
					}
					// Drawn in the error-container colour because it leads to replacing the stored
					// data.
					SettingsText(
						blockName = getString(R.string.restore_data),
						colorPrimary = MaterialTheme.colorScheme.onErrorContainer,
						isCenter = false,
					) {
						showReloadDbDialog()
					}
				}
			}
		}

		setToolbar()
		initProgressDialog()
		changeBackgroundViewColor()
		// Created last in onCreate. It is used by updateDb and closed only there, after an
		// upgrade.
		mDbAdapter = Db(this@SettingsActivity)
	}

	override fun onPause() {
		super.onPause()
		// Dismisses the spinner once the splash screen started by updateDb covers this activity.
		progressDialog?.cancel()
	}

	override fun onDestroy() {
		super.onDestroy()
		progressDialog?.cancel()
	}

	override fun onBackPressed() {
		super.onBackPressed()
		// The toolbar's up arrow also routes here, so both exits use the same fade.
		overridePendingTransition(R.anim.fade_in_2, R.anim.fade_out_2)
	}

	/**
	 * Only the button labelled with the update string calls updateDb. The other button just logs,
	 * so leaving the dialog changes nothing.
	 */
	fun showReloadDbDialog() =
		AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
			.setTitle(R.string.txt_update_database)
			.setPositiveButton(R.string.txt_cancel) { dialogInterface, i ->
				Timber.d("Canceled")
			}
			.setNegativeButton(R.string.txt_update) { dialogInterface, i ->
				updateDb()
			}
			.show()

	private fun updateDb() {
		progressDialog?.show()
		// The upgrade runs off the main thread. Meanwhile the non-cancelable spinner blocks
		// further taps.
		GlobalScope.launch {
			mDbAdapter?.upgradeDb()
			// Dialog, adapter and activity calls must return to the main thread.
			runOnUiThread {
				progressDialog?.cancel()
				mDbAdapter?.close()
				val intent = Intent(applicationContext, SplashScreenActivity::class.java)
				intent.putExtra("action", false)
				// Clearing the task finishes this screen and everything beneath it, so the splash
				// screen becomes the only activity.
				intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
				startActivity(intent)
			}
		}
	}

	fun showPrivacyPolicyUrl() {
		startActivity(
			Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://privacy-policy.example/view/app")
			)
		)
	}

	private fun setToolbar() {
		setSupportActionBar(binding.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setTitle(R.string.settings)
		binding.toolbar.setNavigationOnClickListener(View.OnClickListener {
			onBackPressed()
		})
	}

	private fun initProgressDialog() {
		progressDialog = ProgressDialog(this).apply {
			// Back cannot dismiss the spinner during an upgrade. Only updateDb and the lifecycle
			// methods cancel it.
			setCancelable(false)
			setProgressStyle(ProgressDialog.STYLE_SPINNER)
			setMessage(getString(R.string.reload_wait_please))
		}
	}

	fun changeTheme(isChecked: Boolean) {
		appSettings.edit().putBoolean(Helper.IS_LIGHT_THEME, isChecked).apply()
		// The preference is written before the theme switch, so a recreated screen reads the new
		// value.
		if (isChecked) {
			ThemeUtils.changeToTheme(this@SettingsActivity, ThemeUtils.THEME_LIGHT)
		} else {
			ThemeUtils.changeToTheme(this@SettingsActivity, ThemeUtils.THEME_DARK)
		}
	}

	fun getAboutAppInfo(): String {
		val appName = getString(R.string.app_name_info)
		// Produces "version label: 1.7.4 (code label 69)", formatted with the device locale.
		val version = String.format(
			Locale.getDefault(),
			"%s: %s (%s %d)",
			getString(R.string.txt_version),
			"1.7.4",
			getString(R.string.txt_version_code),
			69,
		)

		// Shown as two lines: the app name, then the version.
		return String.format("%s\n%s", appName, version)
	}

	fun showTextSizePicker() {
		// Opens at the size in use: with nothing stored, the 14 that the row, lists and entries use.
		val textSize = appSettings.getInt(Helper.PREF_TEXT_SIZE, DEFAULT_TEXT_SIZE)
		val alertDialog = AlertDialog.Builder(this@SettingsActivity, R.style.AppCompatAlertDialogStyle)
		val numberPicker = NumberPicker(this@SettingsActivity)
		// Gives a range of 12 to 24 inclusive, which is 13 choices.
		numberPicker.minValue = DEFAULT_TEXT_SIZE - 2
		numberPicker.maxValue = 24
		numberPicker.value = textSize
		numberPicker.wrapSelectorWheel = false
		// Stops the picker's inner text field from taking focus, so no keyboard opens and values
		// come only from the wheel.
		numberPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS

		// Here range is 12, so 13 labels are built and index i shows the value min + i. For
		// example, i = 0 gives "…: 12" and i = 12 gives "…: 24". NumberPicker needs a label for
		// every value in the range.
		val range = numberPicker.maxValue - numberPicker.minValue
		val displayedValues = ArrayList<String>(range + 1)
		for (i in 0..range) {
			displayedValues.add(getString(R.string.text_size) + ": " + (numberPicker.minValue + i))
		}
		numberPicker.displayedValues = displayedValues.toTypedArray()

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			numberPicker.setTextColor(ContextCompat.getColor(numberPicker.context, R.color.blackColor))
			// Previews the size by drawing the wheel text at the chosen value converted from dp to
			// pixels. The listener re-applies this on every scroll.
			numberPicker.textSize = getDpToPx(textSize).toFloat()
			numberPicker.setOnValueChangedListener { picker, oldVal, newVal ->
				numberPicker.textSize = getDpToPx(newVal).toFloat()
			}
		}
		alertDialog
			.setView(numberPicker)
			.setPositiveButton(R.string.choose) { d, _ ->
				onTextChanged(numberPicker.value)
			}
			.setNegativeButton(android.R.string.cancel, null)
			.show()
	}

	private fun onTextChanged(value: Int) {
		// The state update redraws the row at once, and the preference keeps the size for the next
		// launch.
		textSizeState.intValue = value
		appSettings.edit().putInt(Helper.PREF_TEXT_SIZE, value).apply()
	}

	private fun changeBackgroundViewColor() {
		// The light background is chosen when ThemeUtils reports the white theme; otherwise the
		// dark brown is used.
		val backgroundColorResID =
			if (ThemeUtils.isWhite(this@SettingsActivity))
				R.color.md_grey_100
			else
				R.color.brown_900
		binding.settingsLayout.setBackgroundColor(ContextCompat.getColor(this@SettingsActivity, backgroundColorResID))
	}

	fun copyEmail() {
		val eMail = getString(R.string.e_mail_info)
		val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
		// "eMail" is only the clip's label. The copied text is the address string.
		val clip: ClipData = ClipData.newPlainText("eMail", eMail)
		clipboard.setPrimaryClip(clip)
		toast(this, getString(R.string.e_mail_copied))
	}

	companion object {
		/**
		 * Also the picker's base: its minimum is this value minus 2, which is 12.
		 */
		const val DEFAULT_TEXT_SIZE = 14
	}
}
