// Stand-in for the ML Kit document scanner (not served by any registry here; its UI is hosted by the Google Play services app).
// Scan result read from the result intent extras that Play services (or a test) puts.
package com.google.mlkit.vision.documentscanner;

import android.content.Intent;
import android.net.Uri;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GmsDocumentScanningResult {
    private static final String EXTRA_PDF_URI = "extra_pdf_uri";
    private static final String EXTRA_PDF_PAGE_COUNT = "extra_pdf_page_count";
    private static final String EXTRA_PAGE_IMAGE_URIS = "extra_page_image_uris";

    private final Pdf pdf;
    private final List<Page> pages;

    private GmsDocumentScanningResult(Pdf pdf, List<Page> pages) {
        this.pdf = pdf;
        this.pages = pages;
    }

    /** Null when the intent is null or carries neither a PDF nor page images. */
    @SuppressWarnings("deprecation")
    public static GmsDocumentScanningResult fromActivityResultIntent(Intent intent) {
        if (intent == null || (!intent.hasExtra(EXTRA_PDF_URI) && !intent.hasExtra(EXTRA_PAGE_IMAGE_URIS))) {
            return null;
        }
        Uri pdfUri = intent.getParcelableExtra(EXTRA_PDF_URI);
        Pdf pdf = pdfUri == null ? null : new Pdf(pdfUri, intent.getIntExtra(EXTRA_PDF_PAGE_COUNT, 0));
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(EXTRA_PAGE_IMAGE_URIS);
        List<Page> pages = new ArrayList<>();
        if (imageUris != null) {
            for (Uri uri : imageUris) {
                pages.add(new Page(uri));
            }
        }
        return new GmsDocumentScanningResult(pdf, Collections.unmodifiableList(pages));
    }

    /** Null when no PDF was returned. */
    public Pdf getPdf() {
        return pdf;
    }

    /** Empty when no page images were returned. */
    public List<Page> getPages() {
        return pages;
    }

    public static final class Pdf {
        private final Uri uri;
        private final int pageCount;

        private Pdf(Uri uri, int pageCount) {
            this.uri = uri;
            this.pageCount = pageCount;
        }

        public Uri getUri() {
            return uri;
        }

        public int getPageCount() {
            return pageCount;
        }
    }

    public static final class Page {
        private final Uri imageUri;

        private Page(Uri imageUri) {
            this.imageUri = imageUri;
        }

        public Uri getImageUri() {
            return imageUri;
        }
    }
}
