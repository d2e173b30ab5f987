package com.example.registrorutapro

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.firebase.database.FirebaseDatabase

import app.RouteDbHelper
import app.upload.RouteLocationCallback

import compat.ChannelSupport
import compat.ForegroundStarter

/**
 * Foreground service that keeps a persistent notification and asks for fused locations every 5
 * minutes. START_STICKY and the alarm set in onDestroy both bring it back after it stops, unless
 * the app stopped it itself.
 */
class LocationService : Service() {
    val scriptUrl = "https://script.google.com/macros/s/YOUR_DEPLOYMENT_ID/exec"

    lateinit var fusedClient: FusedLocationProviderClient

    val channelId = "CANAL_LOGISTICA_QUORUM"
    val notificationId = 1001

    @JvmField var workerName = "No identificado"
    @JvmField var workerDni = "00000000X"
    @JvmField var licensePlate = "0000AAA"
    @JvmField var status = "ESPERANDO"

    lateinit var dbHelper: RouteDbHelper
    @JvmField var lastUpdateTime = 0L

    // 🔥 CALLBACK: recibe las ubicaciones solicitadas cada 5 min
    lateinit var locationCallback: RouteLocationCallback

    // Tiempo de espera de 10 minutos
    @JvmField val timeoutMillis = 10 * 60 * 1000L

    // Referencia a la base de datos de Firebase
    private val database = FirebaseDatabase.getInstance().getReference("localizaciones")

    companion object {
        // Set by the app right before it stops the service itself; cleared when the service is
        // created again.
        @JvmField var stoppedByApp = false
    }

    /**
     * Returns null, so the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?) = null

    /**
     * 🔥 Programa un reinicio automático si el servicio cae
     * Si LocationService se destruye, programamos su reinicio en 15 min
     */
    fun scheduleRestart() {
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, LocationService::class.java)

        // The same intent with request code 0 gives the same PendingIntent, so a new alarm
        // replaces a pending restart instead of adding a second one. From API 26 a plain start
        // from the background is refused, so the alarm starts it as a foreground service.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        }

        // A stop that the app asked for drops the pending restart instead, so tracking stays off.
        if (stoppedByApp) {
            alarmManager.cancel(pendingIntent)
            return
        }

        // Reinicio automático en 15 minutos
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 15 * 60 * 1000L,
            pendingIntent
        )
    }

    override fun onCreate() {
        super.onCreate()

        // Inicializar helpers
        dbHelper = RouteDbHelper(this)

        fusedClient = LocationServices.getFusedLocationProviderClient(this)


        // Notification channels exist only from API 26. The channel must exist before the
        // notification built with channelId is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            ChannelSupport.prepare()
            val channel = ChannelSupport.create(channelId)
            ChannelSupport.configure(channel)
            manager?.createNotificationChannel(channel)
        }

        // Inicializar variables de tiempo
        lastUpdateTime = 0L
        stoppedByApp = false

        // 🔥 INICIALIZAR CALLBACK
        locationCallback = RouteLocationCallback(this)
    }

    /**
     * 🔥 Se ejecuta cuando el servicio se detiene
     * Intenta reiniciar automáticamente en 15 min
     */
    override fun onDestroy() {
        fusedClient.removeLocationUpdates(locationCallback)
        // Runs on every destroy. After a stop that the app asked for (end of shift or exit) it
        // cancels the pending restart; any other destroy brings the service back 15 minutes later.
        scheduleRestart()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val prefs = getSharedPreferences("MisDatosJornada", MODE_PRIVATE)

        // Cargar datos desde Intent o desde SharedPreferences si hay reinicio automático
        if (intent?.extras != null) {
            workerName = intent.getStringExtra("EXTRA_NOMBRE") ?: workerName
            workerDni = intent.getStringExtra("EXTRA_DNI") ?: workerDni
            licensePlate = intent.getStringExtra("EXTRA_MATRICULA") ?: licensePlate
            // A missing extra keeps the earlier field value, except status, which becomes "EN
            // RUTA".
            status = intent.getStringExtra("EXTRA_ESTADO") ?: "EN RUTA"

            prefs.edit().apply {
                putString("nombre", workerName)
                putString("dni", workerDni)
                putString("matricula", licensePlate)
                apply()
            }
        } else {
            // With nothing saved, the name becomes "Reinicio-Auto" and the DNI becomes empty.
            workerName = prefs.getString("nombre", "Reinicio-Auto") ?: ""
            workerDni = prefs.getString("dni", "") ?: ""
            licensePlate = prefs.getString("matricula", "0000AAA") ?: ""
        }

        // This runs after the prefs write, so prefs keep the raw plate. For example, " 1234abc "
        // shows as "1234ABC".
        licensePlate = licensePlate.trim().uppercase()

        // --- NOTIFICACIÓN PERSISTENTE ---
        val mainIntent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK replaces
            // any existing task.
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        val pendingIntent = PendingIntent.getActivity(
            this, 0, mainIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The service must go to the foreground soon after it is started as a foreground service.
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle("Quórum: $status")
            .setContentText("$workerName - $licensePlate")
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setOngoing(true)
            .setUsesChronometer(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(pendingIntent)
            .build()

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            ForegroundStarter.start(
                this,
                notificationId,
                notification
            )
        } else {
            startForeground(notificationId, notification)
        }

        // --- CONFIGURACIÓN DE LOCALIZACIÓN ---
        val intervalMillis = 5 * 60 * 1000L // Seguimiento cada 5 minutos

        // A minimum interval equal to the interval stops faster fixes requested by other apps from
        // reaching this callback.
        val fastestInterval = intervalMillis

        val request = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY, intervalMillis
        ).apply {
            setMinUpdateIntervalMillis(fastestInterval)
        }.build()

        // Solo encendemos el seguimiento si tenemos el permiso de localización
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // 🔥 Vinculamos el callback con el intervalo de 5 minutos
            fusedClient.requestLocationUpdates(
                request,
                locationCallback,
                android.os.Looper.getMainLooper()
            )
            // Every start command registers the same callback again. The fused client replaces the
            // earlier request for that callback instead of adding another.
            Log.d("FIREBASE_GPS", "🛰️ Rastreador de posición acoplado a 5 minutos.")
        } else {
            // Without permission, the notification stays up but no locations arrive.
            Log.e("FIREBASE_GPS", "❌ Error de ejecución: Faltan permisos de localización.")
        }

        return START_STICKY
    }
}
