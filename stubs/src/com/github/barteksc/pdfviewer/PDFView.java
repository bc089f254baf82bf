// Stand-in for the android-pdf-viewer class com.github.barteksc.pdfviewer.PDFView
// (com.github.barteksc:android-pdf-viewer is not served by any registry; its PDF renderer is not
// rebuilt here). load() shows the file's name as a placeholder; the page and swipe settings are
// not kept.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;

public class PDFView extends RelativeLayout {

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File source;
		private ScrollHandle scrollHandle;

		private Configurator(File source) {
			this.source = source;
		}

		public Configurator defaultPage(int defaultPage) {
			return this;
		}

		public Configurator enableSwipe(boolean enableSwipe) {
			return this;
		}

		public Configurator scrollHandle(ScrollHandle scrollHandle) {
			this.scrollHandle = scrollHandle;
			return this;
		}

		public Configurator swipeHorizontal(boolean horizontal) {
			return this;
		}

		public void load() {
			removeAllViews();
			TextView placeholder = new TextView(getContext());
			placeholder.setText(source == null ? "" : source.getName());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(CENTER_IN_PARENT);
			addView(placeholder, lp);
			if (scrollHandle != null) {
				scrollHandle.setupLayout(PDFView.this);
			}
		}
	}
}
