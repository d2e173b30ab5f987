/*
 * Checks that MainActivity shows the mandatory start dialog, with all its fields and signature
 * controls, only when no active route is saved, and skips it when one is.
 */
package com.example.registrorutapro

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartScreenTest {
    @Test
    fun startDialogShowsOnlyWithoutASavedRoute() {
        launch()
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        val texts = textsOf(dialog.window!!.decorView)
        assertTrue(texts.containsAll(listOf("REGISTRO DE INICIO OBLIGATORIO", "EMPEZAR")))
        // Collects the ids missing from the dialog, so a failure names them instead of reporting a
        // bare false.
        assertEquals(listOf(R.id.etNombre, R.id.etMatricula, R.id.etDni, R.id.etKm, R.id.etCodigoEmpresa,
            R.id.signatureView, R.id.btnClearSignature).filter { dialog.findViewById<android.view.View>(it) == null }, emptyList<Int>())
    }

    @Test
    fun savedRouteSkipsTheStartDialog() {
        seedShift()
        val activity = launch()
        // A seeded shift loads the driver's DNI without showing any dialog.
        assertNull(latestDialog())
        assertEquals("12345678Z", activity.driverDni)
    }
}
