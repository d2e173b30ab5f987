/*
 * Handles the save button of the scanned-ticket dialog. It reads the description and amount,
 * applies defaults, shows a blocking progress dialog and starts the ticket upload task on an IO
 * coroutine in the activity's lifecycle scope.
 */
package app.upload;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import com.example.registrorutapro.MainActivity;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class TicketSaveListener implements DialogInterface.OnClickListener {
    public final EditText amount;
    public final MainActivity activity;
    public final EditText description;
    public final Uri imageUri;

    public TicketSaveListener(EditText description, EditText amount, MainActivity activity, Uri imageUri) {
        this.description = description;
        this.amount = amount;
        this.activity = activity;
        this.imageUri = imageUri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final String desc = this.description.getText().toString();
        String amountStr = this.amount.getText().toString();
        Double parsedAmount = StringsKt.toDoubleOrNull(amountStr);
        final double totalFinal = parsedAmount != null ? parsedAmount.doubleValue() : 0.0d;
        // The description is not trimmed, so only a truly empty field gets the default label; a
        // field of spaces is kept as it is.
        String finalDesc = desc.length() == 0 ? "Gasto en ruta" : desc;
        MainActivity mainActivity = this.activity;
        final ProgressDialog pd = new ProgressDialog(mainActivity);
        pd.setMessage("Guardando ticket escaneado...");
        pd.setCancelable(false);
        pd.show();
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(mainActivity);
        // The progress dialog is passed to the task, and nothing here dismisses it.
        BuildersKt.launch(lifecycleScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> new TicketUploadTask(mainActivity, this.imageUri, finalDesc, totalFinal, pd).invoke(cont));
    }
}
