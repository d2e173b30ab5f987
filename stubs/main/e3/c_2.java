// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Result of the optional-module request: a status code and whether modules were already there.
package e3;

public class c_2 {
    public final int a;
    public final boolean b;

    public c_2(int status, boolean alreadyAvailable) {
        a = status;
        b = alreadyAvailable;
    }
}
