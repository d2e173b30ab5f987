/*
 * Groups notification channel helpers whose calls need API 26, so callers must check the version
 * first. create returns a high-importance channel with the given id. configure adds a description
 * and makes notifications fully visible on the lock screen. prepare only writes a debug log.
 */
package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.util.Log;

/**
 * Notification channels of the shift (API 26 and later).
 */
public final class ChannelSupport {
    private ChannelSupport() {
    }

    public static void prepare() {
        Log.d("CANAL", "Registrando canal de notificaciones de la jornada.");
    }

    /**
     * A high-importance channel, so tracking and shift notices are seen at once.
     */
    public static NotificationChannel create(String id) {
        return new NotificationChannel(id, "Seguimiento de jornada", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configure(NotificationChannel channel) {
        channel.setDescription("Ubicación de la jornada en curso");
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
