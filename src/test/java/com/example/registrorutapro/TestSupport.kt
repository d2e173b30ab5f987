/*
 * Shared helpers for the Robolectric suites. WebServer answers every http and https connection
 * inside the JVM and records the requests. idleUntil advances the main looper while background
 * threads work, and await and dbValue use it to wait for Firebase tasks and reads. seedShift
 * writes the prefs and SQLite state of a started shift; the rest drive views, read texts, render
 * PDFs with pdftoppm and set the device up for the document scanner.
 */
package com.example.registrorutapro

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.content.ContentValues
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.widget.Button
import app.RouteDbHelper
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLStreamHandler
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Plays the servers the app names (the Apps Script web app, the static map) inside the JVM, so no
 * request leaves the machine, and keeps what was sent.
 */
object WebServer {
    /**
     * One recorded request: the full URL, the HTTP method and the body written to the connection,
     * decoded as UTF-8.
     */
    class Request(val url: String, val method: String, val body: String)

    /**
     * Copy-on-write, because connections record from background threads while the test thread
     * reads.
     */
    val requests = CopyOnWriteArrayList<Request>()

    /** The map server's PNG; null makes it answer 404. */
    @Volatile
    var mapPng: ByteArray? = null

    /**
     * The JVM accepts setURLStreamHandlerFactory only once and throws an Error on a second call,
     * so the first reset installs it and later resets only clear state.
     */
    private var installed = false

    fun reset() {
        if (!installed) {
            // Returning null for any other protocol leaves its default handler in place.
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol == "http" || protocol == "https") object : URLStreamHandler() {
                    override fun openConnection(url: URL) = Connection(url)
                } else null
            }
            installed = true
        }
        requests.clear()
        mapPng = null
    }

    /**
     * Matches the host as a substring of the whole URL, so any URL containing "script.google"
     * counts.
     */
    fun posts(host: String) = requests.filter { it.method == "POST" && it.url.contains(host) }

    private class Connection(url: URL) : HttpURLConnection(url) {
        private val sent = ByteArrayOutputStream()
        private var answered = false
        /**
         * Any host starting with "maps." is treated as the map server; every other host gets the
         * JSON reply.
         */
        private val isMap get() = url.host.startsWith("maps.")

        override fun connect() {}
        override fun disconnect() {}
        override fun usingProxy() = false
        override fun getOutputStream() = sent

        /**
         * Records the request once per connection, on the first status read, with whatever had
         * been written to the output stream by then.
         */
        override fun getResponseCode(): Int {
            if (!answered) {
                answered = true
                requests += Request(url.toString(), requestMethod, sent.toString("UTF-8"))
            }
            // Only the map server can fail: it answers 404 while mapPng is null and 200 otherwise.
            return if (isMap && mapPng == null) 404 else 200
        }

        override fun getInputStream(): InputStream {
            // Reading the body also records the request, for callers that never ask for the
            // status.
            getResponseCode()
            // A map request with mapPng null gets an empty body; every other host gets
            // {"result":"ok"}.
            return ByteArrayInputStream(if (isMap) mapPng ?: ByteArray(0) else "{\"result\":\"ok\"}".toByteArray())
        }
    }
}

val app: Application get() = RuntimeEnvironment.getApplication()

/** Runs the main looper (and its clock) until cond holds, while background work goes on. */
fun idleUntil(timeoutMs: Long = 30_000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        // Throws IllegalStateException once timeoutMs has passed; with the default, that is 30
        // seconds of real time.
        check(System.currentTimeMillis() < end) { "timed out" }
        // Each round moves the looper clock 100 ms and sleeps 20 ms of real time, so a task posted
        // with a 1-second delay runs within about ten rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

fun grantFineLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

/** Firebase as its init provider sets it up when the app's process starts. */
fun startFirebase() {
    FirebaseApp.initializeApp(app)
}

fun launch(): MainActivity {
    startFirebase()
    // setup takes the activity through create, start and resume and makes it visible.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** The state a started shift leaves: the driver in prefs and the active route in SQLite. */
fun seedShift(company: String = "", route: String? = "Ruta_1234abc_20261216_080000") {
    app.getSharedPreferences("MisDatosJornada", 0).edit()
        .putString("nombre", "Ana Pérez").putString("matricula", "1234abc").putString("dni", "12345678Z")
        .putString("kmInicio", "12500").putString("codigoEmpresa", company).commit()
    // A null route writes the prefs only, with no active route row.
    if (route != null) {
        RouteDbHelper(app).writableDatabase.use {
            it.insert("estado_aplicacion", null, ContentValues().apply { put("active_route_id", route) })
        }
    }
}

/** Draws a stroke on view with touch events, as a finger would. */
fun drawOn(view: View) {
    val t = SystemClock.uptimeMillis()
    // All three events share the down time t, and y is half of x, so the stroke runs through
    // (10,5), (60,30) and (120,60).
    listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 120f).forEach { (action, x) ->
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, x / 2, 0))
    }
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

