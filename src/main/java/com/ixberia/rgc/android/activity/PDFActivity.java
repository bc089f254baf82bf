/*
 * Displays a PDF with vertical scrolling, starting at the first page. The PDF is read from the
 * file that ExternalResources associates with the URL of the PDFScreen handed over through the
 * application object. Back pops that shared data only if it is still the current entry.
 */
package com.ixberia.rgc.android.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.RGCApplication;
import com.ixberia.rgc.android.model.PDFScreen;
import com.ixberia.rgc.android.synch.ExternalResources;

import java.io.File;

/**
 * show pdf file in the viewport
 */
public class PDFActivity  extends AppCompatActivity{

    /**
     * Null unless the shared data is a PDFScreen; onCreate dereferences it, so the caller must
     * provide one.
     */
    private PDFScreen pdfScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf);
        RGCApplication acc = (RGCApplication)getApplicationContext();

        pdfScreen = null;
        if (acc.getNextActivityData() != null && acc.getNextActivityData() instanceof PDFScreen){
            pdfScreen = (PDFScreen)acc.getNextActivityData();
        }
        PDFView pdfView = (PDFView) findViewById(R.id.pdfView);

        File file = ExternalResources.getInstance(this).getFileForURL(pdfScreen.getUrl());
        // Opens at page 0 with vertical swiping and a draggable scroll handle for moving through
        // long documents.
        pdfView.fromFile(file)
                .defaultPage(0)
                .enableSwipe(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .swipeHorizontal(false)
                .load();
    }

    @Override
    public void onBackPressed() {
        // pops the shared data only if it still belongs to this screen, as BannerTextScreenActivity does
        RGCApplication acc = (RGCApplication) getApplicationContext();
        if (pdfScreen != null && acc.getNextActivityData() == pdfScreen)
            acc.getPreviousActivityData();
        super.onBackPressed();
    }
}
