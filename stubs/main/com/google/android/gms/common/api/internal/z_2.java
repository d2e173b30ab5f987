// Stand-in for the Play services API classes used by the ML Kit document scanner. play-services-base is served, but the scanner's
// module call reaches into its internals (a protected doRead, an internal remote call), and the real ones talk to the Play services app.
// Call builder: the caller fills the fields and a() builds the call that f3.g.doRead runs.
package com.google.android.gms.common.api.internal;

public class z_2 {
    public int b;               // method key
    public boolean c;           // auto-resolve missing features
    public c0.g d;              // call body
    public com.google.android.gms.common.Feature[] e;          // features the call needs

    public Call a() {
        if (d == null) {
            throw new IllegalArgumentException("execute parameter required");
        }
        return new Call(b, c, d, e);
    }

    /** A built call. */
    public static final class Call {
        public final int methodKey;
        public final boolean autoResolve;
        public final c0.g body;
        public final com.google.android.gms.common.Feature[] features;

        Call(int methodKey, boolean autoResolve, c0.g body, com.google.android.gms.common.Feature[] features) {
            this.methodKey = methodKey;
            this.autoResolve = autoResolve;
            this.body = body;
            this.features = features;
        }
    }
}
