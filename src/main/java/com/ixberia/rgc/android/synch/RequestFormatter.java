package com.ixberia.rgc.android.synch;

import java.util.Map;

/**
 * Builds the XML bodies posted to the web service; the server tells them apart by the root
 * element (synchReq, registerReq, pushRegReq). Null values leave their attribute out.
 */
public class RequestFormatter {

	private RequestFormatter() {}

	/**
	 * One content element per id, with the version the app holds (left out when it has none), so
	 * the server only sends what is newer.
	 */
	public static String formatSynchReq(int clientId, String[] contentIds, Map<String, Integer> versions, String language) {
		StringBuilder sb = new StringBuilder("<synchReq");
		attr(sb, "client", String.valueOf(clientId));
		attr(sb, "lang", language);
		// The protocol version is fixed; the server sees the same value for every request.
		attr(sb, "protVersion", "1.0");
		sb.append('>');
		// Null contentIds still yields a well-formed request, an empty synchReq element.
		if (contentIds != null) {
			for (String id : contentIds) {
				sb.append("<content");
				attr(sb, "id", id);
				// An id without a stored version gets no version attribute. On a first run, every
				// element is just <content id="x"/>.
				Integer v = versions != null ? versions.get(id) : null;
				attr(sb, "version", v != null ? v.toString() : null);
				sb.append("/>");
			}
		}
		return sb.append("</synchReq>").toString();
	}

	/**
	 * dateOfBirth is yyyy-MM-dd; clientId is 0 for a new guest.
	 */
	public static String formatRegisterReq(int clientId, Registrar.Sex sex, String firstName, String lastName, String eMail,
			String phone, String dateOfBirth, String language, String userPassword, String salt) {
		StringBuilder sb = new StringBuilder("<registerReq");
		attr(sb, "client", String.valueOf(clientId));
		attr(sb, "sex", sex != null ? sex.name() : null);
		attr(sb, "firstName", firstName);
		attr(sb, "lastName", lastName);
		attr(sb, "email", eMail);
		attr(sb, "phone", phone);
		attr(sb, "dateOfBirth", dateOfBirth);
		attr(sb, "lang", language);
		attr(sb, "password", userPassword);
		attr(sb, "salt", salt);
		return sb.append("/>").toString();
	}

	public static String formatPushRegReq(int clientId, String pushRegId, String language) {
		StringBuilder sb = new StringBuilder("<pushRegReq");
		attr(sb, "client", String.valueOf(clientId));
		attr(sb, "regId", pushRegId);
		attr(sb, "lang", language);
		return sb.append("/>").toString();
	}

	private static void attr(StringBuilder sb, String name, String value) {
		if (value != null) {
			// & must be replaced first. Otherwise the & of an already escaped &lt; would be
			// escaped again: "a<b" must become "a&lt;b", not "a&amp;lt;b".
			sb.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("<", "&lt;")
					.replace(">", "&gt;").replace("\"", "&quot;")).append('"');
		}
	}
}
