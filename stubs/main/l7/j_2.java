// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Holds the document-scanner UI feature.
package l7;

public final class j_2 {
    public static final com.google.android.gms.common.Feature a = new com.google.android.gms.common.Feature("docscan_ui", 1L);

    private j_2() {
    }
}
