package app.upload;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;

import y5.e0_2;

public final class AlbaranSuccessHandler implements f9.l_2 {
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
        // Only null or a Void passes this cast. Any other argument throws ClassCastException.
        Void ignored = (Void) obj;
        this.progressDialog.dismiss();
        MainActivity mainActivity = this.activity;
        String sentMessage = "⚡ ¡Albarán enviado a la red! Generando DeCA...";
        Toast.makeText(mainActivity, sentMessage, 0).show();
        String ocrMessage = "Procesando OCR... espera unos segundos ⏳";
        Toast.makeText(mainActivity, ocrMessage, 1).show();
        // Listen for changes on the albaran node while OCR runs
        t5.c_2 reference = t5.e_2.b().d("albaranes/" + this.driverId + "/" + this.albaranId);
        e0_2 listener = new e0_2(reference, mainActivity);
        y5.a0_2 query = new y5.a0_2(reference.a, listener, new d6.h(reference.b, reference.c));
        reference.a(query);
        return t8.h.a;
    }
}
