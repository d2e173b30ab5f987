/*
 * Sends one fix to Firebase after a read of the socio record. The caller supplies the route, the
 * fix, its formatted time and date, the database root and a stamp. If the snapshot exists, a map
 * of those values plus the service's status, name and plate is written under
 * localizaciones/<dni>/<stamp>. If the record is missing, nothing is written and a warning is
 * logged, so points from an unregistered DNI are dropped.
 */
package tracking;

import android.location.Location;
import android.util.Log;

import com.example.registrorutapro.LocationService;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Answer of the socio record read for one fix: a registered DNI gets the fix under
 * localizaciones/<dni>/<stamp>; an unknown one is only logged.
 */
public final class ShiftUpdateCallback implements Function1 {
    public final LocationService service;
    public final String routeId;
    public final Location location;
    public final String time;
    public final String date;
    public final DatabaseReference rootRef;
    public final String stamp;

    public ShiftUpdateCallback(LocationService service, String routeId, Location location, String time, String date,
            DatabaseReference rootRef, String stamp) {
        this.service = service;
        this.routeId = routeId;
        this.location = location;
        this.time = time;
        this.date = date;
        this.rootRef = rootRef;
        this.stamp = stamp;
    }

    @Override
    public final Object invoke(Object obj) {
        DataSnapshot socio = (DataSnapshot) obj;
        LocationService service = this.service;
        if (socio.exists()) {
            HashMap<String, Object> punto = new HashMap<>();
            punto.put("ruta", routeId);
            punto.put("latitud", location.getLatitude());
            punto.put("longitud", location.getLongitude());
            punto.put("hora", time);
            punto.put("fecha", date);
            // Status, name and plate are read from the service when the callback runs, so they
            // reflect any change made after the fix was taken.
            punto.put("estado", service.status);
            punto.put("nombre", service.workerName);
            punto.put("matricula", service.licensePlate);
            // The stamp is the last key in the path, so two fixes with the same stamp overwrite
            // each other. The result of setValue is not awaited or checked.
            rootRef.child("localizaciones").child(service.workerDni).child(stamp).setValue(punto);
            Log.d("FIREBASE_GPS", "📍 Punto enviado a la ficha del socio " + service.workerDni);
        } else {
            Log.w("QUORUM_SEGURIDAD", "El DNI " + service.workerDni + " aún no está registrado como socio.");
        }
        return Unit.INSTANCE;
    }
}
