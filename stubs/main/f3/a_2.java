// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Optional-module request: the sorted features plus flags the caller passes.
package f3;

import java.util.List;

public class a_2 {
    public final List<com.google.android.gms.common.Feature> a;
    public final boolean b;
    public final Object c, d;

    public a_2(List<com.google.android.gms.common.Feature> features, boolean urgent, Object listener, Object executor) {
        a = features;
        b = urgent;
        c = listener;
        d = executor;
    }
}
