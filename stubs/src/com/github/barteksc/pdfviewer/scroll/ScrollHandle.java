// Stand-in for the android-pdf-viewer interface com.github.barteksc.pdfviewer.scroll.ScrollHandle
// (com.github.barteksc:android-pdf-viewer is not served by any registry).
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {

	/**
	 * Called by PDFView.Configurator.load() to put the handle into the view.
	 */
	void setupLayout(PDFView pdfView);
}
