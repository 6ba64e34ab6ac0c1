package com.fenberia.panorama.locationsharing.voice_navigation

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fenberia.panorama.locationsharing.BaseLiveLocation
import com.fenberia.panorama.locationsharing.R
import com.fenberia.panorama.locationsharing.location.WebTracking

class VoiceNavigation : BaseLiveLocation() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getAddLayout())
    }

    override fun getAddLayout(): Int = R.layout.activity_voice_navigation

    override fun listOfPlacesSearch(
        resultOfPlaces: ArrayList<Any>,
        reqCode: Int
    ) {
    }

    override fun onClick(v: View?) {
    }

    /**
     * Starts WebTracking instead of calling super, and finishes this screen so it does not stay on
     * the back stack beneath it.
     */
    override fun onBackPressed() {
        startActivity(Intent(this@VoiceNavigation, WebTracking::class.java))
        finish()
    }
}
