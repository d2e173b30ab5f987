package app.coroutines

import android.net.Uri
import android.view.InputEvent

import com.example.registrorutapro.MainActivity
import com.google.firebase.database.FirebaseDatabase

import kotlinx.coroutines.tasks.await

import logging.ErrorLogger

class UserLinkCoroutine {

    suspend fun linkEvent(
        owner: SyncRepository,
        uri: Uri,
        event: InputEvent
    ) {
        owner.client.link(uri, event)
    }

    /**
     * Stores the DNI under the signed-in uid, then stores the driver record under companyCode only if that
     * code is not empty. Any failure is logged and swallowed, and a failed first write skips the
     * second.
     */
    suspend fun linkDni(uid: String, owner: MainActivity) {
        try {
            val db = FirebaseDatabase.getInstance().reference
            val linkRef = db.child("relacion_uid_dni").child(uid).child("dni")
            // await suspends until the write completes. Its exception jumps to the catch block.
            linkRef.setValue(owner.driverDni).await()

            if (owner.companyCode.isNotEmpty()) {
                val driverData = hashMapOf(
                    "dni" to owner.driverDni,
                    "nombre" to owner.driverName,
                    "matricula" to owner.vehiclePlate,
                    "codigoEmpresa" to owner.companyCode
                )
                db.child("empresas_vinculadas").child(owner.companyCode).child(owner.driverDni).setValue(driverData).await()
            }
        } catch (caughtException: Exception) {
            ErrorLogger.log("Error al vincular DNI: ", caughtException.message, "FIREBASE_ERROR")
        }
    }
}
