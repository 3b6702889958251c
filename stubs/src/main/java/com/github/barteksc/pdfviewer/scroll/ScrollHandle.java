// Stand-in for the PDF viewer library's scroll handle type; the app only passes null.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
