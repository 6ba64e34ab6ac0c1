/*
 * Callback that hands over a loaded UnifiedNativeAdView with a position.
 */
package com.fenberia.panorama.locationsharing.other

import com.google.android.gms.ads.formats.UnifiedNativeAdView

interface NativeAds {
    fun onAdsLoaded(view : UnifiedNativeAdView,position: Int)
}
