/*
 * Opens the driver or the manager screen from the main activity, passing the activity's current
 * DNI and the company code captured when the listener was built.
 */
package app.upload;

import android.content.Intent;
import android.view.View;

import com.example.registrorutapro.ChoferActivity;
import com.example.registrorutapro.JefeActivity;
import com.example.registrorutapro.MainActivity;

public final class RoleNavigationListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String company;
    public final int option;

    public RoleNavigationListener(MainActivity activity, String company, int option) {
        this.option = option;
        this.activity = activity;
        this.company = company;
    }

    @Override
    public final void onClick(View view) {
        int option = this.option;
        String company = this.company;
        MainActivity mainActivity = this.activity;
        switch (option) {
            // Option 0 opens the driver screen; every other value opens the manager screen, each
            // with its own extra key names.
            case 0:
                Intent intent = new Intent(mainActivity, ChoferActivity.class);
                // driverDni is read at tap time, not at construction, so it reflects a shift
                // started after the listener was created.
                intent.putExtra("CHOFER_DNI", mainActivity.driverDni);
                intent.putExtra("CHOFER_EMPRESA", company);
                mainActivity.startActivity(intent);
                return;
            default:
                Intent intent2 = new Intent(mainActivity, JefeActivity.class);
                intent2.putExtra("JEFE_DNI", mainActivity.driverDni);
                intent2.putExtra("JEFE_EMPRESA", company);
                mainActivity.startActivity(intent2);
                return;
        }
    }
}
