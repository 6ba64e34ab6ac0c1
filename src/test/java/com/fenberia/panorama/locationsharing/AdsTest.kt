/*
 * Robolectric tests of the ad flow between screens: back on the map opening ExitScreen, a Facebook
 * interstitial that opens ExitScreen exactly once, the AdMob banner taking the Facebook banner's
 * place, and a native ad landing in the Places list. FirebaseDatabase.resetForTests runs before
 * each test.
 */
package com.fenberia.panorama.locationsharing

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAdLayout
import com.fenberia.panorama.locationsharing.adapters.FbAdInfoModel
import com.fenberia.panorama.locationsharing.adsand_rtdb.BannerAds
import com.fenberia.panorama.locationsharing.adsand_rtdb.InterstitalAds
import com.fenberia.panorama.locationsharing.location.ExitScreen
import com.fenberia.panorama.locationsharing.location.WebTracking
import com.fenberia.panorama.locationsharing.places.Places
import com.fenberia.panorama.locationsharing.route_finder.RouteFinder
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @Before
    fun reset() = FirebaseDatabase.resetForTests()

    /**
     * nextStartedActivity takes the oldest recorded start off the queue and returns null once none
     * is left, so successive calls read starts in order.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun backOnMapOpensExitScreenWhoseButtonsCloseOrReturn() {
        val map = Robolectric.buildActivity(WebTracking::class.java).setup().get()
        map.onBackPressed()
        val toExit = next(map)
        assertEquals(ExitScreen::class.java.name, toExit.component!!.className)
        // Back on the map both starts ExitScreen and finishes the map.
        assertTrue(map.isFinishing)
        val exit = Robolectric.buildActivity(ExitScreen::class.java, toExit).setup().get()
        // ExitScreen must offer both native containers, the AdMob FrameLayout and the Facebook
        // NativeAdLayout.
        assertNotNull(exit.findViewById<FrameLayout>(R.id.fl_adplaceholder))
        assertNotNull(exit.findViewById<NativeAdLayout>(R.id.native_ad_container))
        exit.onBackPressed()
        assertEquals(WebTracking::class.java.name, next(exit).component!!.className)
        // A second instance is built from the same intent because the first one has already
        // handled back.
        val exit2 = Robolectric.buildActivity(ExitScreen::class.java, toExit).setup().get()
        exit2.findViewById<View>(R.id.exitApp).performClick()
        assertTrue(exit2.isFinishing)
    }

    @Test
    fun shownFacebookInterstitialOpensNextScreenOnceAndFinishes() {
        // The value is written before the map is created, and the idle below drains the map's
        // main-looper work before the fake ad is installed.
        FirebaseDatabase.getInstance().getReference("LiveLocationSharing").setValue(FbAdInfoModel("10", "100", "fb", "admob"))
        val map = Robolectric.buildActivity(WebTracking::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        var listener: InterstitialAdListener? = null
        // The overrides make the ad look loaded and showable, and setAdListener captures the map's
        // listener so the test can fire callbacks by hand.
        val ad = object : InterstitialAd(map, "test") {
            override fun isAdLoaded() = true
            override fun isAdInvalidated() = false
            override fun show() = true
            override fun setAdListener(l: InterstitialAdListener?) { listener = l }
        }
        // The ad goes into a static field, so it is cleared again before the assertions to keep it
        // out of other tests.
        InterstitalAds.interstitialAd_fb = ad
        map.onBackPressed()
        // An impression followed by a dismissal must together produce exactly one start, which the
        // null from the second next call confirms.
        listener!!.onLoggingImpression(ad)
        listener!!.onInterstitialDismissed(ad)
        InterstitalAds.interstitialAd_fb = null
        assertEquals(ExitScreen::class.java.name, next(map).component!!.className)
        assertNull(next(map))
        assertTrue(map.isFinishing)
    }

    @Test
    fun facebookBannerErrorPutsAdMobBannerInRouteFinderAndPlaces() {
        for (screen in listOf(RouteFinder::class.java, Places::class.java)) {
            val a = Robolectric.buildActivity(screen).setup().get()
            val banner = a.findViewById<RelativeLayout>(R.id.bennerView)
            // Polls for at most 50 × 100 ms = 5 s of looper time, stopping as soon as the AdMob
            // banner is the first child.
            for (i in 0 until 50) {
                if (banner.getChildAt(0) === BannerAds.aAdView) break
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            // Exactly one child means the Facebook banner was not left beside the AdMob one.
            assertEquals(1, banner.childCount)
            assertSame(BannerAds.aAdView, banner.getChildAt(0))
        }
    }

    @Test
    fun loadedNativeAdShowsInPlacesSlotSix() {
        val places = Robolectric.buildActivity(Places::class.java).setup().get()
        val ad = places.layoutInflater.inflate(R.layout.ad_unified, null) as UnifiedNativeAdView
        // A bare ad_unified view is handed straight to the callback, as NativeMadiationForPlaces
        // would, and idle lets the list bind position 6.
        places.onAdsLoaded(ad, 6)
        shadowOf(Looper.getMainLooper()).idle()
        val list = places.findViewById<RecyclerView>(R.id.recyclerView)
        val slot = list.findViewHolderForAdapterPosition(6)!!.itemView.findViewById<FrameLayout>(R.id.fl_adplaceholder)
        // The ad view ends up inside the fl_adplaceholder of the holder at position 6.
        assertSame(slot, ad.parent)
    }
}
