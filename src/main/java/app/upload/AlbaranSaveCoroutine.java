/*
 * Writes an albaran record to the Realtime Database as a coroutine body. create copies the
 * caller's ids, activity, target reference and progress dialog into a fresh instance for each run,
 * and invokeSuspend builds the record and calls setValue. Success is wrapped in
 * ForwardingSuccessListener around AlbaranSuccessHandler, which starts watching the node. Failure
 * goes to SaveFailureListener variant 0, which closes the dialog, shows the error and logs it.
 */
package app.upload;

import android.app.ProgressDialog;
import android.util.Log;

import callbacks.ForwardingSuccessListener;

import com.example.registrorutapro.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import com.google.firebase.database.DatabaseReference;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AlbaranSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String albaranId;
    public final String driverId;
    public final MainActivity activity;
    public final String photoUrl;
    public final DatabaseReference dbReference;
    public final ProgressDialog progressDialog;

    public AlbaranSaveCoroutine(String albaranId, String driverId, MainActivity activity, String photoUrl, DatabaseReference dbReference, ProgressDialog progressDialog, Continuation continuation) {
        super(2, continuation);
        this.albaranId = albaranId;
        this.driverId = driverId;
        this.activity = activity;
        this.photoUrl = photoUrl;
        this.dbReference = dbReference;
        this.progressDialog = progressDialog;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String albaranId = this.albaranId;
        String driverId = this.driverId;
        MainActivity mainActivity = this.activity;
        String photoUrl = this.photoUrl;
        DatabaseReference reference = this.dbReference;
        ProgressDialog progressDialog = this.progressDialog;
        return new AlbaranSaveCoroutine(albaranId, driverId, mainActivity, photoUrl, reference, progressDialog, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AlbaranSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        String format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Seven keys are always written. estado starts at the OCR-processing status that the
        // success path then watches. fecha is only the current day, formatted as year-month-day in
        // the default locale.
        HashMap datosMap = MapsKt.hashMapOf(new Pair[]{new Pair("albaranId", this.albaranId), new Pair("identificadorDriver", this.driverId), new Pair("choferDni", this.activity.driverDni), new Pair("fecha", format), new Pair("tipo", "Albarán PDF nativo"), new Pair("fotoUrl", this.photoUrl), new Pair("estado", "procesando_ocr")});
        // An empty company code leaves codigoEmpresa out of the record instead of writing an empty
        // value. A null code would throw here.
        if (this.activity.companyCode.length() > 0) {
            datosMap.put("codigoEmpresa", this.activity.companyCode);
        }
        // The logged path is built from the two ids, while the write goes to dbReference as passed
        // in. The two agree only when the caller built that reference from the same ids.
        Log.i("RutaPro_Sync", "Guardando en DB Realtime en ruta: albaranes/" + this.driverId + "/" + this.albaranId);
        return this.dbReference.setValue(datosMap).addOnSuccessListener(new ForwardingSuccessListener(new AlbaranSuccessHandler(this.progressDialog, this.activity, this.driverId, this.albaranId))).addOnFailureListener(new SaveFailureListener(this.progressDialog, this.activity, 0));
    }
}
