// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// A wrapped event ready for the logger.
package com.google.android.gms.internal.mlkit_vision_document_scanner;

public final class zzrc {
    public final String text;

    public zzrc(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
