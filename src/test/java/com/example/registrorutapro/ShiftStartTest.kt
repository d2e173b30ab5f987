/*
 * Drives MainActivity's mandatory start dialog: filling the fields, signing with touch events and
 * confirming. One test checks a full start end to end: the active route row, the signature file,
 * the driver in prefs, the uid-to-DNI and company links in the Realtime Database, the one-page PDF
 * in Storage, the JSON posted to the Apps Script web app and the LocationService start. Others
 * check validation that keeps the dialog open, and how sign-in waits for the location permission.
 */
package com.example.registrorutapro

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.view.View
import app.RouteDbHelper
import android.widget.EditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShiftStartTest {
    @Before
    fun setUp() = WebServer.reset()

    private fun fill(dialog: AlertDialog, company: String, name: String = "Ana Pérez") {
        // The plate is entered with spaces around it. Prefs, route id and PDF name all expect it
        // trimmed, so trimming is checked too.
        mapOf(R.id.etNombre to name, R.id.etMatricula to " 1234abc ", R.id.etDni to "12345678Z",
            R.id.etKm to "12500", R.id.etCodigoEmpresa to company).forEach { (id, text) ->
            dialog.requireViewById<EditText>(id).setText(text)
        }
    }

    private fun startShift(company: String): MainActivity {
        grantFineLocation()
        val activity = launch()
        // Waits for sign-in before confirming, since the start flow needs a signed-in user.
        idleUntil { FirebaseAuth.getInstance().currentUser != null }
        val dialog = latestDialog() as AlertDialog
        fill(dialog, company)
        // A stroke drawn with touch events gives the signature view a bitmap; without one, confirm
        // is refused.
        drawOn(dialog.requireViewById(R.id.signatureView))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The success toast and the POST may arrive in either order.
        idleUntil { ShadowToast.showedToast("✅ Reporte de inicio enviado a Quorum") && WebServer.posts("script.google").isNotEmpty() }
        return activity
    }

    @Test
    fun startOfShiftRecordsReportsAndStartsTracking() {
        val activity = startShift("")

        // Reads every row of the app-state table, so a duplicate row would show up as a size above
        // 1.
        val routes = RouteDbHelper(activity).readableDatabase.rawQuery("SELECT active_route_id FROM estado_aplicacion", null)
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
        assertEquals(1, routes.size)
        // The route id is "Ruta_", then the trimmed plate, eight date digits and six time digits.
        assertTrue(routes[0], routes[0].matches(Regex("Ruta_1234abc_\\d{8}_\\d{6}")))
        assertTrue(File(activity.filesDir, "firma_jornada.png").exists())
        val prefs = activity.getSharedPreferences("MisDatosJornada", 0)
        assertEquals(listOf("Ana Pérez", "1234abc", "12345678Z", "12500", ""),
            listOf("nombre", "matricula", "dni", "kmInicio", "codigoEmpresa").map { prefs.getString(it, null) })

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals("12345678Z", dbValue("relacion_uid_dni/$uid/dni"))
        // With an empty company code, nothing is written under empresas_vinculadas.
        assertNull(dbValue("empresas_vinculadas"))

        val pdf = activity.getExternalFilesDir(null)!!.listFiles()!!.single { it.name.endsWith(".pdf") }
        // The PDF name carries the trimmed plate, eight date digits and four time digits.
        assertTrue(pdf.name, pdf.name.matches(Regex("Informe_1234abc_\\d{8}_\\d{4}\\.pdf")))
        assertEquals(1, renderPdf(pdf).size)
        val url = await(FirebaseStorage.getInstance().reference.child("socios/12345678Z/${pdf.name}").downloadUrl)
        val sent = JSONObject(WebServer.posts("script.google").single().body)
        // At the start of a shift Km_finales is sent as "0 (Inicio)", and pdfUrl must equal the
        // download URL Storage gives for the uploaded file.
        assertEquals(listOf("Ana Pérez", "12345678Z", "1234abc", "12500", "0 (Inicio)", url.toString()),
            listOf("Nombre", "DNI", "Matricula", "Km_inicio", "Km_finales", "pdfUrl").map { sent.getString(it) })
        assertFalse(sent.has("CodigoEmpresa"))

        // LocationService receives the driving state and the driver's data as string extras.
        val service = shadowOf(app).nextStartedService
        assertEquals(LocationService::class.java.name, service.component!!.className)
        assertEquals(listOf("CONDUCCIÓN", "Ana Pérez", "12345678Z", "1234abc"),
            listOf("EXTRA_ESTADO", "EXTRA_NOMBRE", "EXTRA_DNI", "EXTRA_MATRICULA").map { service.getStringExtra(it) })
        assertTrue(ShadowToast.showedToast("Jornada iniciada: Ana Pérez"))
        // Both the start dialog and the progress dialog have been closed.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun companyCodeLinksTheDriverToTheCompany() {
        startShift("EMP01")
        assertEquals(mapOf("dni" to "12345678Z", "nombre" to "Ana Pérez", "matricula" to "1234abc", "codigoEmpresa" to "EMP01"),
            dbValue("empresas_vinculadas/EMP01/12345678Z"))
        assertEquals("EMP01", JSONObject(WebServer.posts("script.google").single().body).getString("CodigoEmpresa"))
    }

    @Test
    fun startDialogStaysOpenUntilFilledAndSigned() {
        launch()
        val dialog = latestDialog() as AlertDialog
        val signature = dialog.requireViewById<SignatureView>(R.id.signatureView)
        // A name made only of spaces counts as empty.
        fill(dialog, "", name = "  ")
        drawOn(signature)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("❌ Por favor, rellena TODOS los campos.", ShadowToast.getTextOfLatestToast())

        fill(dialog, "")
        // Clearing resets the view's bitmap to null, so the second confirm fails on the missing
        // signature alone.
        dialog.requireViewById<View>(R.id.btnClearSignature).performClick()
        assertNull(signature.bitmap)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("❌ Por favor, firma el inicio de jornada antes de empezar.", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // No ProgressDialog ever appears, so validation stops before any work starts.
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog })
    }

    @Test
    fun signInRunsAtOnceWithLocationOrAfterThePermissionRequest() {
        val activity = launch()
        val request = shadowOf(activity).lastRequestedPermission
        // Without the permission, the activity asks for it with request code 100 and does not sign
        // in yet.
        assertEquals(100, request.requestCode)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        idleUntil { true }
        assertNull(FirebaseAuth.getInstance().currentUser)
        // An IntArray of zeros grants every permission, since PERMISSION_GRANTED is 0; that answer
        // starts sign-in.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        idleUntil { FirebaseAuth.getInstance().currentUser != null }

        grantFineLocation()
        // With the permission granted, sign-in runs on launch; with anonymous sign-in turned off,
        // it ends in the network-link error toast while the activity still launches.
        FirebaseAuth.setAnonymousSignInEnabled(false)
        assertNotNull(launch())
        idleUntil { ShadowToast.showedToast("Error de enlace con Firebase en la red.") }
    }
}
