// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Callbacks binder put into the scan intent; nothing calls it without Play services.
package o7;

public class a_2 extends android.os.Binder {
}
