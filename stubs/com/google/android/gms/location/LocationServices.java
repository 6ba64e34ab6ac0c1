// Stands in for Google Play services (location); a plain stand-in.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    /**
     * Unlike the real fused provider, this just reads LocationManager's last GPS location, else
     * its last network one.
     */
    public static final FusedLocationProviderApi FusedLocationApi = client -> {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    };

    private LocationServices() {}
}
