/*
 * Robolectric tests of the StreetView place picker and the Activity_StreetView tabs it opens. A
 * place is chosen by tapping a page of the places pager or by a search that geocodes the typed
 * name through the KnowsEiffelTower shadow; either way an intent carries the place to the tabs,
 * whose map, wiki and street view fragments are then checked. Back presses lead from the tabs to
 * the picker and from the picker to WebTracking.
 */
package com.fenberia.panorama.locationsharing.street_view

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.location.WebTracking
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Robolectric 4.18.1 leaves Geocoder's blocking name lookup unshadowed (it waits for a service that never answers). */
@Implements(Geocoder::class)
class KnowsEiffelTower {
    /**
     * Only "Eiffel Tower" resolves, to one address at 48.8584, 2.2945; any other name gives an
     * empty list, which the not-found test relies on.
     */
    @Implementation
    fun getFromLocationName(name: String, max: Int): List<Address> =
        if (name == "Eiffel Tower") listOf(Address(Locale.UK).apply { latitude = 48.8584; longitude = 2.2945 }) else listOf()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [KnowsEiffelTower::class])
class StreetViewTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun streetView() = Robolectric.buildActivity(StreetView::class.java).setup().get().also { idle() }

    /**
     * Types the name and taps search, returning the picker so the caller can read the intent it
     * started.
     */
    private fun search(name: String): StreetView = streetView().apply {
        findViewById<EditText>(R.id.searchStreetView).setText(name)
        findViewById<TextView>(R.id.btnStreetSearch).performClick()
    }

    private fun tabs(intent: Intent): Activity_StreetView {
        val a = Robolectric.buildActivity(Activity_StreetView::class.java, intent).setup().get()
        // The pager is moved to item 2, the Street View tab, and idled before the frag_MapView,
        // frag_Wiki and frag_StreetView fragments are read.
        a.findViewById<ViewPager>(R.id.pager).currentItem = 2
        idle()
        return a
    }

    private fun marker(a: Activity_StreetView): LatLng {
        var map: GoogleMap? = null
        a.frag_MapView!!.view!!.findViewById<MapView>(R.id.map).getMapAsync { map = it }
        idle()
        return map!!.markers.single().position
    }

    private fun tapLondon(): Intent {
        val s = streetView()
        val pager = s.findViewById<ViewPager>(R.id.placesPager)
        // The pager has laid-out children only near its current item, so it is moved to item 4
        // before the London page is looked for among them.
        pager.currentItem = 4
        idle()
        (0 until pager.childCount).map { pager.getChildAt(it) as TextView }.single { it.text == "London" }.performClick()
        return shadowOf(s).nextStartedActivity
    }

    @Test
    fun pagerShowsPlacesAndLondonOpensTabs() {
        val pager = streetView().findViewById<ViewPager>(R.id.placesPager)
        assertEquals(13, pager.adapter!!.count)
        assertEquals(0.9f, pager.getChildAt(0).scaleX)
        val intent = tapLondon()
        assertEquals(Activity_StreetView::class.java.name, intent.component!!.className)
        // The tapped page passes its index and name; London is at 4, the item the helper scrolled
        // to.
        assertEquals(4, intent.getIntExtra("position", -1))
        assertEquals("London", intent.getStringExtra("placeName"))
    }

    @Test
    fun londonTabsShowMapWikiAndStreetView() {
        val a = tabs(tapLondon())
        assertEquals("Street View", a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.text)
        assertEquals(LatLng(51.501366, -0.14189), marker(a))
        val web = a.frag_Wiki!!.view!!.findViewById<WebView>(R.id.webview)
        assertEquals("https://en.wikipedia.org/wiki/London", shadowOf(web).lastLoadedUrl)
        // The panorama opens at the same point as the map marker.
        assertEquals(LatLng(51.501366, -0.14189), a.frag_StreetView!!.mStreetViewPanorama.location.position)
    }

    @Test
    fun searchedPlaceOpensAtGeocodedCoordinates() {
        val intent = shadowOf(search("Eiffel Tower")).nextStartedActivity
        // The geocoded point travels as latitude and longitude extras, compared with zero
        // tolerance.
        assertEquals(48.8584, intent.getDoubleExtra("latitude", 0.0), 0.0)
        assertEquals(2.2945, intent.getDoubleExtra("longitude", 0.0), 0.0)
        assertEquals(LatLng(48.8584, 2.2945), marker(tabs(intent)))
    }

    @Test
    fun unknownOrEmptyPlaceGivesToast() {
        search("Nowhereland")
        assertEquals("Place not found", ShadowToast.getTextOfLatestToast())
        // A lone space gets the empty-field message rather than the not-found one, so
        // whitespace-only text counts as empty.
        search(" ")
        assertEquals("Please type place name in search bar", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backLeadsToStreetViewThenWebTracking() {
        val a = tabs(tapLondon())
        a.onBackPressed()
        assertEquals(StreetView::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val s = streetView()
        s.onBackPressed()
        assertEquals(WebTracking::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
        // The picker also finishes itself when going back.
        assertTrue(s.isFinishing)
    }
}
