/*
 * Robolectric tests of ticket scanning in MainActivity. The upload-ticket button starts a scan,
 * the returned image opens a dialog for concept and amount, and confirming stores one record under
 * gastos. saveTicket drives that path. expense waits for the success toast, then reads the single
 * record back. The tests cover the stored fields, the defaults, the refusal without a shift and
 * both failure toasts.
 */
package com.example.registrorutapro

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TicketScanTest {
    /** Scans a ticket, fills the expense dialog and saves it. */
    private fun saveTicket(activity: MainActivity, concept: String, amount: String, image: File = File(app.cacheDir, "ticket.jpg").apply { writeText("jpeg") }) {
        // A missing int_extra_page_limit_max reads as 0 and fails this check, as does a null from
        // scan when no scan starts.
        assertEquals(1, scan(activity, R.id.btnSubirTicket)!!.getIntExtra("int_extra_page_limit_max", 0))
        scanResult(activity, Intent().putParcelableArrayListExtra("extra_page_image_uris", arrayListOf(Uri.fromFile(image))))
        val dialog = latestDialog() as AlertDialog
        // The dialog's custom view must be a LinearLayout with the concept field first and the
        // amount field second; any other layout breaks these casts.
        val fields = dialog.requireViewById<FrameLayout>(android.R.id.custom).getChildAt(0) as LinearLayout
        (fields.getChildAt(0) as EditText).setText(concept)
        (fields.getChildAt(1) as EditText).setText(amount)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun expense(): Map<String, Any> {
        idleUntil { ShadowToast.showedToast("✅ Gasto guardado correctamente") }
        // single() fails on zero records or on several, so a test that calls this must save
        // exactly one ticket.
        return (dbValue("gastos") as Map<String, Map<String, Any>>).values.single()
    }

    @Test
    fun scannedTicketIsUploadedAndSavedAsAnExpense() {
        seedShift(company = "EMP01")
        scannerDevice()
        saveTicket(launch(), "Gasoil", "45.50")
        val saved = expense()
        val photo = Uri.parse(saved["fotoUrl"] as String).path!!
        assertTrue(photo, photo.matches(Regex(".*/gastos/12345678Z/ticket_\\d+\\.jpg")))
        assertEquals("jpeg", File(photo).readText())
        // The amount 45.50 must arrive as the Double 45.5. fecha and fotoUrl are dropped because
        // they change from run to run.
        assertEquals(mapOf("emisorNif" to "12345678Z", "tipo" to "Ticket Escaneado", "concepto" to "Gasoil", "total" to 45.5,
            "codigoEmpresa" to "EMP01"), saved - "fecha" - "fotoUrl")
        assertTrue(ShadowToast.showedToast("✅ Gasto guardado correctamente"))
    }

    @Test
    fun emptyConceptAndUnreadableAmountGetDefaults() {
        seedShift()
        scannerDevice()
        saveTicket(launch(), "", "cuarenta")
        val saved = expense()
        assertEquals("Gasto en ruta", saved["concepto"])
        // An unreadable amount is stored as the Long 0, not the Double 0.0, and assertEquals tells
        // the two apart.
        assertEquals(0L, saved["total"])
        assertNull(saved["codigoEmpresa"])
    }

    @Test
    fun ticketScanNeedsAShift() {
        scannerDevice()
        assertNull(scan(launch(), R.id.btnSubirTicket))
        assertEquals("Inicia jornada primero", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failedWriteAndFailedUploadEndInTheirToasts() {
        seedShift()
        scannerDevice()
        val activity = launch()
        FirebaseDatabase.setWritesDenied(true)
        saveTicket(activity, "Peaje", "3")
        idleUntil { ShadowToast.showedToast("❌ Error de guardado: Firebase Database error: Permission denied") }
        // Passing image skips the default's writeText, so gone.jpg does not exist. The upload must
        // fail even though writes are still denied.
        saveTicket(activity, "Peaje", "3", image = File(app.cacheDir, "gone.jpg"))
        idleUntil { ShadowToast.showedToast("Error en subida: Object does not exist at location.") }
    }
}
