package app.upload

import android.app.ProgressDialog
import android.net.Uri
import com.example.registrorutapro.MainActivity
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

// ========================================================================
// FUNCIÓN DE TICKETS (CON COROUTINES)
// ========================================================================

class TicketUploadTask(private val activity: MainActivity, private val fileUri: Uri, private val expenseId: String, private val amount: Double, private val progressDialog: ProgressDialog) {
    suspend operator fun invoke() {
        try {
            // Within a driver's folder, the millisecond timestamp is the only thing that keeps
            // ticket names apart.
            val fileName = "ticket_${System.currentTimeMillis()}.jpg"
            // Tickets always go under the DNI, never the company code used for albaranes.
            val storagePath = "gastos/${activity.driverDni}/$fileName"
            val storageRef = FirebaseStorage.getInstance().reference.child(storagePath)

            // Esperar a que la subida termine
            storageRef.putFile(fileUri).await()

            // Obtener la URL de descarga
            val downloadUrl = storageRef.downloadUrl.await().toString()

            // Continuar en el hilo principal delegando en ExpenseSaveCoroutine
            withContext(Dispatchers.Main) {
                // The expense is saved only after the file and its URL exist. If either step
                // throws, this never runs.
                val saveCoroutine = ExpenseSaveCoroutine(activity, expenseId, downloadUrl, amount, progressDialog, null)
                saveCoroutine.invoke(this, null)
            }

        } catch (e: Exception) {
            // Manejo de errores con UploadErrorCoroutine en el hilo principal
            withContext(Dispatchers.Main) {
                val errorCoroutine = UploadErrorCoroutine(progressDialog, activity, e, null, 3)
                errorCoroutine.invoke(this, null)
            }
        }
    }
}
