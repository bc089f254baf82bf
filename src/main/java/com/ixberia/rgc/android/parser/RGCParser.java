/*
 * Runs SAX parses of sync and register responses, read from a stream or fetched over HTTP, and
 * holds the result that the delegate chain leaves behind. Each parse creates a new XMLReader,
 * turns off external entity resolution and installs a root delegate. During the parse, delegates
 * swap the reader's content handler through getReaderDelegate and setReaderDelegate, which routes
 * nested elements to specialised handlers. Results arrive through setSynchResp or setRegisterResp,
 * and each parse method returns whatever the field holds when parsing ends, so a field keeps an
 * earlier result if the new parse never sets it.
 */
package com.ixberia.rgc.android.parser;

import com.ixberia.rgc.android.model.RegisterResp;
import com.ixberia.rgc.android.model.SynchResp;
import com.ixberia.rgc.android.synch.XMLFilterReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class RGCParser {

    /**
     * Replaced at the start of each parse; the delegate accessors below act on the reader of the
     * most recent parse.
     */
    private XMLReader xmlReader;
    private SynchResp synchResp;
    private RegisterResp registerResp;

    public SynchResp parseSynchRespFromStream(InputStream is)
            throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        xmlReader = sp.getXMLReader();
        disableExternalEntities(xmlReader);
        xmlReader.setContentHandler(new SynchRespDelegate(this, null));
        // Sync input passes through XMLFilterReader before SAX sees it, while register input goes
        // in unchanged; this InputStreamReader decodes with the platform default charset.
        XMLFilterReader filter = new XMLFilterReader(new InputStreamReader(is));
        xmlReader.parse(new InputSource(filter));
   		return synchResp;
    }
    
    public SynchResp parseSynchResp(String urlStr) throws IOException,
            IllegalStateException, ParserConfigurationException, SAXException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse resp = httpClient.execute(new HttpGet(urlStr));
        // An error page is not parsed as sync data.
        if (resp.getStatusLine().getStatusCode() / 100 != 2) {
            // Integer division keeps only the status class: 204 / 100 = 2 passes, while 404 / 100
            // = 4 lands here.
            throw new IOException("HTTP " + resp.getStatusLine().getStatusCode() + " from " + urlStr);
        }
        return parseSynchRespFromStream(resp.getEntity().getContent());
	}

    public SynchResp getSynchResp() {
        return synchResp;
    }

    void setSynchResp(SynchResp synchResp) {
        this.synchResp = synchResp;
    }

	public RegisterResp getRegisterResp() {
		return registerResp;
	}

	public void setRegisterResp(RegisterResp registerResp) {
		this.registerResp = registerResp;
	}

	/**
	 * Returns whichever delegate is currently receiving SAX events; delegates call it right after
	 * setReaderDelegate to forward the start tag that triggered the switch.
	 */
	ContentHandler getReaderDelegate() {
        return xmlReader.getContentHandler();
    }

    /**
     * Needs a parse to have begun, since xmlReader is only assigned inside the parse methods.
     */
    void setReaderDelegate(ContentHandler readerDelegate) {
        this.xmlReader.setContentHandler(readerDelegate);
    }

	public RegisterResp parseRegisterRespFromStream(InputStream is) throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        xmlReader = sp.getXMLReader();
        disableExternalEntities(xmlReader);
        xmlReader.setContentHandler(new RegisterRespDelegate(this,
        		null));
        xmlReader.parse(new InputSource(is));
		return registerResp;
	}

    // keeps external entities in received documents from being resolved
    private static void disableExternalEntities(XMLReader reader) {
        // Each feature is set separately, so a reader lacking one feature still gets the other
        // turned off, and an unsupported feature does not stop the parse.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
            // parser does not offer this feature
        }
        try {
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
            // parser does not offer this feature
        }
    }

}
