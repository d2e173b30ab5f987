/*
 * Tests the albaran flow from the button to Firebase. With a seeded shift and a capable device,
 * the button starts a scanner whose intent sets a 10-page limit. A faked PDF result is uploaded to
 * Storage and recorded in the database, and the status listener reacts only once. Further tests
 * check the folder named after the company code, the refusals without a shift or on an unfit
 * device, and the toasts for a denied write and a missing file.
 */
package com.example.registrorutapro

import android.content.Intent
import android.net.Uri
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AlbaranScanTest {
    /**
     * Writes a small fake PDF to the app cache on each call, so the uploaded file can later be
     * compared against its exact text.
     */
    private fun scannedPdf() = File(app.cacheDir, "scan.pdf").apply { writeText("%PDF-1.4 albarán") }

    /** Scans an albarán and waits for its record in folder; returns the record's key. */
    private fun sendAlbaran(activity: MainActivity, folder: String): String {
        // The non-null assertion fails if the button did not start the scanner, which scan reports
        // as null.
        val scanner = scan(activity, R.id.btnSubirAlbaran)!!
        assertEquals(10, scanner.getIntExtra("int_extra_page_limit_max", 0))
        assertArrayEquals(intArrayOf(102, 101), scanner.getIntArrayExtra("int_array_extra_result_formats"))
        scanResult(activity, Intent().putExtra("extra_pdf_uri", Uri.fromFile(scannedPdf())).putExtra("extra_pdf_page_count", 1))
        idleUntil { ShadowToast.showedToast("Procesando OCR... espera unos segundos ⏳") }
        @Suppress("UNCHECKED_CAST")
        return (dbValue("albaranes/$folder") as Map<String, Any>).keys.single()
    }

    @Test
    fun scannedAlbaranIsUploadedRecordedAndWatched() {
        seedShift()
        scannerDevice()
        val activity = launch()
        val key = sendAlbaran(activity, "12345678Z")

        // Reading the stored file back through its download URL proves that the PDF bytes
        // themselves were uploaded.
        val url = await(FirebaseStorage.getInstance().reference.child("albaranes/12345678Z/$key.pdf").downloadUrl)
        assertEquals("%PDF-1.4 albarán", File(url.path!!).readText())
        @Suppress("UNCHECKED_CAST")
        val record = dbValue("albaranes/12345678Z/$key") as Map<String, Any>
        // fecha is removed before comparing because it holds the time of the write, which the test
        // cannot predict.
        assertEquals(mapOf("albaranId" to key, "identificadorDriver" to "12345678Z", "choferDni" to "12345678Z",
            "tipo" to "Albarán PDF nativo", "fotoUrl" to url.toString(), "estado" to "procesando_ocr"), record - "fecha")
        assertTrue(ShadowToast.showedToast("⚡ ¡Albarán enviado a la red! Generando DeCA..."))

        val estado = FirebaseDatabase.getInstance().getReference("albaranes/12345678Z/$key/estado")
        val toasts = ShadowToast.shownToastCount()
        // The first state other than "procesando_ocr" shows one toast. After that the listener is
        // detached, so setting "archivado" must not change the toast count.
        await(estado.setValue("DeCA generado"))
        idleUntil { ShadowToast.showedToast("📄 Albarán DeCA generado") }
        await(estado.setValue("archivado"))
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }

    @Test
    fun companyCodeNamesTheFolderBeforeTheDni() {
        seedShift(company = "EMP01")
        scannerDevice()
        val key = sendAlbaran(launch(), "EMP01")
        // With a company code the record is stored under the company folder, and the DNI is kept
        // separately in choferDni.
        assertEquals("EMP01", dbValue("albaranes/EMP01/$key/codigoEmpresa"))
        assertEquals("12345678Z", dbValue("albaranes/EMP01/$key/choferDni"))
    }

    @Test
    fun scanNeedsAShiftAndAFitDevice() {
        scannerDevice()
        // Without a seeded shift no scanner starts, and the user is told to start a shift first.
        assertNull(scan(launch(), R.id.btnSubirAlbaran))
        assertEquals("Inicia jornada primero", ShadowToast.getTextOfLatestToast())

        seedShift()
        val tooOld = "❌ Escáner no disponible: Feature not available in the current version of the Google Play services"
        // Each device setup relaunches the activity. Low RAM gets its own reason, while missing or
        // old Play services or a missing scan activity all give the same version message.
        listOf(
            { scannerDevice(ramGb = 1.5) } to "❌ Escáner no disponible: Device RAM is below the minimal requirement for this feature: 1.7 GB",
            { scannerDevice(gmsVersion = null) } to tooOld,
            { scannerDevice(gmsVersion = 233899999) } to tooOld,
            { scannerDevice(scanActivity = false) } to tooOld,
        ).forEach { (device, message) ->
            device()
            assertNull(scan(launch(), R.id.btnSubirAlbaran))
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun failedWriteAndFailedUploadEndInTheirToasts() {
        seedShift()
        scannerDevice()
        val activity = launch()
        // With writes denied, the flow ends in the database sync toast.
        FirebaseDatabase.setWritesDenied(true)
        scan(activity, R.id.btnSubirAlbaran)
        scanResult(activity, Intent().putExtra("extra_pdf_uri", Uri.fromFile(scannedPdf())))
        idleUntil { ShadowToast.showedToast("❌ Error al sincronizar base de datos: Firebase Database error: Permission denied") }

        scan(activity, R.id.btnSubirAlbaran)
        // A PDF that was never written makes the upload fail with Storage's missing-object
        // message.
        scanResult(activity, Intent().putExtra("extra_pdf_uri", Uri.fromFile(File(app.cacheDir, "gone.pdf"))))
        idleUntil { ShadowToast.showedToast("Error crítico en el envío: Object does not exist at location.") }
    }
}
