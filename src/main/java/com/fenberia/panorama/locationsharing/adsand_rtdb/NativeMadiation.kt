/*
 * Loads native ads into a screen's container, but only while BaseLiveLocation.bp reports the
 * remove_ads item as not purchased. AdMob ads come through AdLoader and are turned into a view by
 * unifiedAdView, which the Places loader also calls. Facebook ads are inflated from native_fb_ad
 * once loaded and then registered for clicks. Each successful load empties its container before
 * adding the new view, so a repeated load replaces the earlier ad instead of stacking. Failures of
 * either network are only logged, under the same adMobNative tag, and leave the container as it
 * was.
 */
package com.fenberia.panorama.locationsharing.adsand_rtdb

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R

/**
 * Native ads of ExitScreen and RouteFinder: an AdMob unified native ad and a Facebook Audience
 * Network native ad, each into its slot.
 */
class NativeMadiation {
    companion object {
        /**
         * Inflates ad_unified and fills it with what the ad gives; shared with
         * NativeMadiationForPlaces.
         */
        internal fun unifiedAdView(activity: Activity, ad: UnifiedNativeAd): UnifiedNativeAdView {
            // Inflating with a null parent gives a detached view, so the caller decides where it
            // goes: loadAdMobNative adds it to a FrameLayout, while Places receives it through its
            // callback.
            val adView = activity.layoutInflater.inflate(R.layout.ad_unified, null) as UnifiedNativeAdView
            adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline)
            adView.bodyView = adView.findViewById<TextView>(R.id.ad_body)
            adView.callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById<ImageView>(R.id.ad_app_icon)
            (adView.headlineView as TextView).text = ad.headline
            (adView.bodyView as TextView).text = ad.body
            (adView.callToActionView as Button).text = ad.callToAction
            (adView.iconView as ImageView).setImageDrawable(ad.icon?.drawable)
            // setNativeAd comes last, after every asset view is assigned and filled.
            adView.setNativeAd(ad)
            return adView
        }
    }

    fun loadAdMobNative(activity: Activity, frameLayout: FrameLayout) {
        if (!BaseLiveLocation.bp!!.isPurchased(activity.getString(R.string.remove_ads))) {
            // When the item is purchased the whole request is skipped, and frameLayout is left
            // untouched.
            AdLoader.Builder(activity, activity.getString(R.string.id_native))
                .forUnifiedNativeAd { unifiedNativeAd ->
                    frameLayout.removeAllViews()
                    frameLayout.addView(unifiedAdView(activity, unifiedNativeAd))
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        Log.d("adMobNative", "admob native error $errorCode")
                    }
                }).build().loadAd(AdRequest.Builder().build())
        }
    }

    fun loadNativeAdFacebook(activity: Activity, nativeAdLayout: NativeAdLayout) {
        val nativeAd = NativeAd(activity, activity.getString(R.string.id_fb_native))
        nativeAd.setAdListener(object : NativeAdListener {
            override fun onAdLoaded(ad: Ad) {
                // Inflating against nativeAdLayout without attaching gives the view that
                // container's layout params; it is attached only after removeAllViews below.
                val adView = activity.layoutInflater.inflate(R.layout.native_fb_ad, nativeAdLayout, false)
                adView.findViewById<TextView>(R.id.fb_ad_title).text = nativeAd.advertiserName
                adView.findViewById<TextView>(R.id.fb_ad_body).text = nativeAd.adBodyText
                val callToAction = adView.findViewById<Button>(R.id.fb_ad_call_to_action)
                callToAction.text = nativeAd.adCallToAction
                nativeAdLayout.removeAllViews()
                nativeAdLayout.addView(adView)
                // Registration follows addView, and only the call-to-action button is passed as a
                // clickable view.
                nativeAd.registerViewForInteraction(adView, adView.findViewById<MediaView>(R.id.fb_ad_media),
                    adView.findViewById<MediaView>(R.id.fb_ad_icon), listOf<View>(callToAction))
            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.d("adMobNative", "fb native error " + adError.errorMessage)
            }

            override fun onMediaDownloaded(ad: Ad) {}

            override fun onAdClicked(ad: Ad) {}

            override fun onLoggingImpression(ad: Ad) {}
        })
        // The listener is attached before this check, so it is in place when loadAd runs; when the
        // item is purchased the NativeAd is created but not loaded.
        if (!BaseLiveLocation.bp!!.isPurchased(activity.getString(R.string.remove_ads))) {
            nativeAd.loadAd()
        }
    }
}
