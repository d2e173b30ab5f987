/*
 * Robolectric tests of LocationService and of the status buttons that restart it. setUp clears the
 * recorded web posts, starts Firebase and grants fine location before any service asks for
 * updates. A test starts the service with driver extras, calls fix() to feed one GPS fix and then
 * reads what the fix left behind: rows in the local puntos_geolocalizacion table, entries under
 * localizaciones in the database, posts to script.google, the dated CSV and the scheduled alarms.
 * The tests cover a full fix, the ten-minute limit on reports, the DNI checks on remote points,
 * and the restart from saved prefs with the alarm set on destroy.
 */
package com.example.registrorutapro

import android.app.AlarmManager
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.widget.Button
import app.RouteDbHelper
import com.google.firebase.database.FirebaseDatabase
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TrackingTest {
    /**
     * Only fixIsStoredLocallyRemotelyAndReported seeds this route; the tests that seed none expect
     * Ruta_Indefinida instead.
     */
    private val route = "Ruta_1234abc_20261216_080000"

    @Before
    fun setUp() {
        WebServer.reset()
        startFirebase()
        grantFineLocation()
    }

    /**
     * startCommand(0, 1) delivers the intent with no flags and start id 1; get() hands back the
     * service so tests can read its fields.
     */
    private fun startService(intent: Intent): LocationService =
        Robolectric.buildService(LocationService::class.java, intent).create().startCommand(0, 1).get()

    /**
     * A null dni leaves EXTRA_DNI out entirely, which is not the same as passing a blank one.
     */
    private fun driverIntent(dni: String? = "12345678Z") = Intent(app, LocationService::class.java)
        .putExtra("EXTRA_ESTADO", "CONDUCCIÓN").putExtra("EXTRA_NOMBRE", "Ana Pérez")
        .putExtra("EXTRA_MATRICULA", "1234abc").apply { if (dni != null) putExtra("EXTRA_DNI", dni) }

    private fun registerSocio() = await(FirebaseDatabase.getInstance().getReference("socios/12345678Z").setValue(mapOf("nombre" to "Ana Pérez")))

    private fun fix() {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.4168
            longitude = -3.7038
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // Delivers the fix to the GPS listeners of the shadow LocationManager; idle() then runs
        // what they posted to the main looper.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the route ids of all stored points in query order; List(c.count) moves the cursor to
     * each row in turn.
     */
    private fun points() = RouteDbHelper(app).readableDatabase.rawQuery("SELECT route_id FROM puntos_geolocalizacion", null)
        .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

    /**
     * The file name carries today's date, so a run that crosses midnight between the fix and this
     * call looks at another day's file.
     */
    private fun csv() = File(app.getExternalFilesDir(null), "ruta_${SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())}.csv")

    private fun alarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms

    @Test
    fun statusButtonsShowTheStatusAndRestartTracking() {
        seedShift()
        val activity = launch()
        // Each entry is ((button id, status text), colour), which the lambda splits into button
        // and color.
        listOf(R.id.btnConduccion to "CONDUCCIÓN" to "#4CAF50", R.id.btnTrabajo to "OTROS TRABAJOS" to "#2196F3",
            R.id.btnPausa to "PAUSA / DESCANSO" to "#FF9800").forEach { (button, color) ->
            activity.requireViewById<Button>(button.first).performClick()
            assertEquals(button.second, activity.binding.tvEstadoActual.text)
            assertEquals(Color.parseColor(color), activity.binding.tvEstadoActual.currentTextColor)
            // nextStartedService takes the oldest recorded start off the list, so each click is
            // checked against its own start.
            val started = shadowOf(app).nextStartedService
            assertEquals(listOf(button.second, "Ana Pérez", "12345678Z", "1234abc", "12500"),
                listOf("EXTRA_ESTADO", "EXTRA_NOMBRE", "EXTRA_DNI", "EXTRA_MATRICULA", "EXTRA_KM_INICIO").map { started.getStringExtra(it) })
        }
    }

    @Test
    fun fixIsStoredLocallyRemotelyAndReported() {
        seedShift(route = route)
        registerSocio()
        val service = startService(driverIntent())

        // The service must save the driver to MisDatosJornada; the restart test reads the driver
        // back from there.
        val prefs = app.getSharedPreferences("MisDatosJornada", Context.MODE_PRIVATE)
        assertEquals(listOf("Ana Pérez", "12345678Z", "1234abc"), listOf("nombre", "dni", "matricula").map { prefs.getString(it, null) })
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Quórum: CONDUCCIÓN", notification.extras.getString(Notification.EXTRA_TITLE))
        // The plate arrives as 1234abc and must be shown upper-cased.
        assertEquals("Ana Pérez - 1234ABC", notification.extras.getString(Notification.EXTRA_TEXT))
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        // 5 × 60 × 1000 = 300000 ms: exactly one GPS request with a five-minute interval must be
        // registered.
        assertEquals(5 * 60 * 1000L, lm.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).single().locationRequest.intervalMillis)

        fix()
        assertEquals(listOf(route), points())
        // hora and fecha are dropped because they follow the clock. The coordinates stay Doubles,
        // and the plate is upper-cased here too.
        @Suppress("UNCHECKED_CAST")
        val sent = (dbValue("localizaciones/12345678Z") as Map<String, Map<String, Any>>).values.single()
        assertEquals(mapOf("ruta" to route, "latitud" to 40.4168, "longitud" to -3.7038, "estado" to "CONDUCCIÓN",
            "nombre" to "Ana Pérez", "matricula" to "1234ABC"), sent - "hora" - "fecha")
        // The post arrives asynchronously, so the test waits for it before parsing.
        idleUntil { WebServer.posts("script.google").isNotEmpty() }
        val posted = JSONObject(WebServer.posts("script.google").single().body)
        assertEquals(listOf("12345678Z", "1234ABC", "CONDUCCIÓN", "40.4168", "-3.7038"),
            listOf("DNI", "Matricula", "Estado", "Latitud", "Longitud").map { posted.getString(it) })
        assertEquals(2, csv().readLines().size)
        assertEquals(1, alarms().size)
    }

    @Test
    fun fixesWithinTenMinutesOnlyAddTheirPointAndTheCsvHeaderIsWrittenOnce() {
        registerSocio()
        val service = startService(driverIntent())
        fix()
        idleUntil { WebServer.posts("script.google").size == 1 }
        // Five minutes later, under the ten-minute limit in the test's name, the next fix is still
        // stored locally and under localizaciones. The CSV, though, keeps only its header and the
        // first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        fix()
        assertEquals(listOf("Ruta_Indefinida", "Ruta_Indefinida"), points())
        @Suppress("UNCHECKED_CAST")
        assertEquals(2, (dbValue("localizaciones/12345678Z") as Map<String, Any>).size)
        assertEquals(2, csv().readLines().size)

        // The last report is ten minutes old at the next fix.
        service.lastUpdateTime -= service.timeoutMillis
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        fix()
        idleUntil { WebServer.posts("script.google").size == 2 }
        val lines = csv().readLines()
        // Three lines and one header: the second row written did not repeat the header.
        assertEquals(listOf("NOMBRE,DNI,MATRICULA,HORA,FECHA,LAT,LON,ESTADO"), lines.filter { it.startsWith("NOMBRE") })
        assertEquals(3, lines.size)
    }

    @Test
    fun noRemotePointWithoutARealRegisteredDni() {
        // No EXTRA_DNI is given, and the socio is registered only after this start.
        startService(driverIntent(dni = null))
        registerSocio()
        fix()
        // A blank DNI must count as missing too.
        startService(driverIntent(dni = "  "))
        fix()
        val unregistered = startService(driverIntent())
        // The service keeps a valid DNI, but a socio removed before the fix must still leave no
        // remote point.
        await(FirebaseDatabase.getInstance().getReference("socios").setValue(null))
        fix()
        assertEquals("12345678Z", unregistered.workerDni)
        // Local storage does not depend on the DNI: the three fixes leave three points.
        assertEquals(3, points().size)
        assertNull(dbValue("localizaciones"))
    }

    @Test
    fun restartTakesTheDriverFromPrefsAndDestroySchedulesIt() {
        val bareService = Robolectric.buildService(LocationService::class.java).create()
        val bare = bareService.get()
        // A null intent is what a sticky restart delivers. With no saved prefs, the service falls
        // back to Reinicio-Auto and an empty DNI.
        bare.onStartCommand(null, 0, 1)
        assertEquals("Reinicio-Auto", bare.workerName)
        assertEquals("", bare.workerDni)
        bareService.destroy()

        seedShift()
        val restarted = Robolectric.buildService(LocationService::class.java).create()
        val service = restarted.get()
        service.onStartCommand(null, 0, 1)
        assertEquals(listOf("Ana Pérez", "12345678Z", "1234ABC"), listOf(service.workerName, service.workerDni, service.licensePlate))
        assertEquals("Ana Pérez - 1234ABC", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))
        // Clears the alarms set by earlier steps, so single() sees only the one this destroy
        // schedules.
        alarms().clear()
        restarted.destroy()
        val alarm = alarms().single()
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type)
        // The check can be exact because the Robolectric clock does not move until the looper is
        // idled: 15 min is 900000 ms after now.
        assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000L, alarm.triggerAtTime)
        assertEquals(LocationService::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        assertTrue(shadowOf(alarm.operation).isForegroundServiceIntent)
        assertTrue(shadowOf(app.getSystemService(LocationManager::class.java)).locationUpdateListeners.isEmpty())

        // The alarm's start brings the driver back from prefs too, and leaves them there.
        val fired = Robolectric.buildService(LocationService::class.java, shadowOf(alarm.operation).savedIntent).create().startCommand(0, 2).get()
        assertEquals(listOf("Ana Pérez", "12345678Z"), listOf(fired.workerName, fired.workerDni))
        assertEquals("Ana Pérez", app.getSharedPreferences("MisDatosJornada", Context.MODE_PRIVATE).getString("nombre", null))
    }
}
