/*
 * Supplies a custom Google Maps info window for markers whose tag is an InfoWindowData, choosing
 * one of two layouts. getInfoWindow builds the whole window, and both layouts get the tag's hotel
 * and food text in their two TextViews. The context must be an Activity because it is cast to
 * reach its layoutInflater.
 */
package com.fenberia.panorama.locationsharing.adapters

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.fenberia.panorama.locationsharing.R

class Info_Win_Friend(var context: Context) :GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    override fun getInfoWindow(marker: Marker?): View {
        var view: View? = null
        if (marker!!.tag != null){
            val infoWindowData = marker.tag as InfoWindowData
            val title = infoWindowData.hotel.toString()
            Log.d("tagrexxx"," "+title)
            // Case-sensitive exact match: hotel text "users" gets the info_window_me layout, while
            // any other text, including "Users", gets the friend layout.
            if (title.contentEquals("users")){
                view =(context as Activity).layoutInflater.inflate(R.layout.info_window_me, null)
                val tvTitle = view.findViewById<TextView>(R.id.hotels)
                val tvSnippet = view.findViewById<TextView>(R.id.food)

                tvTitle.text = infoWindowData.hotel
                tvSnippet.text = infoWindowData.food

            }else{
                view =(context as Activity).layoutInflater.inflate(R.layout.info_window_friend, null)
                val tvTitle = view.findViewById<TextView>(R.id.hotels)
                val tvSnippet = view.findViewById<TextView>(R.id.food)

                tvTitle.text = infoWindowData.hotel
                tvSnippet.text = infoWindowData.food

            }
        }
        return view!!
    }
}
