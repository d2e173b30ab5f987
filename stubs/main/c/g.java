// Stand-in for AndroidX ActivityResultLauncher (the activity AAR needs R classes that only an
// Android Gradle build links): starts its contract for the activity that registered it.
package c;

import android.content.IntentSender;

public final class g {
    private final f.i_2 activity;
    private final int requestCode;
    public final d.b_2 contract;

    public g(f.i_2 activity, int requestCode, d.b_2 contract) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
    }

    /**
     * Starts sender for a result; the result reaches the callback given at registration.
     */
    public void launch(IntentSender sender) {
        activity.launchIntentSender(sender, requestCode);
    }
}
