/*
 * Drives the app's launch chain inside one test, and main lets the same test run as a plain
 * program through JUnitCore. start resolves each next activity by class name in launch and keeps
 * following started intents until an activity starts nothing. show then reports only what that
 * last activity displays.
 */
package com.obrerix.history.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import com.obrerix.history.R
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: does a phone's part under Robolectric. The application comes from the manifest
 * (AppLoader); the MAIN/LAUNCHER activity starts, its 1250 ms pass, the started intent is
 * followed, and what the screen shows is printed and saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h820dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("application: ${app.javaClass.name}")
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = launch(intent)
        // Advances the looper clock by 1250 ms, so messages posted with delays up to that long run
        // before the first started intent is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250))
        while (true) {
            // Only the newest activity's next started intent is read, and the loop stops at the
            // first activity that started nothing.
            intent = shadowOf(activity).nextStartedActivity ?: break
            activity = launch(intent)
        }
        shadowOf(Looper.getMainLooper()).idle()
        show(activity)
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: android.content.Intent): Activity {
        println("starting ${intent.component!!.className}")
        // The class is loaded by name, so the intent must name a component and that class must be
        // an Activity; the cast itself is not checked.
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun show(activity: Activity) {
        println("screen: ${activity.javaClass.simpleName}")
        activity.findViewById<Toolbar>(R.id.toolbar)?.let { println("toolbar title: ${it.title}") }
        val header = listOf(R.id.tvHeaderDate, R.id.tvHeaderEvent).mapNotNull { activity.findViewById<TextView>(it) }
            .filter { it.visibility == View.VISIBLE }.joinToString(" | ") { it.text }
        println("list header: $header")
        activity.findViewById<ListView>(R.id.listView)?.let { list ->
            println("list rows (${list.adapter?.count ?: 0}):")
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                println("  ${row.findViewById<TextView>(R.id.tvDate).text} | ${row.findViewById<TextView>(R.id.tvEvent).text}")
            }
        }
        val root = activity.window.decorView
        // createBitmap throws for a zero width or height, so the window must already be laid out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory.
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("window saved as ${png.absolutePath}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            // Exits with 1 if any test failed, after printing each failure's trace.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
