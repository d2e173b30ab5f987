// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Scanner options, copied from the builder.
package n7;

public class b_2 {
    public final int a;
    public final int[] b;
    public final boolean c, d, e, f;

    public b_2(a_2 builder) {
        a = builder.a;
        b = builder.b == null ? null : builder.b.clone();
        c = builder.c;
        d = builder.d;
        e = builder.e;
        f = builder.f;
    }
}
