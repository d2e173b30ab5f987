/*
 * Holds the main screen's views as final fields, which the constructor fills once in the given
 * order: the scrolling root, nine buttons and the status text. It does no lookup or inflation
 * itself. Whoever builds it must pass views from one inflated layout. The argument order matters,
 * because all the buttons share one type and a swapped pair still compiles.
 */
package databinding;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * View binding of activity_main, as view binding generates it: the root and the views that
 * MainActivity uses.
 */
public final class ActivityMainBinding {
    public final ScrollView rootView;
    public final Button btnConduccion;
    public final Button btnEnviarReporte;
    public final Button btnIrWeb;
    public final Button btnMostrarQR;
    public final Button btnPausa;
    public final Button btnSalir;
    public final Button btnSubirAlbaran;
    public final Button btnSubirTicket;
    public final Button btnTrabajo;
    public final TextView tvEstadoActual;

    public ActivityMainBinding(ScrollView rootView, Button btnConduccion, Button btnEnviarReporte, Button btnIrWeb,
            Button btnMostrarQR, Button btnPausa, Button btnSalir, Button btnSubirAlbaran, Button btnSubirTicket,
            Button btnTrabajo, TextView tvEstadoActual) {
        this.rootView = rootView;
        this.btnConduccion = btnConduccion;
        this.btnEnviarReporte = btnEnviarReporte;
        this.btnIrWeb = btnIrWeb;
        this.btnMostrarQR = btnMostrarQR;
        this.btnPausa = btnPausa;
        this.btnSalir = btnSalir;
        this.btnSubirAlbaran = btnSubirAlbaran;
        this.btnSubirTicket = btnSubirTicket;
        this.btnTrabajo = btnTrabajo;
        this.tvEstadoActual = tvEstadoActual;
    }
}
