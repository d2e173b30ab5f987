package p9;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Success of an expense save: closes the progress dialog and confirms.
 */
public final class d_2 implements Function1 {
    public final ProgressDialog progressDialog;
    public final MainActivity activity;
    public final int variant;

    public d_2(ProgressDialog progressDialog, MainActivity activity, int variant) {
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj) {
        progressDialog.dismiss();
        Toast.makeText(activity, "✅ Gasto guardado correctamente", Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
