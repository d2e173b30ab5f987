package app.upload;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;

/**
 * Runs one of two UI endings with the captured dialog and activity. The variant picks the toast: 0
 * means the identity check failed, anything else means success.
 */
public final class StartupReportCoroutine extends y8.h implements f9.p_2 {
    // 0: identity could not be verified, otherwise: startup report sent
    public final int variant;
    public final ProgressDialog progressDialog;
    public final MainActivity activity;

    public StartupReportCoroutine(ProgressDialog dialog, MainActivity activity, w8.d_2 continuation, int i) {
        this.variant = i;
        this.progressDialog = dialog;
        this.activity = activity;
        super(continuation);
    }

    @Override
    public final w8.d_2 create(Object obj, w8.d_2 continuation) {
        // Any nonzero variant is rebuilt as 1, so every value other than 0 takes the success
        // branch.
        switch (this.variant) {
            case 0:
                return new StartupReportCoroutine(this.progressDialog, this.activity, continuation, 0);
            default:
                return new StartupReportCoroutine(this.progressDialog, this.activity, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.variant;
        return switch (mode) {
            // obj must be an o9.a0_2 and obj2 a w8.d_2, or the casts throw. Each call runs a fresh
            // copy, not this instance.
            case 0 -> ((StartupReportCoroutine) create((o9.a0_2) obj, (w8.d_2) obj2)).invokeSuspend(t8.h.a);
            default -> ((StartupReportCoroutine) create((o9.a0_2) obj, (w8.d_2) obj2)).invokeSuspend(t8.h.a);
        };
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int mode = this.variant;
        final t8.h unit = t8.h.a;
        final MainActivity activity = this.activity;
        final ProgressDialog progressDlg = this.progressDialog;
        switch (mode) {
            case 0:
                x8.a_2 suspended = x8.a_2.COROUTINE_SUSPENDED;
                s0.d_2.o(result);
                // Dismiss only while still showing. The toast appears either way and the method
                // always returns t8.h.a.
                if (progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                Toast.makeText(activity, "❌ Error: No se pudo verificar tu identidad.", 0).show();
                return unit;
            default:
                x8.a_2 suspended2 = x8.a_2.COROUTINE_SUSPENDED;
                s0.d_2.o(result);
                if (progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                Toast.makeText(activity, "✅ Reporte de inicio enviado a Quorum", 0).show();
                return unit;
        }
    }
}
