/*
 * Handles the confirm button of the end-of-shift dialog. It reads the final km from the field and
 * trims them. An empty value shows a toast and returns, which leaves the dialog open. Otherwise it
 * closes the dialog, shows a progress dialog and launches endJourney on the IO dispatcher in the
 * activity's lifecycle scope, passing it the km text and the progress dialog.
 */
package app.upload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.example.registrorutapro.MainActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * "GENERAR Y ENVIAR" of the end-of-shift dialog. Without the final km the dialog stays open;
 * with them it closes and the end of the shift runs behind a progress dialog.
 */
public final class FinishJornadaListener implements View.OnClickListener {
    public final EditText kmField;
    public final MainActivity activity;
    public final AlertDialog dialog;

    public FinishJornadaListener(EditText kmField, MainActivity activity, AlertDialog dialog) {
        this.kmField = kmField;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        String km = kmField.getText().toString().trim();
        // Only emptiness is checked; the text is passed on unparsed, so "  125 " becomes "125" and
        // a non-number would also pass.
        if (km.length() == 0) {
            Toast.makeText(activity, "❌ Introduce los kilómetros finales.", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage("Generando reporte de fin de jornada...");
        // Not cancellable, so back or an outside tap cannot dismiss it while the report runs.
        pd.setCancelable(false);
        pd.show();
        // The lifecycle scope cancels this job if the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, cont) -> EndJourneyCoroutineKt.endJourney(activity, km, pd, cont));
    }
}
