// Stand-in for the Play services API classes used by the ML Kit document scanner (not served by any registry here; the real ones talk to the Google Play services app).
// Holds the feature the optional-module call needs.
package com.google.android.gms.internal.base;

public final class zav {
    public static final com.google.android.gms.common.Feature zaa = new com.google.android.gms.common.Feature("module_install", 1L);

    private zav() {
    }
}
