package com.fenberia.panorama.locationsharing.other

interface ShareLocation_Interface {
    /**
     * Implementers receive the whoShare string when an info window is clicked.
     */
    fun onClickInfoWindow(whoShare:String)//receiver or sender data
}
