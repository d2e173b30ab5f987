package app.upload

import android.app.ProgressDialog
import android.net.Uri
import android.util.Log
import com.example.registrorutapro.MainActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// ========================================================================
// FUNCIÓN DE ALBARÁN (PDFs con Kotlin Coroutines)
// ========================================================================

class AlbaranUploadTask(private val activity: MainActivity, private val fileUri: Uri, private val progressDialog: ProgressDialog) {
    suspend operator fun invoke() {
        try {
            val firebaseDatabase = FirebaseDatabase.getInstance(FirebaseApp.getInstance(), "https://YOUR_PROJECT_ID.europe-west1.firebasedatabase.app")

            // 1. Vinculación (DNI o Código de Empresa)
            val identificadorCarpeta = if (activity.companyCode.isNotEmpty()) activity.companyCode else activity.driverDni
            // The company code takes precedence over the DNI. With both empty, no folder can be
            // named, so the catch reports the error and nothing is uploaded.
            if (identificadorCarpeta.isEmpty()) throw Exception("Error crítico: No se ha encontrado DNI ni Código de Empresa del conductor.")

            // 2. Usamos push() para que Firebase genere el identificador único
            val albaranRef = firebaseDatabase.getReference("albaranes/$identificadorCarpeta").push()
            // push() only creates a key locally and writes nothing yet. The timestamp is used only
            // if the key comes back null.
            val uniqueId = albaranRef.key ?: System.currentTimeMillis().toString()

            // 3. Nombre del archivo basado en el ID de Firebase
            val rutaAlmacenamiento = "albaranes/$identificadorCarpeta/${uniqueId}.pdf"

            val storageRef = FirebaseStorage.getInstance().reference.child(rutaAlmacenamiento)
            Log.i("RutaPro_Sync", "Subiendo al Storage a la ruta: $rutaAlmacenamiento")

            // Esperar a que la subida termine
            storageRef.putFile(fileUri).await()

            // Obtener la URL de descarga
            val urlFinal = storageRef.downloadUrl.await().toString()

            // 4. Continuar en el hilo principal
            withContext(Dispatchers.Main) {
                // The same uniqueId names both the PDF in Storage and the database entry, so each
                // record can be matched to its file.
                val saveCoroutine = AlbaranSaveCoroutine(uniqueId, identificadorCarpeta, activity, urlFinal, albaranRef, progressDialog, null)
                saveCoroutine.invoke(this, null)
            }

        } catch (e: Exception) {
            // Manejo de errores con UploadErrorCoroutine en el hilo principal
            withContext(Dispatchers.Main) {
                // Failures from the upload, the URL lookup or the save step all end here, always
                // handled on the main thread.
                val errorCoroutine = UploadErrorCoroutine(progressDialog, activity, e, null, 2)
                errorCoroutine.invoke(this, null)
            }
        }
    }
}
