// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// PendingIntent helper: an activity PendingIntent.
package com.google.android.gms.internal.mlkit_vision_document_scanner;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class zzd {
    private zzd() {
    }

    public static PendingIntent zza(Context context, int requestCode, Intent intent, int flags, int unused) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
