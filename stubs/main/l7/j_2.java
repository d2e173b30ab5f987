// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Holds the document-scanner UI feature.
package l7;

public final class j_2 {
    public static final z2.d_2 a = new z2.d_2("docscan_ui", 1L);

    private j_2() {
    }
}
