// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Delegate activity: l() points an intent at the Play services scanning action; as an activity it just finishes.
package com.google.mlkit.vision.documentscanner.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GmsDocumentScanningDelegateActivity extends Activity {
    public static Intent l(Context context, Intent intent) {
        return new Intent(intent).setAction("com.google.android.gms.mlkit.ACTION_SCAN_DOCUMENT")
                .setPackage("com.google.android.gms");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
