/*
 * Validates the shift-start dialog and starts a working day. The listener reads and trims five
 * text fields and takes the signature bitmap. If a required value is missing it stops with a
 * toast. Otherwise it copies the values into the activity, stores a new active route id in SQLite,
 * and saves the signature image and the values in preferences. Finally it launches two
 * lifecycle-bound IO jobs: one links the DNI to the signed-in user and one generates the start
 * report behind a progress dialog.
 */
package app.upload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.registrorutapro.MainActivity;
import com.example.registrorutapro.SignatureView;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import logging.ErrorLogger;
import app.coroutines.UserLinkCoroutine;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import com.google.firebase.auth.FirebaseUser;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ShiftStartClickListener implements View.OnClickListener {
    /**
     * Any of the view fields may be null; a null field is read as an empty string.
     */
    public final EditText companyField;
    public final EditText dniField;
    public final AlertDialog dialog;
    public final EditText kmField;
    public final EditText matriculaField;
    public final EditText nameField;
    public final MainActivity activity;
    public final SignatureView signatureView;

    public ShiftStartClickListener(
        EditText nameField,
        EditText matriculaField,
        EditText dniField,
        EditText kmField,
        EditText companyField,
        SignatureView signatureView,
        MainActivity activity,
        AlertDialog dialog
    ) {
        this.nameField = nameField;
        this.matriculaField = matriculaField;
        this.dniField = dniField;
        this.kmField = kmField;
        this.companyField = companyField;
        this.signatureView = signatureView;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EditText nameField = this.nameField;
        // Each field follows the same pattern: a missing view or text leaves the empty default,
        // otherwise the trimmed text is used, so input of only spaces counts as empty.
        String name = "";
        if (nameField != null) {
            Editable text = nameField.getText();
            if (text != null) {
                String raw = text.toString();
                if (raw != null) {
                    String trimmed = StringsKt.trim(raw).toString();
                    if (trimmed != null) {
                        name = trimmed;
                    }
                }
            }
        }

        EditText matriculaField = this.matriculaField;
        String placa = "";
        if (matriculaField != null) {
            Editable text = matriculaField.getText();
            if (text != null) {
                String raw = text.toString();
                if (raw != null) {
                    String trimmed = StringsKt.trim(raw).toString();
                    if (trimmed != null) {
                        placa = trimmed;
                    }
                }
            }
        }

        EditText dniField = this.dniField;
        String dni = "";
        if (dniField != null) {
            Editable text = dniField.getText();
            if (text != null) {
                String raw = text.toString();
                if (raw != null) {
                    String trimmed = StringsKt.trim(raw).toString();
                    if (trimmed != null) {
                        dni = trimmed;
                    }
                }
            }
        }

        EditText kmField = this.kmField;
        String km = "";
        if (kmField != null) {
            Editable text = kmField.getText();
            if (text != null) {
                String raw = text.toString();
                if (raw != null) {
                    String trimmed = StringsKt.trim(raw).toString();
                    if (trimmed != null) {
                        km = trimmed;
                    }
                }
            }
        }

        EditText companyField = this.companyField;
        String company = "";
        if (companyField != null) {
            Editable text = companyField.getText();
            if (text != null) {
                String raw = text.toString();
                if (raw != null) {
                    String trimmed = StringsKt.trim(raw).toString();
                    if (trimmed != null) {
                        company = trimmed;
                    }
                }
            }
        }

        SignatureView signatureView = this.signatureView;
        // A null signature view gives a null bitmap, which blocks the start below.
        Bitmap bitmap = signatureView != null ? signatureView.getBitmap() : null;

        MainActivity activity = this.activity;
        // Company code is not part of this check and may be saved empty; name, plate, DNI and km
        // must all be non-empty after trimming.
        if (name.length() == 0 || placa.length() == 0 || dni.length() == 0 || km.length() == 0) {
            Toast.makeText(activity, "❌ Por favor, rellena TODOS los campos.", Toast.LENGTH_LONG).show();
            return;
        }

        // The signature is checked after the text fields, so a missing field is reported first.
        if (bitmap == null) {
            Toast.makeText(activity, "❌ Por favor, firma el inicio de jornada antes de empezar.", Toast.LENGTH_LONG).show();
            return;
        }

        // Asignamos los valores a la actividad
        activity.driverName = name;
        activity.vehiclePlate = placa;
        activity.driverDni = dni;
        activity.startKm = km;
        activity.companyCode = company;
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // Example: plate 1234ABC gives Ruta_1234ABC_ followed by a yyyyMMdd_HHmmss timestamp, so
        // two starts in the same second with the same plate produce the same id.
        String currentRouteId = "Ruta_" + activity.vehiclePlate + "_" + dateFormat.format(new Date());
        SQLiteOpenHelper dbHelper = activity.dbHelper;
        if (dbHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbHelper");
            throw null;
        }
        SQLiteDatabase sqLiteDatabaseWritableDatabase = dbHelper.getWritableDatabase();
        // Clearing the table first leaves only the new route row, so earlier active routes are
        // discarded.
        sqLiteDatabaseWritableDatabase.execSQL("DELETE FROM estado_aplicacion");
        if (currentRouteId != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("active_route_id", currentRouteId);
            sqLiteDatabaseWritableDatabase.insert("estado_aplicacion", null, contentValues);
        }
        sqLiteDatabaseWritableDatabase.close();
        try {
            // The file name is fixed and the stream is not in append mode, so each shift start
            // overwrites the previous signature.
            File file = new File(activity.getFilesDir(), "firma_jornada.png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // The quality value 100 is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th3) {
                    // On failure the stream is closed with the error attached and the error
                    // rethrown to the catch below.
                    CloseableKt.closeFinally(fileOutputStream, th);
                    throw th3;
                }
            }
            fileOutputStream.close();
            Log.d("SQLITE_OK", "Firma de inicio guardada con éxito en el almacenamiento interno.");
        } catch (Exception e) {
            // A failed save is only logged; the shift start continues without the stored signature
            // file.
            ErrorLogger.log("No se pudo guardar la firma temporal: ", e.getMessage(), "FIRMA_ERROR");
        }

        SharedPreferences sharedPreferences = activity.prefs;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        SharedPreferences.Editor editorEdit = sharedPreferences.edit();
        editorEdit.putString("nombre", activity.driverName);
        editorEdit.putString("matricula", activity.vehiclePlate);
        editorEdit.putString("dni", activity.driverDni);
        editorEdit.putString("kmInicio", activity.startKm);
        editorEdit.putString("codigoEmpresa", activity.companyCode);
        // apply writes the preferences asynchronously, so the values are in memory at once but may
        // reach disk later.
        editorEdit.apply();
        FirebaseUser currentUser = activity.auth.getCurrentUser();
        String uid = currentUser != null ? currentUser.getUid() : null;
        // The DNI test always passes here because the empty case returned earlier; only a missing
        // Firebase user skips the link.
        if (uid != null && activity.driverDni.length() > 0) {
            LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(activity);
            // Both jobs use the activity's lifecycle scope, so they are cancelled if the activity
            // is destroyed. They run independently, with no ordering between them.
            BuildersKt.launch(lifecycleScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> new UserLinkCoroutine().linkDni(uid, activity, cont));
        }
        // The progress dialog cannot be cancelled by the user; it is handed to the report job
        // along with the start dialog.
        ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage("Generando reporte de inicio...");
        pd.setCancelable(false);
        pd.show();
        LifecycleCoroutineScope reportScope = LifecycleOwnerKt.getLifecycleScope(activity);
        BuildersKt.launch(reportScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> JornadaStartCoroutineKt.startJourney(activity, bitmap, pd, this.dialog, cont));
    }
}
