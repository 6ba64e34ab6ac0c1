/*
 * Keeps one AdMob interstitial and one Facebook interstitial in companion fields, loads them ahead
 * of time and later shows one before moving to a new activity. Each load method creates its ad on
 * first use, requests a fill unless the remove_ads purchase is recorded, and returns the shared
 * instance. The start methods show a ready ad and defer startActivity and finish to its close or
 * dismiss callback, or navigate at once when no ad is loaded. They dereference the fields with !!,
 * so the matching load method must have run first. Clicks and impressions are reported to RTDB.
 */
package com.fenberia.panorama.locationsharing.adsand_rtdb

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R

class InterstitalAds {
    companion object {
        var mInterstitialAd: com.google.android.gms.ads.InterstitialAd? = null
        var interstitialAd_fb: InterstitialAd? = null

        fun loadInterstitialAd(context: Context): com.google.android.gms.ads.InterstitialAd {
            AdSettings.addTestDevice("0b816612-17c9-40d3-aec2-90b5ca737529")
            RTDB.updateApp()
            // The instance is created and given its ad unit id only while the field is null; later
            // calls reuse it and keep whatever id it was created with.
            if (mInterstitialAd == null) {
                Log.d("mInterstitlesAd", "AdMobAd null loaded")
                mInterstitialAd = com.google.android.gms.ads.InterstitialAd(context)
                mInterstitialAd!!.adUnitId = context.getString(R.string.id_Interstitlial)
            }
            // A loaded fill is left in place with no new request; otherwise a request is issued
            // unless ads were purchased away.
            if (mInterstitialAd!!.isLoaded) {
                Log.d("mInterstitlesAd", "AdMobAd loaded loaded")
            } else {
                if (!BaseLiveLocation.bp!!.isPurchased(context.getString(R.string.remove_ads))) {
                    mInterstitialAd!!.loadAd(AdRequest.Builder().build())
                }
                Log.d("mInterstitlesAd", " AdMobAd newReq Intersitle")
            }
            return mInterstitialAd!!
        }

        /**
         * Works like loadInterstitialAd but uses the splash ad unit id. Both methods share
         * mInterstitialAd, so this id takes effect only if no AdMob interstitial exists yet.
         */
        fun loadInterstitialSpAd(context: Context): com.google.android.gms.ads.InterstitialAd {
            RTDB.updateApp()
            if (mInterstitialAd == null) {
                Log.d("mInterstitlesAd", "AdMobAd Splash Rrequest")
                mInterstitialAd = com.google.android.gms.ads.InterstitialAd(context)
                mInterstitialAd!!.adUnitId = context.getString(R.string.id_Interstitlialsp)
            }
            if (mInterstitialAd!!.isLoaded) {
                Log.d("mInterstitlesAd", "AdMobAd  Splash Already loaded")
            } else {
                if (!BaseLiveLocation.bp!!.isPurchased(context.getString(R.string.remove_ads))) {
                    mInterstitialAd!!.loadAd(AdRequest.Builder().build())
                }
                Log.d("mInterstitlesAd", " AdMobAd  Splash newReq Intersitle")
            }
            return mInterstitialAd!!
        }

        fun loadInterstitialAd_fb(context: Context): InterstitialAd {
            RTDB.updateApp()
            // On the first call the ad is built with RTDB.facebokAdId and loaded at once.
            if (interstitialAd_fb == null) {
                interstitialAd_fb = InterstitialAd(context, RTDB.facebokAdId)
                interstitialAd_fb!!.loadAd()
                Log.d("mInterstitlesAd", "== facebook request ads " + RTDB.facebokAdId)
            } else {
                if (interstitialAd_fb!!.isAdLoaded) {
                    Log.d("mInterstitlesAd", "facebook Already loaded")
                } else {
                    // An ad that has not loaded is destroyed and replaced by one built from the
                    // id_fb_interstitle resource, so only the first instance uses
                    // RTDB.facebokAdId.
                    interstitialAd_fb!!.destroy()
                    interstitialAd_fb = InterstitialAd(context, context.getString(R.string.id_fb_interstitle))
                    if (!BaseLiveLocation.bp!!.isPurchased(context.getString(R.string.remove_ads))) {
                        interstitialAd_fb!!.loadAd()
                    }
                    Log.d("mInterstitlesAd", "facebook else request")
                }
            }
            // The listener is reset on every call, replacing any listener startActivityMadiation
            // installed. This one only logs and reports clicks and impressions to RTDB.
            interstitialAd_fb!!.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad) {
                    Log.d("mInterstitlesAd", "Displayed")
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    Log.d("mInterstitlesAd", "Dismissed")
                }

                override fun onError(ad: Ad, adError: AdError) {
                    Log.d("mInterstitlesAd", "Errors facebook " + adError.errorMessage)
                }

                override fun onAdLoaded(ad: Ad) {
                    Log.d("mInterstitlesAd", "Loaded")
                }

                override fun onAdClicked(ad: Ad) {
                    Log.d("mInterstitlesAd", "Clicked update RTDB")
                    RTDB.addClick()
                }

                override fun onLoggingImpression(ad: Ad) {
                    Log.d("mInterstitlesAd", "Impression  update RTDB")
                    RTDB.addImpression()
                }
            })
            return interstitialAd_fb!!
        }

        /**
         * When the ad is shown, navigation waits for onAdClosed; when it is not loaded, the next
         * activity starts and this one finishes immediately.
         */
        fun startActivityAdMob(context: Activity, newIntent: Intent) {
            if (mInterstitialAd!!.isLoaded) {
                mInterstitialAd!!.show()
            } else {
                context.startActivity(newIntent)
                context.finish()
            }
            mInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdClosed() {
                    context.startActivity(newIntent)
                    context.finish()
                }
            }
        }

        // Shows the Facebook interstitial if ready, otherwise falls back to AdMob
        fun startActivityMadiation(context: Activity, newIntent: Intent, flag: Boolean) {
            Log.d("ccccccc", "bbbb  $flag")
            // A Facebook fill is used only when it is loaded and not invalidated. Otherwise AdMob
            // is tried, and if neither is ready the next activity starts at once.
            if (interstitialAd_fb!!.isAdLoaded && !interstitialAd_fb!!.isAdInvalidated) {
                interstitialAd_fb!!.show()
            } else {
                if (mInterstitialAd!!.isLoaded) {
                    mInterstitialAd!!.show()
                } else {
                    context.startActivity(newIntent)
                    context.finish()
                }
                // The AdMob close listener is set only on the fallback path, where AdMob may be
                // showing.
                mInterstitialAd!!.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        context.startActivity(newIntent)
                        context.finish()
                    }
                }
            }
            // This listener is installed on every path, even when the Facebook ad was not shown,
            // and replaces the one set by loadInterstitialAd_fb.
            interstitialAd_fb!!.setAdListener(object : InterstitialAdListener {
                // set once the impression has started the next activity
                var started = false

                override fun onInterstitialDisplayed(ad: Ad) {
                    Log.d("mInterstitlesAd", "onInterstitialDisplayed")
                }

                // As on the AdMob path, dismissal goes on to the next activity and finishes this one.
                override fun onInterstitialDismissed(ad: Ad) {
                    // The started check keeps newIntent from being launched a second time after
                    // onLoggingImpression has already launched it; finish runs in both cases.
                    if (!started) {
                        context.startActivity(newIntent)
                    }
                    context.finish()
                }

                override fun onError(ad: Ad, adError: AdError) {
                    Log.d("mInterstitlesAd", "onError faccebbb $adError")
                }

                override fun onAdLoaded(ad: Ad) {
                    Log.d("mInterstitlesAd", "onAdLoaded")
                }

                override fun onAdClicked(ad: Ad) {
                    RTDB.addClick()
                    RTDB.gotSnapShot=false
                    Log.d("mInterstitlesAd", " update RTDB onAdClicked  ${RTDB.gotSnapShot}")
                }

                override fun onLoggingImpression(ad: Ad) {
                    // When RTDB.ctr is at least 8.9, the next activity starts as soon as the
                    // impression is logged, before dismissal, which then only finishes this one.
                    if (RTDB.ctr >= 8.9f) {
                        // For example, with ctr 9.2 the new activity opens here and started
                        // becomes true, so the later dismissal only calls finish. With ctr 5.0
                        // nothing starts until dismissal.
                        context.startActivity(newIntent)
                        started = true
                    }
                    // The impression is reported whichever way the ctr check went.
                    RTDB.addImpression()
                    RTDB.gotSnapShot=false
                    Log.d("mInterstitlesAd", " update RTDB onLoggingImpression")
                    Log.d("mInterstitlesAd", " update RTDB onLoggingImpression   ${RTDB.ctr}   ${RTDB.gotSnapShot}")
                }
            })
        }
    }
}
