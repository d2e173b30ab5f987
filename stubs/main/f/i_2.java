// Stand-in for AndroidX AppCompatActivity and its activity-result registry. The appcompat and
// activity AARs are served, but they need their themes and R classes, which only an Android Gradle
// build links. This base builds on AndroidX core's ComponentActivity, a LifecycleOwner, so
// lifecycleScope works; k registers a callback and hands back its launcher.
package f;

import android.content.Intent;
import android.content.IntentSender;
import android.util.SparseArray;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ComponentActivity;

public class i_2 extends ComponentActivity {
    private final SparseArray<ActivityResultCallback<ActivityResult>> resultCallbacks = new SparseArray<>();

    /**
     * Registers callback for the results of contract and returns the launcher that starts it.
     */
    public final c.g k(ActivityResultCallback<ActivityResult> callback, d.b_2 contract) {
        // Request codes are kept in the low 16 bits, as Activity requires.
        int requestCode = 0xA000 + resultCallbacks.size();
        // Callbacks live only in this activity instance, while the AndroidX registry keeps its
        // request codes across recreation; a result that reaches a recreated activity goes to
        // super here instead.
        resultCallbacks.put(requestCode, callback);
        return new c.g(this, requestCode, contract);
    }

    /**
     * Starts sender for a result that comes back to the callback registered under requestCode.
     */
    public final void launchIntentSender(IntentSender sender, int requestCode) {
        try {
            startIntentSenderForResult(sender, requestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            dispatchResult(requestCode, RESULT_CANCELED, null);
        }
    }

    private boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback<ActivityResult> callback = resultCallbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(new ActivityResult(resultCode, data));
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
