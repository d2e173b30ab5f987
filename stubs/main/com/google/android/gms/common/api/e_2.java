// Stand-in for the Play services API classes used by the ML Kit document scanner. play-services-base is served, but the scanner's
// module call reaches into its internals (a protected doRead, an internal remote call), and the real ones talk to the Play services app.
// Holds the empty API options instance.
package com.google.android.gms.common.api;

public final class e_2 {
    public static final d_2 h_2 = new d_2();

    private e_2() {
    }
}
