/*
 * Shows a waiting screen, starts Firebase, subscribes to a messaging topic named after the package
 * and begins loading an interstitial ad. After 4.5 seconds it opens the next screen through the ad
 * helper and finishes. The stored ISUSER_ACCEPT value picks UpdateApp or WebTracking, and
 * onDestroy clears the pending callback.
 */
package com.fenberia.panorama.locationsharing.weather

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.adsand_rtdb.InterstitalAds
import com.fenberia.panorama.locationsharing.adsand_rtdb.UpdateApp
import com.fenberia.panorama.locationsharing.location.WebTracking

class SplashScreen : BaseLiveLocation() {

    var prefs: SharedPreferences? = null
    val PREFS_FILENAME = "com.locationsharing.myloction.currentlocation.findmyloction.sharemylocation"
    val ISUSER_ACCEPT = "is_user_accept"

    private var interstitialAd: InterstitalAds? = null
    /**
     * The no-argument Handler uses the looper of the thread that creates it, which is the main
     * thread here.
     */
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getAddLayout())
        prefs = getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

        FirebaseApp.initializeApp(this@SplashScreen)
        FirebaseMessaging.getInstance().subscribeToTopic(packageName)
        interstitialAd = InterstitalAds()
        InterstitalAds.loadInterstitialSpAd(this)
        handler.postDelayed(Runnable {
            // prefs is set in onCreate before the post, so the non-null assertion holds. A missing
            // key reads as 0, so a fresh install goes to UpdateApp.
            if (prefs!!.getInt(ISUSER_ACCEPT, 0) == 0) {
//Google Ad
                InterstitalAds.startActivityAdMob(this@SplashScreen, Intent(this@SplashScreen, UpdateApp::class.java))
                finish()

            } else {
                InterstitalAds.startActivityAdMob(this@SplashScreen, Intent(this@SplashScreen, WebTracking::class.java))
                finish()
            }
        }, 4500)
    }

    // An activity closed or recreated before the delay must not still start the next screen.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getAddLayout(): Int = R.layout.waiting_screen

    override fun listOfPlacesSearch(resultOfPlaces: ArrayList<Any>, reqCode: Int) {}
    override fun onClick(v: View) {}

    /**
     * Back only logs, so the user cannot leave during the wait.
     */
    override fun onBackPressed() {
        Log.d("backrests", "not allowed")
    }

}
