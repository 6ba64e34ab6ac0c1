/*
 * While the service runs, it asks the location manager for GPS and network updates every five
 * seconds with no minimum distance, and turns each fix into a broadcast limited to this app's
 * package, carrying latitude, longitude and nodeName. The companion holds shared state:
 * servisesRuning is true between onCreate and onDestroy, nodeName is set to the device ID in
 * onCreate, and loadFriends refreshes both friend lists. Updates are removed in onDestroy.
 */
package com.fenberia.panorama.locationsharing.sevises

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.fenberia.panorama.locationsharing.adsand_rtdb.uniqueDB.DataBaseModal
import com.fenberia.panorama.locationsharing.adsand_rtdb.uniqueDB.DbHandler
import com.fenberia.panorama.locationsharing.other.DeviceInfo

/**
 * Live sharing: while started it sends each location of the device to WebTracking.PlugInReceiver,
 * under the node name this start was given, which WebTracking's shared link carries.
 */
class LocationUpdateService : Service(), LocationListener {

    companion object {
        var servisesRuning = false
        var friendsList = ArrayList<String>()
        var friendsListFromDB = ArrayList<DataBaseModal>()
        var nodeName = ""

        /**
         * Reads the friends saved in DbHandler, so a link already on the map is known.
         */
        fun loadFriends(context: Context) {
            friendsListFromDB = DbHandler(context).GetUsers("friends")
            // friendsList is rebuilt from the same read and keeps only the ids, in the same order,
            // so its index i matches friendsListFromDB[i].
            friendsList = ArrayList(friendsListFromDB.map { it.id })
        }
    }

    private lateinit var locationManager: LocationManager

    override fun onCreate() {
        super.onCreate()
        servisesRuning = true
        nodeName = DeviceInfo.getDeviceID(this)
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            // The loop sits inside the try, so a SecurityException on the GPS request also skips
            // the network request; the service keeps running but receives no fixes.
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                // Both providers feed the same listener on the main looper, so GPS and network
                // fixes arrive interleaved and each one is broadcast.
                locationManager.requestLocationUpdates(provider, 5000L, 0f, this, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            Log.d("LocationUpdateService", "no location permission", e)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed; the incoming
        // intent is not read.
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
        val update = Intent("com.websmithing.broadcasttest.displayevent")
        // setPackage restricts delivery to receivers inside this app.
        update.setPackage(packageName)
        update.putExtra("latitude", location.latitude)
        update.putExtra("longitude", location.longitude)
        update.putExtra("nodeName", nodeName)
        sendBroadcast(update)
    }

    override fun onDestroy() {
        locationManager.removeUpdates(this)
        servisesRuning = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
