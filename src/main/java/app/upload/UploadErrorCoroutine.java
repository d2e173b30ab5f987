package app.upload;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;

/**
 * Four error endings share these fields. Every toast here is long (1), and a null exception
 * message prints as "null".
 */
public final class UploadErrorCoroutine extends y8.h implements f9.p_2 {
    // 0: storage permission error, 1: initial report upload error, 2: critical send error, otherwise: upload error
    public final int variant;
    public final ProgressDialog progressDialog;
    public final MainActivity activity;
    public final Exception error;

    /**
     * This constructor always sets variant 0. That is how create rebuilds the storage-permission
     * case.
     */
    public UploadErrorCoroutine(ProgressDialog dialog, Exception error, MainActivity activity, w8.d_2 continuation) {
        this.variant = 0;
        this.progressDialog = dialog;
        this.error = error;
        this.activity = activity;
        super(continuation);
    }

    public UploadErrorCoroutine(ProgressDialog progressDialog, MainActivity activity, Exception error, w8.d_2 continuation, int i) {
        this.variant = i;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.error = error;
        super(continuation);
    }

    @Override
    public final w8.d_2 create(Object obj, w8.d_2 continuation) {
        switch (this.variant) {
            case 0:
                return new UploadErrorCoroutine(this.progressDialog, this.error, this.activity, continuation);
            case 1:
                return new UploadErrorCoroutine(this.progressDialog, this.activity, this.error, continuation, 1);
            case 2:
                return new UploadErrorCoroutine(this.progressDialog, this.activity, this.error, continuation, 2);
            // Variants above 2 collapse to 3 here, and all of them take the default branch anyway.
            default:
                return new UploadErrorCoroutine(this.progressDialog, this.activity, this.error, continuation, 3);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.variant;
        return switch (mode) {
            case 0 -> ((UploadErrorCoroutine) create((o9.a0_2) obj, (w8.d_2) obj2)).invokeSuspend(t8.h.a);
            case 1 -> ((UploadErrorCoroutine) create((o9.a0_2) obj, (w8.d_2) obj2)).invokeSuspend(t8.h.a);
            case 2 -> ((UploadErrorCoroutine) create((o9.a0_2) obj, (w8.d_2) obj2)).invokeSuspend(t8.h.a);
            default -> ((UploadErrorCoroutine) create((o9.a0_2) obj, (w8.d_2) obj2)).invokeSuspend(t8.h.a);
        };
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int mode = this.variant;
        final t8.h unit = t8.h.a;
        final Throwable error = this.error;
        final MainActivity activity = this.activity;
        final ProgressDialog progressDlg = this.progressDialog;
        switch (mode) {
            case 0:
                x8.a_2 suspended = x8.a_2.COROUTINE_SUSPENDED;
                s0.d_2.o(result);
                // Variants 0 and 1 check isShowing before dismissing. Variants 2 and 3 call
                // dismiss unconditionally.
                if (progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                w6.d_2.g("Fallo: ", error.getMessage(), "STORAGE_ERROR");
                Toast.makeText(activity, "❌ Error de permisos: " + error.getMessage(), 1).show();
                return unit;
            case 1:
                x8.a_2 suspended2 = x8.a_2.COROUTINE_SUSPENDED;
                s0.d_2.o(result);
                if (progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                Toast.makeText(activity, "❌ Error al subir reporte inicial: " + error.getMessage(), 1).show();
                return unit;
            case 2:
                x8.a_2 suspended3 = x8.a_2.COROUTINE_SUSPENDED;
                s0.d_2.o(result);
                progressDlg.dismiss();
                Toast.makeText(activity, "Error crítico en el envío: " + error.getMessage(), 1).show();
                // Log.e returns the number of bytes written, so variant 2 completes with that
                // Integer, not t8.h.a. Callers must not expect the unit value from this variant.
                Integer logResult = Log.e("RutaPro_Sync", "Error en lifecycleScope", error);
                return logResult;
            default:
                x8.a_2 suspended4 = x8.a_2.COROUTINE_SUSPENDED;
                s0.d_2.o(result);
                progressDlg.dismiss();
                Toast.makeText(activity, "Error en subida: " + error.getMessage(), 1).show();
                return unit;
        }
    }
}
