/*
 * Shows a themed splash screen. It picks one of two logos from a stored flag, colors the
 * background by theme and sets a bold asset font on one text. It then records a first-launch flag,
 * slides the logo down and two texts up, and after a delay opens OwnActivity and finishes. All
 * steps run from onCreate through init in that order, and onDestroy cancels the pending
 * navigation.
 */
package com.obrerix.history

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.obrerix.history.commons.ThemeUtils
import com.obrerix.history.commons.viewBinding
import com.obrerix.history.databinding.LogoLayoutBinding

class SplashScreenActivity : AppCompatActivity() {

    /**
     * The binding is inflated and set as content view on its first read, which happens in setFont,
     * so the views changed afterwards belong to that inflation and not to the one from
     * setContentView in onCreate.
     */
    private val binding by viewBinding<LogoLayoutBinding>()
    /**
     * The handler is created on the thread that builds the activity, which is the main thread, so
     * the delayed navigation runs on the UI thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeUtils.onActivityCreateSetTheme(this)
        setContentView(R.layout.logo_layout)
        init()
    }

    private fun init() {
        setFont()
        setLogo()
        changeBackgroundViewColor()
        markThatIsFirstLaunch()
        playAnimation()
    }


    /**
     * A true "premium_mode" in the "mysettings" file shows logo_emperor; false or a missing key
     * shows logo_soldier.
     */
    private fun setLogo() {
        val pref = getSharedPreferences("mysettings", MODE_PRIVATE)
        val isAdWatched = pref.getBoolean("premium_mode", false)

        if (isAdWatched) binding.myLogo.setImageResource(R.drawable.logo_emperor)
        else binding.myLogo.setImageResource(R.drawable.logo_soldier)
    }

    private fun changeBackgroundViewColor() {
        val color =
            if (ThemeUtils.isWhite(this)) ContextCompat.getColor(this, R.color.md_grey_100) else ContextCompat.getColor(this, R.color.brown_900)
        binding.frameMainLayout.setBackgroundColor(color)
    }

    private fun setFont() {
        val tf =
            Typeface.createFromAsset(assets, "vag_world.otf")

        tf?.let { t ->
            binding.settingTxtFeedback.setTypeface(t, Typeface.BOLD)
        }
        binding.settingTxtFeedback.includeFontPadding = false
    }

    /**
     * This writes true on every splash run, not only the first, and apply saves in the background
     * without blocking.
     */
    private fun markThatIsFirstLaunch() {
        val pref = getSharedPreferences(Helper.APP_PREFERENCES, MODE_PRIVATE)
        pref.edit().putBoolean(Helper.IS_FIRST_LAUNCH, true).apply()
    }

    private fun playAnimation() {

        val interpolator = AccelerateDecelerateInterpolator()

        // The logo starts 32 dp above its place and the two texts 32 dp below, so all three slide
        // toward their laid-out place over the same 750 ms with one shared interpolator.
        binding.myLogo.translationY = -AppUtils.dp(32f).toFloat()
        binding.myLogo.animate().translationY(1f).setDuration(750).setInterpolator(interpolator)

        binding.settingTxtFeedback.translationY = AppUtils.dp(32f).toFloat()
        binding.settingTxtFeedback.animate().translationY(1f).setDuration(750)
            .setInterpolator(interpolator)

        binding.txtDates.translationY = AppUtils.dp(32f).toFloat()
        binding.txtDates.animate().translationY(1f).setDuration(750)
            .setInterpolator(interpolator)

        // The 1250 ms delay outlasts the 750 ms animations, so the next screen opens after they
        // have settled. onDestroy drops it, so a screen that was closed first opens nothing.
        handler.postDelayed({
            startActivity(Intent(this, OwnActivity::class.java))
            finish()
        }, 1250)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

}
