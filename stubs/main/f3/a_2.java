// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Optional-module request: the sorted features plus flags the caller passes.
package f3;

import java.util.List;

public class a_2 {
    public final List<z2.d_2> a;
    public final boolean b;
    public final Object c, d;

    public a_2(List<z2.d_2> features, boolean urgent, Object listener, Object executor) {
        a = features;
        b = urgent;
        c = listener;
        d = executor;
    }
}
