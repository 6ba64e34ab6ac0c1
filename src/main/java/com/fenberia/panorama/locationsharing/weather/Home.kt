/*
 * Weather screen: after setting up the header and banners, it requires fine or coarse location
 * permission, takes the last known location with GPS tried first, and loads a daily forecast page
 * for those coordinates into a WebView with JavaScript enabled. Without permission or without any
 * cached fix it shows a toast and leaves the WebView empty. The back icon and the back key return
 * to WebTracking and finish the screen.
 */
package com.fenberia.panorama.locationsharing.weather

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdSize
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.adsand_rtdb.BannerAds
import com.fenberia.panorama.locationsharing.location.WebTracking

/**
 * Shows the forecast page for the device's last known location.
 */
class Home : BaseLiveLocation() {

    lateinit var back: ImageView
    lateinit var option: ImageView

    override fun getAddLayout(): Int {
        return R.layout.activity_home
    }

    /**
     * The weather screen does not use place search results, so the override is empty.
     */
    override fun listOfPlacesSearch(resultOfPlaces: ArrayList<Any>, reqCode: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getAddLayout())

        back = findViewById(R.id.back)
        option = findViewById(R.id.option)
        back.setOnClickListener(this)
        option.setOnClickListener(this)
        back.setImageResource(R.drawable.arowblack)
        option.setImageResource(R.drawable.ic_more)
        findViewById<TextView>(R.id.titleView).setText("Weather")

        val bannerView = findViewById<RelativeLayout>(R.id.bennerView)
        BannerAds.bannerAdMob(this@Home, bannerView, AdSize.BANNER)
        BannerAds.loadFbBannerAd(this@Home, bannerView, com.facebook.ads.AdSize.BANNER_HEIGHT_50)

        // Either permission is enough; the screen stops only when both are denied, before any
        // getLastKnownLocation call that would need one.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            tost("Location permission is needed for the weather")
            // Returning here still leaves the banners requested above in place.
            return
        }
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // GPS is the more precise fix; the network one is the fallback.
        val location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        // Both providers can lack a cached fix, for example right after location was turned on,
        // and then both lookups return null.
        if (location == null) {
            tost("Location not found, please turn on location")
            return
        }
        val webView = findViewById<WebView>(R.id.weatherWebView)
        webView.settings.javaScriptEnabled = true
        // Keeps followed links inside this WebView.
        webView.webViewClient = WebViewClient()
        // Latitude and longitude join with a comma into the last path segment; for example, 51.5
        // and -0.12 give the segment 51.5,-0.12.
        webView.loadUrl("https://www.yr.no/en/forecast/daily-table/${location.latitude},${location.longitude}")
    }

    override fun onBackPressed() {
        startActivity(Intent(this, WebTracking::class.java))
        finish()
    }

    override fun onClick(v: View?) {
        // A null view throws here; ids other than back and option are ignored.
        when (v!!.id) {
            R.id.back -> {
                startActivity(Intent(this, WebTracking::class.java))
                finish()
            }
            R.id.option -> showPopup(option)
        }
    }
}
