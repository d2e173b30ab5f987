/*
 * Follows one albaran record in Firebase until the server's OCR step ends. It is registered as a
 * value listener on the record's reference, and each change reads the estado child. The first
 * value other than "procesando_ocr" detaches the listener and shows a long toast with that state,
 * so later changes are not announced. A missing estado keeps it waiting.
 */
package app.upload;

import android.widget.Toast;

import com.example.registrorutapro.MainActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import logging.ErrorLogger;

/**
 * Watches an albaran record while the server reads it: once its estado leaves "procesando_ocr",
 * it stops listening and shows the new state.
 */
public final class AlbaranStatusListener implements ValueEventListener {
    public final DatabaseReference reference;
    public final MainActivity activity;

    public AlbaranStatusListener(DatabaseReference reference, MainActivity activity) {
        this.reference = reference;
        this.activity = activity;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        String estado = snapshot.child("estado").getValue(String.class);
        if (estado != null && !estado.equals("procesando_ocr")) {
            // The listener is removed before the toast, so a following change cannot produce a
            // second notice.
            reference.removeEventListener(this);
            Toast.makeText(activity, "📄 Albarán " + estado, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        ErrorLogger.log("Seguimiento del albarán cancelado: ", error.getMessage(), "RutaPro_Sync");
    }
}
