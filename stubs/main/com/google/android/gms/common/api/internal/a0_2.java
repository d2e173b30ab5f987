// Stand-in for the Play services API classes used by the ML Kit document scanner (not served by any registry here; the real ones talk to the Google Play services app).
// Factory for call builders.
package com.google.android.gms.common.api.internal;

public final class a0_2 {
    private a0_2() {
    }

    public static z_2 a() {
        return new z_2();
    }
}
