// Stand-in for the Play services API classes used by the ML Kit document scanner. play-services-base is served, but the scanner's
// module call reaches into its internals (a protected doRead, an internal remote call), and the real ones talk to the Play services app.
// API options (the optional-module API takes none).
package com.google.android.gms.common.api;

public final class d_2 {
    d_2() {
    }
}
