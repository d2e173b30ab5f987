// Stand-in for the Play services API classes used by the ML Kit document scanner (not served by any registry here; the real ones talk to the Google Play services app).
// Holds the empty API options instance.
package com.google.android.gms.common.api;

public final class e_2 {
    public static final d_2 h_2 = new d_2();

    private e_2() {
    }
}
