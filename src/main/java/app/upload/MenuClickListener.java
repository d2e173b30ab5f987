package app.upload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;
import com.example.registrorutapro.R;

import dialogs.ExitListener;

/**
 * One listener type for several menu buttons; option selects the action.
 */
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
        // Option 0 and any value above 5 both need a started shift (non-empty driverDni). They
        // differ only in the flag passed to startDocumentScan: true or false.
        switch (i) {
            case 0:
                if (activity.driverDni.length() == 0) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity, "Inicia jornada primero", 0).show();
                    return;
                } else {
                    activity.startDocumentScan(true);
                    return;
                }
            case 1:
                int initialState = MainActivity.INITIAL_STATE;
                activity.showStatus("CONDUCCIÓN", "#4CAF50");
                return;
            case 2:
                int initialState2 = MainActivity.INITIAL_STATE;
                activity.showStatus("OTROS TRABAJOS", "#2196F3");
                return;
            case 3:
                int initialState3 = MainActivity.INITIAL_STATE;
                activity.showStatus("PAUSA / DESCANSO", "#FF9800");
                return;
            case 4:
                int initialState4 = MainActivity.INITIAL_STATE;
                View viewDialogFin = LayoutInflater.from(activity).inflate(R.layout.dialog_fin_jornada, (ViewGroup) null);
                final EditText etKmFinales = viewDialogFin.findViewById(R.id.etKmFinales);

                e4.d_2 builder = new e4.d_2(activity);
                f.b_2 p = (f.b_2) builder.b;
                p.d = "FINALIZAR JORNADA";
                p.n = viewDialogFin;
                p.j = false;
                p.g = "GENERAR Y ENVIAR";
                p.h = null;
                p.i = "CANCELAR";

                final f.f_2 dialogF = builder.a();
                dialogF.show();
                // The handler is attached only after show(), on the shown dialog. It gets the km
                // field and the dialog itself.
                dialogF.p.i.setOnClickListener(new FinishJornadaListener(etKmFinales, activity, dialogF, 2));
                return;
            case 5:
                int initialState5 = MainActivity.INITIAL_STATE;
                e4.d_2 builder2 = new e4.d_2(activity);
                f.b_2 p2 = (f.b_2) builder2.b;
                p2.d = "Cerrar Aplicación";
                p2.f = "¿Deseas finalizar el seguimiento y cerrar la app?";
                // The exit action runs only from the positive button. Cancel has no listener.
                ExitListener exitListener = new ExitListener(activity, 1);
                p2.g = "SÍ, SALIR";
                p2.h = exitListener;
                p2.i = "CANCELAR";
                f.f_2 dialogX = builder2.a();
                dialogX.show();
                return;
            default:
                if (activity.driverDni.length() == 0) {
                    Toast.makeText(activity, "Inicia jornada primero", 0).show();
                    return;
                } else {
                    activity.startDocumentScan(false);
                    return;
                }
        }
    }
}
