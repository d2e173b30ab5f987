// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Optional-module API client: doRead runs the call body at once and returns a finished Task.
package f3;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.common.api.i_2;
import com.google.android.gms.common.api.internal.z_2;
import com.google.android.gms.common.api.k_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class g {
    public static final i_2 a = new i_2("OptionalModule.API");

    public final Context context;

    public g(Context context, Activity activity, i_2 api, d_2 options, k_2 settings) {
        this.context = context;
    }

    public Task<e3.c_2> doRead(z_2.Call call) {
        try {
            return Tasks.forResult(call.body.a());
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
