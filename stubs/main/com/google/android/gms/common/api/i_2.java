// Stand-in for the Play services API classes used by the ML Kit document scanner (not served by any registry here; the real ones talk to the Google Play services app).
// API descriptor: just a name.
package com.google.android.gms.common.api;

public final class i_2 {
    public final String name;

    public i_2(String name) {
        this.name = name;
    }
}
