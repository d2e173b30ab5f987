// Stand-in for the Play services API classes used by the ML Kit document scanner (not served by any registry here; the real ones talk to the Google Play services app).
// An API entry that lists the features it needs.
package com.google.android.gms.common.api;

public interface p_2 {
    com.google.android.gms.common.Feature[] a();
}
