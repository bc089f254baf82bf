package com.ixberia.rgc.android.model;

public class PDFScreen extends URLScreen {

	private static final long serialVersionUID = -8726993808737104016L;

}
