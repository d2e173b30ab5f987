/*
 * Confirms leaving the app. It sets the static LocationService.stoppedByApp flag before it stops
 * the service, so the flag is already set when the service stops. It then cancels every
 * notification of the app and finishes this activity and all activities below it in the task.
 */
package dialogs;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.registrorutapro.LocationService;
import com.example.registrorutapro.MainActivity;

/**
 * Positive button of the exit dialog: stops tracking, clears the notifications and closes the app.
 */
public final class ExitListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        LocationService.stoppedByApp = true;
        activity.stopService(new Intent(activity, LocationService.class));
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        activity.finishAffinity();
    }
}
