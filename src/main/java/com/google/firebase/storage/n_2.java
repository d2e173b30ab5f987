package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

/**
 * Success listener that hands the task's result to a function.
 */
public final class n_2 implements OnSuccessListener {
    public final Function1 function;
    public final int variant;

    public n_2(Function1 function, int variant) {
        this.function = function;
        this.variant = variant;
    }

    @Override
    public final void onSuccess(Object result) {
        function.invoke(result);
    }
}
