/*
 * Writes one error-level log line. The prefix and the message are joined directly, so a null
 * message appears as "null".
 */
package logging;

import android.util.Log;

/**
 * One place for error logs: the message after its prefix, under the given tag.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(String prefix, String message, String tag) {
        Log.e(tag, prefix + message);
    }
}
