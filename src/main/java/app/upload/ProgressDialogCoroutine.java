/*
 * Implements a small suspend lambda that performs one action on a progress dialog, chosen by an
 * option number. Options 0 and 1 dismiss it, 2 to 4 replace its message with an upload stage, and
 * any other value dismisses it only if it is still showing. create copies the dialog and option
 * into a fresh instance bound to the caller's continuation, and invoke builds that copy and runs
 * its body at once. The body never suspends.
 */
package app.upload;

import android.app.ProgressDialog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Shared by every copy made through create, so all stages of one upload act on the same
     * dialog.
     */
    public final ProgressDialog dialog;
    public final int option;

    public ProgressDialogCoroutine(ProgressDialog progressDialog, Continuation continuation, int i) {
        super(2, continuation);
        this.option = i;
        this.dialog = progressDialog;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Values 0 to 4 are copied as they are; anything else becomes 5, which invokeSuspend
        // handles the same way as the original value because both fall to its default branch.
        switch (option) {
            case 0 -> {
                return new ProgressDialogCoroutine(this.dialog, continuation, 0);
            }
            case 1 -> {
                return new ProgressDialogCoroutine(this.dialog, continuation, 1);
            }
            case 2 -> {
                return new ProgressDialogCoroutine(this.dialog, continuation, 2);
            }
            case 3 -> {
                return new ProgressDialogCoroutine(this.dialog, continuation, 3);
            }
            case 4 -> {
                return new ProgressDialogCoroutine(this.dialog, continuation, 4);
            }
            default ->
                    {
                return new ProgressDialogCoroutine(this.dialog, continuation, 5);
            }
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (option) {
            case 0 -> {
                // Each branch is identical: create ignores the scope argument, the new copy's body
                // runs at once with Unit as its result value, and invoke then returns Unit.
                ProgressDialogCoroutine progressDialog = (ProgressDialogCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                progressDialog.invokeSuspend(unit);
                return unit;
            }
            case 1 -> {
                ProgressDialogCoroutine progressDialog = (ProgressDialogCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                progressDialog.invokeSuspend(unit);
                return unit;
            }
            case 2 -> {
                ProgressDialogCoroutine progressDialog = (ProgressDialogCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                progressDialog.invokeSuspend(unit);
                return unit;
            }
            case 3 -> {
                ProgressDialogCoroutine progressDialog = (ProgressDialogCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                progressDialog.invokeSuspend(unit);
                return unit;
            }
            case 4 -> {
                ProgressDialogCoroutine progressDialog = (ProgressDialogCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                progressDialog.invokeSuspend(unit);
                return unit;
            }
            default ->
                    {
                ProgressDialogCoroutine progressDialog = (ProgressDialogCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                progressDialog.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = this.option;
        Unit unit = Unit.INSTANCE;
        ProgressDialog dialog = this.dialog;
        switch (i) {
            case 0 -> {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // throwOnFailure rethrows if the resumed value is a failed Result; with the Unit
                // passed by invoke it does nothing.
                ResultKt.throwOnFailure(obj);
                // Dialog methods touch views, so this body has to run on the thread that owns the
                // dialog, normally the main one.
                dialog.dismiss();
                return unit;
            }
            case 1 -> {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                dialog.dismiss();
                return unit;
            }
            case 2 -> {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // Options 2, 3 and 4 only change the text; the dialog stays open for the next
                // stage.
                dialog.setMessage("Sincronizando credenciales de seguridad...");
                return unit;
            }
            case 3 -> {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                dialog.setMessage("Subiendo reporte PDF a la nube...");
                return unit;
            }
            case 4 -> {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                dialog.setMessage("Registrando kilómetros en el sistema...");
                return unit;
            }
            default ->
                    {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                // The isShowing check lets this branch run after the dialog was already dismissed
                // without calling dismiss again.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                return unit;
            }
        }
    }
}
