// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Event types.
package com.google.android.gms.internal.mlkit_vision_document_scanner;

public enum zzml {
    ON_DEVICE_DOCUMENT_SCANNER_UI_CREATE
}
