/*
 * Handles a failed start of the document scanner. The exception message is logged under SCANNER
 * and shown in a long toast after a fixed prefix, so the user sees the service's own reason, such
 * as a RAM or version limit.
 */
package scan;

import android.widget.Toast;

import com.example.registrorutapro.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;

import logging.ErrorLogger;

/**
 * Failure of the document scanner start: logged and shown with its message.
 */
public final class ScannerFailureListener implements OnFailureListener {
    public final MainActivity activity;

    public ScannerFailureListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        ErrorLogger.log("Error al iniciar el escáner: ", e.getMessage(), "SCANNER");
        Toast.makeText(activity, "❌ Escáner no disponible: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
