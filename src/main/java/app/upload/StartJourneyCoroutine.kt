/*
 * Starts a journey and sends a finished journey's record to a spreadsheet web script. startJourney
 * checks the start PDF, launches its upload in the activity's lifecycleScope on IO, and then right
 * away starts location tracking in driving mode and closes the start dialog. If the PDF is
 * missing, it dismisses the progress dialog and shows an error toast. sendJourneyToSheet posts one
 * JSON record with the date, driver, vehicle, kilometers and PDF URL, and only logs the response
 * code or any exception.
 */
package app.upload

import android.app.AlertDialog
import android.app.ProgressDialog
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.example.registrorutapro.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun startJourney(
    pdfInicio: File?,
    activity: MainActivity,
    progressDialog: ProgressDialog,
    startDialog: AlertDialog
) {
    // On success the progress dialog is passed to uploadOnlyReport instead of being dismissed here. Only the
    // failure branch dismisses it.
    if (pdfInicio != null && pdfInicio.exists()) {
        // startKm is copied before the launch, so the upload gets the value from this moment even
        // if activity.startKm changes while the coroutine runs.
        val savedStartKm = activity.startKm
        // This upload is tied to lifecycleScope, which is cancelled when the activity is
        // destroyed, unlike the end-of-journey upload that uses its own scope.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            activity.uploadOnlyReport(
                pdfInicio,
                savedStartKm,
                progressDialog
            )
        }

        // Tracking starts and the start dialog closes without waiting for the upload to finish.
        activity.startLocationService("CONDUCCIÓN")
        Toast.makeText(
            activity,
            "Jornada iniciada: ${activity.driverName}",
            Toast.LENGTH_SHORT
        ).show()
        startDialog.dismiss()

    } else {
        progressDialog.dismiss()
        Toast.makeText(
            activity,
            "❌ Error al procesar PDF de inicio local.",
            Toast.LENGTH_SHORT
        ).show()
    }
}

/**
 * Runs a blocking HTTP POST on the calling thread and returns nothing, so callers cannot tell
 * whether the record was stored.
 */
fun sendJourneyToSheet(
    activity: MainActivity,
    startKm: String,
    endKm: String,
    pdfUrl: String
) {
    try {
        val scriptURL =
            "https://script.google.com/macros/s/YOUR_SCRIPT_DEPLOYMENT_ID/exec"
        val url = java.net.URL(scriptURL)
        val conexion =
            url.openConnection() as java.net.HttpURLConnection
        conexion.requestMethod = "POST"
        conexion.setRequestProperty(
            "Content-Type",
            "application/json; utf-8"
        )
        conexion.doOutput = true

        // Fecha is the device's local time at send, formatted dd/MM/yyyy HH:mm:ss. CodigoEmpresa
        // is added only when companyCode is non-empty, so otherwise the key is absent.
        val datos = org.json.JSONObject().apply {
            put(
                "Fecha",
                SimpleDateFormat(
                    "dd/MM/yyyy HH:mm:ss",
                    Locale.getDefault()
                ).format(Date())
            )
            put("Nombre", activity.driverName)
            put("DNI", activity.driverDni)
            put("Matricula", activity.vehiclePlate)
            put("Km_inicio", startKm)
            put("Km_finales", endKm)
            put("pdfUrl", pdfUrl)
            if (activity.companyCode.isNotEmpty())
                put("CodigoEmpresa", activity.companyCode)
        }

        conexion.outputStream.use { os ->
            os.write(
                datos.toString()
                    .toByteArray(Charsets.UTF_8)
            )
        }
        // Reading responseCode waits for the server's reply after the body is written, but the
        // code is only logged and any status is treated the same.
        Log.d(
            "EXCEL_OK",
            "Código: ${conexion.responseCode}"
        )
        conexion.disconnect()
    } catch (e: Exception) {
        Log.e("EXCEL_CRASH", e.message.toString())
    }
}
