// Stand-in for the Play services API classes used by the ML Kit document scanner. play-services-base is served, but the scanner's
// module call reaches into its internals (a protected doRead, an internal remote call), and the real ones talk to the Play services app.
// Factory for call builders.
package com.google.android.gms.common.api.internal;

public final class a0_2 {
    private a0_2() {
    }

    public static z_2 a() {
        return new z_2();
    }
}
