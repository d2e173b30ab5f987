package app.upload;

import android.app.ProgressDialog;

import com.example.registrorutapro.MainActivity;
import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Saves a scanned ticket under "gastos". Like the albaran save, it returns the write's task
 * instead of waiting for it.
 */
public final class ExpenseSaveCoroutine extends y8.h implements f9.p_2 {
    public final MainActivity activity;
    public final String concept;
    public final String photoUrl;
    public final double total;
    public final ProgressDialog progressDialog;

    public ExpenseSaveCoroutine(MainActivity activity, String concept, String photoUrl, double total, ProgressDialog progressDialog, w8.d_2 continuation) {
        this.activity = activity;
        this.concept = concept;
        this.photoUrl = photoUrl;
        this.total = total;
        this.progressDialog = progressDialog;
        super(continuation);
    }

    @Override
    public final w8.d_2 create(Object obj, w8.d_2 continuation) {
        MainActivity mainActivity = this.activity;
        String concept = this.concept;
        String photoUrl = this.photoUrl;
        double total = this.total;
        ProgressDialog progressDialog = this.progressDialog;
        return new ExpenseSaveCoroutine(mainActivity, concept, photoUrl, total, progressDialog, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ExpenseSaveCoroutine) create((o9.a0_2) obj, (w8.d_2) obj2)).invokeSuspend(t8.h.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        x8.a_2 coroutineSuspended = x8.a_2.COROUTINE_SUSPENDED;
        s0.d_2.o(result);
        t5.c_2 gastosReference = t5.e_2.b().d("gastos");
        // Uses the device's default time zone, the same rule as the albaran date.
        String nowDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // emisorNif is read from the activity at run time, and total is stored boxed as a Double.
        HashMap datosGasto = u8.s_2.z(new t8.c_2[]{new t8.c_2("emisorNif", this.activity.driverDni), new t8.c_2("fecha", nowDate), new t8.c_2("tipo", "Ticket Escaneado"), new t8.c_2("concepto", this.concept), new t8.c_2("fotoUrl", this.photoUrl), new t8.c_2("total", new Double(this.total))});
        // Same rule as for albaran records: codigoEmpresa is added only when the code is
        // non-empty, and a null code would throw.
        if (this.activity.companyCode.length() > 0) {
            datosGasto.put("codigoEmpresa", this.activity.companyCode);
        }
        // Store the expense under a new child key
        Task task = gastosReference.d().f(datosGasto);
        p9.d_2 successHandler = new p9.d_2(this.progressDialog, this.activity, 1);
        // On failure, variant 1 of SaveFailureListener closes the dialog and shows a toast without
        // logging. Success goes through p9.d_2, built with the same dialog and activity.
        return task.addOnSuccessListener(new com.google.firebase.storage.n_2(successHandler, 7)).addOnFailureListener(new SaveFailureListener(this.progressDialog, this.activity, 1));
    }
}
