// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Holds the Play services client version code.
package z2;

public final class h {
    public static final int e = 12451000;

    private h() {
    }
}
