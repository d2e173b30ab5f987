// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Optional-module API entry listing the features it needs.
package l7;

public class q_2 implements com.google.android.gms.common.api.p_2 {
    private final com.google.android.gms.common.Feature[] features;

    public q_2(com.google.android.gms.common.Feature[] features) {
        this.features = features;
    }

    @Override
    public com.google.android.gms.common.Feature[] a() {
        return features;
    }
}
