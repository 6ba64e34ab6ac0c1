package com.fenberia.panorama.locationsharing.location

/**
 * The value Tracking_RTSB writes under users/<node>: a is the address, b the position.
 * Every field has a default so the database can build it back through the no-argument constructor.
 */
class LocationSharingModal(var a: SharedAddress = SharedAddress(), var b: SharedPosition = SharedPosition())

class SharedAddress(var address: String = "")

class SharedPosition(var lat: String = "", var longi: String = "")
