/*
 * Connects the start dialog's clear button to its SignatureView. A tap resets the path and the
 * signed flag, so getBitmap returns null until the driver signs again.
 */
package com.example.registrorutapro;

import android.view.View;

/**
 * Clear button of the start dialog: empties the signature.
 */
public final class ClearSignatureListener implements View.OnClickListener {
    public final SignatureView signatureView;

    public ClearSignatureListener(SignatureView signatureView) {
        this.signatureView = signatureView;
    }

    @Override
    public final void onClick(View view) {
        signatureView.clear();
    }
}
