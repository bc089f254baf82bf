/*
 * Sends a push-notification registration for a client to a fixed server URL using HTTP Basic
 * authentication. The body comes from RequestFormatter with the registrar's language. A non-null
 * body is written as UTF-8, and enabling output turns the request into a POST. Only the HTTP
 * status code is returned; the response body is not read.
 */
package com.ixberia.rgc.android.synch;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PushRegistrar {

	private static final Logger LOGGER = Logger.getLogger(PushRegistrar.class.getName());

	private String user;
	private String password;
	private URL serverURL;
	private String language;

	public PushRegistrar(URL serverURL, String user, String password, String language) {
		this.serverURL = serverURL;
		this.user = user;
		this.password = password;
		this.language = language;
	}

	public int sendPushRegistrationReq(int clientId, String pushRegId) throws IOException,
			ParserConfigurationException, SAXException {

		String reqBody = RequestFormatter.formatPushRegReq(clientId, pushRegId, language);
		HttpURLConnection con = (HttpURLConnection) serverURL.openConnection();

		String userpass = user + ":" + password;
		// Credentials are joined as user:password and turned into bytes with the platform default
		// charset before Base64 encoding.
		String basicAuth = "Basic " + Base64.encodeBytes(userpass.getBytes());

		con.setRequestProperty("Authorization", basicAuth);
		if (reqBody != null) {
			con.setDoOutput(true);
			OutputStream os = con.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
			osw.write(reqBody);
			osw.close();
		}
		// If no body was written, this call sends the request; it returns -1 when the reply is not
		// valid HTTP.
		int responseCode = con.getResponseCode();
		con.disconnect();
		return responseCode;
	}

}
