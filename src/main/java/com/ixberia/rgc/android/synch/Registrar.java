/*
 * Registers a client's profile with the server and returns the parsed reply. RequestFormatter
 * builds the request body from the profile fields, the language, and the optional password and
 * salt. The body is sent as UTF-8 with HTTP Basic authentication, and the response stream is
 * handed to RGCParser. The shorter overload passes null for the password and the salt.
 */
package com.ixberia.rgc.android.synch;

import com.ixberia.rgc.android.model.RegisterResp;
import com.ixberia.rgc.android.parser.RGCParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Registrar {

	private static final Logger LOGGER = Logger.getLogger(Registrar.class.getName());

	private String user;
	private String password;
	private URL serverURL;
	private String language;

	public enum Sex {
		MALE, FEMALE
	}

	public Registrar(URL serverURL, String user, String password, String language) {
		this.serverURL = serverURL;
		this.user = user;
		this.password = password;
		this.language = language;
	}
	
	public RegisterResp registerClient(int clientId, Sex sex, String firstName, String lastName, String eMail, String phone, String dateOfBirth)
			throws IOException, ParserConfigurationException, SAXException {
		return registerClient(clientId, sex, firstName, lastName, eMail, phone, dateOfBirth, null, null);
	}

	public RegisterResp registerClient(int clientId, Sex sex, String firstName, String lastName, String eMail, String phone, String dateOfBirth,
	    String userPassword, String salt) throws IOException, ParserConfigurationException,
			SAXException {

		String reqBody = RequestFormatter.formatRegisterReq(clientId, sex, firstName, lastName, eMail, phone, dateOfBirth, language,
      userPassword, salt);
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
			// Flushing moves the writer's buffered characters into the connection stream; without
			// it, part of the body could still be in the writer when the response is read.
			osw.flush();
		}

		// For an HTTP error status, getInputStream throws an IOException, so a rejected
		// registration surfaces as an exception rather than as a parsed reply.
		InputStream is = con.getInputStream();
		RGCParser parser = new RGCParser();
		return parser.parseRegisterRespFromStream(is);
	}

}
