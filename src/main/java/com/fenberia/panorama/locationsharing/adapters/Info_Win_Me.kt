/*
 * Builds a Google Maps info window that always uses the info_window_me layout and fills its two
 * TextViews from the marker's InfoWindowData tag. The context must be an Activity and the marker
 * must carry that tag type, or the casts fail.
 */
package com.fenberia.panorama.locationsharing.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.fenberia.panorama.locationsharing.R

class Info_Win_Me(var context: Context) :GoogleMap.InfoWindowAdapter {




    override fun getInfoContents(marker: Marker?): View? {
        return null;
    }

    override fun getInfoWindow(marker: Marker?): View {

        val view = (context as Activity).layoutInflater.inflate(R.layout.info_window_me, null)

        val tvTitle = view.findViewById<TextView>(R.id.hotels)
        val tvSnippet = view.findViewById<TextView>(R.id.food)


        val infoWindowData = marker!!.tag as InfoWindowData

        tvTitle.text = infoWindowData.hotel
        tvSnippet.text = infoWindowData.food



        return view
    }


}
