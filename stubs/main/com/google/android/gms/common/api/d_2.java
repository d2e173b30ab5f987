// Stand-in for the Play services API classes used by the ML Kit document scanner (not served by any registry here; the real ones talk to the Google Play services app).
// API options (the optional-module API takes none).
package com.google.android.gms.common.api;

public final class d_2 {
    d_2() {
    }
}
