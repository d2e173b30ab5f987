package app.upload;

import android.content.Intent;
import android.view.View;

import com.example.registrorutapro.ChoferActivity;
import com.example.registrorutapro.JefeActivity;
import com.example.registrorutapro.MainActivity;

/**
 * Option 0 opens ChoferActivity and any other value opens JefeActivity. Both pass the current
 * driverDni and the company string.
 */
public final class RoleNavigationListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String company;
    public final int option;

    /**
     * Parameter order is activity, company, option, unlike the field order.
     */
    public RoleNavigationListener(MainActivity activity, String str, int i) {
        this.option = i;
        this.activity = activity;
        this.company = str;
    }

    @Override
    public final void onClick(View view) {
        int i = this.option;
        String str = this.company;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                Intent intent = new Intent(mainActivity, (Class<?>) ChoferActivity.class);
                // The extra keys differ by role (CHOFER_* and JEFE_*); each target must read its
                // own names.
                intent.putExtra("CHOFER_DNI", mainActivity.driverDni);
                intent.putExtra("CHOFER_EMPRESA", str);
                mainActivity.startActivity(intent);
                return;
            default:
                Intent intent2 = new Intent(mainActivity, (Class<?>) JefeActivity.class);
                intent2.putExtra("JEFE_DNI", mainActivity.driverDni);
                intent2.putExtra("JEFE_EMPRESA", str);
                mainActivity.startActivity(intent2);
                return;
        }
    }
}
