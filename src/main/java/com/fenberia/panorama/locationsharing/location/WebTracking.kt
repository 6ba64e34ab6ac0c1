/*
 * Shows the user's own position and friends' shared positions on a Google map, and shares the
 * user's location either once as a map link or live through a background service. onCreate wires
 * the views, ads, map fragment and a location client, and the user's last known fix is drawn once
 * both the map and the client are ready. In live mode a receiver takes each broadcast fix, pushes
 * it through Tracking_RTSB and starts a 10-second timer. Each timer tick reads the Firebase
 * "users" node into the local DbHandler table and redraws every stored user. The enable and
 * disable labels double as the on/off sharing state, and their visibility decides which actions
 * run.
 */
package com.fenberia.panorama.locationsharing.location

import android.Manifest
import android.animation.FloatEvaluator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.facebook.ads.AdSettings
import com.google.android.gms.ads.AdSize
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.adapters.InfoWindowData
import com.fenberia.panorama.locationsharing.adapters.Info_Win_Friend
import com.fenberia.panorama.locationsharing.adsand_rtdb.BannerAds
import com.fenberia.panorama.locationsharing.adsand_rtdb.InterstitalAds
import com.fenberia.panorama.locationsharing.adsand_rtdb.RTDB
import com.fenberia.panorama.locationsharing.adsand_rtdb.uniqueDB.DataBaseModal
import com.fenberia.panorama.locationsharing.adsand_rtdb.uniqueDB.DbHandler
import com.fenberia.panorama.locationsharing.other.DeviceInfo
import com.fenberia.panorama.locationsharing.other.ShareLocation_Interface
import com.fenberia.panorama.locationsharing.places.Places
import com.fenberia.panorama.locationsharing.route_finder.RouteFinder
import com.fenberia.panorama.locationsharing.sevises.LocationUpdateService
import com.fenberia.panorama.locationsharing.street_view.StreetView
import com.fenberia.panorama.locationsharing.weather.Home

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Acts as the map callback, the location-client callback and the click handler for every button,
 * so most flow enters through onMapReady, onConnected, onClick and the inner receiver.
 */
