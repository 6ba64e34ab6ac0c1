/*
 * Hosts Frag_MapView in a bare FragmentActivity and checks that the place given to setData gets
 * the only marker and the camera target, that the satellite, hybrid and normal buttons set the map
 * type, and that the street view button toasts when no app can take its intent.
 */
package com.fenberia.panorama.locationsharing.street_view

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fenberia.panorama.locationsharing.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FragMapViewTest {
    @Test
    fun showsMarkerAtGivenPlace() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val frag = Frag_MapView()
        frag.setData(48.85, 2.35, "Paris")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, frag).commitNow()
        var map: GoogleMap? = null
        // The map is handed over through a posted callback, so it is read only after the idle
        // below.
        frag.view!!.findViewById<MapView>(R.id.map).getMapAsync { map = it }
        // A tap before the map is ready does nothing.
        frag.view!!.findViewById<View>(R.id.satellite).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Still normal, so the satellite tap made before the map existed was dropped.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map!!.mapType)
        assertEquals(LatLng(48.85, 2.35), map!!.markers.single().position)
        assertEquals(LatLng(48.85, 2.35), map!!.cameraPosition.target)

        val buttons = mapOf(R.id.satellite to GoogleMap.MAP_TYPE_SATELLITE, R.id.hybrid to GoogleMap.MAP_TYPE_HYBRID, R.id.normal to GoogleMap.MAP_TYPE_NORMAL)
        for ((id, type) in buttons) {
            frag.view!!.findViewById<View>(id).performClick()
            assertEquals(type, map!!.mapType)
        }
        // No Maps app: the street view button's intent can't start, so the user is told.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves.
        frag.view!!.findViewById<View>(R.id.streetview).performClick()
        assertEquals("Please install or update google map then try again.", ShadowToast.getTextOfLatestToast())
    }
}
