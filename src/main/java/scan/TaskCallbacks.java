/*
 * Runs when the scanner start task succeeds. It casts the result to IntentSender and launches it
 * with the activity's scanLauncher, and the scan result then comes back to that launcher's
 * registered callback.
 */
package scan;

import android.content.IntentSender;

import com.example.registrorutapro.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Success of the scanner start: launches the scanner's IntentSender for its result.
 */
public final class TaskCallbacks implements Function1 {
    public final MainActivity activity;

    public TaskCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object intentSender) {
        activity.scanLauncher.launch((IntentSender) intentSender);
        return Unit.INSTANCE;
    }
}
