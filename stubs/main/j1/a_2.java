// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// String helper: prefix followed by a number.
package j1;

public final class a_2 {
    private a_2() {
    }

    public static String e(int n, String prefix) {
        return prefix + n;
    }
}
