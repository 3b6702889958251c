// Stand-in for the PDF viewer library's PDFView (its builds need an Android-only native renderer):
// parses the document with Apache PDFBox and shows its page count as text.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.IOException;
import java.io.UncheckedIOException;

public class PDFView extends android.widget.RelativeLayout {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /** Display options of one load; only the password changes what this stand-in does. */
    public class Configurator {
        private final byte[] bytes;
        private String password;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator swipeHorizontal(boolean horizontal) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator defaultPage(int page) { return this; }
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator scrollHandle(ScrollHandle handle) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        public Configurator spacing(int dp) { return this; }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        /**
         * Parses the bytes; on success the view holds one TextView "N pages" ("1 page").
         * @throws UncheckedIOException when the bytes are not a readable PDF (the view is unchanged)
         */
        public void load() {
            int pages;
            try (PDDocument document = password == null
                    ? Loader.loadPDF(bytes) : Loader.loadPDF(bytes, password)) {
                pages = document.getNumberOfPages();
            } catch (IOException e) {
                throw new UncheckedIOException("Not a readable PDF", e);
            }
            TextView text = new TextView(getContext());
            text.setText(pages == 1 ? "1 page" : pages + " pages");
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            removeAllViews();
            addView(text, params);
        }
    }
}
