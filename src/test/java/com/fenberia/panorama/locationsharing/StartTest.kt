/*
 * Robolectric tests of the launch path: the splash screen forwards either to the consent screen or
 * to the map screen, chosen by the "is_user_accept" value in the preferences below, and the
 * consent screen sets that value only after its checkbox is ticked. splashNext builds a fresh
 * splash each time and advances the main looper's clock in two steps to pin down when the hand-off
 * happens. A Firebase reset runs before each test.
 */
package com.fenberia.panorama.locationsharing

import android.Manifest
import android.content.Context
import android.os.Looper
import android.webkit.WebView
import android.widget.CheckBox
import com.fenberia.panorama.locationsharing.adsand_rtdb.UpdateApp
import com.fenberia.panorama.locationsharing.location.WebTracking
import com.fenberia.panorama.locationsharing.weather.SplashScreen
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A getter rather than a stored value, so each use fetches the preferences from the current
     * test application; a missing "is_user_accept" key reads as 0 in the checks below.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences(
        "com.locationsharing.myloction.currentlocation.findmyloction.sharemylocation", Context.MODE_PRIVATE)

    @Before
    fun reset() = FirebaseDatabase.resetForTests()

    private fun splashNext(): String {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // No activity may start within 4400 ms, yet after another 200 ms (4600 ms in all) the
        // splash must be finishing and have started the next screen, so the delay lies between the
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun splashGoesToConsentOnFirstLaunchAndToMapOnceAccepted() {
        assertEquals(UpdateApp::class.java.name, splashNext())
        prefs.edit().putInt("is_user_accept", 1).commit()
        assertEquals(WebTracking::class.java.name, splashNext())
    }

    @Test
    fun consentShowsPolicyAsksPermissionsAndNeedsTheTick() {
        val consent = Robolectric.buildActivity(UpdateApp::class.java).setup().get()
        assertEquals("https://policy.example/home",
            shadowOf(consent.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        val asked = shadowOf(consent).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.containsAll(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)))
        // Tapping accept with the box unticked must toast and leave the flag at 0; the expected
        // toast text keeps its trailing space.
        consent.findViewById<android.view.View>(R.id.accecpt).performClick()
        assertEquals("Please accept our privacy policy ", ShadowToast.getTextOfLatestToast())
        assertEquals(0, prefs.getInt("is_user_accept", 0))
        consent.findViewById<CheckBox>(R.id.chack).isChecked = true
        consent.findViewById<android.view.View>(R.id.accecpt).performClick()
        assertEquals(1, prefs.getInt("is_user_accept", 0))
        assertEquals(WebTracking::class.java.name, shadowOf(consent).nextStartedActivity.component!!.className)
        assertTrue(consent.isFinishing)
    }
}
