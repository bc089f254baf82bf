/*
 * Shows an HTML string in a WebView, wrapped by a format string resource that takes a text colour
 * and a background colour. Text set before the view exists is stored and applied in onCreateView.
 * The colours are static, so they are shared by every instance and take effect on the next
 * setText.
 */
package com.ixberia.rgc.android.lawine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixberia.rgc.android.R;

public class TextFragment extends Fragment {

	private WebView webView;
	private String text;
	private static String bgColorRGB = "#FFFFFF";
	private static String textColorRGB = "#000000";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_text, container, false);
		webView = (WebView)rootView.findViewById(R.id.text);
		setText(text);
		return rootView;
	}
	
	public void setText(String text) {
		this.text = text;
		if (text != null && webView != null) {
			// The format arguments are, in order, text colour, background colour and the text. The
			// android_asset base URL lets relative references in the HTML load from the app's
			// assets.
			String html = String.format(getActivity().getString(R.string.html_webview_wrapper), textColorRGB, bgColorRGB, text);
			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
			// Makes the WebView's own background transparent.
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public static void setTextColorRGB(String textColorRGB) {
		TextFragment.textColorRGB = textColorRGB;
	}
	
	public static void setBgColorRGB(String bgColorRGB) {
		TextFragment.bgColorRGB = bgColorRGB;
	}
}
