/*
 * A Robolectric run that walks the app screen by screen. It grants location permissions and builds
 * the starting intent. For each screen, it resolves the intent to an activity of this package,
 * sets that activity up, lets the main looper run five seconds of delays, prints the visible texts
 * and saves a PNG of the window. It then follows whatever activity that screen started. The walk
 * ends after eight screens, when nothing was started, or when the intent resolves to nothing or to
 * another package.
 */
package com.fenberia.panorama.locationsharing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app under Robolectric as a user would: the launcher activity, or with -Dstart.url=URL
 * the activity that opens that link. Each screen reached runs through its delays; its visible texts
 * are printed and a screenshot is written to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Granting up front lets screens that check location permission, such as Home, go past
        // that check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val url = System.getProperty("start.url").orEmpty()
        // The launcher intent is limited to this package so it resolves to the app's own entry
        // activity.
        var intent: Intent? = if (url.isEmpty())
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        else Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val out = File("target/screens").apply { mkdirs() }
        var n = 0
        while (intent != null && n < 8) {
            val info = app.packageManager.resolveActivity(intent, 0) ?: break
            // An intent aimed at another app, such as a maps or store link, ends the walk because
            // that activity cannot be built here.
            if (info.activityInfo.packageName != app.packageName) break
            // Making the intent explicit hands buildActivity the same component that was resolved.
            intent.setClassName(app, info.activityInfo.name)
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.activityInfo.name) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            // Advancing the looper clock by five seconds runs delayed posts such as splash timers,
            // so the next screen gets started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            val root = activity.window.decorView
            n++
            println("== Screen $n: ${cls.simpleName}")
            texts(root).forEach { println("   $it") }
            // createBitmap rejects a zero width or height, so an unmeasured window still yields a
            // 1×1 image.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The zero-padded number keeps files in visit order, for example 03-Home.png.
            val png = File(out, "%02d-%s.png".format(n, cls.simpleName))
            FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screenshot: $png")
            // Returns null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    /**
     * Walks the tree depth first, dropping hidden views with their whole subtree and blank texts;
     * buttons and edit fields are TextViews, so their labels are included.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
