package com.fenberia.panorama.locationsharing.adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.fenberia.panorama.locationsharing.R

/**
 * Info window adapter that picks its layout per marker from the hotel field of the marker's tag.
 */
class Info_Win_Friend(var context: Context) :GoogleMap.InfoWindowAdapter {

    /**
     * The map asks for contents only when getInfoWindow returns null, so this is not reached once
     * a view is built there.
     */
    override fun getInfoContents(p0: Marker?): View? {
        return null
    }

    override fun getInfoWindow(p0: Marker?): View {
        var view: View? = null
        // Markers must carry an InfoWindowData tag; with no tag no view is inflated.
        if (p0!!.tag != null){
            val val2 = p0.tag as InfoWindowData
            val valuex = val2.hotel.toString()
            Log.d("tagrexxx"," "+valuex)
            // Exact, case-sensitive match: "users" gets the own-location layout, any other value
            // the friend layout.
            if (valuex.contentEquals("users")){
                view =(context as Activity).layoutInflater.inflate(R.layout.info_window_me, null)
                val tvTitle = view.findViewById(R.id.hotels) as TextView
                val tvSnippet = view.findViewById(R.id.food) as TextView

                val infoWindowData = p0.tag as InfoWindowData

                tvTitle.text = infoWindowData.hotel
                tvSnippet.text = infoWindowData.food

            }else{
                view =(context as Activity).layoutInflater.inflate(R.layout.info_window_friend, null)
                val tvTitle = view.findViewById(R.id.hotels) as TextView
                val tvSnippet = view.findViewById(R.id.food) as TextView

                val infoWindowData = p0.tag as InfoWindowData

                tvTitle.text = infoWindowData.hotel
                tvSnippet.text = infoWindowData.food

            }
        }
        return view!!
    }
}
