// Stand-in for the Play services API classes used by the ML Kit document scanner (not served by any registry here; the real ones talk to the Google Play services app).
// API client settings; only the default instance is used.
package com.google.android.gms.common.api;

public final class k_2 {
    public static final k_2 c = new k_2();

    private k_2() {
    }
}
