/*
 * Shows one place in three pager tabs (map, wiki and street view), each a fragment that takes a
 * latitude, a longitude and a place name through setData. onCreate builds the fragments and reads
 * a preset index and optional coordinates from the intent extras. It feeds those to the fragments,
 * then attaches them to a ViewPager whose pages change only from the TabLayout. Banner and
 * interstitial ads are set up on create. The back icon and the system back button both leave
 * through the interstitial helper toward the StreetView activity.
 */
package com.fenberia.panorama.locationsharing.street_view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.gms.ads.AdSize
import com.google.android.material.tabs.TabLayout
import com.locationsharing.myloction.currentlocation.findmyloction.sharemylocation.R
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.adsand_rtdb.BannerAds
import com.fenberia.panorama.locationsharing.adsand_rtdb.InterstitalAds
import com.fenberia.panorama.locationsharing.adsand_rtdb.RTDB

import java.util.ArrayList

class Activity_StreetView : BaseLiveLocation(), TabLayout.OnTabSelectedListener {


    /**
     * Created in onCreate before any setData call; goToStreetView and getStreetView dereference
     * these with !!, so they must exist before the extras are read.
     */
    var frag_MapView: Frag_MapView? = null
    var frag_Wiki: Frag_Wiki? = null
    var frag_StreetView: Frag_StreetView? = null
    private var interstitialAd: InterstitalAds? = null


    lateinit var back: ImageView

    lateinit var option: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getAddLayout supplies the layout, so every findViewById below searches activity_street.
        setContentView(getAddLayout())
        frag_Wiki = Frag_Wiki()
        frag_MapView = Frag_MapView()
        frag_StreetView = Frag_StreetView()
        back = findViewById(R.id.back)
        option = findViewById(com.fenberia.panorama.locationsharing.R.id.option)
        // The activity is the click listener for both icons, and onClick tells them apart by view
        // id, so the ids matched there must come from the same R classes used in these lookups.
        back.setOnClickListener(this)
        option.setOnClickListener(this)

        val bannerView = findViewById<RelativeLayout>(com.fenberia.panorama.locationsharing.R.id.bennerView)
        // An AdMob banner and a Facebook banner are both requested into the same container.
        BannerAds.bannerAdMob(this@Activity_StreetView, bannerView, AdSize.SMART_BANNER)
        BannerAds.loadFbBannerAd(this@Activity_StreetView, bannerView, com.facebook.ads.AdSize.BANNER_HEIGHT_90)
        interstitialAd = InterstitalAds()
        InterstitalAds.loadInterstitialAd(this@Activity_StreetView)
        InterstitalAds.loadInterstitialAd_fb(this@Activity_StreetView)
        back.setImageResource(com.fenberia.panorama.locationsharing.R.drawable.arowblack)
        option.setImageResource(com.fenberia.panorama.locationsharing.R.drawable.ic_more)
        val title = findViewById<TextView>(com.fenberia.panorama.locationsharing.R.id.titleView)
        title.setText("StreetView ,MapView, Wiki")
        val bundle = intent.extras
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent position selects the first
            // preset.
            val position = bundle.getInt("position")
            val placeName = bundle.getString("placeName")
            // Presets are applied first so that explicit coordinates below can overwrite them.
            goToStreetView(position, placeName!!)

            val latitude = bundle.getDouble("latitude")
            val longitude = bundle.getDouble("longitude")
            // getDouble returns 0.0 for a missing key, so 0.0 in either coordinate counts as no
            // coordinates and the preset stays; e.g. position 4 with latitude 48.0 and longitude
            // 0.0 keeps the London preset, while 48.0 and 2.0 replaces it in all three fragments.
            if (latitude != 0.0 && longitude != 0.0) {
                getStreetView(latitude, longitude, placeName)
            }


