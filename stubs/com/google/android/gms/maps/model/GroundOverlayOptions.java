// Stands in for Google Play services maps; a plain stand-in.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    private LatLng location;
    private float width;
    private BitmapDescriptor image;

    /**
     * Accepts any width; the real method rejects a negative one.
     */
    public GroundOverlayOptions position(LatLng location, float width) {
        this.location = location;
        this.width = width;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) { this.image = image; return this; }

    public LatLng getLocation() { return location; }
    public float getWidth() { return width; }
    public BitmapDescriptor getImage() { return image; }
}
