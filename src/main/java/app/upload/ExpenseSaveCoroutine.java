/*
 * Saves a scanned expense ticket to the gastos list in the Realtime Database as a coroutine body.
 * create copies the captured activity, concept, photo URL, total and dialog into a fresh instance
 * per run, and invokeSuspend builds the record and pushes it. Success and failure handlers share
 * the same dialog and activity.
 */
package app.upload;

import android.app.ProgressDialog;

import callbacks.ForwardingSuccessListener;

import com.example.registrorutapro.MainActivity;
import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ExpenseSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final String concept;
    public final String photoUrl;
    /**
     * Stored as a double and written as a boxed Double, so a total of 12.5 is saved as the number
     * 12.5, not as text.
     */
    public final double total;
    public final ProgressDialog progressDialog;

    public ExpenseSaveCoroutine(MainActivity activity, String concept, String photoUrl, double total, ProgressDialog progressDialog, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.concept = concept;
        this.photoUrl = photoUrl;
        this.total = total;
        this.progressDialog = progressDialog;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MainActivity mainActivity = this.activity;
        String concept = this.concept;
        String photoUrl = this.photoUrl;
        double total = this.total;
        ProgressDialog progressDialog = this.progressDialog;
        return new ExpenseSaveCoroutine(mainActivity, concept, photoUrl, total, progressDialog, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts the scope and continuation, runs the body on a fresh copy, and returns the Task
        // that invokeSuspend yields.
        return ((ExpenseSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result before anything is written.
        ResultKt.throwOnFailure(result);
        DatabaseReference gastosReference = FirebaseDatabase.getInstance().getReference("gastos");
        String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // driverDni is written as emisorNif, and fecha holds only the current day as
        // year-month-day in the default locale. These six keys are always present.
        HashMap datosGasto = MapsKt.hashMapOf(new Pair[]{new Pair("emisorNif", this.activity.driverDni), new Pair("fecha", nowDate), new Pair("tipo", "Ticket Escaneado"), new Pair("concepto", this.concept), new Pair("fotoUrl", this.photoUrl), new Pair("total", new Double(this.total))});
        // With an empty company code the codigoEmpresa key is left out. A null code would throw
        // here.
        if (this.activity.companyCode.length() > 0) {
            datosGasto.put("codigoEmpresa", this.activity.companyCode);
        }
        // Store the expense under a new child key
        Task task = gastosReference.push().setValue(datosGasto);
        ExpenseSuccessHandler successHandler = new ExpenseSuccessHandler(this.progressDialog, this.activity);
        // On failure, variant 1 of SaveFailureListener closes the dialog and shows a toast without
        // logging. Success goes through ExpenseSuccessHandler, built with the same dialog and activity.
        return task.addOnSuccessListener(new ForwardingSuccessListener(successHandler)).addOnFailureListener(new SaveFailureListener(this.progressDialog, this.activity, 1));
    }
}
