// Stand-in for the fused location provider (play-services-location needs the Google Play services app on the device).
// Entry point that hands out the LocationManager-backed client.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
