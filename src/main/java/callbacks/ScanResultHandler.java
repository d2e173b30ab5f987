/*
 * Receives the document scanner's result and routes it by the activity's fullScan flag. A
 * cancelled or unreadable result does nothing. For an albaran it takes the PDF, shows a progress
 * dialog with the page count and launches AlbaranUploadTask on the IO dispatcher in the activity's
 * lifecycle scope. For a ticket it takes only the first page's image and opens a two-field dialog
 * whose save button hands concept, amount and image to TicketSaveListener.
 */
package callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;

import app.upload.AlbaranUploadTask;
import app.upload.TicketSaveListener;

import com.example.registrorutapro.MainActivity;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;

import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Result of the document scanner. An albaran (full scan) uploads its PDF; a ticket opens the
 * expense dialog for the first page's image.
 */
public final class ScanResultHandler implements ActivityResultCallback<ActivityResult> {
    public final MainActivity activity;

    public ScanResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        MainActivity activity = this.activity;
        // A cancelled scan leaves nothing to upload.
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        GmsDocumentScanningResult scanResult = GmsDocumentScanningResult.fromActivityResultIntent(result.getData());
        // This and each later missing piece (PDF, pages) returns without any message to the user.
        if (scanResult == null) {
            return;
        }
        // fullScan is read when the result arrives, so it must still hold the mode that was set
        // when the scan started.
        if (activity.fullScan) {
            GmsDocumentScanningResult.Pdf pdf = scanResult.getPdf();
            if (pdf == null) {
                return;
            }
            Uri pdfUri = pdf.getUri();
            ProgressDialog pd = new ProgressDialog(activity);
            // For example, a 3-page scan shows "Subiendo albarán (3 págs.)...".
            pd.setMessage("Subiendo albarán (" + pdf.getPageCount() + " págs.)...");
            // Not cancellable, so the user cannot dismiss it while the upload coroutine still
            // holds it.
            pd.setCancelable(false);
            pd.show();
            // pdfUri and pd are captured by the lambda; the upload runs off the main thread and is
            // cancelled with the activity's lifecycle.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    (scope, cont) -> new AlbaranUploadTask(activity, pdfUri, pd).invoke(cont));
            return;
        }
        List<GmsDocumentScanningResult.Page> pages = scanResult.getPages();
        if (pages == null || pages.isEmpty()) {
            return;
        }
        // Only the first page is used; further pages of a multi-page ticket scan are ignored.
        Uri imageUri = pages.get(0).getImageUri();

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 16, 48, 0);
        EditText etConcepto = new EditText(activity);
        etConcepto.setHint("Concepto (ej. Gasoil, Peaje)");
        layout.addView(etConcepto);
        EditText etImporte = new EditText(activity);
        etImporte.setHint("Importe total (€)");
        // The decimal flag lets the keypad offer a separator; the amount still reaches
        // TicketSaveListener as text.
        etImporte.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        layout.addView(etImporte);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("DATOS DEL TICKET");
        builder.setView(layout);
        builder.setPositiveButton("GUARDAR", new TicketSaveListener(etConcepto, etImporte, activity, imageUri));
        // A null listener only closes the dialog, and the scanned image is then not used.
        builder.setNegativeButton("CANCELAR", null);
        builder.create().show();
    }
}
