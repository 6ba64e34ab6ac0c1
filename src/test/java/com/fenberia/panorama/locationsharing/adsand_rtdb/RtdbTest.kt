/*
 * Checks RTDB against the "LiveLocationSharing" node: updateApp reads the node and sets the shared
 * gotSnapShot flag, and addClick clears the flag and writes the click count back one higher. Both
 * reads are delivered on the main looper, so each step idles it before checking.
 */
package com.fenberia.panorama.locationsharing.adsand_rtdb

import android.os.Looper
import com.fenberia.panorama.locationsharing.adapters.FbAdInfoModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RtdbTest {
    @Test
    fun snapshotSetsCountersAndClickIsWrittenBack() {
        FirebaseDatabase.resetForTests()
        // gotSnapShot is static state on RTDB, so it is cleared first, which makes the later true
        // come from this read.
        RTDB.gotSnapShot = false
        val node = FirebaseDatabase.getInstance().getReference("LiveLocationSharing")
        node.setValue(FbAdInfoModel("3", "150", "fbPlacement", "admobUnit"))
        RTDB.updateApp()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(RTDB.gotSnapShot)
        RTDB.addClick()
        assertFalse(RTDB.gotSnapShot)
        var stored: FbAdInfoModel? = null
        node.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { stored = snapshot.getValue(FbAdInfoModel::class.java) }
            override fun onCancelled(error: DatabaseError) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        // clicks was "3" when seeded and is "4" after one addClick; imps and both unit names come
        // back unchanged.
        assertEquals("FbAdInfoModel [clicks=4, imps=150, fbIdInter=fbPlacement, interstitle=admobUnit]", stored.toString())
        assertTrue(RTDB.gotSnapShot)
    }
}
