/*
 * Shows a Google Map for one location inside a fragment. The map has buttons that switch the map
 * type and a text view that opens the same coordinates in the Google Maps app's Street View. The
 * host passes the location in through setData, and onMapReady reads it only once, when the map
 * arrives. So setData has to run before the asynchronous map callback fires, or the marker and
 * camera move are skipped. Every lifecycle callback is forwarded to the MapView, which needs them
 * in order to render and to save its state.
 */
package com.fenberia.panorama.locationsharing.street_view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.fenberia.panorama.locationsharing.R

class Frag_MapView : Fragment(), View.OnClickListener, OnMapReadyCallback {

    /**
     * Assigned in onCreateView; the lifecycle forwarders below dereference it with !!, so they
     * rely on the view having been created first.
     */
    private var mMapView: MapView? = null
    private lateinit var streetview: TextView
    private lateinit var normal: Button
    private lateinit var satellite: Button
    private lateinit var hybrid: Button
    /**
     * 0.0 is the "no location" default: onMapReady skips the marker while either coordinate is
     * still 0.0.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var placeName: String = " "
    private var googleMap: GoogleMap? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.frag_map_view, container, false)
        // The !! throws if the fragment is not attached to an activity when the view is created.
        MapsInitializer.initialize(activity!!)
        mMapView = v.findViewById<MapView>(R.id.map)
        // The MapView must receive onCreate with the saved state before getMapAsync; getMapAsync
        // then calls onMapReady on this fragment once the map is available.
        mMapView!!.onCreate(savedInstanceState)
        mMapView!!.getMapAsync(this)
        streetview = v.findViewById<TextView>(R.id.streetview)
        normal = v.findViewById<Button>(R.id.normal)
        satellite = v.findViewById<Button>(R.id.satellite)
        hybrid = v.findViewById<Button>(R.id.hybrid)
        normal.setOnClickListener(this)
        satellite.setOnClickListener(this)
        hybrid.setOnClickListener(this)
        streetview.setOnClickListener(this)
        return v
    }

    /**
     * Only stores the values. onMapReady and the Street View click read them later, so a call
     * after the map is ready changes Street View but not the marker.
     */
    fun setData(newLatitude: Double, newLongitude: Double, newPlaceName: String) {
        this.latitude = newLatitude
        this.longitude = newLongitude
        this.placeName = newPlaceName
        Log.d("MapFrag", "setData: latitude ->   " + this.latitude + "  longitude -> " + this.longitude + "  placeName -> " + this.placeName)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.normal -> {
                // googleMap is null until onMapReady has run, so a tap before then does nothing.
                googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
            }
            R.id.satellite -> {
                googleMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
            }
            R.id.hybrid -> {
                googleMap?.mapType = GoogleMap.MAP_TYPE_HYBRID
            }
            R.id.streetview -> {

                try {
                    // Builds a Street View URI from the current coordinates, e.g. latitude 48.85
                    // and longitude 2.29 give "google.streetview:cbll=48.85,2.29".
                    val streetview = Uri.parse("google.streetview:cbll=$latitude,$longitude")
                    val mapIntent = Intent(Intent.ACTION_VIEW, streetview)
                    // Restricting the intent to the Google Maps package makes startActivity throw
                    // when that app is missing, and the catch turns this into a toast.
                    mapIntent.setPackage("com.google.android.apps.maps")
                    startActivity(mapIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(context, "Please install or update google map then try again.", Toast.LENGTH_LONG).show()

                }
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        val myLocation = LatLng(latitude, longitude)
        Log.d("MapFrag", "2 latitude ->   " + this.latitude + "  longitude -> " + this.longitude + "  placeName -> " + this.placeName)
        // Both coordinates must be non-zero, e.g. latitude 0.0 with longitude 30.0 fails the
        // check, leaving the map unmarked at its default camera.
        if (latitude != 0.0 && longitude != 0.0) {

            googleMap.addMarker(MarkerOptions().position(myLocation))
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(LatLng(latitude,
                longitude)).zoom(15f).build()))
        }

    }

    override fun onStart() {
        super.onStart()
        mMapView!!.onStart()
    }

    override fun onPause() {
        super.onPause()
        mMapView!!.onPause()
    }

    override fun onStop() {
        super.onStop()
        mMapView!!.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView!!.onDestroy()
    }

    /**
     * Forwarding the bundle lets the MapView restore its own camera and state when onCreate
     * receives it again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView!!.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView!!.onLowMemory()
    }

    override fun onResume() {
        super.onResume()
        mMapView!!.onResume()
    }
}
