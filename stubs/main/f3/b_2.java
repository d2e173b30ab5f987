// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Orders features by name, then version.
package f3;

import java.util.Comparator;

public final class b_2 implements Comparator<z2.d_2> {
    public static final b_2 a = new b_2();

    @Override
    public int compare(z2.d_2 x, z2.d_2 y) {
        int byName = x.name.compareTo(y.name);
        return byName != 0 ? byName : Long.compare(x.version, y.version);
    }
}
