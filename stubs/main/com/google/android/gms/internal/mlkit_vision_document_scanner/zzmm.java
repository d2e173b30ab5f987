// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Scanner event builder: holds a text payload.
package com.google.android.gms.internal.mlkit_vision_document_scanner;

public final class zzmm {
    public String payload = "";

    public zzmm zzc(String payload) {
        this.payload = payload;
        return this;
    }
}
