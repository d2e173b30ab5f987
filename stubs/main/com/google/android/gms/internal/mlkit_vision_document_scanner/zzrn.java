// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Wraps a built event.
package com.google.android.gms.internal.mlkit_vision_document_scanner;

public final class zzrn {
    private zzrn() {
    }

    public static zzrc zze(zzmm event) {
        return new zzrc(event.payload);
    }
}
