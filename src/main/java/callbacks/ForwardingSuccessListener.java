/*
 * Bridges a Play services Task to Kotlin code: onSuccess passes the task's result unchanged to the
 * wrapped function and ignores what the function returns.
 */
package callbacks;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

/**
 * Success listener that hands the task's result to a function.
 */
public final class ForwardingSuccessListener implements OnSuccessListener {
    public final Function1 function;

    public ForwardingSuccessListener(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onSuccess(Object result) {
        function.invoke(result);
    }
}
