/*
 * Processes each batch of location updates for the tracking service. The newest fix is first
 * stored in the local SQLite table under the active route. When the worker DNI is usable, the
 * worker's record is then read once from the realtime database and handed to a callback with the
 * fix and timestamps. A throttle on the service's last update time decides whether to also launch
 * a background post, append a line to the day's CSV file and ask the service to schedule a
 * restart.
 */
package app.upload;

import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.example.registrorutapro.LocationService;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import files.FileNames;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import logging.ErrorLogger;
import tracking.LocationPostCoroutine;
import tracking.ShiftUpdateCallback;

import app.RouteDbHelper;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class RouteLocationCallback extends LocationCallback {

    /**
     * Supplies the database helper, worker data, status and throttle state; the callback reads and
     * writes these fields directly.
     */
    public final LocationService service;

    public RouteLocationCallback(LocationService service) {
        super();
        this.service = service;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        Intrinsics.checkNotNullParameter(locationResult, "locationResult");
        // The batch is ordered oldest first, so the last element is the most recent fix; an empty
        // batch leaves location null and nothing is done.
        Location location = locationResult.getLocations().isEmpty() ? null : locationResult.getLocations().get(locationResult.getLocations().size() - 1);

        if (location != null) {
            long currentTime = System.currentTimeMillis();

            LocationService service = this.service;
            RouteDbHelper dbHelper = service.dbHelper;
            if (dbHelper == null) {
                // dbHelper is a lateinit-style property: reading it before the service sets it
                // throws instead of returning null.
                Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
                throw null;
            }
            String rawRouteId = dbHelper.getSavedRoute();
            // Without a saved route the point is still recorded, under the fixed label
            // Ruta_Indefinida.
            final String currentRouteId = rawRouteId != null ? rawRouteId : "Ruta_Indefinida";

            // 🛰️ 1. PRIORIDAD OFFLINE: Guardar punto en SQLite inmediatamente
            SQLiteOpenHelper sqliteHelper = service.dbHelper;
            if (sqliteHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
                throw null;
            }
            double lat = location.getLatitude();
            double lon = location.getLongitude();

            android.database.sqlite.SQLiteDatabase db = sqliteHelper.getWritableDatabase();
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("route_id", currentRouteId);
            values.put("latitude", Double.valueOf(lat));
            values.put("longitude", Double.valueOf(lon));
            values.put("timestamp", Long.valueOf(System.currentTimeMillis()));
            db.insert("puntos_geolocalizacion", null, values);
            // The local write happens before any network step, so the point is kept even if the
            // remote update never completes.
            db.close();
            android.util.Log.d("SQLITE_GPS", "📍 Coordenada guardada en SQLite local bajo la ruta: " + currentRouteId);

            // 2. Mandar punto a Firebase a través de la ficha del socio
            String dniActual = service.workerDni;
            // Remote writes are skipped when the DNI is null, blank, or equal to the fixed literal
            // checked here; the SQLite point is kept in every case.
            if (dniActual != null && !StringsKt.isBlank(dniActual) && !Intrinsics.areEqual(service.workerDni, "00000000X")) {

                FirebaseDatabase database = FirebaseDatabase.getInstance();
                DatabaseReference rootRef = database.getReference();
                final String fDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                final String fTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                final String imgStamp = String.valueOf(System.currentTimeMillis());

                RouteDbHelper dbHelper2 = service.dbHelper;
                if (dbHelper2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
                    throw null;
                }
                String rawRouteId2 = dbHelper2.getSavedRoute();
                String lastRouteIdLocal = rawRouteId2 != null ? rawRouteId2 : "Ruta_Indefinida";

                DatabaseReference currentWorkerRef = rootRef.child("socios").child(service.workerDni);

                ShiftUpdateCallback successListener = new ShiftUpdateCallback(service, lastRouteIdLocal, location, fTime, fDate, rootRef, imgStamp);
                // Lectura única de la ficha del socio
                currentWorkerRef.addListenerForSingleValueEvent(new SnapshotListener(currentWorkerRef, successListener));
            } else {
                android.util.Log.w("QUORUM_SEGURIDAD", "Esperando a que el chofer introduzca su DNI real para validarlo...");
            }

            // 3. Cálculo de tiempos para disparar la actualización automática en Sheets
            long timeSinceLast = currentTime - service.lastUpdateTime;
            // A zero last time forces the first run. Example: with timeoutMillis 60000 and
            // lastUpdateTime 100000, a fix at 150000 gives 50000 and is skipped, while one at
            // 160000 gives 60000 and triggers.
            boolean shouldForceTrigger = service.lastUpdateTime == 0L || timeSinceLast >= service.timeoutMillis;

            if (shouldForceTrigger) {
                // Updated before any work starts, so a failure below does not cause a retry on the
                // next fix.
                service.lastUpdateTime = currentTime;
                android.util.Log.d("QUORUM_EXCEL", "🚀 Lanzando disparo de actualización automática hacia Google Sheets");
                // A new IO scope is created for each post and is not tied to the service's
                // lifetime.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LocationPostCoroutine(service, location, null));

                // 4. Línea de texto para exportación local en CSV
                String currentTimeStr = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
                String currentDateStr = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
                String currentDateFile = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());

                // One file per calendar day, named from the yyyyMMdd date, so every triggered fix
                // of a day appends to the same file.
                String fileName = FileNames.build("ruta_", currentDateFile, ".csv");
                String line = service.workerName + "," + service.workerDni + "," + service.licensePlate + "," + currentTimeStr + "," + currentDateStr + "," + location.getLatitude() + "," + location.getLongitude() + "," + service.status + "\n";

                try {
                    File externalFilesDir = service.getExternalFilesDir(null);
                    if (externalFilesDir != null) {
                        File file = new File(externalFilesDir, fileName);
                        // Existence is checked before the stream is opened, because opening in
                        // append mode creates the file and the header would otherwise never be
                        // written.
                        boolean fileExists = file.exists();
                        FileOutputStream fos = new FileOutputStream(file, true);
                        try {
                            if (!fileExists) {
                                String header = "NOMBRE,DNI,MATRICULA,HORA,FECHA,LAT,LON,ESTADO\n";
                                byte[] bytes = header.getBytes(Charsets.UTF_8);
                                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                                fos.write(bytes);
                            }
                            byte[] bytes = line.getBytes(Charsets.UTF_8);
                            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                            fos.write(bytes);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } catch (Throwable th2) {
                                // On a write error the stream is closed with the error attached
                                // and the error rethrown; the outer catch logs it if it is an
                                // Exception.
                                CloseableKt.closeFinally(fos, th);
                                throw th2;
                            }
                        }
                        fos.close();
                    }
                } catch (Exception e) {
                    ErrorLogger.log("Error CSV: ", e.getMessage(), "QUORUM");
                }

                // Reached after the CSV step even when writing failed or the external directory
                // was null.
                service.scheduleRestart();
            }
        }
    }
}
