// Stand-in for the fused location provider (play-services-location needs the Google Play services app on the device).
// Receives location results; subclasses override onLocationResult.
package com.google.android.gms.location;

/**
 * Unlike the library class, this stub has no onLocationAvailability callback.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
