/*
 * Shows a three-column grid of place categories and opens Google Maps to search for a tapped
 * category, typed text or a spoken phrase. onCreate fills the parallel itemNames and itemIcons
 * lists, builds the grid and PlacesAdapter, wires the toolbar icons, and requests banner and
 * native ads. Native views that load come back through onAdsLoaded and go to the adapter. Category
 * taps arrive in onClick(view, position) and toolbar taps in onClick(v). Voice search takes two
 * steps: promptSpeechInput starts the recognizer and onActivityResult reads its answer. Both back
 * paths go to WebTracking and finish this screen.
 */
package com.fenberia.panorama.locationsharing.places

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.adapters.PlacesAdapter
import com.fenberia.panorama.locationsharing.adsand_rtdb.BannerAds
import com.fenberia.panorama.locationsharing.adsand_rtdb.NativeMadiationForPlaces
import com.fenberia.panorama.locationsharing.location.WebTracking
import com.fenberia.panorama.locationsharing.other.NativeAds
import com.fenberia.panorama.locationsharing.other.PositionsAndDrawable
import java.util.Locale

class Places : BaseLiveLocation(), PositionsAndDrawable, NativeAds {

    private  val REQ_CODE_SPEECH_INPUT = 100 // Request code for the speech recognizer
    private var mapIntent: Intent? = null
    private var gmmIntentUri: Uri? = null
    private var mAdapter: PlacesAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Category labels. onClick(view, position) uses the label at the clicked position as the Maps
     * query.
     */
    internal var itemNames = ArrayList<String>()
    /**
     * Icons in the same order as itemNames, handed to PlacesAdapter together with the labels.
     */
    internal var itemIcons = ArrayList<Int>()
    lateinit var back: ImageView
    lateinit var option: ImageView
    private var mLayoutManager: GridLayoutManager? = null
    override fun listOfPlacesSearch(resultOfPlaces: ArrayList<Any>, reqCode: Int) {
        
    }


    override fun getAddLayout(): Int {
      return R.layout.activity_places
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)


        setContentView(getAddLayout())
        // Indexes 6 and 13 hold empty labels; these are the positions that the span lookup below
        // makes full width.
        itemNames.add("Art")
        itemNames.add("Car wash")
        itemNames.add("First Aid")
        itemNames.add("Atm")
        itemNames.add("Attractions")
        itemNames.add("Coffee")
        itemNames.add("")
        itemNames.add("Electronics")
        itemNames.add("Groceries")
        itemNames.add("Gym")
        itemNames.add("Movies")
        itemNames.add("Music Night")
        itemNames.add("Parks")
        itemNames.add("")
        itemNames.add("Pharmacy")
        itemNames.add("Restaurants")
        itemNames.add("Nearby places")



        itemIcons.add(R.drawable.art)
        itemIcons.add(R.drawable.carwash)
        itemIcons.add(R.drawable.firstadd)
        itemIcons.add(R.drawable.atm)
        itemIcons.add(R.drawable.attraction)
        itemIcons.add(R.drawable.coffee)
        // Placeholder icons at indexes 6 and 13 fill the slots that pair with the empty labels.
        itemIcons.add(R.drawable.art)
        itemIcons.add(R.drawable.electronics)
        itemIcons.add(R.drawable.groceries)
        itemIcons.add(R.drawable.gym)
        itemIcons.add(R.drawable.movies)
        itemIcons.add(R.drawable.musicnight)
        itemIcons.add(R.drawable.parks)
        itemIcons.add(R.drawable.art)
        itemIcons.add(R.drawable.pharmacy)
        itemIcons.add(R.drawable.restaurant)
        itemIcons.add(R.drawable.moreplaces)
        itemIcons.add(R.drawable.art)

