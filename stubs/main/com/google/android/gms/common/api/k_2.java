// Stand-in for the Play services API classes used by the ML Kit document scanner. play-services-base is served, but the scanner's
// module call reaches into its internals (a protected doRead, an internal remote call), and the real ones talk to the Play services app.
// API client settings; only the default instance is used.
package com.google.android.gms.common.api;

public final class k_2 {
    public static final k_2 c = new k_2();

    private k_2() {
    }
}
