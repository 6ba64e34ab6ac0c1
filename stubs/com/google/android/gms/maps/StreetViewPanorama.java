// Stands in for Google Play services maps; a plain stand-in.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewPanorama {
    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private StreetViewPanoramaLocation location;
    private OnStreetViewPanoramaChangeListener changeListener;

    StreetViewPanorama() {}

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Reports exactly this position, with no links; the real panorama searches nearby and may find
     * none.
     */
    public void setPosition(LatLng position) {
        final StreetViewPanoramaLocation loc = new StreetViewPanoramaLocation(new StreetViewPanoramaLink[0], position);
        location = loc;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (changeListener != null) changeListener.onStreetViewPanoramaChange(loc);
        });
    }

    public StreetViewPanoramaLocation getLocation() { return location; }
}
