/*
 * Serves as the success function of an expense save. It closes the progress dialog the caller
 * opened and shows a short confirmation toast. The argument is ignored, and it returns Unit
 * because it stands in for a Kotlin function.
 */
package app.upload;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Success of an expense save: closes the progress dialog and confirms.
 */
public final class ExpenseSuccessHandler implements Function1 {
    public final ProgressDialog progressDialog;
    public final MainActivity activity;

    public ExpenseSuccessHandler(ProgressDialog progressDialog, MainActivity activity) {
        this.progressDialog = progressDialog;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        progressDialog.dismiss();
        Toast.makeText(activity, "✅ Gasto guardado correctamente", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
