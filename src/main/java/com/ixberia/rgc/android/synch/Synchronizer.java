package com.ixberia.rgc.android.synch;

import android.content.Context;

import com.ixberia.rgc.android.model.SynchResp;
import com.ixberia.rgc.android.parser.RGCParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fetches the contents from the web service, merges them per content id into the state of the last
 * run and caches their images and PDFs. Files in the cache root: srNew.xml (the last answer),
 * srMerged.xml (the merged state) and srOld.xml (the merged state before). Works without a Context
 * when JRETestSettings runs in JRE mode.
 */
public class Synchronizer {

	/**
	 * java.util.logging works both on Android and in plain JRE runs.
	 */
	private static final Logger LOGGER = Logger.getLogger(Synchronizer.class.getName());

	static final String SR_NEW = "srNew.xml";
	static final String SR_MERGED = "srMerged.xml";
	static final String SR_OLD = "srOld.xml";

	private Context context;
	private List<CacheListener> cacheListeners = new ArrayList<CacheListener>();
	private URL serverURL;
	private String user;
	private String password;
	private String[] contentIDs;
	/**
	 * Used whenever the device language is not in supportedLanguages; with an empty list it is
	 * always used.
	 */
	private String defaultLanguage = "de";
	private List<String> supportedLanguages = new ArrayList<String>();
	private SynchResp lastSynchResp;

	public Synchronizer(Context context, CacheListener listener, URL serverURL, String user, String password, String[] contentIDs) {
		this.context = context;
		if (listener != null) {
			cacheListeners.add(listener);
		}
		this.serverURL = serverURL;
		this.user = user;
		this.password = password;
		this.contentIDs = contentIDs;
	}

