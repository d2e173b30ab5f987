/*
 * saveUri hands a Uri to the repository's client; confirmSave dismisses the progress dialog if it
 * is showing, shows a success toast, then closes the activity's task.
 */
package app.coroutines

import android.app.ProgressDialog
import android.net.Uri
import android.widget.Toast

import com.example.registrorutapro.MainActivity

import kotlinx.coroutines.delay

class SaveConfirmCoroutine {

    suspend fun saveUri(owner: SyncRepository, uri: Uri) {
        owner.client.save(uri)
    }

    suspend fun confirmSave(progressDialog: ProgressDialog, activity: MainActivity) {
        if (progressDialog.isShowing) progressDialog.dismiss()
        Toast.makeText(activity, "✅ Todo guardado correctamente en Quorum", Toast.LENGTH_LONG).show()
        // Suspends for two seconds without blocking the thread, so the toast is visible before
        // finishAffinity runs.
        delay(2000L)
        activity.finishAffinity()
    }

}
