// Stand-in for the Play services API classes used by the ML Kit document scanner. play-services-base is served, but the scanner's
// module call reaches into its internals (a protected doRead, an internal remote call), and the real ones talk to the Play services app.
// Holds the feature the optional-module call needs.
package com.google.android.gms.internal.base;

public final class zav {
    public static final com.google.android.gms.common.Feature zaa = new com.google.android.gms.common.Feature("module_install", 1L);

    private zav() {
    }
}