/** The visible texts of a view tree (EditTexts show their hint when empty). */
fun textsOf(view: View): List<String> = when {
    // A GONE or INVISIBLE view contributes nothing, and neither do its children.
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
    // An empty TextView with no hint yields an empty string, which the filter drops.
    view is TextView -> listOf(view.text.toString().ifEmpty { view.hint?.toString() ?: "" }).filter { it.isNotEmpty() }
    else -> emptyList()
}

/**
 * Waits for the Task to complete; reading the result of a failed task throws.
 */
fun <T> await(task: Task<T>): T {
    idleUntil { task.isComplete }
    return task.result
}

/** The value at path in the database stand-in, read as the app reads it. */
fun dbValue(path: String): Any? {
    var snapshot: DataSnapshot? = null
    FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(data: DataSnapshot) {
            snapshot = data
        }

        // A cancelled read throws instead of leaving idleUntil to time out.
        override fun onCancelled(error: DatabaseError) = throw error.toException()
    })
    idleUntil { snapshot != null }
    // An absent path gives a snapshot whose value is null; nested data comes back as a Map.
    return snapshot!!.value
}

/** Renders pdf with pdftoppm and returns its pages as PNG files. */
fun renderPdf(pdf: File): List<File> {
    val out = kotlin.io.path.createTempDirectory("pages").toFile()
    // pdftoppm must be on the PATH; -r 40 renders at 40 dpi, and stderr is merged into stdout so a
    // failure reports the tool's own output.
    val process = ProcessBuilder("pdftoppm", "-png", "-r", "40", pdf.path, File(out, "page").path).redirectErrorStream(true).start()
    check(process.waitFor() == 0) { process.inputStream.bufferedReader().readText() }
    // Sorted by file name, the page files come back in page order.
    return out.listFiles()!!.sorted()
}

/**
 * Sets the device up as the scanner needs it (or not): total RAM, the Play services package at
 * gmsVersion (none when null) and an activity for its scan action.
 */
fun scannerDevice(ramGb: Double = 4.0, gmsVersion: Int? = 233900000, scanActivity: Boolean = true) {
    // RAM is given in bytes: 4.0 GB gives 4.0 × 1024³ = 4294967296.
    val memory = ActivityManager.MemoryInfo().apply { totalMem = (ramGb * 1024 * 1024 * 1024).toLong() }
    shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
    val pm = shadowOf(app.packageManager)
    val scan = Intent("com.google.android.gms.mlkit.ACTION_SCAN_DOCUMENT").setPackage("com.google.android.gms")
    // Removing the package and its scan entry first makes every call start from a device that has
    // neither.
    pm.removePackage("com.google.android.gms")
    pm.removeResolveInfosForIntent(scan, "com.google.android.gms")
    if (gmsVersion != null) {
        @Suppress("DEPRECATION")
        pm.installPackage(PackageInfo().apply { packageName = "com.google.android.gms"; versionCode = gmsVersion })
    }
    if (scanActivity) {
        pm.addResolveInfoForIntent(scan, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.google.android.gms"; name = "DocumentScanningActivity" }
        })
    }
}

/** Taps a scan button and returns the scanner intent it launched (null when it could not). */
fun scan(activity: MainActivity, button: Int): Intent? {
    activity.requireViewById<Button>(button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    // Returns the started activity only when the click made an IntentSender request; otherwise
    // returns null.
    return shadowOf(activity).lastIntentSenderRequest?.let { shadowOf(app).nextStartedActivity }
}

/** Hands the scanner's result back to the activity, as Play services does. */
fun scanResult(activity: MainActivity, result: Intent) =
    shadowOf(activity).callOnActivityResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, result)
