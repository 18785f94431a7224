/*
 * Static wrappers turn XML text, an input stream, or a URL's remote data into a dom4j Document
 * through one lazily created DomHelder. Null or empty input is rejected with ParserException
 * before any parsing. dom4j failures are wrapped as ParserException, except that stream failures
 * caused by an IOException become ConnectionException, which separates transport errors from
 * malformed XML. The stream variant closes its stream whatever the outcome, and each step is
 * logged through CommonParser's logger.
 */
package com.garlavo.common.parser;

import com.garlavo.common.connection.HttpDataService;
import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.util.DomHelder;

import java.io.IOException;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;

/**
 * @ClassName: DOMParser
 * @Description: Wrap for DOM4J.
 */
public class DOMParser {

	/**
	 * Shared helper created on the first getDomHelder call and reused by every parse method.
	 */
	private static DomHelder sDomHelder;

	/**
	 * Private so the class is used only through its static methods.
	 */
	private DOMParser() {
		// Do nothing.Avoid to create instance
	}

	/**
	 * Get DOM4J-Helper
	 * 
	 * @return DomHelder
	 */
	public static DomHelder getDomHelder() {
		if (sDomHelder == null) {
			sDomHelder = new DomHelder();
		}
		return sDomHelder;
	}

	/**
	 * Parse a URL to DOM4J({@link Document}) Object
	 * 
	 * @deprecated
	 * @param url
	 * @return dom4j.Document
	 * @throws ConnectionException
	 * @throws NotFoundException
	 * @throws ParserException
	 */
	@Deprecated
	public static Document parseFromUrl(String url) throws ConnectionException, NotFoundException, ParserException {
		CommonParser.getLogger().info("DomParser parseFromUrl -> url:{}", url);
		// The URL is checked before any network call; the fetched string then passes through
		// parseFromXml's own empty check.
		if (url == null || url.length() == 0) {
			throw new ParserException("URL cannot be null or empty.");
		}
		return parseFromXml(HttpDataService.getRemoteData(url));
	}

	/**
	 * Parse xml string to {@link Document} Object
	 * 
	 * @param xml
	 * @return Document
	 * @throws ParserException
	 */
	public static Document parseFromXml(String xml) throws ParserException {
		// Only the length is logged, not the XML itself; a null input logs as null.
		CommonParser.getLogger().info("DomParser parseFromXml -> xmlLength:{}", xml == null ? null : xml.length());

		if (xml == null || xml.length() == 0) {
			ParserException pe = new ParserException("XML data cannot be null or empty.");
			CommonParser.getLogger().warn("DomParser parseFromXml -> xml is EMPTY!!!", pe);
			throw pe;
		}

		try {
			return getDomHelder().parseText(xml);
		} catch (DocumentException de) {
			ParserException pe = new ParserException(de);
			CommonParser.getLogger().warn("DomParser parseFromXml -> throw exception.", pe);
			throw pe;
		}
	}

	/**
	 * Parse an input stream to {@link Document} Object. The stream is closed afterwards.
	 * 
	 * @param inputStream
	 * @return Document
	 * @throws ConnectionException
	 * @throws ParserException
	 */
	public static Document parseFromStream(InputStream inputStream) throws ConnectionException, ParserException {
		CommonParser.getLogger().info("DomParser parseFromStream -> inputStream:{}", inputStream);

		if (inputStream == null) {
			ParserException pe = new ParserException("InputStream cannot be null.");
			CommonParser.getLogger().warn("DomParser parseFromStream -> inputStream is NULL!!! throw exception.", pe);
			throw pe;
		}

		try {
			return getDomHelder().parseInputStream(inputStream);
		} catch (DocumentException de) {
			// A nested IOException means reading the stream failed rather than the XML being
			// malformed, so callers get ConnectionException in that case.
			Throwable t = de.getNestedException();
			if (t != null && t instanceof IOException) {
				ConnectionException ce = new ConnectionException(de);
				CommonParser.getLogger().warn("DomParser parseFromStream -> throw exception.", ce);
				throw ce;
			} else {
				ParserException pe = new ParserException(de);
				CommonParser.getLogger().warn("DomParser parseFromStream -> throw exception.", pe);
				throw pe;
			}
		} finally {
			// The finally block runs after both the return and the throw, so the stream is closed
			// either way; a failure to close is only logged and does not replace the result or the
			// exception.
			CommonParser.getLogger().info("DomParser parseFromStream -> closing stream");
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				CommonParser.getLogger().info("DomParser parseFromStream -> stream closed successfully");
			} catch (IOException ioe) {
				CommonParser.getLogger().warn("DomParser parseFromStream -> stream NOT closed correctly.", ioe);
				ioe.printStackTrace();
			}
		}
	}

}
