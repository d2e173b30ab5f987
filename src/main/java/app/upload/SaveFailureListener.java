/*
 * Reacts to a failed database write by closing the progress dialog and showing the exception
 * message in a long toast. The variant chosen at construction decides which text is shown and
 * whether the error is also logged.
 */
package app.upload;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;

public final class SaveFailureListener implements OnFailureListener {
    // 0: database sync failure, otherwise: save failure
    public final int variant;
    public final ProgressDialog progressDialog;
    public final MainActivity activity;

    public SaveFailureListener(ProgressDialog progressDialog, MainActivity activity, int i) {
        this.variant = i;
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        // Any value other than 0 takes the default branch, which never logs.
        switch (this.variant) {
            case 0:
                this.progressDialog.dismiss();
                // A null exception message is appended as the text null.
                String message = "❌ Error al sincronizar base de datos: " + e.getMessage();
                Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
                Log.e("RutaPro_Sync", "Fallo alsetValue en DB", e);
                return;
            default:
                this.progressDialog.dismiss();
                Toast.makeText(this.activity, "❌ Error de guardado: " + e.getMessage(), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
