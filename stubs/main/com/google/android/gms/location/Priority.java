// Stand-in for the fused location provider (play-services-location needs the Google Play services app on the device).
// Location request priorities.
package com.google.android.gms.location;

/**
 * This stub defines only one priority; the library also defines balanced, low-power and passive
 * priorities.
 */
public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
