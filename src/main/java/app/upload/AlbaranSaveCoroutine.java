package app.upload;

import android.app.ProgressDialog;
import android.util.Log;

import com.example.registrorutapro.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Writes the albaran record and returns the write's task without waiting for it. The dialog is
 * closed later by AlbaranSuccessHandler or SaveFailureListener.
 */
public final class AlbaranSaveCoroutine extends y8.h implements f9.p_2 {
    public final String albaranId;
    public final String driverId;
    public final MainActivity activity;
    public final String photoUrl;
    public final t5.c_2 dbReference;
    public final ProgressDialog progressDialog;

    public AlbaranSaveCoroutine(String albaranId, String driverId, MainActivity activity, String photoUrl, t5.c_2 dbReference, ProgressDialog progressDialog, w8.d_2 continuation) {
        this.albaranId = albaranId;
        this.driverId = driverId;
        this.activity = activity;
        this.photoUrl = photoUrl;
        this.dbReference = dbReference;
        this.progressDialog = progressDialog;
        super(continuation);
    }

    @Override
    public final w8.d_2 create(Object obj, w8.d_2 continuation) {
        String albaranId = this.albaranId;
        String driverId = this.driverId;
        MainActivity mainActivity = this.activity;
        String photoUrl = this.photoUrl;
        t5.c_2 reference = this.dbReference;
        ProgressDialog progressDialog = this.progressDialog;
        return new AlbaranSaveCoroutine(albaranId, driverId, mainActivity, photoUrl, reference, progressDialog, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AlbaranSaveCoroutine) create((o9.a0_2) obj, (w8.d_2) obj2)).invokeSuspend(t8.h.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        x8.a_2 coroutineSuspended = x8.a_2.COROUTINE_SUSPENDED;
        s0.d_2.o(result);
        // Formatted in the device's default time zone, so near midnight the stored day follows the
        // phone's clock and zone.
        String format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // driverDni is read from the activity when this runs, not when the coroutine was built.
        // "estado" always starts as "procesando_ocr".
        HashMap datosMap = u8.s_2.z(new t8.c_2[]{new t8.c_2("albaranId", this.albaranId), new t8.c_2("identificadorDriver", this.driverId), new t8.c_2("choferDni", this.activity.driverDni), new t8.c_2("fecha", format), new t8.c_2("tipo", "Albarán PDF nativo"), new t8.c_2("fotoUrl", this.photoUrl), new t8.c_2("estado", "procesando_ocr")});
        // An empty companyCode leaves the key out entirely rather than storing an empty value. A
        // null companyCode would throw here.
        if (this.activity.companyCode.length() > 0) {
            datosMap.put("codigoEmpresa", this.activity.companyCode);
        }
        Log.i("RutaPro_Sync", "Guardando en DB Realtime en ruta: albaranes/" + this.driverId + "/" + this.albaranId);
        // The listeners hang off the returned task, so this coroutine's result is that task, not
        // the outcome of the write.
        return this.dbReference.f(datosMap).addOnSuccessListener(new com.google.firebase.storage.n_2(new AlbaranSuccessHandler(this.progressDialog, this.activity, this.driverId, this.albaranId), 6)).addOnFailureListener(new SaveFailureListener(this.progressDialog, this.activity, 0));
    }
}
