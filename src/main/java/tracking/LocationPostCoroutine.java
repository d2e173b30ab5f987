/*
 * Posts one location fix to the web app as a JSON body. The service supplies the worker's name,
 * DNI, plate, status and the script URL; the fix supplies latitude and longitude. The date is the
 * device's current time, not the fix's own time. create and invoke follow the coroutine lambda
 * protocol: each launch gets a fresh instance bound to the same service and fix. invokeSuspend
 * does all the work in one step without suspending, and any exception is logged while the
 * coroutine still completes normally.
 */
package tracking;

import android.location.Location;
import android.util.Log;

import com.example.registrorutapro.LocationService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import logging.ErrorLogger;

import org.json.JSONObject;

/**
 * Sends one fix to the web app as JSON. It is a blocking POST, so it runs on the IO dispatcher;
 * failures are only logged.
 */
public final class LocationPostCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LocationService service;
    public final Location location;

    public LocationPostCoroutine(LocationService service, Location location, Continuation continuation) {
        super(2, continuation);
        this.service = service;
        this.location = location;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LocationPostCoroutine(this.service, this.location, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LocationPostCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any request is built.
        ResultKt.throwOnFailure(result);
        LocationService service = this.service;
        try {
            JSONObject datos = new JSONObject();
            // Formats day/month/year with 24-hour time, using the device's default locale and time
            // zone.
            datos.put("Fecha", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()));
            datos.put("Nombre", service.workerName);
            datos.put("DNI", service.workerDni);
            datos.put("Matricula", service.licensePlate);
            datos.put("Estado", service.status);
            datos.put("Latitud", location.getLatitude());
            datos.put("Longitud", location.getLongitude());

            HttpURLConnection conexion = (HttpURLConnection) new URL(service.getScriptUrl()).openConnection();
            conexion.setRequestMethod("POST");
            conexion.setRequestProperty("Content-Type", "application/json; utf-8");
            conexion.setDoOutput(true);
            // try-with-resources closes the stream after writing, so the body is complete before
            // the response is read.
            try (OutputStream os = conexion.getOutputStream()) {
                os.write(datos.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request if it has not been sent yet and waits for the
            // reply. The code is only logged, and no status is checked.
            Log.d("QUORUM_EXCEL", "Código: " + conexion.getResponseCode());
            conexion.disconnect();
        } catch (Exception e) {
            ErrorLogger.log("Error enviando a Sheets: ", e.getMessage(), "QUORUM_EXCEL");
        }
        return Unit.INSTANCE;
    }
}
