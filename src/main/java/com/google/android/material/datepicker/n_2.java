package com.google.android.material.datepicker;

import android.view.View;

import com.example.registrorutapro.SignatureView;

/**
 * Clear button of the start dialog: empties the signature.
 */
public final class n_2 implements View.OnClickListener {
    public final SignatureView signatureView;
    public final int variant;

    public n_2(SignatureView signatureView, int variant) {
        this.signatureView = signatureView;
        this.variant = variant;
    }

    @Override
    public final void onClick(View view) {
        signatureView.clear();
    }
}
