// Stand-in for the android-pdf-viewer class com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
// (com.github.barteksc:android-pdf-viewer is not served by any registry). A plain view put at the
// right edge of the PDFView; it does not scroll anything, as no pages are rendered.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.PDFView;

public class DefaultScrollHandle extends View implements ScrollHandle {

	public DefaultScrollHandle(Context context) {
		super(context);
	}

	@Override
	public void setupLayout(PDFView pdfView) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pdfView.addView(this, lp);
	}
}
