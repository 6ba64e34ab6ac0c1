/*
 * A screen where the user types or speaks a destination and hands it to the Google Maps app for
 * turn-by-turn navigation. onCreate inflates the layout, loads banner and native ads, pre-fills
 * the destination field from the "latlon" extra, and wires the buttons. The microphone button
 * starts the platform speech recognizer, and onActivityResult writes the top recognized phrase
 * into that same field. The find-route button reads the field and starts a navigation intent
 * limited to the Maps package, falling back to the Play Store listing if the launch throws. Both
 * the toolbar arrow and the system back key open WebTracking and finish this activity.
 */
package com.fenberia.panorama.locationsharing.route_finder

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.AdSize
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.adsand_rtdb.BannerAds
import com.fenberia.panorama.locationsharing.adsand_rtdb.NativeMadiation
import com.fenberia.panorama.locationsharing.location.WebTracking
import java.util.Locale

class RouteFinder: BaseLiveLocation(),View.OnClickListener {
    /**
     * Tags the speech request so onActivityResult can tell its reply apart; replies with any other
     * request code are ignored.
     */
    private val REQ_CODE_SPEECH_INPUT = 100

    lateinit var back:ImageView
    lateinit var icBot:ImageView
    lateinit var option:ImageView
    internal var fl_adplaceholder: FrameLayout? = null
    internal var native_ad_container: NativeAdLayout? = null
    override fun getAddLayout(): Int {

       return R.layout.activity_route_finder
    }

    /**
     * Left empty, so place-search results delivered through the base class have no effect on this
     * screen.
     */
    override fun listOfPlacesSearch(resultOfPlaces: ArrayList<Any>, reqCode: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(getAddLayout())

        // The AdMob and Facebook banners are both placed in the same bennerView container.
        BannerAds.bannerAdMob(this,findViewById(R.id.bennerView), AdSize.MEDIUM_RECTANGLE)
        BannerAds.loadFbBannerAd(this,findViewById(R.id.bennerView),com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250)

        fl_adplaceholder=findViewById<FrameLayout>(R.id.fl_adplaceholder)
        native_ad_container=findViewById(R.id.native_ad_container)
        val nativeMadiation = NativeMadiation()
        // The non-null assertions make onCreate throw if the layout lacks either ad container.
        nativeMadiation.loadAdMobNative(this, fl_adplaceholder!!)
        nativeMadiation.loadNativeAdFacebook(this,native_ad_container!!)


        findViewById<ImageView>(R.id.back).setOnClickListener(this)

        val bundle = intent.extras

        // With no extras the field stays empty; with extras but no "latlon" key, the string
        // template writes the text "null" into it.
        if (bundle==null){
            logi("extra","mot found")
        }else{
            findViewById<EditText>(R.id.destination).setText("${bundle.getString("latlon")}")
        }
        back=findViewById<ImageView>(com.locationsharing.myloction.currentlocation.findmyloction.sharemylocation.R.id.back)
        icBot=findViewById<ImageView>(R.id.icBot)
        option=findViewById<ImageView>(R.id.option)
        back.setOnClickListener(this)
        option.setOnClickListener(this)
        icBot.setOnClickListener(this)
        back.setImageResource(R.drawable.arowblack)
        option.setImageResource(R.drawable.ic_more)
        findViewById<TextView>(R.id.titleView).setText("Live Voice Navigation")

        findViewById<TextView>(R.id.findRoute).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
              // Only a zero-length field is rejected, so whitespace alone still goes on; "Paris"
              // becomes the URI google.navigation:q=Paris.
              if (findViewById<EditText>(R.id.destination).text.length==0){
                  logi("RouteFinder","Text is Empty")
                  "Please add your destination".tost()
              }else{
                  try {
                      val mapIntent =
                          Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+findViewById<EditText>(R.id.destination).text.toString()))
                      // Limiting the intent to the Maps package means startActivity throws when
                      // that app is absent, which drives the catch below.
                      mapIntent.setPackage("com.google.android.apps.maps")
                      startActivity(mapIntent)
                  }catch (e:Exception){
                      // Google Maps is missing, open its store page instead
                      startActivity(Intent(Intent.ACTION_VIEW,
                          Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")))

                  }
              }



            }

        })
    }

    override fun onClick(v: View?) {
        // Views whose id matches none of the three branches are ignored.
        when(v!!.id){
            com.locationsharing.myloction.currentlocation.findmyloction.sharemylocation.R.id.back->{
                startActivity(Intent(this, WebTracking::class.java))
                finish()
            }
            R.id.icBot->{
                promptSpeechInput()
            }
            R.id.option->{
                showPopup(option)
            }
        }
    }


    private fun promptSpeechInput() {
        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say Place Name!")
            // The inner catch handles a device with no speech recognizer by showing a toast; the
            // outer catch only logs any other failure.
            try {
                startActivityForResult(intent,REQ_CODE_SPEECH_INPUT)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    applicationContext,
                    "Not getting voice try again",
                    Toast.LENGTH_SHORT
                ).show()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_SPEECH_INPUT ) {
            // A cancelled recognition or a missing data intent leaves the destination field
            // unchanged.
            if(resultCode == Activity.RESULT_OK && null != data){

                // Passes the recognizer's data on as this activity's own result for any caller
                // that started it for a result.
                setResult(Activity.RESULT_OK,data)
                val result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                // Only the first entry of the results list is used.
                findViewById<EditText>(R.id.destination).setText(result!![0])
            }

        }
    }

/**
 * Matches the toolbar back arrow, so both routes lead to WebTracking.
 */
override fun onBackPressed() {
    startActivity(Intent(this, WebTracking::class.java))
    finish()
}
}
