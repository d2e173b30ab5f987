// Host (JVM) stand-in for the native part of android.graphics.pdf.PdfDocument, which Robolectric lacks.
// Only the native methods are shadowed; the real Java logic of PdfDocument/Page (page checks, getPages, close)
// stays. Each page's canvas is a real raster canvas on a white ARGB_8888 bitmap of the page size (NATIVE
// graphics), and writeTo() emits a real PDF via Apache PDFBox: one page per finished page showing its bitmap.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Keeps each document's state in its shadow instance, which the static nativeStartPage finds
 * through a handle-to-shadow map that reset() empties between tests; a page's bitmap becomes
 * current on start and moves to the finished list on finish, and only finished pages reach the
 * written PDF.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, ShadowPdfDocument> DOCUMENTS = new ConcurrentHashMap<>();
    private final List<Bitmap> finishedPages = new ArrayList<>();
    private Bitmap currentPage;

    @Implementation
    protected long nativeCreateDocument() {
        long handle = NEXT_HANDLE.getAndIncrement();
        DOCUMENTS.put(handle, this);
        return handle;
    }

    /** Returns a native raster canvas drawing on a fresh white bitmap; PdfDocument wraps it in its PdfCanvas. */
    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
        ShadowPdfDocument doc = DOCUMENTS.get(document);
        if (doc == null) throw new IllegalStateException("document is closed!");
        if (doc.currentPage != null) throw new IllegalStateException("Current page not finished!");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        long bitmapHandle = ReflectionHelpers.callInstanceMethod(bitmap, "getNativeInstance");
        long canvas = ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster", ClassParameter.from(long.class, bitmapHandle));
        if (left != 0 || top != 0 || right != width || bottom != height) {
            // Like the real recorder: draw in content-rect coordinates, clipped to the content rect (1 = intersect).
            ReflectionHelpers.callStaticMethod(Canvas.class, "nClipRect", ClassParameter.from(long.class, canvas),
                    ClassParameter.from(float.class, left), ClassParameter.from(float.class, top),
                    ClassParameter.from(float.class, right), ClassParameter.from(float.class, bottom), ClassParameter.from(int.class, 1));
            ReflectionHelpers.callStaticMethod(Canvas.class, "nTranslate", ClassParameter.from(long.class, canvas),
                    ClassParameter.from(float.class, left), ClassParameter.from(float.class, top));
        }
        doc.currentPage = bitmap;
        return canvas;
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        if (currentPage != null) finishedPages.add(currentPage);
        currentPage = null;
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        // The chunk buffer is ignored here, whereas the framework streams the PDF to out through
        // it; this stub builds the whole file in memory with PDFBox and saves it in one call.
        try (PDDocument pdf = new PDDocument()) {
            for (Bitmap bitmap : finishedPages) {
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] argb = new int[w * h];
                bitmap.getPixels(argb, 0, w, 0, 0, w, h);
                for (int i = 0; i < argb.length; i++) argb[i] = overWhite(argb[i]);
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, w, h, argb, 0, w);
                PDPage page = new PDPage(new PDRectangle(w, h));
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.drawImage(LosslessFactory.createFromImage(pdf, image), 0, 0, w, h);
                }
            }
            pdf.save(out); // PDFBox 3 leaves the caller's stream open, as the framework does
        }
    }

    @Implementation
    protected void nativeClose(long document) {
        DOCUMENTS.remove(document);
        finishedPages.clear();
        currentPage = null;
    }

    @Resetter
    public static void reset() {
        DOCUMENTS.clear();
    }

    /** Composites a non-premultiplied ARGB pixel over white paper (pixels cleared to transparent stay white). */
    private static int overWhite(int argb) {
        int a = argb >>> 24;
        if (a == 255) return argb;
        int r = 255 - (255 - (argb >> 16 & 255)) * a / 255, g = 255 - (255 - (argb >> 8 & 255)) * a / 255, b = 255 - (255 - (argb & 255)) * a / 255;
        return 0xFF000000 | r << 16 | g << 8 | b;
    }
}
