/*
 * Handles a successful albaran write. It dismisses the progress dialog and shows two toasts, then
 * attaches an AlbaranStatusListener to that albaran's node so that later changes there reach the
 * activity.
 */
package app.upload;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AlbaranSuccessHandler implements Function1 {
    public final ProgressDialog progressDialog;
    public final MainActivity activity;
    public final String driverId;
    public final String albaranId;

    public AlbaranSuccessHandler(ProgressDialog progressDialog, MainActivity activity, String driverId, String albaranId) {
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.driverId = driverId;
        this.albaranId = albaranId;
    }

    @Override
    public final Object invoke(Object obj) {
        // The success value carries no data and is discarded.
        Void ignored = (Void) obj;
        this.progressDialog.dismiss();
        MainActivity mainActivity = this.activity;
        String sentMessage = "⚡ ¡Albarán enviado a la red! Generando DeCA...";
        // The short toast is queued first and the longer OCR notice after it.
        Toast.makeText(mainActivity, sentMessage, Toast.LENGTH_SHORT).show();
        String ocrMessage = "Procesando OCR... espera unos segundos ⏳";
        Toast.makeText(mainActivity, ocrMessage, Toast.LENGTH_LONG).show();
        // Listen for changes on the albaran node while OCR runs
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("albaranes/" + this.driverId + "/" + this.albaranId);
        // The listener is given the same reference it is registered on, which is built from the
        // default database instance and the driver and albaran ids.
        AlbaranStatusListener listener = new AlbaranStatusListener(reference, mainActivity);
        reference.addValueEventListener(listener);
        return Unit.INSTANCE;
    }
}