            Log.d("dataRFe", " position  :  $position  placeName : $placeName")
        }


        tabLayout = findViewById<TabLayout>(com.fenberia.panorama.locationsharing.R.id.tabLayout)
        tabLayout!!.setTabGravity(TabLayout.GRAVITY_FILL)

        viewPager = findViewById<ViewPager>(com.fenberia.panorama.locationsharing.R.id.pager)
        // Consumes every touch so the pages change only through the tabs
        viewPager!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {

                // Both jumps are made without smooth scrolling, and no branch passes the event on.
                if (viewPager!!.currentItem == 0) {
                    viewPager!!.setCurrentItem(-1, false)
                    return true
                }
                if (viewPager!!.currentItem == 2) {
                    viewPager!!.setCurrentItem(2, false)
                }
                return true
            }
        })
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        setupViewPager(viewPager!!)

        tabLayout!!.setupWithViewPager(viewPager)
    }

    private fun getStreetView(latitude: Double, longitude: Double, placeName: String) {

        Log.d("StreetFrag", "getStreetView :: latitude ->   $latitude  longitude -> $longitude  placeName -> $placeName")
        // Unlike goToStreetView, this gives all three fragments the same caller-supplied point.
        frag_MapView!!.setData(latitude, longitude, placeName)
        frag_Wiki!!.setData(latitude, longitude, placeName)
        frag_StreetView!!.setData(latitude, longitude, placeName)
    }

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null


    /**
     * Insertion order fixes the page indices: Map View is page 0 and Wiki is page 1.
     * Street View is page 2.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        // Map View and Wiki are added only when non-null, which would shift Street View's index,
        // but onCreate always creates both, so Street View stays page 2.
        val adapter = AdapterViewPager(supportFragmentManager)
        if (frag_MapView != null) {
            adapter.addFragment(frag_MapView!!, "Map View")
        }
        if (frag_Wiki != null) {
            adapter.addFragment(frag_Wiki!!, "Wiki")
        }
        adapter.addFragment(frag_StreetView!!, "Street View")

        viewPager.setAdapter(adapter)
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Tab positions equal adapter indices because the tabs were built from this adapter.
        viewPager!!.setCurrentItem(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}

    private fun goToStreetView(position: Int, placeName: String) {
        Log.d("positionsxx", "  $position")
        // Positions 0 to 12 pick fixed coordinates for the map and wiki fragments; any other
        // position leaves them with whatever they already held.
        when (position) {
            0 -> //LosAngeles
            {
                frag_MapView!!.setData(33.87522, -118.40937, placeName)
                frag_Wiki!!.setData(33.87522, -118.40937, placeName)
            }
            1 -> //Belgium
            {
                frag_MapView!!.setData(51.22056, 4.39931, placeName)
                frag_Wiki!!.setData(51.22056, 4.39931, placeName)
            }
            2 -> //Spain
            {
                frag_MapView!!.setData(40.40008, -3.68286, placeName)
                frag_Wiki!!.setData(40.40008, -3.68286, placeName)
            }
            3 -> //USA
            {
                frag_MapView!!.setData(39.84508, -89.67008, placeName)
                frag_Wiki!!.setData(39.84508, -89.67008, placeName)
            }
            4 -> //London
            {
                frag_MapView!!.setData(51.501366, -0.14189, placeName)
                frag_Wiki!!.setData(51.501366, -0.14189, placeName)
            }
            5 -> //Dubai
            {
                // For position 5, map and wiki get 25.197197, 55.274376, and the street view
                // fragment then copies the same pair from frag_MapView.
                frag_MapView!!.setData(25.197197, 55.274376, placeName)
                frag_Wiki!!.setData(25.197197, 55.274376, placeName)
            }
            6 -> //Mumbai
            {
                frag_MapView!!.setData(18.93991, 72.8355, placeName)
                frag_Wiki!!.setData(18.93991, 72.8355, placeName)
            }
            7 -> {

                frag_MapView!!.setData(34.770069, -92.815208, placeName)
                frag_Wiki!!.setData(34.770069, -92.815208, placeName)
            }
            8 -> {
                frag_MapView!!.setData(25.253176, 55.365673, placeName)
                frag_Wiki!!.setData(25.253176, 55.365673, placeName)

            }
            9 -> {
                frag_MapView!!.setData(
                    44.81043,
                    -0.56068,
                    placeName
                )
                frag_Wiki!!.setData(
                    44.81043,
                    -0.56068,
                    placeName
                )
            }
            10 -> {
                frag_MapView!!.setData(
                    32.049911,
                    -97.598862,
                    placeName
                )
                frag_Wiki!!.setData(
                    32.049911,
                    -97.598862,
                    placeName
                )
            }
            11 -> {
                frag_MapView!!.setData(
                    39.86595,
                    -75.17973,
                    placeName
                )
                frag_Wiki!!.setData(
                    39.86595,
                    -75.17973,
                    placeName
                )
            }
            12 -> {
                frag_MapView!!.setData(
                    51.95652,
                    -3.38943,
                    placeName
                )
                frag_Wiki!!.setData(
                    51.95652,
                    -3.38943,
                    placeName
                )
            }
        }
        // The street view tab shows the place the map tab was given.
        frag_StreetView!!.setData(frag_MapView!!.latitude, frag_MapView!!.longitude, placeName)

    }

    /**
     * Called from onCreate before any view lookup.
     */
    override fun getAddLayout(): Int {
        return com.fenberia.panorama.locationsharing.R.layout.activity_street
    }


    override fun listOfPlacesSearch(resultOfPlaces: ArrayList<Any>, reqCode: Int) {

    }

    override fun onClick(v: View?) {

        // The back case uses the imported R and the option case the package R, matching the ids
        // looked up in onCreate.
        when (v!!.id) {
            com.fenberia.panorama.locationsharing.R.id.option -> showPopup(option)
            R.id.back -> {


                // The back icon and onBackPressed make the identical call, so both exits go the
                // same way.
                InterstitalAds.startActivityMadiation(
                    this@Activity_StreetView,
                    Intent(this@Activity_StreetView, StreetView::class.java),
                    RTDB.gotSnapShot
                )


            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called, so the base class's default back handling does not
        // run; leaving depends on this call.
        InterstitalAds.startActivityMadiation(
            this@Activity_StreetView,
            Intent(this@Activity_StreetView, StreetView::class.java),
            RTDB.gotSnapShot
        )

    }
}
