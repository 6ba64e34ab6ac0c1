/*
 * Tests the weather screen Home as reached from the weather button on WebTracking: with a known
 * location it loads the yr.no daily forecast for that place, and without one it toasts, and back
 * returns to WebTracking. weather() starts Home with the very intent WebTracking sent, so anything
 * that intent carries reaches it.
 */
package com.fenberia.panorama.locationsharing.weather

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.location.WebTracking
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

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun grant() {
        FirebaseDatabase.resetForTests()
        // Location permissions are granted so the screens can read the location instead of asking
        // for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun weather(): Home {
        val tracking = Robolectric.buildActivity(WebTracking::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        tracking.findViewById<View>(R.id.ic_weather).performClick()
        val intent = shadowOf(tracking).nextStartedActivity
        assertEquals(Home::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(Home::class.java, intent).setup().get()
    }

    @Test
    fun weatherButtonShowsForecastForLastLocation() {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Sets the last known GPS location before the screens open.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.4; longitude = -3.68 })
        val web = weather().findViewById<WebView>(R.id.weatherWebView)
        // 40.4 and -3.68 are joined with a comma at the end of the forecast path.
        assertEquals("https://www.yr.no/en/forecast/daily-table/40.4,-3.68", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun weatherWithoutLocationToastsAndBackLeaves() {
        val home = weather()
        // No location was simulated in this test, so Home has none to show.
        assertEquals("Location not found, please turn on location", ShadowToast.getTextOfLatestToast())
        home.onBackPressed()
        assertEquals(WebTracking::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }
}
