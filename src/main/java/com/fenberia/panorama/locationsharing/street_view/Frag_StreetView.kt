/*
 * Embeds a Street View panorama child fragment and points it at coordinates supplied through
 * setData. onCreateView turns latitude and longitude into a LatLng once, so setData must be called
 * before the view is created. When the panorama becomes available, a change listener is attached
 * that shows a toast when no panorama exists at the location.
 */
package com.fenberia.panorama.locationsharing.street_view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment
import com.google.android.gms.maps.model.LatLng
import com.fenberia.panorama.locationsharing.R

class Frag_StreetView : Fragment() {

    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var placeName: String = " "
    lateinit var mStreetViewPanorama: StreetViewPanorama
    private var streetViewPanoramaFragment: SupportStreetViewPanoramaFragment? = null
    var lat: LatLng? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.frag_street_view, container, false)
        // Snapshot of the coordinates at view creation; later setData calls do not move the
        // panorama.
        lat = LatLng(latitude, longitude)
        // The child fragment comes from the inflated layout; if it is absent, the !! on the next
        // line throws.
        streetViewPanoramaFragment = childFragmentManager.findFragmentById(R.id.streetviewpanorama) as SupportStreetViewPanoramaFragment?
        streetViewPanoramaFragment!!.getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback { panorama ->
            mStreetViewPanorama = panorama
            mStreetViewPanorama.setOnStreetViewPanoramaChangeListener(streetViewPanoramaChangeListener)
            // The position is set only on a fresh creation, so a restored panorama keeps where the
            // user was.
            if (savedInstanceState == null) {
                if (lat != null) {
                    panorama.setPosition(lat)
                }
            }
        })
        return v
    }

    /**
     * Runs on each panorama change; a null location or null links both mean nothing can be shown
     * here, so the user gets a toast.
     */
    internal var streetViewPanoramaChangeListener: StreetViewPanorama.OnStreetViewPanoramaChangeListener = StreetViewPanorama.OnStreetViewPanoramaChangeListener { streetViewPanoramaLocation ->
        if (streetViewPanoramaLocation == null || streetViewPanoramaLocation.links == null) {
            Toast.makeText(context, "Street View Is Not Available at this Location", Toast.LENGTH_LONG).show()
        }
    }

    fun setData(newLatitude: Double, newLongitude: Double, newPlaceName: String) {
        this.latitude = newLatitude
        this.longitude = newLongitude
        this.placeName = newPlaceName
        Log.d("StreetFrag", " latitude ->   " + this.latitude + "  longitude -> " + this.longitude + "  placeName -> " + this.placeName)
    }


}
