// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Failure reasons.
package com.google.android.gms.internal.mlkit_vision_document_scanner;

public enum zzmk {
    LOW_MEMORY,
    GOOGLE_PLAY_SERVICES_VERSION_TOO_OLD,
    UNKNOWN_ERROR
}
