package com.garlavo.smartphone.ufc.android.tv.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Small helpers over the W3C DOM for the XML feeds (fight card, server responses): parse a
 * document and read the direct child elements of an element by tag name.
 */
public final class DOMUtil {

    private DOMUtil() {
    }

    public static Document parse(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    /** The first direct child element named {@code name}, or null. */
    public static Node getChildNode(Element parent, String name) {
        if (parent == null) return null;
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }

    public static boolean containsChild(Element parent, String name) {
        return getChildNode(parent, name) != null;
    }

    /** The text of an element, or null for a null element. */
    public static String getTextValue(Element element) {
        return element == null ? null : element.getTextContent();
    }

    /** The text of the first direct child element named {@code name}, or null when there is none. */
    public static String getChildValue(Element parent, String name) {
        return getTextValue((Element) getChildNode(parent, name));
    }
}