class WebTracking : BaseLiveLocation(), OnMapReadyCallback, ShareLocation_Interface, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Built in onCreate; connected and disconnected repeatedly, because it is only wanted for
     * last-known-location lookups while live sharing is off.
     */
    lateinit var googleApiClient: GoogleApiClient
    lateinit var latLng: LatLng
    lateinit var markerOptions: MarkerOptions
    lateinit var back: ImageView
    lateinit var enable: TextView
    lateinit var disable: TextView
    lateinit var option: ImageView
    lateinit var myDataBase: DbHandler
    internal var ic_voiceNav: LinearLayout? = null
    internal var ic_street_view: LinearLayout? = null
    internal var ic_places: LinearLayout? = null
    internal var ic_weather: LinearLayout? = null
    /**
     * Cleared only when the location permission request is denied.
     */
    var getUserLoc = true
    /**
     * Node name of this device, taken from each live broadcast; the periodic refresh and updateMap
     * use it to single out the user's own entry.
     */
    var myNode = ""
    var startStop = true

    var locationReceiver = PlugInReceiver()
    /**
     * Counts blink steps and is never reset, so only the first blink() run toggles the label
     * several times.
     */
    var count = 0

    /**
     * Registered only while live sharing runs, in shareLoc_type and in onResume when the service
     * is already running; unregistered by the disable click.
     */
    inner class PlugInReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != null) {
                // Only the display-event action carries a fix; any other intent falls through to
                // reconnecting the client and redrawing the last known location.
                if (intent.action!!
                        .contentEquals("com.websmithing.broadcasttest.displayevent")
                ) {
                    // Live fixes come from the service from here on, so the client used for
                    // last-known lookups is dropped.
                    googleApiClient.disconnect()

                    // Missing extras default to 0.0, so a broadcast without coordinates is stored
                    // as latitude 0, longitude 0.
                    val latitude = intent.getDoubleExtra("latitude", 0.0)
                    val longitude = intent.getDoubleExtra("longitude", 0.0)
                    myNode = intent.getStringExtra("nodeName")!!


                    Log.d("Backgrounde", "  BroadcastReceiver class $myNode")
                    val latlng = LatLng(latitude, longitude)
                    Log.d("latLng", "  $latlng")

                    // Writes this fix under myNode with the fixed "Not Allow" value before any map
                    // redraw, so the periodic refresh reads back data that already includes it.
                    Tracking_RTSB.updateLocation(
                        context,
                        latlng.latitude.toString(),
                        latlng.longitude.toString(),
                        "Not Allow", myNode
                    )
                    // When a deep link has already been handled, the periodic refresh is not
                    // started from here.
                    if (!deepLinkOpened) {
                        Log.d("reciveQur", "  Zooom link $deepLinkOpened")
                        timerUpdate()
                    }

                    Log.d("broadCastRec", "   $latitude   $longitude")

                    // Shows disable in place of enable on the first fix; later fixes leave the
                    // labels alone.
                    if (enable.visibility == VISIBLE) {
                        enable.visibility = GONE
                        disable.visibility = VISIBLE
                    }
                    return
                }
            }

            googleApiClient.connect()
            checkLocationandAddToMap()

        }
    }

    /**
     * Sharing mode picked in the dialog: true means live tracking through the service, false means
     * a one-off link to the current position.
     */
    var liveShare = false

    /**
     * Each call sleeps one second on a new thread, then toggles the enable label on the main
     * thread through a Handler bound to the calling thread. Trace from count 0: toggles happen
     * while count is 0, 1, 2, 3, 4 and then 5, so six toggles in all, and an even number puts the
     * label back in its starting state.
     */
    fun blink() {
        val handler = Handler()
        Thread(Runnable {
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {
            }
            handler.post(Runnable {
                // toggle the enable label between visible and invisible
                if (enable.visibility == VISIBLE) {
                    enable.visibility = INVISIBLE
                } else {
                    enable.visibility = VISIBLE
                }
                // run blink again after 1 second, a few times only
                if (count < 5) {
                    count++
                    blink()
                }

            })
        }).start()
    }

    /**
     * Order matters here: the map is requested before deepLink() so a friend key can be stored
     * straight away, and the progress dialog must exist before shareLoc_type can show it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getAddLayout())


        myDataBase = DbHandler(this)

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")

        progressBar = findViewById(R.id.progressBar)

        DeviceInfo.initPreferences(this@WebTracking)
        val mShareBtn = findViewById<ImageView>(R.id.imageViewShare)
        mShareBtn.setOnClickListener(this)

        val navigation = findViewById<ImageView>(R.id.navigationarrow)
        navigation.setOnClickListener(this)

        val mapTypeButton = findViewById<ImageView>(R.id.maptypes)
        mapTypeButton.setOnClickListener(this)

        val mapTraffic = findViewById<ImageView>(R.id.traffic)
        mapTraffic.setOnClickListener(this)

        // Only registered callbacks are set; connect() is called later, in onResume, dialog() and
        // the disable click.
        googleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()

        enable = findViewById<TextView>(R.id.enable)
        disable = findViewById<TextView>(R.id.disable)
        enable.setOnClickListener(this)
        disable.setOnClickListener(this)
        option = findViewById<ImageView>(R.id.option)
        back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener(this)

        // sub menu
        val sub_menu = findViewById<ImageView>(R.id.switchbtn)
        sub_menu.setOnClickListener(this)


        option.setOnClickListener(this)
        option.setImageResource(R.drawable.remove_ads)

        ic_voiceNav = findViewById<LinearLayout>(R.id.ic_voiceNav)
        ic_voiceNav!!.setOnClickListener(this)
        ic_street_view = findViewById<LinearLayout>(R.id.ic_street_view)
        ic_street_view!!.setOnClickListener(this)
        ic_places = findViewById<LinearLayout>(R.id.ic_places)
        ic_places!!.setOnClickListener(this)
        ic_weather = findViewById<LinearLayout>(R.id.ic_weather)
        ic_weather!!.setOnClickListener(this)


        val bennerView = findViewById<RelativeLayout>(R.id.bennerView)

        BannerAds.bannerAdMob(this, bennerView, AdSize.BANNER)
        BannerAds.loadFbBannerAd(this, bennerView, com.facebook.ads.AdSize.BANNER_HEIGHT_50)

        interstitialAd = InterstitalAds()

        InterstitalAds.loadInterstitialAd(this)
        InterstitalAds.loadInterstitialAd_fb(this)

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.mapView) as SupportMapFragment

        mapFragment.getMapAsync(this)

        // Default position held in the field; the map camera never uses it, because it follows the
        // location fix or the stored users.
        latLng = LatLng(46.04154, -1.40340)

        mActivity = this

        // Loads the friend list that parseDeepLink checks for duplicate keys, so it must run
        // before deepLink().
        LocationUpdateService.loadFriends(this)
        deepLink()


        val stopServ = intent.getStringExtra("stopServ")
        if (stopServ != null) {
            if (stopServ.contentEquals("stop")) {
            }
        }


        myDataBase.GetUsers("onCreate")
        checkLocationandAddToMap()

        blink()

        mProgressDialog = ProgressDialog(this@WebTracking)


        // If the service is still running from an earlier session, the labels are put in the
        // sharing state; onResume then re-registers the receiver.
        if (LocationUpdateService.servisesRuning) {

            if (enable.visibility == VISIBLE) {
                enable.visibility = INVISIBLE
                disable.visibility = VISIBLE
            }


        }


    }

    override fun getAddLayout(): Int {
        return R.layout.activity_web_tracking
    }

    /**
     * Requests the map again once the client is connected, so onMapReady runs again and can now
     * get a last known location.
     */
    override fun onConnected(bundle: Bundle?) {

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.mapView) as SupportMapFragment
        mapFragment.getMapAsync(this)
        progressBar!!.visibility = GONE

    }

    /**
     * Returns with no change when neither fine nor coarse location is granted. Until both a last
     * fix and the map exist, the non-null assertions throw and the catch only prints the trace, so
     * the call does nothing. Each successful call adds another "My Location" marker without
     * clearing the earlier ones.
     */
    private fun checkLocationandAddToMap() {

        try {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // Asks the connected client for its cached last fix rather than a new one, so the
            // marker shows the most recent position the platform knows.
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)

            // Zoom 18 with a 45 degree tilt and a 45.5 degree bearing gives a close, angled
            // street-level view; updateMap uses the same camera.
            val cameraPosition = CameraPosition.Builder()
                .target(LatLng(location!!.latitude, location!!.longitude))
                .zoom(18f)
                .bearing(45.5f)
                .tilt(45f)
                .build()
            mMap!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

            markerOptions = MarkerOptions()
            markerOptions.position(LatLng(location!!.getLatitude(), location!!.getLongitude()))
            markerOptions.title("My Location")
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))


            mMap!!.addMarker(markerOptions)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only intents that carry a data URI, such as an opened share link, go on to parseDeepLink.
     */
    private fun deepLink() {
        val appLinkIntent = intent
        val appLinkData = appLinkIntent.data

        if (appLinkData != null) {
            parseDeepLink(appLinkData)
        }
    }

    private fun parseDeepLink(deeplink: Uri?) {
        // the empty item at the end makes a link without "lckey=" read as an empty key
        val listItems = deeplink.toString().split("lckey=".toRegex()).toTypedArray() + ""
        // Logs the text after the first "lckey=", which is the friend key.
        Log.d("reciveQur", "  " + listItems[1])

        // A key must be longer than 10 characters; a link with no "lckey=" yields the empty key
        // and fails this check.
        if (listItems[1].length > 10) {
            // Matches the whole key against the friend list loaded in onCreate, so opening the
            // same link twice adds the friend only once.
            if (LocationUpdateService.friendsList.contains(listItems[1])) {
                Toast.makeText(this@WebTracking, "this Link is already added on map", Toast.LENGTH_LONG).show()

            } else {
                // Names the new friend from the current row count: with 2 rows already stored the
                // new entry is "Friend(2)", at coordinates 0.0, 0.0 until the first refresh fills
                // them in.
                val list = myDataBase.GetUsers("get Deep Link")
                myDataBase.insertUserDetails(listItems[1], "Friend(" + list.size + ")", "0.0", "0.0")

                locationSharingUpdate(listItems[1])

            }
            // Set for both new and known keys, which stops the receiver from starting the periodic
            // refresh.
            deepLinkOpened = true


            Log.d("friendsList", "  friendsList link " + LocationUpdateService.friendsList.size)
        } else {
            Toast.makeText(this@WebTracking, "this url not able to share live location", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Saved map type 0 to 3 maps to normal, satellite, terrain and hybrid; any other value keeps
     * the map's default type.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        if (googleMap != null) {
            checkLocationandAddToMap()
            mMap = googleMap
            try {

                val mapType = DeviceInfo.getMapType()
                when (mapType) {
                    0 -> mMap!!.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                    1 -> mMap!!.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
                    2 -> mMap!!.setMapType(GoogleMap.MAP_TYPE_TERRAIN)
                    3 -> mMap!!.setMapType(GoogleMap.MAP_TYPE_HYBRID)
                }

                mMap!!.isBuildingsEnabled = true

                // Traffic state comes from the same preference store the traffic button toggles,
                // so it survives restarts.
                val value = DeviceInfo.getMapTraffic()

                mMap!!.isTrafficEnabled = value


            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onConnectionSuspended(i: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    override fun listOfPlacesSearch(resultOfPlaces: ArrayList<Any>, reqCode: Int) {

    }

    /**
     * Handles only request code 123 and checks only the first result, so a grant of just that
     * first permission counts as granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Make sure it's our original GPS request
        if (requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "Permission Granted, Now you can access location data.")
            } else {
                Log.e(TAG, "Permission Denied, You cannot access location data.")
                getUserLoc = false
            }
        }
    }

    /**
     * Created in onCreate and shown while the live link is being built.
     */
    private var mProgressDialog: ProgressDialog? = null
    private var mMap: GoogleMap? = null
    private var mFirebaseInstance: FirebaseDatabase? = null
    private var mFirebaseDatabase: DatabaseReference? = null
    /**
     * The only pulsing ripple on the map; every camera-idle listener removes it before drawing a
     * new one, so at most one ripple is tracked at a time.
     */
    private var mRedPoint: GroundOverlay? = null
    /**
     * Periodic refresh executor; null means no refresh is scheduled, which is the condition
     * timerUpdate checks.
     */
    private var exec: ScheduledExecutorService? = null

    /**
     * Set once a deep link key of valid length has been handled; it suppresses the timer start in
     * the receiver.
     */
    var deepLinkOpened = false

    private var interstitialAd: InterstitalAds? = null

    /**
     * Last known fix from the client; the current-location share mode reads it directly.
     */
    var location: Location? = null

    var mActivity: Activity? = null

    var progressBar: ProgressBar? = null


    /**
     * liveShare is reset first, so pressing yes with no radio choice shares the current position.
     * The dialog cannot be cancelled, so it closes only through its buttons.
     */
    fun dialog() {
        liveShare = false

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.route_dialog)

        val btn_yes = dialog.findViewById<Button>(R.id.btn_yes)
        val btn_no = dialog.findViewById<Button>(R.id.btn_no)
        val textView = dialog.findViewById<TextView>(R.id.text_dialog)
        textView.text = "Select your location share mode."
        val radioGroup = dialog.findViewById<RadioGroup>(R.id.rg_gender)


        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {

            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (checkedId == R.id.radio_current) {
                    liveShare = false

                } else if (checkedId == R.id.radio_live) {
                    liveShare = true
                }
            }

        })


        btn_yes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    dialog.dismiss()
                    shareLoc_type(liveShare)

                } catch (e: Exception) {
                    e.printStackTrace()
                    dialog.dismiss()
                }
            }
        })

        btn_no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })

        // Connects now so a last known location is ready if current-location mode is chosen.
        googleApiClient.connect()
        dialog.show()
    }

    /**
     * Live mode hands location to the service, listens for its broadcasts and, after 4000 ms,
     * shares a link built from LocationUpdateService.nodeName as it stands at that moment. Current
     * mode shares a map query link built from the cached fix and reconnects the client.
     */
    fun shareLoc_type(liveShare: Boolean) {

        if (liveShare) {
            googleApiClient.disconnect()
            Log.d("speedTeas", "_>>")

            val filter = IntentFilter("com.websmithing.broadcasttest.displayevent")
            // Not exported, so only broadcasts from inside this app reach the receiver.
            ContextCompat.registerReceiver(this, locationReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            startService(Intent(this, LocationUpdateService::class.java))

            disable.visibility = VISIBLE
            enable.visibility = GONE
            mProgressDialog!!.setMessage("Generating link ")
            mProgressDialog!!.setCancelable(false)
            mProgressDialog!!.show()
            // The progress dialog is dismissed in the same delayed block, so it stays up for the
            // full 4 seconds.
            Handler().postDelayed({
                shereDetails(
                    "Hi this is my live location.", "Please open this link on your Browser" +
                            " or Live location application available on play store \n" +
                            "Application Link\n " +
                            "https://play.google.com/store/apps/details?id=com.example.app \n" +
                            "\n my location link\n" +
                            "https://live-share.example/?lckey=" + LocationUpdateService.nodeName
                )

                mProgressDialog!!.dismiss()
            }, 4000)


        } else {

            shereDetails(
                "Your Current Location ",
                "http://maps.google.com/?q=" + location!!.getLatitude() + "," + location!!.getLongitude()
            )

            googleApiClient.connect()

        }

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.back -> {
                showPopup(back)
            }
            R.id.enable -> {


                dialog()
            }
            // Stops live sharing: clears every marker, stops the service and shuts the executor.
            // Nulling exec lets a later broadcast schedule a fresh refresh through timerUpdate.
            R.id.disable -> {


                mMap!!.clear()

                googleApiClient.connect()

                // Unregisters the receiver registered by shareLoc_type or onResume; the disable
                // label is visible only after one of those has run.
                unregisterReceiver(locationReceiver)

                stopService(Intent(this, LocationUpdateService::class.java))
                exec?.shutdown()
                exec = null

                disable.visibility = GONE
                enable.visibility = VISIBLE


                checkLocationandAddToMap()


            }

            // Each feature screen opens through InterstitalAds.startActivityMadiation, which is
            // given RTDB.gotSnapShot along with the intent.
            R.id.ic_weather -> {
                InterstitalAds.startActivityMadiation(
                    this,
                    Intent(this, Home::class.java),
                    RTDB.gotSnapShot
                )

            }
            R.id.ic_places -> {
                InterstitalAds.startActivityMadiation(
                    this,
                    Intent(this, Places::class.java),
                    RTDB.gotSnapShot
                )

            }
            R.id.ic_voiceNav -> {
                InterstitalAds.startActivityMadiation(

                    this,
                    Intent(this, RouteFinder::class.java),
                    RTDB.gotSnapShot
                )

            }
            R.id.ic_street_view -> {

                InterstitalAds.startActivityMadiation(

                    this,
                    Intent(this, StreetView::class.java),
                    RTDB.gotSnapShot
                )

            }

            R.id.option ->
                perchaseNow()


            R.id.imageViewShare -> dialog()
            R.id.navigationarrow -> {
                dialog()
            }

            // Cycles the map type and saves it: 0 normal goes to 1 satellite, then 2 terrain, then
            // 3 hybrid, then back to 0. A saved value outside 0 to 3 matches no branch, so the
            // button has no effect.
            R.id.maptypes -> {
                val value = DeviceInfo.getMapType()
                if (value == 0) {
                    mMap?.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
                    DeviceInfo.mapType(1)
                } else if (value == 1) {
                    mMap?.setMapType(GoogleMap.MAP_TYPE_TERRAIN)
                    DeviceInfo.mapType(2)
                } else if (value == 2) {
                    mMap?.setMapType(GoogleMap.MAP_TYPE_HYBRID)
                    DeviceInfo.mapType(3)
                } else if (value == 3) {
                    mMap?.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                    DeviceInfo.mapType(0)

                }
            }

            // Shows or hides the traffic, map-type and navigation buttons together, using the
            // traffic button's visibility as the current state, and swaps the toggle icon to
            // match.
            R.id.switchbtn -> {
                val mapTraffic = findViewById<ImageView>(R.id.traffic)

                if (mapTraffic.visibility == VISIBLE) {
                    mapTraffic.visibility = GONE
                    findViewById<ImageView>(R.id.maptypes).visibility = GONE
                    findViewById<ImageView>(R.id.navigationarrow).visibility = GONE
                    findViewById<ImageView>(R.id.switchbtn).setImageResource(R.drawable.more)

                } else {
                    mapTraffic.visibility = VISIBLE
                    findViewById<ImageView>(R.id.maptypes).visibility = VISIBLE
                    findViewById<ImageView>(R.id.navigationarrow).visibility = VISIBLE
                    findViewById<ImageView>(R.id.switchbtn).setImageResource(R.drawable.close)

                }
            }

            // Flips the saved traffic flag and applies it to the map if one exists.
            R.id.traffic -> {
                val value = DeviceInfo.getMapTraffic()

                if (!value) {
                    mMap?.setTrafficEnabled(true)
                    DeviceInfo.mapTraffec(true)
                } else {
                    mMap?.setTrafficEnabled(false)
                    DeviceInfo.mapTraffec(false)

                }
            }
        }

    }

    /**
     * Reads the Firebase "users" node once. For every child whose key matches a local user id, it
     * stores that child's lat and longi under the same id while keeping the local name. After the
     * loop it redraws the map from every local row. It is called directly after a deep link and
     * every 10 seconds from timerUpdate.
     */
    fun locationSharingUpdate(friendID: String) {
        mFirebaseInstance = FirebaseDatabase.getInstance()
        mFirebaseDatabase = mFirebaseInstance!!.getReference("users")
        mFirebaseDatabase!!.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                progressBar!!.visibility = VISIBLE
                for (snapshot in dataSnapshot.children) {

                    // Calls GetUsers again for each index, so every pass through the loop queries
                    // the local table again.
                    for (i in 0 until myDataBase.GetUsers("ForLoop 1").size) {


                        val id = myDataBase.GetUsers("if Condition 2").get(i).id




                        if (id == snapshot.key) {
                            // Throws if the matching child cannot be read as LocationSharingModal.
                            val locationSharingModal = snapshot.getValue(LocationSharingModal::class.java)!!
                            myDataBase.insertUserDetails(
                                snapshot.key,
                                myDataBase.GetUsers("Added in DataBase 3").get(i).name,
                                locationSharingModal.b.lat,
                                locationSharingModal.b.longi
                            )
                        }

                    }

                }
                // Redraws every stored user, including ones Firebase did not update, at their last
                // saved coordinates.
                val markerOpList: ArrayList<DataBaseModal> = myDataBase.GetUsers("markerSnapShot")
                loadUser(markerOpList)





                Log.d("dabList", "  " + LocationUpdateService.friendsListFromDB.size)
                Log.d("dabList", "  " + LocationUpdateService.friendsListFromDB)


            }

            override fun onCancelled(databaseError: DatabaseError) {
                Log.d("shareData", "database error recive data ", databaseError.toException())
            }
        })

    }

    /**
     * Back press opens the exit screen through the interstitial helper instead of closing the
     * activity directly.
     */
    override fun onBackPressed() {
        InterstitalAds.startActivityMadiation(

            this,
            Intent(this, ExitScreen::class.java),
            RTDB.gotSnapShot
        )
    }

    /**
     * Draws a 500 by 500 pixel oval and places it as a ground overlay, with its size in metres
     * worked out from the current camera. The caller must remove the returned overlay itself.
     */
    private fun showRipples(position: LatLng, color: Int): GroundOverlay {
        // Create ripples based on a circle.
        val ripples = GradientDrawable()
        ripples.shape = GradientDrawable.OVAL
        ripples.setSize(500, 500)
        ripples.setColor(color)
        ripples.setStroke(0, 0) // this line remove the stroke of ripple
        val bitmap = Bitmap.createBitmap(
            ripples.intrinsicWidth,
            ripples.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        ripples.setBounds(0, 0, canvas.width, canvas.height)
        ripples.draw(canvas)

        // Calculate the Circle size, based on zoom level.
        val r = (2 * Math.PI * 6378137 * Math.cos(mMap!!.cameraPosition.target.latitude * Math.PI / 180) / (256 * Math.pow(
            2.0,
            mMap!!.cameraPosition.zoom.toDouble()
        )) * resources.getDimensionPixelSize(
            R.dimen.ripple_radius
        )).toInt()

        // Add the circle at the given position.
        val overlay = mMap!!.addGroundOverlay(
            GroundOverlayOptions()
                .position(position, 2 * r.toFloat())
                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
        )

        // Start an animation that repeats infinitely, growing the ripple while it fades out.
        val peakRipplePropertyValues =
            PropertyValuesHolder.ofFloat("radius", 1f, r.toFloat())
        // Transparency goes from 0 (opaque) to 1 (invisible), so the ripple fades out as its
        // radius grows from 1 m to r.
        val fadeRipplePropertyValues =
            PropertyValuesHolder.ofFloat("transparency", 0f, 1f)
        val animator = ValueAnimator()
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.setValues(peakRipplePropertyValues, fadeRipplePropertyValues)
        animator.duration = 1000
        animator.setEvaluator(FloatEvaluator())
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { animation ->
            val radius = animation.getAnimatedValue("radius") as Float
            val transparency =
                animation.getAnimatedValue("transparency") as Float
            // Width is twice the animated radius, matching the 2r width the overlay was created
            // with.
            overlay.dimensions = 2 * radius
            overlay.transparency = transparency
        }
        animator.start()

        // Return the ripple, so it can be removed later.
        return overlay

    }

    /**
     * Shows the same toast for any caller, and a second identical toast when whoShare is "Me".
     */
    override fun onClickInfoWindow(whoShare: String) {


        Toast.makeText(this@WebTracking, "Share My Location", Toast.LENGTH_LONG).show()

        if (whoShare.contentEquals("Me")) {
            Toast.makeText(this@WebTracking, "Share My Location", Toast.LENGTH_LONG).show()
        }


    }

    override fun onStart() {
        super.onStart()
        Log.d("activityFunc", "  onStart")
    }

    override fun onStop() {
        super.onStop()
        // Paired with onResume, which reconnects the client when live sharing is not running.
        googleApiClient.disconnect()
        Log.d("activityFunc", "  onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the periodic refresh; exec keeps its old reference here.
        exec?.shutdown()

        Log.d("activityFunc", "  onDestroy")
    }

    override fun onPause() {
        super.onPause()
        Log.d("activityFunc", "  onPause")
    }

    /**
     * When the service is already running, re-registers the receiver and sends the service another
     * start command so broadcasts resume. Otherwise it connects the client, which leads through
     * onConnected and onMapReady to redrawing the last known location.
     */
    override fun onResume() {
        super.onResume()


        if (LocationUpdateService.servisesRuning) {
            val filter = IntentFilter("com.websmithing.broadcasttest.displayevent")
            ContextCompat.registerReceiver(this, locationReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            startService(Intent(this, LocationUpdateService::class.java))


            disable.visibility = VISIBLE
            enable.visibility = GONE


        } else {
            googleApiClient.connect()
        }

        Log.d("activityFunc", "  onResume")
    }

    /**
     * The null check stops a second schedule while one is active. The first refresh runs at once
     * and then every 10000 ms on the executor's single background thread, always using the myNode
     * value current at each run.
     */
    fun timerUpdate() {
        if (exec == null) {
            exec = Executors.newSingleThreadScheduledExecutor()
            exec!!.scheduleAtFixedRate({ locationSharingUpdate(myNode) }, 0, 10000, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Clears the map, which also removes every marker and overlay, then calls updateMap for each
     * row. A null latitude or longitude in a row throws before the progress bar is hidden.
     */
    fun loadUser(markerOpList: ArrayList<DataBaseModal>) {
        Log.d("newLatlong 1", "  $markerOpList")

        mMap!!.clear()



        for (i in markerOpList.indices) {

            val latLng = LatLng(
                markerOpList[i].latitude!!.toDouble(),
                markerOpList[i].longitude!!.toDouble()
            )
            updateMap(latLng, markerOpList[i])
        }
        progressBar!!.visibility = GONE

        Log.d("newLatlong 2", "  $markerOpList")

    }

    fun updateMap(latLng: LatLng, modal: DataBaseModal) {
        if (mMap != null) {
            // The && binds before the ||, so a row is drawn either when its name is "user" and its
            // id is myNode, or when its name contains "Friend". With several drawn rows, the
            // camera ends on the last one.
            if (modal.name.equals("user") && modal.id.equals(myNode) || modal.name!!.contains("Friend")) {

                Log.d("reciveQur", " my user")

                val cameraPosition = CameraPosition.Builder()
                    .target(latLng)
                    .zoom(18f)
                    .bearing(45.5f)
                    .tilt(45f)
                    .build()

                mMap!!.animateCamera(
                    CameraUpdateFactory.newCameraPosition(
                        cameraPosition
                    )
                )
                markerOptions = MarkerOptions()
                markerOptions.position(latLng)
                // The marker's title is the row's name and its snippet is the row's id;
                // windowForMe later builds the share link from the snippet.
                markerOptions.title(modal.getName())
                markerOptions.snippet(modal.getId())
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))

                mMap!!.addMarker(markerOptions)

                val colorMarkerMe = resources.getColor(R.color.colorMarkerMe)
                // Each drawn row replaces the map's single camera-idle listener, so the ripple
                // follows only the last row drawn.
                mMap!!.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
                    override fun onCameraIdle() {
                        if (mRedPoint != null) {
                            mRedPoint!!.remove()
                        }
                        Log.d("myBoool", "firstMarkerL  ")
                        mRedPoint = showRipples(latLng, colorMarkerMe)
                    }
                })

                // The marker click handler is installed only while sharing is on, meaning disable
                // is visible.
                if (disable.visibility == VISIBLE) {
                    mMap!!.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                        override fun onMarkerClick(marker: Marker?): Boolean {
                            val datToShow = StringBuilder()
                                .append(marker!!.title)
                                .append(marker.snippet)
                                .append(marker.tag)
                            Log.d("datToShow", "----->  $datToShow")
                            windowForMe(marker.title!!, marker.position, marker)
                            // Returning false keeps the map's default click behaviour, so the
                            // camera still centres on the marker and the info window still opens.
                            return false
                        }
                    })
                }
            }
        }
    }

    /**
     * Stores the info data as the marker's tag, installs the Info_Win_Friend adapter and opens the
     * window. A click on the window opens a share sheet whose link carries this marker's snippet.
     * It also moves the ripple to this position in orange.
     */
    fun windowForMe(title: String, position: LatLng, marker: Marker) {
        Log.d("myBoool", "windowForMe")
        val infoWindowData = InfoWindowData()

        infoWindowData.setHotel(title)
        infoWindowData.setFood("Share My Location")
        infoWindowData.setTransport("Share My Location")


        val customInfoWindow = Info_Win_Friend(this)

        // Replaces the map-wide info window click listener, so only the most recently opened
        // window decides what is shared.
        mMap!!.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener {
            override fun onInfoWindowClick(clickedMarker: Marker?) {
                onClickInfoWindow(marker.title!!)
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share Location with friend")
                // the link always points to the marker this window was opened for
                val shareSub =
                    "https://live-share.example/?lckey=" + marker.snippet
                intent.putExtra(Intent.EXTRA_TEXT, shareSub)
                // Request code 1 is attached to the chooser, but the result is not read anywhere
                // in this class.
                startActivityForResult(Intent.createChooser(intent, "Share via"), 1)
            }
        })

        mMap!!.setInfoWindowAdapter(customInfoWindow)
        marker.tag = infoWindowData
        marker.showInfoWindow()

        val colorMarkerMe = resources.getColor(R.color.colorOrange)
        // Takes over camera-idle handling from updateMap, so the next idle draws the orange ripple
        // here and removes the earlier ripple.
        mMap!!.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                if (mRedPoint != null) {
                    mRedPoint!!.remove()
                }
                Log.d("myBoool", "firstMarkerL  ")
                mRedPoint = showRipples(position, colorMarkerMe)

            }

        })


    }

    companion object {
        /**
         * Log tag used by the permission result messages.
         */
        private var TAG = "SaveLocationImage"
        /**
         * Request code that onRequestPermissionsResult accepts; results for any other code are
         * ignored.
         */
        private const val MY_PERMISSIONS_REQUEST_CODE = 123
    }
}
