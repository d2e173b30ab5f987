/*
 * Dispatches taps on the main menu by a fixed option number given at construction. The options are
 * document scans that need a started shift, work-status changes, the end-of-shift dialog and the
 * exit confirmation. Every action runs on the activity held by the listener.
 */
package app.upload;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;
import com.example.registrorutapro.R;

import dialogs.ExitListener;

public final class MenuClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int option;

    public MenuClickListener(MainActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.option;
        final MainActivity activity = this.activity;
        switch (i) {
            case 0:
                // Option 0 and the default case both require a started shift, taken here as a
                // non-empty driver DNI; they differ only in the flag passed to the scan.
                if (activity.driverDni.length() == 0) {
                    Toast.makeText(activity, "Inicia jornada primero", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    activity.startDocumentScan(true);
                    return;
                }
            // Options 1 to 3 only change the displayed status label and its hex colour.
            case 1:
                activity.showStatus("CONDUCCIÓN", "#4CAF50");
                return;
            case 2:
                activity.showStatus("OTROS TRABAJOS", "#2196F3");
                return;
            case 3:
                activity.showStatus("PAUSA / DESCANSO", "#FF9800");
                return;
            case 4:
                View viewDialogFin = LayoutInflater.from(activity).inflate(R.layout.dialog_fin_jornada, null);
                final EditText etKmFinales = viewDialogFin.findViewById(R.id.etKmFinales);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("FINALIZAR JORNADA");
                builder.setView(viewDialogFin);
                builder.setCancelable(false);
                // With a null listener here and the override after show(), pressing the button no
                // longer closes the dialog by itself; FinishJornadaListener receives the dialog
                // and can dismiss it. getButton returns null until the dialog is shown, so show
                // must come first.
                builder.setPositiveButton("GENERAR Y ENVIAR", null);
                builder.setNegativeButton("CANCELAR", null);

                final AlertDialog dialogF = builder.create();
                dialogF.show();
                dialogF.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new FinishJornadaListener(etKmFinales, activity, dialogF));
                return;
            case 5:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                builder2.setTitle("Cerrar Aplicación");
                builder2.setMessage("¿Deseas finalizar el seguimiento y cerrar la app?");
                ExitListener exitListener = new ExitListener(activity);
                builder2.setPositiveButton("SÍ, SALIR", exitListener);
                builder2.setNegativeButton("CANCELAR", null);
                AlertDialog dialogX = builder2.create();
                dialogX.show();
                return;
            // Any option outside 0 to 5 ends here, including negative values, and starts a scan
            // with false.
            default:
                if (activity.driverDni.length() == 0) {
                    Toast.makeText(activity, "Inicia jornada primero", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    activity.startDocumentScan(false);
                    return;
                }
        }
    }
}