	public void setDefaultLanguage(String defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	/**
	 * Mutable; the device language is asked for when it is in this list, else the default language.
	 */
	public List<String> getSupportedLanguages() {
		return supportedLanguages;
	}

	/**
	 * The merged state of the last successful synchronize, null before.
	 */
	public SynchResp getLastSynchResp() {
		return lastSynchResp;
	}

	/**
	 * Blocks; on an error the files of the last good run stay as they were. Contents the server does
	 * not send (unchanged or withdrawn) are kept from the last merged state.
	 */
	public void synchronize(int userId) throws IOException, ParserConfigurationException, SAXException {
		ExternalResources res = ExternalResources.getInstance(context);
		File root = res.getRootDir();
		File fNew = new File(root, SR_NEW), fMerged = new File(root, SR_MERGED), fOld = new File(root, SR_OLD);
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

		// A LinkedHashMap keeps the document order of the old contents, so the kept ones are
		// appended in the order they stood in srMerged.xml.
		Map<String, Element> oldContents = new LinkedHashMap<String, Element>();
		Map<String, Integer> versions = new HashMap<String, Integer>();
		if (fMerged.exists()) {
			try {
				NodeList l = parse(db, fMerged).getDocumentElement().getElementsByTagName("content");
				for (int i = 0; i < l.getLength(); i++) {
					Element c = (Element) l.item(i);
					// Keyed by connectorId; if an id appears twice, the later element wins.
					oldContents.put(c.getAttribute("commons:connectorId"), c);
					// A missing or non-numeric version throws NumberFormatException, which
					// discards the whole old state below.
					versions.put(c.getAttribute("commons:connectorId"), Integer.valueOf(c.getAttribute("commons:version")));
				}
			} catch (Exception e) {
				// An unreadable merged file is treated like a first run: no versions are sent and
				// no old contents are kept.
				LOGGER.warning("ignoring unreadable " + fMerged + ": " + e);
				oldContents.clear();
				versions.clear();
			}
		}

		String lang = Locale.getDefault().getLanguage();
		// The answer is written to srNew.xml first; if the request fails, srMerged.xml and
		// srOld.xml are untouched.
		writeURLContentsToFile(serverURL, RequestFormatter.formatSynchReq(userId, contentIDs, versions,
				supportedLanguages.contains(lang) ? lang : defaultLanguage), user, password, fNew, null);

		// A new document, because the transformer would keep the encoding declared in srNew.xml.
		Document doc = db.newDocument();
		// Deep import, so the new document holds its own copy of the answer.
		Element sr = (Element) doc.appendChild(doc.importNode(parse(db, fNew).getDocumentElement(), true));
		if (!sr.getTagName().equals("synchResp")) {
			throw new SAXException("not a synchResp: " + sr.getTagName());
		}
		NodeList l = sr.getElementsByTagName("content");
		// Counted before the old contents are appended, because the NodeList is live and would
		// grow with them.
		int fresh = l.getLength();
		// Each content in the answer replaces the old one with the same id; the rest follow the
		// fresh ones. Example: old a, b, c and answer b give b, a, c.
		for (int i = 0; i < fresh; i++) {
			oldContents.remove(((Element) l.item(i)).getAttribute("commons:connectorId"));
		}
		for (Element c : oldContents.values()) {
			sr.appendChild(doc.importNode(c, true));
		}

		// Written as US-ASCII with character references, so RGCParser, which reads with the default
		// charset, gets the same text on any platform.
		File fTmp = new File(root, SR_MERGED + ".tmp");
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "US-ASCII");
			t.transform(new DOMSource(doc), new StreamResult(fTmp));
		} catch (TransformerException e) {
			throw new IOException("cannot write " + fTmp, e);
		}
		SynchResp merged;
		// The merged file is parsed while it is still the temp file, so a document RGCParser
		// cannot read never replaces srMerged.xml.
		InputStream is = new FileInputStream(fTmp);
		try {
			merged = new RGCParser().parseSynchRespFromStream(is);
		} finally {
			is.close();
		}
		if (merged == null) {
			throw new SAXException("no synchResp in " + fNew);
		}
		// Rotation order: drop srOld.xml, move srMerged.xml to srOld.xml, then move the temp file
		// into place. If the last rename fails, srOld.xml still holds the previous state.
		fOld.delete();
		if ((fMerged.exists() && !fMerged.renameTo(fOld)) || !fTmp.renameTo(fMerged)) {
			throw new IOException("cannot replace " + fMerged);
		}
		// Set only after the files are swapped, so it always matches srMerged.xml.
		lastSynchResp = merged;
		LOGGER.info(merged.getContents().size() + " contents, " + fresh + " new from " + serverURL);
		// Caching runs after the swap; if it fails, the new merged state stays in place.
		res.cacheAllResourcesForSynchResp(merged, cacheListeners, user, password);
	}

	private static Document parse(DocumentBuilder db, File f) throws IOException, SAXException {
		// Parsing a character stream makes the parser ignore the encoding declared in the file, so
		// srNew.xml is always read as UTF-8. The US-ASCII srMerged.xml reads the same as UTF-8.
		Reader r = new XMLFilterReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
		try {
			return db.parse(new InputSource(r));
		} finally {
			r.close();
		}
	}

	/**
	 * POSTs body (UTF-8) or, when it is null, GETs url with Basic authentication and stores the
	 * answer in target. A failed request leaves target as it was. The delegate listener has no
	 * callbacks and is not used.
	 */
	public static void writeURLContentsToFile(URL url, String body, String user, String password, File target,
			DownloadDelegateListener delegate) throws IOException {
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// Timeouts are in milliseconds: 15 s to connect and 60 s for each read. A value of 0 would
		// wait without limit.
		con.setConnectTimeout(15000);
		con.setReadTimeout(60000);
		// For example, user "u" and password "p" give "Basic dTpw".
		con.setRequestProperty("Authorization", "Basic " + Base64.encodeBytes((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream os = con.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
			osw.write(body);
			// Closing the writer closes the connection's output stream, which ends the request
			// body before the response is read.
			osw.close();
		}
		File tmp = new File(target.getPath() + ".part");
		// An HTTP error status makes getInputStream throw, so an error page never reaches target.
		InputStream is = con.getInputStream();
		try {
			// The download goes to a .part file first, so an interrupted transfer never leaves a
			// half-written target; a stale .part is overwritten.
			Files.copy(is, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			is.close();
			con.disconnect();
		}
		Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
