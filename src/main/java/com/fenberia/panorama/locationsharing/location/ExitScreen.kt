/*
 * Exit screen that shows two native ads and a control that closes the app. onCreate inflates the
 * layout from getAddLayout and loads an AdMob native ad into the frame placeholder. It loads a
 * Facebook native ad into the NativeAdLayout, then wires the exit text to onClick. Pressing back
 * does not exit; it returns to WebTracking.
 */
package com.fenberia.panorama.locationsharing.location

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.ads.NativeAdLayout
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.adsand_rtdb.NativeMadiation

class ExitScreen : BaseLiveLocation(), View.OnClickListener {
    internal var fl_adplaceholder: FrameLayout? = null
    internal var native_ad_container: NativeAdLayout? = null
    lateinit var exitApp: TextView

    override fun getAddLayout(): Int {
        return R.layout.activity_exit_screen
    }

    override fun listOfPlacesSearch(resultOfPlaces: ArrayList<Any>, reqCode: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(getAddLayout())
        fl_adplaceholder = findViewById(R.id.fl_adplaceholder)
        native_ad_container = findViewById(R.id.native_ad_container)
        val nativeMadiation = NativeMadiation()
        // Both containers must exist in activity_exit_screen, since !! throws if findViewById
        // returned null.
        nativeMadiation.loadAdMobNative(this, fl_adplaceholder!!)
        nativeMadiation.loadNativeAdFacebook(this, native_ad_container!!)


        exitApp = findViewById(R.id.exitApp)
        exitApp.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity, so the whole app closes, not just this screen.
        finish()
        finishAffinity()
    }

    override fun onBackPressed() {
        startActivity(Intent(this, WebTracking::class.java))
        finish()
    }
}
