/*
 * Keeps an app-wide copy of ad click and impression counters and two ad unit ids that are stored
 * under the "LiveLocationSharing" node of Firebase Realtime Database. updateApp registers a
 * listener that loads the node into the companion fields and sets gotSnapShot. addClick and
 * addImpression each raise one counter and write the whole record back. The flag gates writes so
 * that each loaded snapshot allows one increment. The counters are shared mutable state with no
 * locking.
 */
package com.fenberia.panorama.locationsharing.adsand_rtdb

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.fenberia.panorama.locationsharing.adapters.FbAdInfoModel

class RTDB {



    companion object {
        /**
         * The counters mirror the stored string values as Long and stay zero until the first
         * snapshot arrives.
         */
        internal var newClick:Long = 0
        internal var newImp:Long = 0
        internal var ctr: Double = 0.0
        internal var facebokAdId = "YOUR_FACEBOOK_PLACEMENT_ID"
        internal var interstitle = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"
        private var mFirebaseDatabase: DatabaseReference? = null
        private var mFirebaseInstance: FirebaseDatabase? = null
        /**
         * True only after a snapshot was parsed and its ctr is not NaN; each add call and
         * onCancelled clear it.
         */
        var gotSnapShot = false

         fun addClick()
        {

            // Clearing the flag first means a second call before the next snapshot arrives is
            // ignored.
            if(gotSnapShot) {
                gotSnapShot = false
                newClick += 1;
                val database = FirebaseDatabase.getInstance()
                val myRef1 = database.getReference().child("LiveLocationSharing")
                Log.d("DtabaseTr", "when setNewFBClick: newClick = $newClick")
                Log.d("DtabaseTr", "when setNewFBClick: newImp = $newImp")
                Log.d("DtabaseTr", "when setNewFBClick: snapStatus = $gotSnapShot")

                // The write replaces the whole node with all four values as strings. If either
                // counter is zero, nothing is written and the flag stays false until the listener
                // fires again.
                if (newClick>0 && newImp>0)
                    myRef1.setValue(FbAdInfoModel(newClick.toString(),newImp.toString(), facebokAdId, interstitle))
            }
        }
        fun addImpression(){

            if(gotSnapShot) {
                gotSnapShot = false
                newImp += 1;
                val database = FirebaseDatabase.getInstance()
                val myRef = database.getReference().child("LiveLocationSharing")
                Log.d("DtabaseTr", "when setNewFBImpression: newClick = $newClick")
                Log.d("DtabaseTr", "when setNewFBImpression: newImp = $newImp")
                Log.d("DtabaseTr", "when setNewFBImpression: snapStatus = $gotSnapShot")

                if (newImp>0 && newImp>0)
                myRef.setValue(FbAdInfoModel(newClick.toString(),newImp.toString(), facebokAdId, interstitle))
            }
        }

        fun updateApp() {
            mFirebaseInstance = FirebaseDatabase.getInstance()
            mFirebaseDatabase = mFirebaseInstance!!.getReference("LiveLocationSharing")
            // The listener stays registered after this method returns, and each further call to
            // updateApp adds another listener.
            mFirebaseDatabase!!.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // getValue returns null when the node is missing, and then the fields keep
                    // their previous values; a missing child makes the !! below throw.
                    val model = dataSnapshot.getValue(FbAdInfoModel::class.java)
                    if (model != null) {
                        newImp = model.imps!!.toLong()
                        newClick = model.clicks!!.toLong()
                        facebokAdId = model.fbIdInter!!
                        interstitle = model.interstitle!!
                        gotSnapShot =true

                        // Click-through rate in percent: 3 clicks over 150 impressions gives 2.0.
                        // 0 over 0 gives NaN, which clears the flag so no add call writes. Clicks
                        // over 0 impressions gives Infinity and leaves the flag set.
                        ctr = (newClick.toDouble() * 100.0) / newImp.toDouble()
                        if (ctr.isNaN())
                        {gotSnapShot = false
                            Log.d("DtabaseTr", "ctr values NaN  :  $ctr   status $gotSnapShot")
                        }
                        Log.d("DtabaseTr", "ctr values   :  $ctr   status $gotSnapShot")
                        Log.d("DtabaseTr", "  admob $interstitle")
                        Log.d("DtabaseTr", "database updated recive data...........   :  " + newImp + "  clicks  " + newClick + "   getSnap   "+ gotSnapShot)
                    }
                }
                // A cancelled read blocks further writes until a later onDataChange sets the flag
                // again.
                override fun onCancelled(error: DatabaseError) {
                    // Failed to read value
                    gotSnapShot = false
                    Log.d("DtabaseTr", "database error recive data ", error.toException())
                }
            })
        }

    }
}
