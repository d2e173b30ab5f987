// Stand-in for the Play services API classes used by the ML Kit document scanner. play-services-base is served, but the scanner's
// module call reaches into its internals (a protected doRead, an internal remote call), and the real ones talk to the Play services app.
// An API entry that lists the features it needs.
package com.google.android.gms.common.api;

public interface p_2 {
    com.google.android.gms.common.Feature[] a();
}
