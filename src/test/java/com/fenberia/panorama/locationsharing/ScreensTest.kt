/*
 * Robolectric tests that drive each screen through its buttons, popup menu, search and speech
 * input, and check which intents are started and which toasts are shown. Helpers read started
 * intents in order: nextScreen gives the target class, nextView gives the data URI with the target
 * package, and speak answers the pending speech request with one phrase. Before each test the
 * database is reset and the static InterstitalAds.mInterstitialAd is cleared, since one test
 * checks its loading state.
 */
package com.fenberia.panorama.locationsharing

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenberia.panorama.locationsharing.adsand_rtdb.BannerAds
import com.fenberia.panorama.locationsharing.adsand_rtdb.InterstitalAds
import com.fenberia.panorama.locationsharing.location.WebTracking
import com.fenberia.panorama.locationsharing.places.Places
import com.fenberia.panorama.locationsharing.route_finder.RouteFinder
import com.fenberia.panorama.locationsharing.street_view.StreetView
import com.fenberia.panorama.locationsharing.voice_navigation.VoiceNavigation
import com.fenberia.panorama.locationsharing.weather.Home
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val maps = "com.google.android.apps.maps"

    @Before
    fun reset() {
        FirebaseDatabase.resetForTests()
        InterstitalAds.mInterstitialAd = null
    }

    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    private fun nextScreen(a: Activity) = next(a).component!!.className
    /**
     * Gives "data package"; with no package set the template prints null, as in "geo:0,0?q=Coffee
     * null".
     */
    private fun nextView(a: Activity) = next(a).let { "${it.data} ${it.`package`}" }
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun speak(a: Activity, words: String) {
        // The click must already have started a speech request; the reply carries the words as the
        // only entry of EXTRA_RESULTS.
        val ask = next(a)
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.action)
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(words)))
    }

    @Test
    fun popupMenuStartsShareRatePolicyAndFeedback() {
        val map = Robolectric.buildActivity(WebTracking::class.java).setup().get()
        // On the map the back icon opens the popup whose menu is read next.
        click(map, R.id.back)
        val menu = map.popup.menu
        val seen = (0 until menu.size()).map { i ->
            map.onMenuItemClick(menu.getItem(i))
            // A chooser keeps the real intent in EXTRA_INTENT; a direct start has none, so the
            // intent itself is used.
            val sent = next(map).let { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: it }
            "${sent.action} ${sent.data ?: sent.type}"
        }
        // Item order is share as plain text, the store page of this package, the policy page and a
        // mail intent.
        assertEquals(listOf("android.intent.action.SEND text/plain",
            "android.intent.action.VIEW https://play.google.com/store/apps/details?id=${map.packageName}",
            "android.intent.action.VIEW https://privacy.example/policy",
            "android.intent.action.SEND message/rfc822"), seen)
    }

    @Test
    fun removeAdsGoesToBillingStaysUnpaidAndAdsAreStillRequested() {
        val map = Robolectric.buildActivity(WebTracking::class.java).setup().get()
        click(map, R.id.option)
        // The option icon binds the store package's billing service rather than starting an
        // activity.
        assertEquals("com.android.vending", shadowOf(map.application).nextStartedService.`package`)
        // No purchase goes through in the test, so ads must still be requested.
        assertFalse(BaseLiveLocation.bp!!.isPurchased(map.getString(R.string.remove_ads)))
        // Waits at most 20 × 100 ms = 2 s of looper time for the banner to be attached.
        for (i in 0 until 20) {
            if (BannerAds.aAdView!!.parent != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(BannerAds.aAdView!!.isLoading && InterstitalAds.mInterstitialAd!!.isLoading)
    }

    @Test
    fun featureButtonsOpenTheirScreens() {
        val map = Robolectric.buildActivity(WebTracking::class.java).setup().get()
        // Each click is checked right after it is made, so every start is paired with the icon
        // that caused it.
        mapOf(R.id.ic_weather to Home::class.java, R.id.ic_places to Places::class.java,
            R.id.ic_voiceNav to RouteFinder::class.java, R.id.ic_street_view to StreetView::class.java)
            .forEach { (id, screen) -> click(map, id); assertEquals(screen.name, nextScreen(map)) }
    }

    @Test
    fun placesGridSearchSpeechAndBack() {
        val places = Robolectric.buildActivity(Places::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = places.findViewById<RecyclerView>(R.id.recyclerView)
        // 17 items; only positions 6 and 13 take a span of 3, and none of the other 15 does.
        assertEquals(17, list.adapter!!.itemCount)
        val spans = (list.layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(6, 13), (0 until 17).filter { spans.getSpanSize(it) == 3 })
        // Position 5 is the Coffee entry, whose click starts a geo query aimed at the maps
        // package.
        val coffee = list.findViewHolderForAdapterPosition(5)!!.itemView
        coffee.performClick()
        assertEquals("geo:0,0?q=Coffee $maps", nextView(places))
        places.findViewById<EditText>(R.id.searchplace).setText("Pharmacy")
        click(places, R.id.btnSearch)
        assertEquals("geo:0,0?q=Pharmacy $maps", nextView(places))
        // A two-letter name is rejected with the same toast as an empty one.
        places.findViewById<EditText>(R.id.searchplace).setText("ab")
        click(places, R.id.btnSearch)
        assertEquals("Please type place name in search bar", ShadowToast.getTextOfLatestToast())
        click(places, R.id.mic)
        speak(places, "City Museum")
        assertEquals("geo:0,0?q=City Museum $maps", nextView(places))
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$maps"))
        shadowOf(places.packageManager).addResolveInfoForIntent(store,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" } })
        // With checkActivities on, starting an intent that nothing resolves throws, and the maps
        // intent has no registered handler.
        shadowOf(places.application).checkActivities(true)
        coffee.performClick()
        // The Coffee click then falls back to the store page registered above, with no package
        // set.
        assertEquals("${store.data} null", nextView(places))
        places.onBackPressed()
        assertEquals(WebTracking::class.java.name, nextScreen(places))
        assertTrue(places.isFinishing)
    }

    @Test
    fun routeFinderNavigatesToDestinationAndBack() {
        val route = Robolectric.buildActivity(RouteFinder::class.java,
            Intent().putExtra("latlon", "12.5,77.25")).setup().get()
        val destination = route.findViewById<EditText>(R.id.destination)
        assertEquals("12.5,77.25", destination.text.toString())
        click(route, R.id.findRoute)
        assertEquals("google.navigation:q=12.5,77.25 $maps", nextView(route))
        // An empty destination gives a toast and starts no navigation.
        destination.setText("")
        click(route, R.id.findRoute)
        assertEquals("Please add your destination", ShadowToast.getTextOfLatestToast())
        click(route, R.id.icBot)
        // The recognized phrase replaces the destination text.
        speak(route, "Central Station")
        assertEquals("Central Station", destination.text.toString())
        route.onBackPressed()
        assertEquals(WebTracking::class.java.name, nextScreen(route))
    }

    @Test
    fun voiceNavigationBackGoesToMap() {
        val voice = Robolectric.buildActivity(VoiceNavigation::class.java).setup().get()
        voice.onBackPressed()
        assertEquals(WebTracking::class.java.name, nextScreen(voice))
        assertTrue(voice.isFinishing)
    }
}
