// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Play services availability helper; the caller only checks its instance is there.
package z2;

public final class f_2 {
    public static final f_2 b = new f_2();

    private f_2() {
    }
}
