/*
 * Builds the driver's identity screen in code. It encodes the DNI from the intent as a 512x512 QR
 * bitmap and shows it above the DNI and the company as text, in a centred vertical layout. A
 * missing extra becomes an empty string.
 */
package com.example.registrorutapro

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Driver's identity screen: the DNI as a QR code for the company to scan, with the DNI and the
 * company as text.
 */
class ChoferActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dni = intent.getStringExtra("CHOFER_DNI") ?: ""
        val empresa = intent.getStringExtra("CHOFER_EMPRESA") ?: ""

        val size = 512
        val matrix = QRCodeWriter().encode(dni, BarcodeFormat.QR_CODE, size, size)
        // The matrix is walked row by row: index i maps to column i % size and row i / size. For
        // example, i = 1030 is column 6, row 2. Set modules become black and the rest white.
        val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE }
        // The bitmap has the same size as the matrix, so each module is one pixel of the 512x512
        // image.
        val qr = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)

        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(32, 32, 32, 32)
        }
        layout.addView(ImageView(this).apply { setImageBitmap(qr) })
        layout.addView(TextView(this).apply { text = "DNI: $dni"; textSize = 20f })
        layout.addView(TextView(this).apply { text = "Empresa: $empresa"; textSize = 18f })
        setContentView(layout)
    }
}
