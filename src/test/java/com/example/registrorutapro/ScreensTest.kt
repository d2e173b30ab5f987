/*
 * Checks the screens MainActivity opens for a driver with a saved shift, and its exit button. With
 * a company code the QR button shows, and ChoferActivity draws a QR code that must decode to the
 * driver's DNI. Without one the web button shows, and JefeActivity loads its panel URL with the
 * DNI and an empty company. The exit test checks that cancelling leaves everything running while
 * confirming stops tracking, notifications and alarms.
 */
package com.example.registrorutapro

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun qrScreenShowsTheDriversDniForACompanyDriver() {
        seedShift(company = "EMP01")
        val main = launch()
        // With a company code the web button is hidden; the next test checks the reverse.
        assertEquals(View.GONE, main.binding.btnIrWeb.visibility)
        main.binding.btnMostrarQR.performClick()
        // Robolectric only records the started intent; the target activity is built from it by
        // hand below.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(listOf("12345678Z", "EMP01"), listOf(intent.getStringExtra("CHOFER_DNI"), intent.getStringExtra("CHOFER_EMPRESA")))

        val chofer = Robolectric.buildActivity(ChoferActivity::class.java, intent).setup().get()
        val screen = chofer.window.decorView
        // The QR image is taken from the first child of the first view in the content frame, so
        // reordering ChoferActivity's layout breaks this lookup.
        val layout = (screen.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as LinearLayout
        val qr = ((layout.getChildAt(0) as ImageView).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // ZXing decodes the bitmap's ARGB pixels, so the test checks what a scanner would actually
        // read.
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        assertEquals("12345678Z", decoded.text)
        assertEquals(listOf("DNI: 12345678Z", "Empresa: EMP01"), textsOf(screen).filter { it.startsWith("DNI") || it.startsWith("Empresa") })
    }

    @Test
    fun webScreenOpensTheWebAppForADriverWithoutCompany() {
        seedShift()
        val main = launch()
        assertEquals(View.GONE, main.binding.btnMostrarQR.visibility)
        main.binding.btnIrWeb.performClick()
        val intent = shadowOf(app).nextStartedActivity
        // A driver without a company gets an empty string as JEFE_EMPRESA, not null.
        assertEquals(listOf("12345678Z", ""), listOf(intent.getStringExtra("JEFE_DNI"), intent.getStringExtra("JEFE_EMPRESA")))

        val jefe = Robolectric.buildActivity(JefeActivity::class.java, intent).setup().get()
        val web = (jefe.window.decorView.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as WebView
        val url = shadowOf(web).lastLoadedUrl
        // The URL must end with the query the activity appends, with empresa left empty. The URL
        // itself is the failure message.
        assertTrue(url, url.startsWith(jefe.panelUrl) && url.endsWith("?dni=12345678Z&empresa="))
    }

    @Test
    fun exitStopsTrackingAndClosesOnlyWhenConfirmed() {
        seedShift()
        val main = launch()
        val nm = app.getSystemService(NotificationManager::class.java)!!
        nm.notify(1, android.app.Notification.Builder(app, "CANAL_LOGISTICA").setSmallIcon(android.R.drawable.ic_menu_mylocation).build())

        main.requireViewById<Button>(R.id.btnSalir).performClick()
        val cancel = latestDialog() as AlertDialog
        assertTrue(textsOf(cancel.window!!.decorView).contains("Cerrar Aplicación"))
        // Cancel must dismiss the dialog and leave the activity and its single notification
        // untouched.
        cancel.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { !cancel.isShowing }
        assertFalse(main.isFinishing)
        assertEquals(1, shadowOf(nm).allNotifications.size)

        // Tracking starts only now, so the confirm path has a running service and a scheduled
        // restart to undo.
        val tracking = Robolectric.buildService(LocationService::class.java).create().startCommand(0, 1)
        tracking.get().scheduleRestart()
        main.requireViewById<Button>(R.id.btnSalir).performClick()
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { main.isFinishing }
        assertEquals(LocationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        tracking.destroy()
        // The alarm check runs only after the service's destroy has run.
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.isEmpty())
    }
}
