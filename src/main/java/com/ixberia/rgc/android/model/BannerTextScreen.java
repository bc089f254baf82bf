/*
 * Screen with an image, HTML text and a button. Each is stored and returned exactly as given, with
 * no defaults, so each getter returns null until its setter is called.
 */
package com.ixberia.rgc.android.model;

public class BannerTextScreen extends Screen {

	private static final long serialVersionUID = 1021121398855814932L;

	protected ImageItem img;
	protected HtmlText htmlText;
	protected Button button;

	public ImageItem getImg() {
		return img;
	}

	public void setImg(ImageItem value) {
		this.img = value;
	}

	public HtmlText getHtmlText() {
		return htmlText;
	}

	public void setHtmlText(HtmlText value) {
		this.htmlText = value;
	}

	public Button getButton() {
		return button;
	}

	public void setButton(Button value) {
		this.button = value;
	}
}
