/*
 * Handles the result of an anonymous Firebase sign-in task for the main screen. On success it only
 * logs the signed-in user's uid. On failure it records the exception message through the error
 * logger and shows a short toast on the activity.
 */
package app.upload;

import android.util.Log;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;
import logging.ErrorLogger;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

public final class AnonymousLoginListener implements OnCompleteListener {
    public final MainActivity activity;

    public AnonymousLoginListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        Intrinsics.checkNotNullParameter(task, "task");
        boolean successful = task.isSuccessful();
        MainActivity mainActivity = this.activity;
        if (successful) {
            AuthResult result = (AuthResult) task.getResult();
            String uid = null;
            // A successful task can still yield a null result or user; uid then stays null and the
            // log line prints null.
            FirebaseUser user = result != null ? result.getUser() : null;
            if (user != null) {
                uid = user.getUid();
            }
            Log.d("FIREBASE_AUTH", "Login anónimo exitoso: " + uid);
            return;
        }
        Throwable exception = task.getException();
        ErrorLogger.log("Error Firebase: ", exception != null ? exception.getMessage() : null, "FIREBASE_AUTH");
        Toast.makeText(mainActivity, "Error de enlace con Firebase en la red.", Toast.LENGTH_SHORT).show();
    }
}
