// Stand-in for the material/appcompat AlertDialog builder (their AARs need themes and R classes
// that only an Android Gradle build links). The caller fills the params in b and a() builds the
// dialog on the framework AlertDialog.
package e4;

import android.content.Context;
import android.content.DialogInterface;

public final class d_2 {
    public final f.b_2 b;

    public d_2(Context context) {
        this.b = new f.b_2(context);
    }

    public f.f_2 a() {
        f.b_2 params = b;
        f.f_2 dialog = new f.f_2(params.a);
        dialog.setTitle(params.d);
        if (params.f != null) {
            dialog.setMessage(params.f);
        }
        if (params.n != null) {
            dialog.setView(params.n);
        }
        if (params.g != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.g, params.h);
        }
        if (params.i != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.i, (DialogInterface.OnClickListener) null);
        }
        dialog.setCancelable(params.j);
        return dialog;
    }
}
