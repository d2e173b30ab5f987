// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Orders features by name, then version.
package f3;

import java.util.Comparator;

public final class b_2 implements Comparator<com.google.android.gms.common.Feature> {
    public static final b_2 a = new b_2();

    @Override
    public int compare(com.google.android.gms.common.Feature x, com.google.android.gms.common.Feature y) {
        int byName = x.getName().compareTo(y.getName());
        return byName != 0 ? byName : Long.compare(x.getVersion(), y.getVersion());
    }
}
