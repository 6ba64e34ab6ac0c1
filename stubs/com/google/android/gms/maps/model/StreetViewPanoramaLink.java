// Stands in for Google Play services maps; a plain stand-in.
package com.google.android.gms.maps.model;

public final class StreetViewPanoramaLink {
}
