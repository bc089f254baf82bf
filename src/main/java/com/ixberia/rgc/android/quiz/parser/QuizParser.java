/*
 * Parses a quiz XML stream with SAX and returns the Quiz it describes. parseQuiz creates the
 * XMLReader and starts with a QuizDelegate as content handler. The delegates then swap the
 * reader's content handler through setReaderDelegate as they enter and leave nested elements, so
 * one delegate at a time receives events. The reader field is set only inside parseQuiz, so
 * getReaderDelegate and setReaderDelegate work only from that call on.
 */
package com.ixberia.rgc.android.quiz.parser;

import com.ixberia.rgc.android.quiz.model.Quiz;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class QuizParser {
	private InputStream is;
	private Quiz quiz;
	private XMLReader xmlReader;

	public QuizParser(InputStream is) {
		this.is = is;
	}
	
	public Quiz parseQuiz() throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        xmlReader = sp.getXMLReader();
        // Turning off external general and parameter entities stops the parser from loading
        // outside resources named in the document. A parser that rejects a feature keeps its
        // default.
        for (String feature : new String[] {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities" }) {
            try {
                xmlReader.setFeature(feature, false);
            } catch (SAXException e) {
                // feature not supported by this parser
            }
        }
        QuizDelegate qd = new QuizDelegate(this, null);
        xmlReader.setContentHandler(qd);
        xmlReader.parse(new InputSource(is));
        // The quiz is read from the root delegate, which still holds it even though the reader's
        // handler changed during parsing.
        quiz = qd.getQuiz();
        return quiz;
	}
	
	public Quiz getQuiz() {
		return quiz;
	}

	void setQuiz(Quiz quiz) {
		this.quiz = quiz;
	}

	ContentHandler getReaderDelegate() {
		return xmlReader.getContentHandler();
	}

	void setReaderDelegate(ContentHandler readerDelegate) {
		xmlReader.setContentHandler(readerDelegate);
	}

}
