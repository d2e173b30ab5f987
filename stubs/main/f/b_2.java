// Stand-in for appcompat's AlertController.AlertParams (the AAR needs R classes that only an
// Android Gradle build links): what the dialog builder collects.
package f;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class b_2 {
    public final Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public boolean j = true;
    public View n;

    public b_2(Context context) {
        this.a = context;
    }
}
