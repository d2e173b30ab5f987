/*
 * Builds and uploads trip PDF reports from the main activity. startJourney looks up the current
 * address, renders the opening report on Dispatchers.IO and hands the file to a separate
 * startJourney overload. The two upload functions sign in anonymously when there is no user, store
 * the PDF under the driver's folder in Firebase Storage, pass the download URL to
 * sendJourneyToSheet and then report the outcome. Each progress-dialog or dialog call is wrapped
 * in Dispatchers.Main.
 */
package app.upload

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.location.Geocoder
import android.net.Uri
import android.util.Log
import com.example.registrorutapro.MainActivity
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import app.coroutines.SaveConfirmCoroutine
import java.io.File
import java.util.Locale

suspend fun MainActivity.startJourney(
    bitmap: Bitmap,
    progressDialog: ProgressDialog,
    startDialog: AlertDialog
) {
    // This placeholder stays when there is no last known location, no address match, or any
    // exception.
    var initialAddress = "Ubicación inicial no obtenida"

    // 1. Obtener ubicación y dirección
    try {
        val location = fusedLocationClient.lastLocation.await()
        location?.let {
            val geocoder = Geocoder(this@startJourney, Locale.getDefault())
            // This geocoder call blocks and asks for at most one result, and only its first
            // address line is kept.
            val addresses = geocoder.getFromLocation(it.latitude, it.longitude, 1)
            if (!addresses.isNullOrEmpty()) {
                initialAddress = addresses[0].getAddressLine(0)
            }
        }
    } catch (e: Exception) {
        Log.e("ERROR_GEO", "Fallo ubicación inicial: ${e.message}")
    }

    try {
        // 2. Generar PDF inicial
        val pdfFile = withContext(Dispatchers.IO) {
            // startKm is passed as both km arguments. If generate() throws, the catch below sets
            // the dialog to ERROR.
            TripReportGenerator(
                this@startJourney,
                startKm,
                startKm,
                vehiclePlate,
                driverName,
                driverDni,
                bitmap,
                "INICIO DE JORNADA",
                initialAddress
            ).generate()
        }

        // 3. Continuar en el hilo principal con el PDF generado
        withContext(Dispatchers.Main) {
            // The overload that takes the generated file runs on the main thread, and startDialog
            // is passed through unchanged.
            startJourney(pdfFile, this@startJourney, progressDialog, startDialog)
        }

    } catch (e: Exception) {
        Log.e("INICIO_PDF_ERROR", e.message ?: "Error")
        withContext(Dispatchers.Main) {
            progressDialog.updateProgressDialog(UploadState.ERROR)
        }
    }
}

suspend fun MainActivity.uploadJornadaReport(
    pdfFile: File,
    endKm: String,
    progressDialog: ProgressDialog
) {
    try {
        withContext(Dispatchers.Main) { progressDialog.updateProgressDialog(UploadState.UPLOADING) }
        // Holds the UPLOADING state on screen for 1.5 s before authentication starts.
        delay(1500L)

        // Inicia sesión anónima si no hay usuario
        val user = auth.currentUser ?: run {
            // An existing user is reused. Otherwise the anonymous sign-in is awaited and the user
            // is read again, which can still be null.
            auth.signInAnonymously().await()
            auth.currentUser
        }

        if (user == null) {
            // With no user, the startup report dialog is shown with argument 0 and the function
            // returns without uploading.
            withContext(Dispatchers.Main) { StartupReportCoroutine(progressDialog, this@uploadJornadaReport, null, 0).invoke(this, null) }
            return
        }

        withContext(Dispatchers.Main) { progressDialog.updateProgressDialog(UploadState.AUTHENTICATED) }

        val storageRef = FirebaseStorage.getInstance().reference.child("socios/$driverDni/${pdfFile.name}")
        storageRef.putFile(Uri.fromFile(pdfFile)).await()
        val downloadUrl = storageRef.downloadUrl.await().toString()

        withContext(Dispatchers.Main) { progressDialog.updateProgressDialog(UploadState.SUCCESS) }

        // Guardar en Historial
        CoroutineScope(Dispatchers.IO).launch { sendJourneyToSheet(this@uploadJornadaReport, startKm, endKm, downloadUrl) }

        // The sheet write runs in its own scope and is not awaited. Its failures never reach the
        // catch below, and the save confirmation appears either way.
        withContext(Dispatchers.Main) { SaveConfirmCoroutine().confirmSave(progressDialog, this@uploadJornadaReport) }

    } catch (e: Exception) {
        // Any failure in sign-in, upload or URL fetch ends here with argument 0, while
        // uploadOnlyReport uses 1.
        withContext(Dispatchers.Main) { UploadErrorCoroutine(progressDialog, this@uploadJornadaReport, e, null, 0).invoke(this, null) }
    }
}

suspend fun MainActivity.uploadOnlyReport(
    pdfFile: File,
    initialKm: String,
    progressDialog: ProgressDialog
) {
    try {
        // Inicia sesión anónima si no hay usuario
        val user = auth.currentUser ?: run {
            auth.signInAnonymously().await()
            auth.currentUser
        }

        if (user == null) {
            // A null user only sets ERROR here, without the error dialog that exceptions get.
            withContext(Dispatchers.Main) { progressDialog.updateProgressDialog(UploadState.ERROR) }
            return
        }

        val storageRef = FirebaseStorage.getInstance().reference.child("socios/$driverDni/${pdfFile.name}")
        storageRef.putFile(Uri.fromFile(pdfFile)).await()
        // The sheet then receives initialKm and the fixed end text "0 (Inicio)". Unlike
        // uploadJornadaReport, no progress states are shown before the outcome dialog.
        val downloadUrl = storageRef.downloadUrl.await().toString()

        // Guardar en Historial
        CoroutineScope(Dispatchers.IO).launch { sendJourneyToSheet(this@uploadOnlyReport, initialKm, "0 (Inicio)", downloadUrl) }

        withContext(Dispatchers.Main) {
            StartupReportCoroutine(progressDialog, this@uploadOnlyReport, null, 1).invoke(this, null)
        }

    } catch (e: Exception) {
        withContext(Dispatchers.Main) { UploadErrorCoroutine(progressDialog, this@uploadOnlyReport, e, null, 1).invoke(this, null) }
    }
}
