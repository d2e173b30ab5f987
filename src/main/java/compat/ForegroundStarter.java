/*
 * Puts a service in the foreground with its notification, typed as a location service. This
 * three-argument startForeground needs API 29, so callers must check the version first.
 */
package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Puts a service in the foreground as a location service (API 29 and later).
 */
public final class ForegroundStarter {
    private ForegroundStarter() {
    }

    public static void start(Service service, int id, Notification notification) {
        service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
    }
}
