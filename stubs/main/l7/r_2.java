// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Failure listener for the optional-module request: it only logs.
package l7;

import android.util.Log;
import com.google.android.gms.tasks.OnFailureListener;

public final class r_2 implements OnFailureListener {
    public static final r_2 a = new r_2();

    @Override
    public void onFailure(Exception e) {
        Log.w("GmsDocumentScannerImpl", "Optional module request failed", e);
    }
}
