package com.fenberia.panorama.locationsharing.street_view

import android.os.Looper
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FragMapViewTest {
    @Test
    fun showsMarkerAtGivenPlace() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val frag = Frag_MapView()
        frag.setData(48.85, 2.35, "Paris")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, frag).commitNow()
        var map: GoogleMap? = null
        frag.view!!.findViewById<MapView>(R.id.map).getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LatLng(48.85, 2.35), map!!.markers.single().position)
        assertEquals(LatLng(48.85, 2.35), map!!.cameraPosition.target)
    }
}
