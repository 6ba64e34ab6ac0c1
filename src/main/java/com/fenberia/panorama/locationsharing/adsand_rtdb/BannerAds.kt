/*
 * Sets up two banner ads held in companion fields: an AdMob AdView built by bannerAdMob and a
 * Facebook banner built and loaded by loadFbBannerAd. The Facebook banner goes into the layout
 * first. If it reports an error, the AdMob view is moved into the same layout and loaded there.
 * The error callback dereferences aAdView with !!, so bannerAdMob must have run before that
 * callback fires. Ad requests are skipped once BaseLiveLocation.bp records the remove_ads
 * purchase.
 */
package com.fenberia.panorama.locationsharing.adsand_rtdb

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.facebook.ads.AbstractAdListener
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R

class BannerAds {
    companion object {
        @JvmField
        var aAdView: AdView? = null
        internal var fbBannerAdSmall: com.facebook.ads.AdView? = null

        /**
         * Builds and configures the AdMob view and empties the layout; attaching and loading the
         * view happen later, in loadFbBannerAd's error callback.
         */
        fun bannerAdMob(context: Context, relativeLayout: RelativeLayout, adSize: com.google.android.gms.ads.AdSize) {
            AdSettings.addTestDevice("0b816612-17c9-40d3-aec2-90b5ca737529")
            aAdView = AdView(context)
            aAdView!!.adSize = adSize
            aAdView!!.adUnitId = context.getString(R.string.id_Banner)
            relativeLayout.removeAllViews()
        }

        fun loadFbBannerAd(context: Context, relativeLayout: RelativeLayout, adSize: com.facebook.ads.AdSize) {
            fbBannerAdSmall = com.facebook.ads.AdView(context, context.getString(R.string.id_fb_banner), adSize)
            relativeLayout.addView(fbBannerAdSmall)
            fbBannerAdSmall!!.setAdListener(object : AbstractAdListener() {
                // Falls back to the AdMob banner when the Facebook banner fails
                override fun onError(ad: Ad, adError: AdError) {
                    Log.d("adMobNative", "afb error")
                    relativeLayout?.removeAllViews()
                    // An Android view can have only one parent, and addView throws if it already
                    // has one, so the AdMob view is detached from any earlier container first.
                    if (aAdView!!.parent != null) {
                        (aAdView!!.parent as ViewGroup).removeView(aAdView)
                    }
                    relativeLayout.addView(aAdView)
                    if (!BaseLiveLocation.bp!!.isPurchased(context.getString(R.string.remove_ads))) {
                        aAdView!!.loadAd(AdRequest.Builder().build())
                    }
                    Log.d("adMobNative", "afb error")
                }

                override fun onAdLoaded(ad: Ad) {
                    super.onAdLoaded(ad)
                    Log.d("adMobNative", "afb error")
                }
            })
            if (!BaseLiveLocation.bp!!.isPurchased(context.getString(R.string.remove_ads))) {
                fbBannerAdSmall!!.loadAd()
            }
        }
    }
}
