/*
 * Turns XML into DOM4J documents, either from a string through DocumentHelper or from a stream
 * through a new SAXReader made per call; malformed input surfaces as DocumentException.
 */
package com.garlavo.common.parser.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;

import java.io.InputStream;

/**
 * Reads XML text or streams into DOM4J documents.
 */
public class DomHelder {

    public Document parseText(String xml) throws DocumentException {
        return DocumentHelper.parseText(xml);
    }

    public Document parseInputStream(InputStream input) throws DocumentException {
        return new SAXReader().read(input);
    }
}
