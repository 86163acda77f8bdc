package com.obrerix.history

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts screens the way the app joins them, and waits for the work they post. */
object AppTestSupport {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    fun prefs() = context.getSharedPreferences(Helper.APP_PREFERENCES, Context.MODE_PRIVATE)

    fun idle(ms: Long = 0) {
        // Moves the paused main looper's clock ahead by ms, running every task due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** The frames that let a drawer slide or a smooth scroll run, as drawing does on a phone. */
    fun frames(view: android.view.View) = repeat(50) {
        // 50 steps of 20 ms make one simulated second; computeScroll advances the drawer and
        // scroller animations that drawing would drive.
        idle(20)
        view.computeScroll()
    }

    /** Waits until the condition holds, idling the main looper for work from other threads. */
    fun waitFor(condition: () -> Boolean) {
        // At most 200 rounds of 10 ms looper time plus 10 ms real sleep, giving background threads
        // real time to finish.
        repeat(200) {
            idle(10)
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached")
    }

    /** The launcher's way in: a tap (touch mode), the splash screen, its 1250 ms, then the main screen. */
    fun startMainScreen(): ActivityController<OwnActivity> {
        // Set before the splash is built so every view starts in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup()
        idle(1250)
        val next = shadowOf(splash.get()).nextStartedActivity
        return Robolectric.buildActivity(OwnActivity::class.java, next).setup().also { idle() }
    }

    /**
     * setClass overrides the component, so a bare Intent carrying only extras also works.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(context, type)): ActivityController<T> =
        Robolectric.buildActivity(type, intent.setClass(context, type)).setup().also { idle() }

    /** Leaves the screen for another one and comes back, as the platform drives it. */
    fun <T : Activity> awayAndBack(controller: ActivityController<T>, whileAway: () -> Unit = {}) {
        // Saves state between pause and stop, the order the platform uses; whileAway runs while
        // the screen is stopped.
        controller.pause().saveInstanceState(android.os.Bundle()).stop()
        whileAway()
        controller.restart().start().resume()
        idle()
    }

    fun rows(list: ListView): List<String> = (0 until list.adapter.count).map {
        // A null convertView builds a fresh row for every adapter position, including those off
        // screen.
        val row = list.adapter.getView(it, null, list)
        row.findViewById<android.widget.TextView>(R.id.tvDate).text.toString()
    }
}
