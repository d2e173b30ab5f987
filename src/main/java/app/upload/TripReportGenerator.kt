/*
 * Builds a multi-page A4 PDF of the day's route, writes it to app storage, hands it to
 * uploadFileAndGetUrl and returns the file, or null on any exception. The file is drawn top to
 * bottom in one pass, in this order: driver and vehicle data, the declaration with the signature,
 * one row per record of today's route CSV with a geocoded address, a static map of the valid
 * coordinates, and a legal footer on the last page. One Paint object and one open page are shared
 * by every section. Each section therefore sets its own text style before drawing, and each page
 * is finished before the next one is started. The finally block closes the document on every path,
 * including cancellation.
 */
package app.upload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.location.Geocoder
import android.util.Log
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Genera l'informe PDF de la jornada amb les dades del conductor, la ruta GPS i el mapa, i el puja.
 */
class TripReportGenerator(
    private val context: Context,
    private val kmArrival: String,
    private val kmDeparture: String,
    private val plate: String,
    private val partnerName: String,
    private val dni: String,
    private val signature: Bitmap,
    private val eventType: String,
    private val startLocation: String?
) {
    /**
     * Llegeix els registres de ruta del dia, dibuixa l'informe, el desa i el puja.
     *
     * @return El fitxer PDF generat, o null si es produeix un error.
     */
    suspend fun generate(): File? = coroutineScope {
        val document = PdfDocument()
        // Holds the only page that is started and not yet finished. It is set back to null after
        // the final finish, so the finally block does not finish the same page twice.
        var currentPage: PdfDocument.Page? = null
        // A single Paint is shared by every section, so size, bold and color carry over from one
        // drawText to the next unless they are set again.
        val paint = Paint()
        val locale = Locale.getDefault()
        val geocoder = Geocoder(context, locale)
        // The fixed Spanish locale keeps dates as day/month/year whatever the device locale is.
        val dateSdfEs = SimpleDateFormat("dd/MM/yyyy", Locale("es", "ES"))
        val todayDate = dateSdfEs.format(Date())

        val timeSdf = SimpleDateFormat("yyyyMMdd_HHmm", Locale("es", "ES"))
        // Minute precision means a second report for the same plate within the same minute gets
        // the same name and overwrites the first file.
        val fileNamePdf = "Informe_${plate}_${timeSdf.format(Date())}.pdf"

        // If external storage is unavailable, getExternalFilesDir returns null and the internal
        // files directory is used. The route CSV is then looked up in that same directory.
        val storageDir = context.getExternalFilesDir(null) ?: context.filesDir
        val pdfFile = File(storageDir, fileNamePdf)
        val csvFileName = "ruta_${SimpleDateFormat("yyyyMMdd", Locale("es", "ES")).format(Date())}.csv"
        val csvTrajectoryFile = File(storageDir, csvFileName)

        // These are A4 dimensions in PDF points (72 per inch). Every x and y below is measured on
        // this page, with y growing downwards.
        val pageWidth = 595
        val pageHeight = 842

        /**
         * Tanca la pàgina oberta, si n'hi ha, i n'obre una de nova amb la capçalera.
         */
        fun newPage(pageNum: Int) {
            // PdfDocument allows only one started page at a time, so the previous page must be
            // finished before startPage.
            currentPage?.let { page -> document.finishPage(page) }
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNum).create()
            currentPage = document.startPage(pageInfo)
            val newCanvas = currentPage!!.canvas
            drawPageHeader(paint, todayDate, newCanvas, pageNum)
        }

        try {
            // Only page 1 is opened through newPage. The page breaks further down repeat the same
            // finish, start and header steps inline.
            newPage(1)
            var canvas = currentPage!!.canvas

            // 1. Dades del conductor i del vehicle
            paint.textSize = 12f
            paint.isFakeBoldText = true
            canvas.drawText("DATOS DEL CONDUCTOR Y VEHÍCULO", 50f, 110f, paint)

            paint.textSize = 10f
            paint.isFakeBoldText = false
            canvas.drawText("SOCIO: $partnerName", 50f, 132f, paint)
            canvas.drawText("DNI: $dni", 250f, 132f, paint)
            canvas.drawText("MATRÍCULA: $plate", 400f, 132f, paint)


            canvas.drawText("KM SALIDA: $kmDeparture", 50f, 152f, paint)
            canvas.drawText("KM LLEGADA: $kmArrival", 200f, 152f, paint)
            paint.isFakeBoldText = true
            paint.color = Color.parseColor("#1976D2")
            // For example, arrival "120500" and departure "120350" give 150. If either value is
            // not a whole number the result is 0, and an arrival below the departure gives a
            // negative value.
            val totalKmValue = try { kmArrival.toLong() - kmDeparture.toLong() } catch (e: Exception) { 0L }
            canvas.drawText("DISTANCIA TOTAL: $totalKmValue KM", 380f, 152f, paint)

            // 2. Declaració jurada CAE / ADR i signatura
            val declaY = 187f
            paint.color = Color.BLACK
            paint.isFakeBoldText = true
            paint.textSize = 10f
            canvas.drawText("DECLARACIÓN JURADA DE SEGURIDAD (CAE/ADR)", 50f, declaY, paint)

            paint.isFakeBoldText = false
            paint.textSize = 8.2f
            paint.color = Color.DKGRAY
            canvas.drawText("✓ Conductor confirma el correcto estado del vehículo (aceite, agua y ruedas).", 50f, declaY + 18f, paint)
            canvas.drawText("✓ Confirmada la posesión de EPIs de seguridad y la correcta estiba de carga.", 50f, declaY + 32f, paint)
            canvas.drawText("✓ El socio declara conocer riesgos ADR y disponer de equipo de emergencia.", 50f, declaY + 46f, paint)

            paint.color = Color.BLACK
            paint.isFakeBoldText = true
            paint.textSize = 9.5f
            canvas.drawText("FIRMA DEL SOCIO CONDUCTOR:", 380f, declaY, paint)
            // The signature is scaled to fit a 150 by 60 point box from y 199 to 259, to the right
            // of the declaration text.
            canvas.drawBitmap(signature, null, RectF(380f, declaY + 12f, 530f, declaY + 72f), null)

            // With declaY at 187 this is max(233, 262) + 35 = 297, so the table headings sit below
            // the bottom of the signature box.
            val yDetail = maxOf(declaY + 46f, declaY + 75f) + 35f
            paint.color = Color.BLACK
            paint.textSize = 10f
            paint.isFakeBoldText = true

            // 3. Subtítols de la secció de Detall i Ubicació GPS
            canvas.drawText("HORA", 50f, yDetail, paint)
            canvas.drawText("ESTADO", 110f, yDetail, paint)
            canvas.drawText("LOCALIZACIÓN / DIRECCIÓN", 220f, yDetail, paint)

            canvas.drawLine(50f, yDetail + 5f, 545f, yDetail + 5f, paint)

            // Data rows start at 319 and advance 16 points each. This fits 27 rows on page 1 (the
            // last at 735) before the next value, 751, triggers a break.
            var currentY = yDetail + 22f
            paint.isFakeBoldText = false
            paint.textSize = 8.5f
            var currentPageNum = 1

            val routePoints = arrayListOf<Pair<Double, Double>>()

            // A missing file and a file holding only the header line both fall through to the else
            // branch below.
            val csvContentLines = if (csvTrajectoryFile.exists()) csvTrajectoryFile.readLines() else emptyList()

            if (csvContentLines.size > 1) {
                // La primera línia del CSV és la capçalera
                for (i in 1 until csvContentLines.size) {
                    val data = csvContentLines[i].split(",")
                    // Rows with fewer than 8 fields are skipped completely: they add no table line
                    // and no map point. The fields used are index 3 (time), 5 and 6 (coordinates)
                    // and 7 (status).
                    if (data.size < 8) continue

                    val lat = data[5].toDoubleOrNull()
                    val lon = data[6].toDoubleOrNull()
                    // A coordinate of exactly 0.0 keeps the point off the map, but the row is
                    // still drawn and still geocoded below.
                    if (lat != null && lon != null && lat != 0.0 && lon != 0.0) {
                        routePoints.add(Pair(lat, lon))
                    }

                    // Salt de pàgina quan ja no hi caben més files
                    if (currentY > 750f) {
                        document.finishPage(currentPage)
                        currentPageNum++
                        val nextPageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, currentPageNum).create()
                        currentPage = document.startPage(nextPageInfo)
                        canvas = currentPage!!.canvas
                        drawPageHeader(paint, todayDate, canvas, currentPageNum)
                        currentY = 50f
                        // drawPageHeader leaves the text size at 9, so the row size is set again.
                        // Bold and black are already restored by the header.
                        paint.textSize = 8.5f
                    }

                    canvas.drawText(data[3], 50f, currentY, paint)

                    // The first data row is always labelled as the start, even when it is also the
                    // last row. The last row is labelled as the end only when this report is for
                    // the end event; every other row shows CSV field 7.
                    val statePerformed = when {
                        i == 1 -> "INICIO DE JORNADA"
                        eventType == "FIN DE JORNADA" && i == (csvContentLines.size - 1) -> "FIN DE JORNADA"
                        else -> data[7]
                    }
                    canvas.drawText(statePerformed, 110f, currentY, paint)

                    // Adreça obtinguda pel Geocoder a partir de les coordenades
                    val routeAddress = if (lat != null && lon != null) {
                        try {
                            val addr = geocoder.getFromLocation(lat, lon, 1)
                            if (addr.isNullOrEmpty()) "Lat: $lat, Lon: $lon" else addr[0].getAddressLine(0)?.trim()
                                ?: "Lat: $lat, Lon: $lon"
                        } catch (e: Exception) {
                            "Coord: $lat, $lon"
                        }
                    } else "---"

                    canvas.drawText(routeAddress, 220f, currentY, paint)
                    currentY += 16f
                }
            } else {
                // Sense registres de ruta: només es mostra l'inici si la jornada s'acaba d'iniciar
                if (eventType == "INICIO DE JORNADA") {
                    val displayTime = SimpleDateFormat("HH:mm", Locale("es", "ES")).format(Date())
                    val statusMsg = if (startLocation != null) startLocation.trim() else "Ubicación inicial no obtenida"
                    canvas.drawText(displayTime, 50f, currentY, paint)
                    canvas.drawText("INICIO DE JORNADA", 110f, currentY, paint)
                    canvas.drawText(statusMsg, 220f, currentY, paint)
                } else {
                    canvas.drawText("No se encontraron registros de ruta.", 50f, currentY, paint)
                }
                currentY += 20f
            }

            // 4. Mapa estàtic de la ruta
            if (routePoints.isNotEmpty()) {
                // For example, a cursor at 400 puts the title at 430 and the bottom of the map at
                // 765, still above the footer.
                var mapTopY = currentY + 30f
                // The map takes 15 + 320 points below its title, 30 below the cursor. Past 425 it
                // would reach the legal footer at 800, so it moves to a new page whose title sits
                // at 50.
                if (currentY > 425f) {
                    document.finishPage(currentPage)
                    currentPageNum++
                    val lastPageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, currentPageNum).create()
                    currentPage = document.startPage(lastPageInfo)
                    canvas = currentPage!!.canvas
                    drawPageHeader(paint, todayDate, canvas, currentPageNum)
                    mapTopY = 50f
                }

                paint.isFakeBoldText = true
                paint.textSize = 11f
                canvas.drawText("TRAZABILIDAD Y MAPA DE RUTA GPS", 50f, mapTopY, paint)

                // A null bitmap from fetchStaticMap draws a red message in place of the image, at
                // the position where the image would have started.
                val mapBitmap = fetchStaticMap(routePoints)
                if (mapBitmap != null) {
                    // The map is stretched into a 495 by 320 point box, whatever the bitmap's own
                    // proportions are.
                    canvas.drawBitmap(mapBitmap, null, RectF(50f, mapTopY + 15f, 545f, mapTopY + 335f), null)
                } else {
                    paint.isFakeBoldText = false
                    paint.textSize = 9f
                    paint.color = Color.RED
                    canvas.drawText("No se pudo previsualizar el mapa (Requiere conexión / API Key válida).", 50f, mapTopY + 15f, paint)
                    paint.color = Color.BLACK
                }
            }

            // 5. Peu legal
            paint.textSize = 7f
            paint.color = Color.GRAY
            paint.isFakeBoldText = false
            canvas.drawText("Documento generado digitalmente por Grupo Ejemplo Transportes. Validez legal según RD-ley 8/2019.", 50f, 800f, paint)
            canvas.drawText("Trazabilidad GPS garantizada para inspección de trabajo y seguridad vial.", 50f, 810f, paint)

            document.finishPage(currentPage)
            currentPage = null

            // writeTo needs every page finished, which is why this comes after the final
            // finishPage. The use block closes the stream even if writing fails.
            FileOutputStream(pdfFile).use { fos -> document.writeTo(fos) }

            // Pujada del fitxer generat
            uploadFileAndGetUrl(pdfFile, dni, fileNamePdf)

            pdfFile

        } catch (e: Exception) {
            // Every failure, from reading the CSV to the upload, ends here, and the caller gets
            // null.
            Log.e("PDF_ERROR", "Error: ${e.message}")
            null
        } finally {
            // Tanca la pàgina pendent i el document, també després d'un error
            withContext(NonCancellable) {
                currentPage?.let { page -> document.finishPage(page) }
                document.close()
            }
        }
    }

    /**
     * drawPageHeader takes all of its state as arguments, so it can live in the companion and be
     * called for every page.
     */
    companion object {
        /**
         * Pinta la capçalera de la pàgina; la primera pàgina porta la capçalera completa.
         */
        fun drawPageHeader(paint: Paint, todayDate: String, canvas: Canvas, pageNum: Int) {
            // Page 1 gets the centred title block. The x value of 297 is half the 595 point page
            // width, rounded down.
            if (pageNum == 1) {
                paint.textSize = 14f
                paint.isFakeBoldText = true
                paint.color = Color.BLACK
                paint.textAlign = Paint.Align.CENTER
                canvas.drawText("GRUPO EJEMPLO TRANSPORTES", 297f, 40f, paint)

                paint.textSize = 8.5f
                paint.isFakeBoldText = false
                paint.color = Color.DKGRAY
                canvas.drawText("NIF: G00000000 | Reg. d'Associacions Núm: 00000 (Secció 1a)", 297f, 55f, paint)

                paint.textSize = 9.5f
                paint.isFakeBoldText = true
                paint.color = Color.BLACK
                canvas.drawText("REGISTRO DIGITAL DE JORNADA Y ACTIVIDAD", 297f, 70f, paint)

                paint.textSize = 9f
                paint.isFakeBoldText = false
                paint.color = Color.GRAY
                paint.textAlign = Paint.Align.LEFT
                // The date and page number are switched to left alignment so they start at x 470
                // near the right margin. On later pages they sit 5 points higher.
                canvas.drawText("$todayDate | Pág: $pageNum", 470f, 40f, paint)

                paint.color = Color.LTGRAY
                canvas.drawLine(50f, 80f, 545f, 80f, paint)
            } else {
                paint.textSize = 9f
                paint.isFakeBoldText = false
                paint.color = Color.GRAY
                paint.textAlign = Paint.Align.LEFT
                canvas.drawText("$todayDate | Pág: $pageNum", 470f, 35f, paint)
            }
            // Color and alignment are reset so callers keep drawing black, left-aligned text. Text
            // size and bold are left as the header set them, so callers set those themselves.
            paint.color = Color.BLACK
            paint.textAlign = Paint.Align.LEFT
        }
    }
}
