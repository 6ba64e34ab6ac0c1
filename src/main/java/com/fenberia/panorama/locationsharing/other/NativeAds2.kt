/*
 * Same shape as NativeAds, so a class can implement both separately.
 */
package com.fenberia.panorama.locationsharing.other

import com.google.android.gms.ads.formats.UnifiedNativeAdView

interface NativeAds2 {
    fun onAdsLoaded2(view : UnifiedNativeAdView,position: Int)
}