        mRecyclerView=findViewById(R.id.recyclerView)
        mLayoutManager = GridLayoutManager(this, 3)
        mLayoutManager!!.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Every seventh item spans all three columns. Position 6 gives (6+1)%7 = 0, so its
                // span is 3; position 7 gives 8%7 = 1, so its span is 1.
                return if ((position + 1) % 7 == 0) 3 else 1
            }
        })
        mRecyclerView!!.setLayoutManager(mLayoutManager)
        mRecyclerView!!.setHasFixedSize(true)

        mAdapter = PlacesAdapter( itemNames, itemIcons,this)
        mRecyclerView!!.setAdapter(mAdapter)




        // The mic and search icons, and the back and option icons below, all go to onClick(v),
        // which dispatches on the view id.
        findViewById<ImageView>(R.id.mic).setOnClickListener(this)
        findViewById<ImageView>(R.id.btnSearch).setOnClickListener(this)
        back = findViewById(R.id.back)
        option = findViewById(R.id.option)
        back.setOnClickListener(this)
        option.setOnClickListener(this)
        back.setImageResource(R.drawable.arowblack)


        option.setImageResource(R.drawable.ic_more)
        val title = findViewById<TextView>(R.id.titleView)
        title.setText("Nearby Places")

        val bannerView = findViewById<RelativeLayout>(R.id.bennerView)

        // The AdMob banner and the Facebook banner are both requested into the same
        // RelativeLayout.
        BannerAds.bannerAdMob(
            this@Places,
            bannerView,
            AdSize.BANNER
        )
        BannerAds.loadFbBannerAd(
            this@Places,
            bannerView,
            com.facebook.ads.AdSize.BANNER_HEIGHT_50
        )



// if loaded, native ads are sent to the adapter

        NativeMadiationForPlaces().loadAdMobNative(this, this)


    }

    /**
     * The position argument is not used; the adapter gets only the view. mAdapter is set in
     * onCreate before the native ad load starts, so it is non-null here.
     */
    override fun onAdsLoaded(view: UnifiedNativeAdView,position: Int) {
        mAdapter!!.addAds(view)
    }


    override fun onClick(view: View, position: Int) {
        try {
            // Position 1, for example, gives geo:0,0?q=Car wash, a geo URI whose q parameter asks
            // the map app to search for that text.
            gmmIntentUri = Uri.parse("geo:0,0?q=" + itemNames.get(position))

            mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Pinning the package makes startActivity throw ActivityNotFoundException when Google
            // Maps is absent, and the catch turns that into the store page.
            mapIntent!!.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        }catch (e:Exception){
            // Any exception from the try lands here, including an out-of-range position, and opens
            // the Maps listing in the Play Store.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")))

        }
    }

    /**
     * Showing google speech input dialog
     */
    private fun promptSpeechInput() {
        try {
            val intentActionRecognizeSpeech = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intentActionRecognizeSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intentActionRecognizeSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault())
            intentActionRecognizeSpeech.putExtra(
                    RecognizerIntent.EXTRA_PROMPT,
                    "Speak"
            )
            try {
                // The result comes back in onActivityResult under REQ_CODE_SPEECH_INPUT. A device
                // with no recognizer throws ActivityNotFoundException, which shows as a toast.
                startActivityForResult(intentActionRecognizeSpeech, REQ_CODE_SPEECH_INPUT)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                        applicationContext,
                        "Not getting voice try again",
                        Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            // Any other failure while building or starting the intent is only logged.
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {

            // Method receiving the input from speech dialog
            REQ_CODE_SPEECH_INPUT -> if (resultCode == Activity.RESULT_OK && null != data) {
                // Only a successful, non-null result is used, so cancelling the dialog does
                // nothing. The data intent also becomes this activity's own result.
                setResult(Activity.RESULT_OK, data)
                // The first entry of EXTRA_RESULTS is the recognizer's top guess and becomes the
                // Maps query; !! throws if the list is missing.
                gmmIntentUri = Uri.parse("geo:0,0?q=" + data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)!![0])
                mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                mapIntent!!.setPackage("com.google.android.apps.maps")
                startActivity(mapIntent)

            }
        }
    }


    /**
     * Like the back icon, this finishes Places, so it does not stay in the back stack.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, WebTracking::class.java))
        finish()
    }

    override fun onClick(v: View?) {
  // Ids not listed below fall through and do nothing.
  when(v!!.id){
      R.id.back->{

        startActivity(Intent(this, WebTracking::class.java))
            finish()
  }
          R.id.btnSearch->{
              var editsearchplace = findViewById<EditText>(R.id.searchplace)
              // The text needs at least three characters: "ab" shows the hint toast, while "abc"
              // opens Maps.
              if (editsearchplace.text.length>2){
                  gmmIntentUri = Uri.parse("geo:0,0?q=" + editsearchplace.text)
                  mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                  mapIntent!!.setPackage("com.google.android.apps.maps")
                  startActivity(mapIntent)
              }
              else{
                  tost("Please type place name in search bar")
              }
          }
          R.id.mic->{
              promptSpeechInput()
          }
          R.id.option->{
              // The popup is anchored on the option icon.
              showPopup(option)
          }
      }

    }
}
