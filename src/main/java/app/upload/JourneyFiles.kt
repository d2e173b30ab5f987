/*
 * Holds two network helpers for journey reports. fetchStaticMap turns a list of latitude/longitude
 * pairs into a Google Static Maps URL and downloads the route image over HTTP. uploadFileAndGetUrl
 * uploads a local file to Firebase Storage under a per-DNI folder and returns its download URL.
 * Both catch every exception, log it through ErrorLogger and return null, so callers must handle a
 * null result.
 */
package app.upload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import kotlinx.coroutines.tasks.await
import logging.ErrorLogger
import java.io.BufferedInputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The download runs synchronously on the calling thread, so this must be called off the main
 * thread.
 */
fun fetchStaticMap(points: ArrayList<Pair<Double, Double>>): Bitmap? {
    return try {
        // An empty list returns before any URL is built, which also keeps first() and last() below
        // from throwing.
        if (points.isEmpty()) return null

        // 1. Reducimos la ruta tomando uno de cada (total / 25) puntos
        val reducedPoints = if (points.size > 25) {
            // Because size is above 25, step is at least 1. For example, 60 points give step 2 and
            // keep indices 0, 2 … 58, which is 30 points, so the kept count can exceed 25.
            val step = points.size / 25
            points.filterIndexed { index, _ -> index % step == 0 }
        } else {
            points
        }

        // 2. Construimos el trazado azul con los puntos reducidos
        val pathBuilder = StringBuilder("color:0x1976D2ff|weight:5")
        reducedPoints.forEach { p ->
            pathBuilder.append("|${p.first},${p.second}")
        }

        // 3. Marcadores de Inicio (S) y Fin (F) usando los puntos originales exactos
        val startPoint = points.first()
        val endPoint = points.last()
        val markerStart = "color:green|label:S|${startPoint.first},${startPoint.second}"
        val markerEnd = "color:red|label:F|${endPoint.first},${endPoint.second}"

        val mapToken = "YOUR_GOOGLE_MAPS_API_KEY"

        // La construcción de la URL final para el Static Maps API
        val url = "https://maps.googleapis.com/maps/api/staticmap?" +
                "size=495x320&" +
                "scale=2&" +
                "maptype=roadmap&" +
                "path=$pathBuilder&" +
                "markers=$markerStart&" +
                "markers=$markerEnd&" +
                "key=$mapToken"

        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connect()

        // Only HTTP 200 is decoded, and decodeStream can still return null if the body is not an
        // image.
        if (connection.responseCode == 200) {
            val inputStream = BufferedInputStream(connection.inputStream)
            val bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
            connection.disconnect()
            bitmap
        } else {
            connection.disconnect()
            null
        }
    } catch (e: Exception) {
        ErrorLogger.log("Error descargando mapa: ", e.message, "MAP_DOWNLOAD_ERROR")
        null
    }
}

/**
 * Stores the file at socios/<dni>/<fileName>. The download URL is requested only after the
 * upload's await returns.
 */
suspend fun uploadFileAndGetUrl(file: File, dni: String, fileName: String): String? {
    return try {
        val storage = FirebaseStorage.getInstance()
        val fileRef: StorageReference = storage.reference
            .child("socios/$dni/$fileName")

        fileRef.putFile(Uri.fromFile(file)).await()
        val url = fileRef.downloadUrl.await()

        url.toString().also {
            Log.d("FIREBASE_OK", "URL: $it")
        }

    } catch (e: Exception) {
        ErrorLogger.log("Error: ", e.message, "FIREBASE_ERROR")
        null
    }
}
