/*
 * Launches MainActivity on a 400×780 dp screen, prints the visible texts of the window and of the
 * latest dialog, and saves a picture of both. The dialog lives in its own window, so it is drawn
 * by hand, centred over a dimmed copy of the main window.
 */
package com.example.registrorutapro

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * Starts the app as a phone would: MainActivity under Robolectric. Prints the texts on screen and
 * writes the window (with the dialog over it) to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h780dp")
class Launcher {
    @Test
    fun start() {
        val activity = launch()
        // Runs pending main-thread work so the start dialog is shown and laid out before its size
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        val dialog = latestDialog()?.window?.decorView
        println("== MainActivity")
        textsOf(screen).forEach { println("  $it") }
        if (dialog != null) {
            println("== Dialog")
            textsOf(dialog).forEach { println("  $it") }
        }

        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        if (dialog != null) {
            // An alpha of 150 out of 255 darkens the window behind the dialog.
            canvas.drawColor(Color.argb(150, 0, 0, 0))
            // Centres the dialog in pixels: a 1000-pixel-wide window and a 900-pixel-wide dialog
            // give an x offset of 50.
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        // A relative path, so the file lands under the working directory of the test run.
        val out = File("target/start.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window written to ${out.absolutePath}")
    }
}
