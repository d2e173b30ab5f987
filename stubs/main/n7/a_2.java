// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Options builder: the caller sets the fields directly.
package n7;

public class a_2 {
    public int a;         // page limit
    public int[] b;       // result formats
    public boolean c;     // enable all new features by default
    public boolean d;     // filter allowed
    public boolean e;     // shadow removal allowed
    public boolean f;     // stain removal allowed
}
