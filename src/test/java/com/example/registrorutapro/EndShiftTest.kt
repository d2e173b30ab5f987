/*
 * Drives MainActivity's end-of-shift flow under Robolectric: the "FINALIZAR JORNADA" button, the
 * km dialog, the PDF report, the Firebase Storage upload, the POST to the Apps Script web app and
 * the cleanup afterwards. Each test seeds prefs, SQLite and files with the shared helpers and
 * routes every HTTP request to WebServer. It then polls with idleUntil while background work runs.
 * The last three tests call the report generator and fetchStaticMap directly, to pin down page
 * breaks and how the map URL is built.
 */
package com.example.registrorutapro

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.RouteDbHelper
import app.upload.TripReportGenerator
import app.upload.fetchStaticMap
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class EndShiftTest {
    @Before
    fun setUp() {
        // Clears recorded requests and the map image, so every test starts with the map server
        // answering 404.
        WebServer.reset()
        // With the location permission already granted, launching MainActivity starts sign-in at
        // once instead of waiting for a permission result.
        grantFineLocation()
    }

    /**
     * The `!!` holds because Robolectric gives the app an external files directory; the route CSVs
     * and the generated PDF both live here.
     */
    private val reportsDir get() = app.getExternalFilesDir(null)!!

    /** Today's route file with rows fixes; a latitude of 0 keeps them off the map. */
    private fun route(rows: Int, lat: String = "40.4168") {
        val date = Date()
        // Row times start at 08:10 and wrap every 50 rows: row 0 gives 08:10, row 49 gives 08:59
        // and row 50 gives 08:10 again.
        val lines = List(rows) { "Ana Pérez,12345678Z,1234ABC,08:${10 + it % 50},${SimpleDateFormat("dd/MM/yyyy").format(date)},$lat,-3.7038,CONDUCCIÓN" }
        // The file name carries today's date as yyyyMMdd, so it is the current shift's route file;
        // the header line comes first and the text ends with a newline.
        File(reportsDir, "ruta_${SimpleDateFormat("yyyyMMdd", Locale("es", "ES")).format(date)}.csv")
            .writeText((listOf("NOMBRE,DNI,MATRICULA,HORA,FECHA,LAT,LON,ESTADO") + lines).joinToString("\n", postfix = "\n"))
    }

    private fun pngOf(color: Int) = ByteArrayOutputStream().also {
        // A 40×30 image of one colour; the static map test reads the 40 back as the returned
        // bitmap's width.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /**
     * Puts a black 300×120 PNG where the start flow saves the signature, so the end flow finds a
     * signed shift.
     */
    private fun signature() = File(app.filesDir, "firma_jornada.png").outputStream().use {
        Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    /** Opens "FINALIZAR JORNADA" and confirms km; returns the progress dialog's messages as they come. */
    private fun finish(activity: MainActivity, km: String): List<String> {
        activity.requireViewById<Button>(R.id.btnEnviarReporte).performClick()
        val dialog = latestDialog() as AlertDialog
        dialog.requireViewById<EditText>(R.id.etKmFinales).setText(km)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val messages = mutableListOf<String>()
        // Depth-first search for the first TextView whose text is exactly the opening progress
        // message; it has to run before that message changes.
        fun messageView(view: View): TextView? = when (view) {
            is TextView -> view.takeIf { it.text == "Generando reporte de fin de jornada..." }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { messageView(view.getChildAt(it)) }
            else -> null
        }
        // Only later changes reach the watcher, so the opening message is never in the list. The
        // list keeps growing after this method returns, so callers read it only once the upload
        // has finished.
        messageView(latestDialog()!!.window!!.decorView)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                messages += s.toString()
            }
        })
        // Waits for the closing toast only; the upload can still be running when this returns.
        idleUntil { ShadowToast.showedToast("Jornada cerrada con éxito. ¡A descansar! 👋") }
        return messages
    }

    private fun magentaPixels(page: File): Int {
        val image = ImageIO.read(page)
        // Counts pixels with red above 200, green below 60 and blue above 200, as in pure magenta.
        // Infix shr and and bind before the comparison, so `it shr 16 and 255` is the red byte.
        return (0 until image.width).sumOf { x ->
            (0 until image.height).count { y -> image.getRGB(x, y).let { it shr 16 and 255 > 200 && it shr 8 and 255 < 60 && it and 255 > 200 } }
        }
    }

    @Test
    fun endOfShiftReportsUploadsAndCleansUp() {
        seedShift()
        signature()
        route(2)
        WebServer.mapPng = pngOf(Color.MAGENTA)
        startFirebase()
        // Firebase is started here because this test builds the activity itself instead of going
        // through launch.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = screen.get()
        // A running LocationService with a scheduled restart, plus a posted notification, gives
        // the final cleanup checks something to remove.
        val tracking = Robolectric.buildService(LocationService::class.java).create().startCommand(0, 1)
        tracking.get().scheduleRestart()
        val nm = app.getSystemService(NotificationManager::class.java)!!
        nm.notify(1001, Notification.Builder(app, "CANAL_LOGISTICA").setSmallIcon(android.R.drawable.ic_menu_mylocation).build())

        activity.requireViewById<Button>(R.id.btnEnviarReporte).performClick()
        val kmDialog = latestDialog() as AlertDialog
        // Confirming with the km field empty must keep the dialog open and show a toast; finish
        // then works on a fresh dialog.
        kmDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(kmDialog.isShowing)
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        kmDialog.dismiss()

        val messages = finish(activity, "12620")
        // The system then destroys the finished activity and the stopped service; the upload goes on.
        screen.pause().stop().destroy()
        tracking.destroy()
        // The success toast and the recorded POST can arrive in either order, so both are awaited.
        idleUntil { ShadowToast.showedToast("✅ Todo guardado correctamente en Quorum") && WebServer.posts("script.google").isNotEmpty() }
        assertEquals(listOf("Sincronizando credenciales de seguridad...", "Subiendo reporte PDF a la nube...",
            "Registrando kilómetros en el sistema..."), messages)

        // single fails if the flow left no PDF or more than one behind.
        val pdf = reportsDir.listFiles()!!.single { it.name.endsWith(".pdf") }
        val pages = renderPdf(pdf)
        assertEquals(1, pages.size)
        // Rendered at 40 dpi, more than 1000 magenta pixels show that WebServer's map image is
        // drawn on the single page.
        assertTrue(magentaPixels(pages[0]) > 1000)
        // Resolving the download URL fails unless the PDF sits under socios/<dni>/ with its local
        // file name.
        await(FirebaseStorage.getInstance().reference.child("socios/12345678Z/${pdf.name}").downloadUrl)
        val sent = JSONObject(WebServer.posts("script.google").single().body)
        // Km_inicio comes from the seeded prefs, and Km_finales comes from the value typed in the
        // dialog.
        assertEquals(listOf("12500", "12620"), listOf(sent.getString("Km_inicio"), sent.getString("Km_finales")))

        // After the upload, the signature file, saved route, start km, tracking service,
        // notifications and restart alarm must all be gone, and the activity must be finishing.
        assertFalse(File(app.filesDir, "firma_jornada.png").exists())
        assertNull(RouteDbHelper(app).getSavedRoute())
        assertFalse(activity.prefs.contains("kmInicio"))
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.isEmpty())
    }

    @Test
    fun withoutSignatureOrUserTheReportIsMadeButNotSent() {
        seedShift()
        route(2)
        val activity = launch()
        val auth = FirebaseAuth.getInstance()
        idleUntil { auth.currentUser != null }
        auth.signOut()
        // Any later sign-in is undone at once, so the flow never has a user when it checks
        // identity.
        auth.addAuthStateListener { if (it.currentUser != null) it.signOut() }
        finish(activity, "12620")
        idleUntil { ShadowToast.showedToast("❌ Error: No se pudo verificar tu identidad.") }
        // The report is still generated, and renders as one page, even though nothing is sent.
        assertEquals(1, renderPdf(reportsDir.listFiles()!!.single { it.name.endsWith(".pdf") }).size)
        assertTrue(WebServer.posts("script.google").isEmpty())
    }

    @Test
    fun failedUploadEndsInTheUploadError() {
        seedShift()
        signature()
        // A plain file takes the firebase-storage name in filesDir. The test expects this to make
        // the upload fail with the permissions-error toast and no POST.
        File(app.filesDir, "firebase-storage").writeText("no room for uploads")
        finish(launch(), "12620")
        idleUntil { ShadowToast.getTextOfLatestToast().startsWith("❌ Error de permisos: ") }
        assertTrue(WebServer.posts("script.google").isEmpty())
    }

    private fun report(): Int = runBlocking {
        val signature = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        // Uses a blank 10×10 signature; the generated file is deleted once its pages are counted.
        val pdf = TripReportGenerator(app, "12620", "12500", "1234abc", "Ana Pérez", "12345678Z", signature, "FIN DE JORNADA", null).generate()!!
        renderPdf(pdf).size.also { pdf.delete() }
    }

    @Test
    fun rowsPastTheFootBreakThePageAndALongTableMovesTheMap() {
        // Latitude 0 keeps the map out, so the table alone sets the page count: 27 rows fit on one
        // page and the 28th starts a second.
        route(27, lat = "0")
        assertEquals(1, report())
        route(28, lat = "0")
        assertEquals(2, report())
        // With real latitudes the break comes at the 7th row instead. mapPng is null here, so the
        // map server answers 404.
        route(6)
        assertEquals(1, report())
        route(7)
        assertEquals(2, report())
    }

    @Test
    fun staticMapSkipsEmptyRoutesAndReducesLongOnes() {
        // An empty route returns null without making any request.
        assertNull(fetchStaticMap(arrayListOf()))
        assertTrue(WebServer.requests.isEmpty())

        // Sixty points running from 40.000 to 40.059 in steps of 0.001 at a fixed longitude; each
        // pair is latitude to longitude.
        val points = ArrayList((0 until 60).map { 40.0 + it / 1000.0 to -3.0 })
        // With mapPng null the server answers 404, and fetchStaticMap returns null.
        assertNull(fetchStaticMap(points))
        WebServer.mapPng = pngOf(Color.BLUE)
        assertEquals(40, fetchStaticMap(points)!!.width)
        val url = java.net.URLDecoder.decode(WebServer.requests.last().url, "UTF-8")
        val path = url.substringAfter("path=").substringBefore("&")
        // The path parameter splits on '|' into 32 pieces, all but two of them points, so the 60
        // input points reach the URL as 30.
        assertEquals(30, path.split("|").size - 2)
        // The start and end markers keep the exact first and last points: point 0 is 40.0,-3.0 and
        // point 59 is 40.059,-3.0.
        assertTrue(url.contains("label:S|40.0,-3.0") && url.contains("label:F|40.059,-3.0"))
    }
}
