// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Scanner: holds the options, its feature list, an options event payload and a Log-based event logger.
package o7;

import android.os.SystemClock;
import android.util.Log;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmk;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzml;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmm;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzrc;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzrn;
import java.util.Arrays;

public class b_2 {
    /** Set once the optional-module request has been sent in this process. */
    public static boolean f;
    /** Request code counter for the scan PendingIntents. */
    public static int g_2;

    public final n7.b_2 a;
    public final com.google.android.gms.common.Feature[] b = {l7.j_2.a};
    public final String c;
    public final Logger d = new Logger();

    public b_2(n7.b_2 options) {
        a = options;
        c = "pageLimit=" + options.a + ", formats=" + Arrays.toString(options.b) + ", allNewFeatures=" + options.c
                + ", filter=" + options.d + ", shadowRemoval=" + options.e + ", stainRemoval=" + options.f;
    }

    /** Logs a failed scanner launch. */
    public void b(zzmk reason, long elapsedRealtime, long currentTimeMillis) {
        zzmm event = new zzmm().zzc(c + ", error=" + reason + ", startedAt=" + currentTimeMillis
                + ", latencyMs=" + (SystemClock.elapsedRealtime() - elapsedRealtime));
        d.zzc(zzrn.zze(event), zzml.ON_DEVICE_DOCUMENT_SCANNER_UI_CREATE);
    }

    /** Event logger: writes each event to the Android log. */
    public static final class Logger {
        public void zzc(zzrc event, zzml type) {
            Log.d("GmsDocumentScannerImpl", type + ": " + event);
        }
    }
}
