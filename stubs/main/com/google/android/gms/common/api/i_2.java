// Stand-in for the Play services API classes used by the ML Kit document scanner. play-services-base is served, but the scanner's
// module call reaches into its internals (a protected doRead, an internal remote call), and the real ones talk to the Play services app.
// API descriptor: just a name.
package com.google.android.gms.common.api;

public final class i_2 {
    public final String name;

    public i_2(String name) {
        this.name = name;
    }
}
