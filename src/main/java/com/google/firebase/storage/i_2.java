package com.google.firebase.storage;

import android.widget.Toast;

import com.example.registrorutapro.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;

import logging.ErrorLogger;

/**
 * Failure of the document scanner start: logged and shown with its message.
 */
public final class i_2 implements OnFailureListener {
    public final MainActivity activity;
    public final int variant;

    public i_2(MainActivity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void onFailure(Exception e) {
        ErrorLogger.log("Error al iniciar el escáner: ", e.getMessage(), "SCANNER");
        Toast.makeText(activity, "❌ Escáner no disponible: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
