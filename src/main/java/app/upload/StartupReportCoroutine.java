/*
 * Finishes a startup-report attempt on the UI side as a coroutine body. It closes the progress
 * dialog if it is still open and shows a short toast: either an identity-verification error or a
 * report-sent confirmation. The variant given at construction picks the branch. create carries the
 * variant into each fresh instance, and invoke starts that instance at once. Both branches return
 * Unit.
 */
package app.upload;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartupReportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // 0: identity could not be verified, otherwise: startup report sent
    public final int variant;
    public final ProgressDialog progressDialog;
    public final MainActivity activity;

    /**
     * The int comes last, after the continuation. Any value other than 0 selects the confirmation
     * branch.
     */
    public StartupReportCoroutine(ProgressDialog dialog, MainActivity activity, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.progressDialog = dialog;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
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
            // obj must be an CoroutineScope and obj2 a Continuation, or the casts throw. Each call runs a fresh
            // copy, not this instance.
            case 0 -> ((StartupReportCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default -> ((StartupReportCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        };
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int mode = this.variant;
        final Unit unit = Unit.INSTANCE;
        final MainActivity activity = this.activity;
        final ProgressDialog progressDlg = this.progressDialog;
        switch (mode) {
            case 0:
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows a failed resume result, so in that case the dialog and toast steps are
                // skipped.
                ResultKt.throwOnFailure(result);
                // Dismiss only while still showing. The toast appears either way and the method
                // always returns Unit.INSTANCE.
                if (progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                Toast.makeText(activity, "❌ Error: No se pudo verificar tu identidad.", Toast.LENGTH_SHORT).show();
                return unit;
            default:
                CoroutineSingletons suspended2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                if (progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                // Same steps as the error branch, differing only in the toast text.
                Toast.makeText(activity, "✅ Reporte de inicio enviado a Quorum", Toast.LENGTH_SHORT).show();
                return unit;
        }
    }
}
