// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Body of the optional-module call: nothing is installed here, so it answers status 0, not available.
package c0;

public class g {
    public final f3.g client;
    public final f3.a_2 request;

    public g(f3.g client, f3.a_2 request) {
        this.client = client;
        this.request = request;
    }

    public e3.c_2 a() {
        return new e3.c_2(0, false);
    }
}
