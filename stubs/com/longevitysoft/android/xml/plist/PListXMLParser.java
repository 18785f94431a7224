/*
 * Stand-in for the plist parser library (com.longevitysoft.android.xml.plist), which Maven Central
 * does not serve: the members the project calls, parsing real plist XML.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/** Parses a plist document (dict, array and scalar elements) with the platform's DOM parser. */
public class PListXMLParser {

    /** Returns null when the text is not a plist document. */
    public PList parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = builder.parse(new InputSource(new StringReader(xml)));
            Element plist = document.getDocumentElement();
            if (plist == null || !"plist".equals(plist.getTagName())) {
                return null;
            }
            Element root = firstElement(plist.getFirstChild());
            return new PList(root != null ? toObject(root) : null);
        } catch (Exception e) {
            return null;
        }
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static PListObject toObject(Element element) {
        String tag = element.getTagName();
        if ("dict".equals(tag)) {
            Dict dict = new Dict();
            String key = null;
            for (Element child = firstElement(element.getFirstChild()); child != null;
                 child = firstElement(child.getNextSibling())) {
                if ("key".equals(child.getTagName())) {
                    key = child.getTextContent();
                } else if (key != null) {
                    dict.getConfigMap().put(key, toObject(child));
                    key = null;
                }
            }
            return dict;
        } else if ("array".equals(tag)) {
            Array array = new Array();
            for (Element child = firstElement(element.getFirstChild()); child != null;
                 child = firstElement(child.getNextSibling())) {
                array.add(toObject(child));
            }
            return array;
        } else if ("true".equals(tag) || "false".equals(tag)) {
            // True and false become String nodes holding the tag name; the library has its own
            // true and false node types.
            return new com.longevitysoft.android.xml.plist.domain.String(tag);
        }
        // Integers, reals, dates and data also come back as text here, not as the library's typed
        // nodes.
        return new com.longevitysoft.android.xml.plist.domain.String(element.getTextContent());
    }
}
