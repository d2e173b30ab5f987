/*
 * Closes a driving day. It looks up the current address from the last known location, loads the
 * saved signature image and builds an end-of-day PDF report on the IO dispatcher. Then, on the
 * main thread, it starts the upload in the background and clears local journey state before
 * finishing the task. The address and the signature each fall back to a default (fixed text, or a
 * 1×1 blank bitmap), so a missing location or signature file does not stop the report. The
 * progress dialog is handed to uploadJornadaReport on success and is dismissed here only on the
 * failure paths.
 */
package app.upload

import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Geocoder
import android.util.Log
import android.widget.Toast
import com.example.registrorutapro.LocationService
import com.example.registrorutapro.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

// Función para finalizar jornada
suspend fun endJourney(
    activity: MainActivity,
    kilometers: String,
    progressDialog: ProgressDialog
) {
    // An exception outside the inner location block lands in the outer catch, which only logs and
    // dismisses the dialog, so no cleanup runs and the activity stays open.
    try {
        var address = "Ubicación no obtenida"
        // Location and geocoding failures are caught on their own here, so the report is still
        // generated with the default address text.
        try {
            val location = activity.fusedLocationClient.lastLocation.await()
            // lastLocation can complete with null when there is no cached fix, and then address
            // keeps its default text.
            location?.let {
                val geocoder = Geocoder(activity, Locale.getDefault())
                // At most one result is requested, and only its first address line is used.
                val addresses =
                    geocoder.getFromLocation(it.latitude, it.longitude, 1)
                if (!addresses.isNullOrEmpty()) {
                    address = addresses[0].getAddressLine(0)
                }
            }
        } catch (e: Exception) {
            Log.e("ERROR_GEO", "Fallo ubicación: ${e.message}")
        }

        // --- AQUÍ LEEMOS LA FIRMA DEL ARCHIVO ---
        val signatureFile = File(activity.filesDir, "firma_jornada.png")
        // Both fallback branches return a 1×1 ARGB_8888 bitmap, so bitmapFirma is never null and
        // the report generator always receives an image.
        val bitmapFirma: Bitmap = if (signatureFile.exists()) {
            Log.d("FIRMA_DEBUG", "¡El archivo de la firma existe! Intentando leerlo...")

            val bmp = android.graphics.BitmapFactory.decodeFile(signatureFile.absolutePath)

            if (bmp == null) {
                Log.e("FIRMA_DEBUG", "ERROR CRÍTICO: El archivo existe pero decodeFile devolvió null. Archivo corrupto o falta de memoria.")
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            } else {
                Log.d("FIRMA_DEBUG", "Firma decodificada correctamente con tamaño: ${bmp.width}x${bmp.height}")
                bmp
            }
        } else {
            Log.e("FIRMA_DEBUG", "El archivo de la firma NO EXISTE en el almacenamiento a la hora del cierre.")
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        // A null result or a file that is not on disk leads to the else branch below, which skips
        // all cleanup.
        val pdfEndFile: File? = withContext(Dispatchers.IO) {
            TripReportGenerator(
                activity,
                kilometers,
                activity.startKm,
                activity.vehiclePlate,
                activity.driverName,
                activity.driverDni,
                bitmapFirma,
                "FIN DE JORNADA",
                address
            ).generate()
        }

        // The dialog, the toasts, stopService and finishAndRemoveTask are all called on the main
        // thread from here.
        withContext(Dispatchers.Main) {
            if (pdfEndFile != null && pdfEndFile.exists()) {
                // The upload is launched without waiting, and progressDialog is handed to it.
                // Cleanup and finishing the task continue straight away, so the upload runs in its
                // own scope, which the finished activity does not cancel.
                CoroutineScope(Dispatchers.IO).launch {
                    activity.uploadJornadaReport(
                        pdfEndFile,
                        kilometers,
                        progressDialog
                    )
                }

                // LIMPIEZA DE ARCHIVOS
                if (signatureFile.exists()) {
                    // The signature file is deleted only after it has been decoded and the PDF has
                    // been built, because deleting it earlier would give the report the blank
                    // fallback bitmap.
                    signatureFile.delete()
                }

                val db = activity.dbHelper.writableDatabase
                // This clears every row of estado_aplicacion, and together with removing kmInicio
                // from preferences it wipes the saved journey state.
                db.execSQL("DELETE FROM estado_aplicacion")
                db.close()

                activity.prefs.edit().remove("kmInicio").apply()

                // The flag is set before stopService, so it is already true when the service is
                // stopped.
                LocationService.stoppedByApp = true
                activity.stopService(
                    Intent(
                        activity,
                        LocationService::class.java
                    )
                )
                val notificationManager =
                    activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // cancelAll removes every notification this app has posted, not only the tracking
                // one.
                notificationManager.cancelAll()

                Toast.makeText(
                    activity,
                    "Jornada cerrada con éxito. ¡A descansar! 👋",
                    Toast.LENGTH_SHORT
                ).show()
                progressDialog.dismiss()

                activity.finishAndRemoveTask()

            } else {
                progressDialog.dismiss()
                Toast.makeText(
                    activity,
                    "❌ Error al expresar el archivo PDF local.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    } catch (e: Exception) {
        // e.message can be null, in which case the literal "Error" is logged.
        Log.e("FIN_ERROR", e.message ?: "Error")
        withContext(Dispatchers.Main) {
            progressDialog.dismiss()
        }
    }
}
