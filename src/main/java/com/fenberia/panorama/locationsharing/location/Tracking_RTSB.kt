/*
 * Writes a shared location to Firebase Realtime Database through a companion function that needs
 * no instance.
 */
package com.fenberia.panorama.locationsharing.location

import android.content.Context
import android.util.Log
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class Tracking_RTSB {
    companion object{
        private var mFirebaseInstance: FirebaseDatabase? = null
        private var mFirebaseDatabase: DatabaseReference? = null
        /**
         * Shared flag that updateLocation clears once it has issued a write.
         */
        var reciveLocation: Boolean = false
        /**
         * setValue replaces everything under users/<childName> with this address and these
         * coordinates.
         */
        fun updateLocation(context: Context, latitude:String, longitude:String, address:String, childName:String) {
            Log.d("addData",  "  "+latitude+"  "+ longitude+ "    "+address)

            //################## Realtime Database ##########################//
            FirebaseDatabase.getInstance().getReference().child("users").child(childName).setValue(LocationSharingModal(SharedAddress(address), SharedPosition(latitude, longitude)))
            // setValue only starts the write, so the flag is cleared without waiting for the write
            // to finish or succeed.
            reciveLocation=false


        }

    }

}
