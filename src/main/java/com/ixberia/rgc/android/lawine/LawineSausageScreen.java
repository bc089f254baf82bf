package com.ixberia.rgc.android.lawine;

import android.content.Context;

import com.ixberia.rgc.android.R;
import com.ixberia.rgc.android.model.Screen;

import java.util.Map;
import java.util.TreeMap;

/**
 * Screen displaying text values for sausages.
 * 
 */
public class LawineSausageScreen extends Screen {

	/** The serial version uid. */
	private static final long serialVersionUID = -377281098050664374L;

	/** The {@link StatusReportScreen}. */
	private StatusReportScreen statusReportScreen;

	/** The contents of the lawine activity. */
	private Map<String, String> contentMap;

	/**
	 * srs may be null, as LawineActivity passes it; it is set later through setStatusReportScreen.
	 */
	public LawineSausageScreen(StatusReportScreen srs) {
		setStatusReportScreen(srs);
		// Keys are unique, so adding the same key again replaces the earlier text.
		contentMap = new TreeMap<String, String>();
	}

	/** Adds content to the sausage screen. */
	public void addContent(String key, String content) {
		contentMap.put(key, content);
	}

	/** Removes the content with the passed in key. */
	public void removeContent(String key) {
		contentMap.remove(key);
	}

	/** Return the content in a big sting. */
	public String getContent(Context context) {
		// Sections appear in fixed order regardless of insertion order; an empty result means none
		// of the four texts was added.
		StringBuilder sb = new StringBuilder();

		addContent(sb, LLBHelper.TRAVEL_ADVISOROY_COMMENT_TEXT, context
				.getString(R.string.lawine_travel_advisory));
		addContent(sb, LLBHelper.SNOWPACK_STRUCTURE_COMMENT_TEXT, context
				.getString(R.string.lawine_snowpack));
		addContent(sb, LLBHelper.WX_SYNOPSIS_COMMENT_TEXT, context
				.getString(R.string.lawine_weather));
		addContent(sb, LLBHelper.TENDENCY_COMMENT_TEXT, context
				.getString(R.string.lawine_tendency));

		return sb.toString();
	}

	private void addContent(StringBuilder sb, String tag, String header) {
		String content = contentMap.get(tag);
		// Missing sections are skipped entirely, header included; content is appended raw, so it
		// is treated as HTML.
		if (content != null) {
			sb.append("<h3>");
			sb.append(header);
			sb.append("</h3>");
			sb.append(content);
		}
	}

	public StatusReportScreen getStatusReportScreen() {
		return statusReportScreen;
	}

	public void setStatusReportScreen(StatusReportScreen statusReportScreen) {
		this.statusReportScreen = statusReportScreen;
	}

}
