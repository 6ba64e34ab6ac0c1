// Stands in for Google Play services maps; a plain stand-in.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final LatLng position;
    private final BitmapDescriptor image;
    private float dimensions;
    private float transparency;
    private boolean removed;

    public GroundOverlay(GroundOverlayOptions options) {
        this.position = options.getLocation();
        this.image = options.getImage();
        this.dimensions = options.getWidth();
    }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getImage() { return image; }
    public float getDimensions() { return dimensions; }
    public void setDimensions(float width) { this.dimensions = width; }
    public float getTransparency() { return transparency; }
    public void setTransparency(float transparency) { this.transparency = transparency; }
    /**
     * Only sets a flag; the real overlay is taken off its map.
     */
    public void remove() { removed = true; }
    public boolean isRemoved() { return removed; }
}
