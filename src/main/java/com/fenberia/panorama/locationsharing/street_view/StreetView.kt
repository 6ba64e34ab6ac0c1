/*
 * Street view menu screen: a swipeable pager of fixed place names and a search box, both leading
 * to Activity_StreetView. Tapping a page sends its index and name. A search instead geocodes the
 * typed name and sends its latitude and longitude. The back icon and the back key both start
 * WebTracking and finish this screen, and the option icon opens the shared popup menu.
 */
package com.fenberia.panorama.locationsharing.street_view

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdSize
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.adsand_rtdb.BannerAds
import com.fenberia.panorama.locationsharing.location.WebTracking

class StreetView : BaseLiveLocation() {

    // Index i is the position that Activity_StreetView.goToStreetView maps to coordinates.
    private val placeNames = arrayOf(
        "Los Angeles", "Belgium", "Spain", "USA", "London", "Dubai", "Mumbai",
        "Arkansas", "Dubai International Airport", "Bordeaux", "Texas", "Philadelphia", "Brecon Beacons"
    )

    lateinit var back: ImageView
    lateinit var option: ImageView

    override fun getAddLayout(): Int {
        return R.layout.activity_street_view
    }

    /**
     * This screen does not use place search results, so the override is empty.
     */
    override fun listOfPlacesSearch(resultOfPlaces: ArrayList<Any>, reqCode: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getAddLayout())

        back = findViewById(R.id.back)
        option = findViewById(R.id.option)
        back.setOnClickListener(this)
        option.setOnClickListener(this)
        back.setImageResource(R.drawable.arowblack)
        option.setImageResource(R.drawable.ic_more)
        findViewById<TextView>(R.id.titleView).setText("Street View")

        val bannerView = findViewById<RelativeLayout>(R.id.bennerView)
        // Both an AdMob and a Facebook banner are requested for the same bennerView container;
        // which one ends up shown is decided inside BannerAds.
        BannerAds.bannerAdMob(this@StreetView, bannerView, AdSize.BANNER)
        BannerAds.loadFbBannerAd(this@StreetView, bannerView, com.facebook.ads.AdSize.BANNER_HEIGHT_50)

        findViewById<View>(R.id.btnStreetSearch).setOnClickListener(this)

        val pager = findViewById<ViewPager>(R.id.placesPager)
        // false keeps the normal drawing order of pages while the transformer animates them during
        // scrolling.
        pager.setPageTransformer(false, ExpandingViewPagerTransformer())
        // Pages are plain TextViews built on demand rather than fragments, one per entry of
        // placeNames.
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = placeNames.size

            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = TextView(this@StreetView)
                page.text = placeNames[position]
                page.textSize = 24f
                page.gravity = Gravity.CENTER
                // Each page captures its own position, so the fourth page opens index 3 with the
                // name "USA".
                page.setOnClickListener { openPlace(position) }
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // The pager keeps only the pages near the current one, so views it drops must be
                // removed here.
                container.removeView(obj as View)
            }
        }
    }

    private fun openPlace(position: Int) {
        val intent = Intent(this, Activity_StreetView::class.java)
        // Both extras are sent; position 8, for example, also carries the name "Dubai
        // International Airport".
        intent.putExtra("position", position)
        intent.putExtra("placeName", placeNames[position])
        startActivity(intent)
    }

    private fun searchPlace() {
        // trim turns input made only of spaces into an empty name, which gets the toast below.
        val name = findViewById<EditText>(R.id.searchStreetView).text.toString().trim()
        if (name.isEmpty()) {
            tost("Please type place name in search bar")
            return
        }
        val latLng = getLatLongFromAddress(this, name)
        // A null result means the name could not be resolved to coordinates, and nothing is
        // started.
        if (latLng == null) {
            tost("Place not found")
            return
        }
        // A search sends no position extra, only the typed name and its resolved coordinates.
        val intent = Intent(this, Activity_StreetView::class.java)
        intent.putExtra("placeName", name)
        intent.putExtra("latitude", latLng.latitude)
        intent.putExtra("longitude", latLng.longitude)
        startActivity(intent)
    }

    /**
     * Like Places, this finishes the screen.
     */
    override fun onBackPressed() {
        // super is not called; WebTracking is started first, then this screen finishes.
        startActivity(Intent(this, WebTracking::class.java))
        finish()
    }

    override fun onClick(v: View?) {
        // A null view throws here; ids other than these three are ignored.
        when (v!!.id) {
            R.id.back -> {
                startActivity(Intent(this, WebTracking::class.java))
                finish()
            }
            R.id.option -> showPopup(option)
            R.id.btnStreetSearch -> searchPlace()
        }
    }
}
