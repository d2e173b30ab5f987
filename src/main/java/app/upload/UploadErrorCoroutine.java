/*
 * Reports an upload or send failure to the user as a coroutine body, with one of four variants
 * chosen at construction. Every branch closes the progress dialog and shows a long toast with the
 * exception message. The storage-permission variant also records the error through ErrorLogger,
 * and the critical-send variant also writes it to the Android log. create copies the dialog,
 * activity, error and variant into a fresh instance, and invoke runs that copy at once.
 */
package app.upload;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import logging.ErrorLogger;

public final class UploadErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // 0: storage permission error, 1: initial report upload error, 2: critical send error, otherwise: upload error
    public final int variant;
    public final ProgressDialog progressDialog;
    public final MainActivity activity;
    /**
     * Kept as an Exception but read as a Throwable in invokeSuspend. Its message goes into every
     * toast, and a null message shows as the text null.
     */
    public final Exception error;

    /**
     * This constructor takes the error before the activity and always sets variant 0, the
     * storage-permission case.
     */
    public UploadErrorCoroutine(ProgressDialog dialog, Exception error, MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.variant = 0;
        this.progressDialog = dialog;
        this.error = error;
        this.activity = activity;
    }

    /**
     * Any int is stored as given. create later maps values other than 0, 1 and 2 to 3.
     */
    public UploadErrorCoroutine(ProgressDialog progressDialog, MainActivity activity, Exception error, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored. Variant 0 is rebuilt through the fixed-variant
        // constructor. Any value outside 0 to 2, such as -1 or 9, becomes 3, which still lands in
        // the default branch.
        switch (this.variant) {
            case 0:
                return new UploadErrorCoroutine(this.progressDialog, this.error, this.activity, continuation);
            case 1:
                return new UploadErrorCoroutine(this.progressDialog, this.activity, this.error, continuation, 1);
            case 2:
                return new UploadErrorCoroutine(this.progressDialog, this.activity, this.error, continuation, 2);
            default:
                return new UploadErrorCoroutine(this.progressDialog, this.activity, this.error, continuation, 3);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.variant;
        // All four branches do the same thing; the variant only matters later, inside
        // invokeSuspend.
        return switch (mode) {
            case 0 -> ((UploadErrorCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1 -> ((UploadErrorCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2 -> ((UploadErrorCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default -> ((UploadErrorCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        };
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int mode = this.variant;
        final Unit unit = Unit.INSTANCE;
        final Throwable error = this.error;
        final MainActivity activity = this.activity;
        final ProgressDialog progressDlg = this.progressDialog;
        switch (mode) {
            case 0:
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // Variants 0 and 1 dismiss only while the dialog is showing, whereas variants 2
                // and 3 call dismiss without that check.
                if (progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                // Only variant 0 passes the error message to ErrorLogger, with the STORAGE_ERROR
                // tag, before showing its toast.
                ErrorLogger.log("Fallo: ", error.getMessage(), "STORAGE_ERROR");
                Toast.makeText(activity, "❌ Error de permisos: " + error.getMessage(), Toast.LENGTH_LONG).show();
                return unit;
            case 1:
                CoroutineSingletons suspended2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                if (progressDlg.isShowing()) {
                    progressDlg.dismiss();
                }
                Toast.makeText(activity, "❌ Error al subir reporte inicial: " + error.getMessage(), Toast.LENGTH_LONG).show();
                return unit;
            case 2:
                CoroutineSingletons suspended3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                progressDlg.dismiss();
                Toast.makeText(activity, "Error crítico en el envío: " + error.getMessage(), Toast.LENGTH_LONG).show();
                // Log.e returns the number of bytes written, so variant 2 completes with that
                // Integer, not Unit.INSTANCE. Callers must not expect the unit value from this variant.
                Integer logResult = Log.e("RutaPro_Sync", "Error en lifecycleScope", error);
                return logResult;
            default:
                CoroutineSingletons suspended4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // The default branch shows a generic upload-error text and, unlike variant 2, does
                // not log.
                progressDlg.dismiss();
                Toast.makeText(activity, "Error en subida: " + error.getMessage(), Toast.LENGTH_LONG).show();
                return unit;
        }
    }
}
