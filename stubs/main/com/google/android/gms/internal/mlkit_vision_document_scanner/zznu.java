// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Options event builder: holds the options payload.
package com.google.android.gms.internal.mlkit_vision_document_scanner;

public final class zznu {
    private String payload = "";

    public zznu zze(String payload) {
        this.payload = payload;
        return this;
    }

    public String zzg() {
        return payload;
    }
}
