// Stand-in for appcompat's AlertDialog (the AAR needs themes and R classes that only an Android
// Gradle build links), on the framework AlertDialog. p.i is the positive button once shown.
package f;

import android.app.AlertDialog;
import android.content.Context;

public final class f_2 extends AlertDialog {
    public final e_2 p = new e_2();

    public f_2(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        p.i = getButton(BUTTON_POSITIVE);
    }
}
