/*
 * Robolectric tests of the WebTracking map screen: the own-location marker, the map type and
 * traffic settings kept in the "LiveLocationSharing" preferences, one-off and live sharing through
 * LocationUpdateService and the "users/<node>" database path, friends added from links with an
 * lckey parameter, and the DbHandler table that holds them. Locations are fed through the shadow
 * LocationManager, and activity setup, map callbacks and database reads run on the main looper, so
 * the helpers idle it after each step.
 */
package com.fenberia.panorama.locationsharing.location

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.adsand_rtdb.uniqueDB.DbHandler
import com.fenberia.panorama.locationsharing.sevises.LocationUpdateService
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebTrackingTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        FirebaseDatabase.resetForTests()
        // The service's running flag is static, so it is cleared to keep one test's live sharing
        // from leaking into the next; location permissions are granted so the screen reads
        // locations without asking.
        LocationUpdateService.servisesRuning = false
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun locate(lat: Double, lon: Double, seconds: Long = 0) {
        // elapsedRealtimeNanos carries the seconds argument, so readings given 10, 20 and 30
        // seconds count as that far apart.
        val l = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = 1; elapsedRealtimeNanos = seconds * 1_000_000_000 }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(l)
    }

    private fun open(intent: Intent = Intent(app, WebTracking::class.java)): WebTracking =
        Robolectric.buildActivity(WebTracking::class.java, intent).setup().get().also { idle() }

    private fun openLink(key: String) = open(Intent(Intent.ACTION_VIEW, Uri.parse("https://live-share.example/?lckey=$key")))

    private fun WebTracking.map(): GoogleMap {
        var map: GoogleMap? = null
        (supportFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment).getMapAsync { map = it }
        // The map is handed over through a posted callback, so the looper is idled before it is
        // read; the !! fails the test if the map never arrived.
        idle()
        return map!!
    }

    private fun stored(path: String): Any? {
        var stored: Any? = null
        // stored stays null if the listener never runs, so a missing read shows up as a failed
        // comparison rather than a stale value.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { stored = snapshot.getValue(Any::class.java) }
            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return stored
    }

    private fun WebTracking.click(id: Int) = findViewById<View>(id).performClick()

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    private fun sharedText(a: WebTracking): String {
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun mapHomeShowsMyLocationAndKeepsChosenTypeAndTraffic() {
        locate(48.85, 2.35)
        var a = open()
        val me = a.map().markers.single()
        assertEquals("My Location", me.title)
        assertEquals(LatLng(48.85, 2.35), me.position)
        val prefs = app.getSharedPreferences("LiveLocationSharing", 0)
        val types = listOf(GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL)
        // Each tap steps satellite, terrain, hybrid, normal, and the stored index is (i + 1) % 4:
        // 1, 2, 3, then 0 after the fourth tap; reopening shows the same type, so the screen
        // restores it from the preference.
        for ((i, type) in types.withIndex()) {
            a.click(R.id.maptypes)
            assertEquals(type, a.map().mapType)
            assertEquals((i + 1) % 4, prefs.getInt("mapTypes", -1))
            a = open()
            assertEquals(type, a.map().mapType)
        }
        a.click(R.id.traffic)
        // The default false here and true on the later off check mean a missing "traffic" key
        // fails both assertions.
        assertTrue(a.map().isTrafficEnabled && prefs.getBoolean("traffic", false))
        assertTrue(open().map().isTrafficEnabled)
        a.click(R.id.traffic)
        assertFalse(a.map().isTrafficEnabled || prefs.getBoolean("traffic", true))
        val controls = listOf(R.id.traffic, R.id.maptypes, R.id.navigationarrow).map { a.findViewById<View>(it) }
        a.click(R.id.switchbtn)
        assertTrue(controls.all { it.visibility == View.GONE })
        a.click(R.id.switchbtn)
        assertTrue(controls.all { it.visibility == View.VISIBLE })
        // Taps before the map is ready are saved, and the map takes them up once it is ready.
        val early = Robolectric.buildActivity(WebTracking::class.java).create()
        early.get().click(R.id.maptypes)
        early.get().click(R.id.traffic)
        early.start().resume()
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, early.get().map().mapType)
        assertTrue(early.get().map().isTrafficEnabled)
    }

    @Test
    fun shareCurrentLocationSendsMapsLinkAndNoCloses() {
        locate(48.85, 2.35)
        val a = open()
        a.click(R.id.enable)
        val dialog = ShadowDialog.getLatestDialog()
        // Yes closes the dialog and shares a Maps link built from the last location: 48.85, 2.35
        // becomes ?q=48.85,2.35.
        dialog.click(R.id.btn_yes)
        assertFalse(dialog.isShowing)
        assertEquals("http://maps.google.com/?q=48.85,2.35", sharedText(a))
        a.click(R.id.imageViewShare)
        val second = ShadowDialog.getLatestDialog()
        second.click(R.id.btn_no)
        idle()
        assertFalse(second.isShowing)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun liveSharingStoresEachLocationSharesNodeAndStops() {
        val a = open()
        a.click(R.id.enable)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.click(R.id.radio_live)
        dialog.click(R.id.btn_yes)
        assertEquals(LocationUpdateService::class.java.name, shadowOf(app).allStartedServices.last().component!!.className)
        // Robolectric records started services without running them, so the test creates one
        // itself to drive the updates.
        val service = Robolectric.buildService(LocationUpdateService::class.java).create()
        idle()
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // The progress dialog is up straight after the service starts and gone once four seconds
        // of looper time have passed.
        idle(4000)
        assertFalse(progress.isShowing)
        // No fix came within the four seconds: the link still names the node that is written.
        val node = sharedText(a).substringAfter("lckey=")
        locate(40.5, -3.75)
        idle()
        // A location arriving after the wait is written under the shared node as address "Not
        // Allow" in a, and lat and longi in b.
        assertEquals("{a={address=Not Allow}, b={lat=40.5, longi=-3.75}}", stored("users/$node").toString())
        val update = Intent("com.websmithing.broadcasttest.displayevent")
        // While live, a PlugInReceiver is registered for this broadcast action; disable must both
        // stop the service and unregister it.
        assertTrue(shadowOf(app).getReceiversForIntent(update).any { it is WebTracking.PlugInReceiver })
        a.click(R.id.disable)
        assertEquals(LocationUpdateService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(shadowOf(app).getReceiversForIntent(update).any { it is WebTracking.PlugInReceiver })
        service.destroy()
    }

    @Test
    fun liveSharingRefreshesFriendsEveryTenSecondsOnOneTimer() {
        // A friend is seeded both in the database and in the local table, so the live screen has
        // someone to refresh.
        Tracking_RTSB.updateLocation(app, "1.5", "2.5", "Not Allow", "friend123456")
        DbHandler(app).insertUserDetails("friend123456", "Friend(0)", "0.0", "0.0")
        val service = Robolectric.buildService(LocationUpdateService::class.java).create()
        val a = open()
        // Counts threads whose stack includes a scheduled executor's delay queue, that is, threads
        // waiting on a timer; the difference before and after shows how many timers the readings
        // started.
        val timers = { Thread.getAllStackTraces().keys.count { t -> t.stackTrace.any { it.className.endsWith("ScheduledThreadPoolExecutor\$DelayedWorkQueue") } } }
        val before = timers()
        for (i in 1..3) {
            // Three readings 10, 20 and 30 seconds apart must together start at most one new
            // timer.
            locate(40.0 + i, -3.75, 10L * i)
            idle()
        }
        // The timer runs on a real thread, so real time must pass before idle runs what it posted
        // back to the main thread.
        Thread.sleep(500)
        idle()
        assertTrue(timers() - before <= 1)
        val friend = { a.map().markers.single { it.title == "Friend(0)" }.position }
        assertEquals(LatLng(1.5, 2.5), friend())
        Tracking_RTSB.updateLocation(app, "7.5", "8.5", "Not Allow", "friend123456")
        // Eleven real seconds outlast one ten-second period, so a refresh has read the moved
        // friend.
        Thread.sleep(11_000)
        idle()
        assertEquals(LatLng(7.5, 8.5), friend())
        a.click(R.id.disable)
        service.destroy()
    }

    @Test
    fun friendLinkPutsTrackedFriendOnMapOnce() {
        Tracking_RTSB.updateLocation(app, "12.5", "-3.25", "Not Allow", "node12345678")
        val map = openLink("node12345678").map()
        // The link adds one row: the key as id, the name Friend(0), and the stored coordinates as
        // strings.
        val row = DbHandler(app).GetUsers("test").single()
        assertEquals(listOf("node12345678", "Friend(0)", "12.5", "-3.25"), listOf(row.id, row.name, row.latitude, row.longitude))
        val friend = map.markers.single()
        assertEquals("Friend(0)", friend.title)
        assertEquals(LatLng(12.5, -3.25), friend.position)
        assertEquals(LatLng(12.5, -3.25), map.cameraPosition.target)
        // Without a running LocationUpdateService the marker tap yields no info window view,
        // unlike the live test below.
        map.clickMarker(friend)
        assertNull(map.infoWindowView)
        // The key "abcdefghij" is refused with the same toast as a link with no lckey at all.
        openLink("abcdefghij")
        assertEquals("this url not able to share live location", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        open(Intent(Intent.ACTION_VIEW, Uri.parse("https://live-share.example/")))
        assertEquals("this url not able to share live location", ShadowToast.getTextOfLatestToast())
        // Opening a key already in the table toasts and adds no second row.
        openLink("node12345678")
        assertEquals("this Link is already added on map", ShadowToast.getTextOfLatestToast())
        assertEquals(1, DbHandler(app).GetUsers("test").size)
    }

    @Test
    fun friendMarkerWindowSharesFriendLinkWhileLive() {
        Tracking_RTSB.updateLocation(app, "1.5", "2.5", "Not Allow", "friend123456")
        Tracking_RTSB.updateLocation(app, "37.9", "23.7", "Not Allow", "athens123456")
        val service = Robolectric.buildService(LocationUpdateService::class.java).create()
        openLink("friend123456")
        val a = openLink("athens123456")
        val map = a.map()
        for (marker in map.markers) {
            map.clickMarker(marker)
            idle()
            // One ground overlay follows the tapped marker: after each tap exactly one is live, at
            // that marker's position.
            assertEquals(marker.position, map.groundOverlays.single().position)
        }
        val friend = map.markers.single { it.title == "Friend(0)" }
        map.clickMarker(friend)
        assertEquals("Friend(0)", map.infoWindowView.findViewById<TextView>(R.id.hotels).text.toString())
        // The info window tap starts a chooser, for a result, that shares the friend's own link.
        map.clickInfoWindow(friend)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        assertEquals("https://live-share.example/?lckey=friend123456",
            started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        service.destroy()
    }

    @Test
    fun dbHandlerAddsNewIdsAndReplacesSameId() {
        val db = DbHandler(app)
        db.insertUserDetails("k1", "Friend(0)", "1.0", "2.0")
        db.insertUserDetails("k2", "Friend(1)", "3.0", "4.0")
        // The same id again replaces the row: k1 ends with 5.0, 6.0 and only two rows remain.
        db.insertUserDetails("k1", "Friend(0)", "5.0", "6.0")
        val rows = db.GetUsers("test").associate { it.id to listOf(it.name, it.latitude, it.longitude) }
        assertEquals(mapOf("k1" to listOf("Friend(0)", "5.0", "6.0"), "k2" to listOf("Friend(1)", "3.0", "4.0")), rows)
        assertEquals(1, db.UpdateUserDetails("7.0", "8.0", "k2"))
        assertEquals(listOf("7.0", "8.0"), db.GetUsers("test").single { it.id == "k2" }.let { listOf(it.latitude, it.longitude) })
        assertEquals(mapOf("id" to "k1", "name" to "Friend(0)", "latitude" to "5.0", "longitude" to "6.0"), db.GetUserByUserId("k1").single())
    }
}
