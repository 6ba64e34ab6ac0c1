package com.fenberia.panorama.locationsharing.adsand_rtdb

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.other.NativeAds

/**
 * Native ad of Places: an AdMob unified native ad handed to the screen's NativeAds callback for the
 * list's first ad slot.
 */
class NativeMadiationForPlaces {
    fun loadAdMobNative(activity: Activity, nativeAds: NativeAds) {
        if (!BaseLiveLocation.bp!!.isPurchased(activity.getString(R.string.remove_ads))) {
            AdLoader.Builder(activity, activity.getString(R.string.id_native))
                .forUnifiedNativeAd { unifiedNativeAd ->
                    // 6 is the first ad slot of PlacesAdapter.
                    nativeAds.onAdsLoaded(NativeMadiation.unifiedAdView(activity, unifiedNativeAd), 6)
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        Log.d("adMobNative", "admob native places error $errorCode")
                    }
                }).build().loadAd(AdRequest.Builder().build())
        }
    }
}
