/*
 * Turns JSON or XML sources into NLData trees, building every node through a pluggable
 * NLDataFactory. The JSON parser accepts a JSONObject, a JSONArray or text, strips an optional
 * script-style assignment from text, then recursively maps objects to dictionaries, arrays to
 * arrays and other values to primitives. The XML parser accepts text, a DOM Document or an Element
 * and maps each element to a dynamic node filled from its attributes, child elements and text.
 * Both return UNDEFINED for a null source or empty result and wrap library errors in
 * NLParseException.
 */
package com.garlavo.engine.application.collection;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressWarnings({"UnusedDeclaration", "SameParameterValue"})
public abstract class NLDataParser {

    public static class NLParseException extends Exception {

        public NLParseException(String message) {
            super(message);
        }

        public NLParseException(Throwable throwable) {
            super(throwable);
        }

    }

    static final class NLJSONDataParser extends NLDataParser {

        NLJSONDataParser() {
        }

        NLJSONDataParser(NLDataFactory factory) {
            super(factory);
        }

        @Override
        public NLData parse(Object dataProvider) throws NLParseException {
            NLData data = null;
            // A null source is not an error; it falls through to return UNDEFINED.
            if (dataProvider != null) {
                if (dataProvider instanceof JSONArray || dataProvider instanceof JSONObject) {
                    try {
                        data = convert(dataProvider);
                    } catch (JSONException e) {
                        throw new NLParseException(e);
                    }
                } else if (dataProvider instanceof CharSequence) {
                    String source = dataProvider.toString();
                    source = stripAssignment(source);
                    // Text that is empty after stripping, such as "x = ;", leaves data null and
                    // yields UNDEFINED instead of reaching the tokener.
                    if (source.length() != 0) {
                        JSONTokener tokener = new JSONTokener(source);
                        try {
                            // nextValue reads a single JSON value, so a bare literal such as 42
                            // becomes a primitive node.
                            data = convert(tokener.nextValue());
                        } catch (JSONException e) {
                            throw new NLParseException(e);
                        }
                    }
                } else {
                    throw new NLParseException("Unsupported data source.");
                }
            }
            return NLData.Assistant.orUndefined(data);
        }

        /**
         * Objects and arrays recurse, while any other value, including numbers, strings, booleans
         * and the org.json null marker, goes to the factory as a primitive.
         */
        private NLData convert(Object provider) throws JSONException {
            if (provider instanceof JSONObject) {
                return convertObject((JSONObject) provider);
            }
            if (provider instanceof JSONArray) {
                return convertArray((JSONArray) provider);
            }
            return createPrimitive(provider);
        }

        private NLData convertObject(JSONObject object) throws JSONException {
            NLMutableDictionary dictionary = createDictionary();
            Iterator it = object.keys();
            Object key;
            while (it.hasNext()) {
                key = it.next();
                // Each value is converted before insertion, so nested objects and arrays become
                // nested nodes; keys cannot repeat because a JSONObject holds each key once.
                dictionary.putEntry(key.toString(), convert(object.get(key.toString())));
            }
            return dictionary;
        }

        private NLData convertArray(JSONArray array) throws JSONException {
            NLMutableArray list = createArray();
            // The length is read once, and elements keep their index order in the resulting array
            // node.
            for (int i = 0, count = array.length(); i < count; ++i) {
                list.add(convert(array.get(i)));
            }
            return list;
        }

        // Strips a leading "name =" assignment and a trailing ";" around the JSON value.
        private static String stripAssignment(String source) {
            source = source.trim();
            int length = source.length();
            if (length != 0) {
                char c;
                int eqIndex = -1;
                // The scan stops at the first '=' or at the first character that can open a JSON
                // value, so an '=' inside the value is never taken for an assignment: "var cfg =
                // [1];" finds '=' at index 8 and becomes [1], while {'k':'a=b'} stops at '{' and
                // is kept whole.
                for (int i = 0; i < length; ++i) {
                    c = source.charAt(i);
                    if (c == '=') {
                        eqIndex = i;
                        break;
                    }
                    if (c == '{' || c == '[' || c == '\'' || c == '"') {
                        break;
                    }
                }
                boolean postfix = false;
                if (eqIndex >= 0) {
                    postfix = true;
                    source = source.substring(eqIndex + 1);
                }
                // Only one trailing semicolon is removed; trimming is repeated only when something
                // was stripped, because the input was already trimmed.
                if (source.endsWith(";")) {
                    postfix = true;
                    source = source.substring(0, source.length() - 1);
                }
                if (postfix) {
                    source = source.trim();
                }
            }
            return source;
        }

    }

    static final class NLXMLDataParser extends NLDataParser {

        private static final DocumentBuilderFactory documentBuilderFactory;

        static {
            // The factory is shared by all XML parsing and configured once: comments are dropped,
            // element-content whitespace is to be ignored, and CDATA is merged into adjacent text
            // so populate sees one text node per run.
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setIgnoringComments(true);
            documentBuilderFactory.setIgnoringElementContentWhitespace(true);
            documentBuilderFactory.setCoalescing(true);
            try {
                // Turns off resolving of external general and parameter entities; a platform
                // parser that rejects these feature names throws, and the catch leaves the factory
                // with its default entity handling.
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the platform parser does not support these features
            }
        }

        @Override
        public NLData parse(Object dataProvider) throws NLParseException {
            NLData data = null;
            if (dataProvider != null) {
                if (dataProvider instanceof CharSequence) {
                    try {
                        // Text is trimmed and parsed into a fresh DOM; SAX and IO errors are
                        // wrapped so callers handle one exception type.
                        Document document = parseXml(dataProvider.toString());
                        data = parseDocument(document);
                    } catch (SAXException e) {
                        throw new NLParseException(e);
                    } catch (IOException e) {
                        throw new NLParseException(e);
                    }
                } else if (dataProvider instanceof Document) {
                    data = parseDocument((Document) dataProvider);
                } else if (dataProvider instanceof Element) {
                    data = parseElement((Element) dataProvider);
                } else {
                    throw new NLParseException("Unsupported data source.");
                }
            }
            return NLData.Assistant.orUndefined(data);
        }

        private NLData parseDocument(Document d) {
            // A document without a root element yields UNDEFINED.
            return NLData.Assistant.orUndefined(d != null ? parseElement(d.getDocumentElement()) : null);
        }

        private NLData parseElement(Element e) {
            NLData provider = null;
            if (e != null) {
                // Every element, the root included, becomes a dynamic node, since an element can
                // carry a text value, attributes and children at once.
                NLMutableDynamic dict = createDynamic();
                populate(dict, e);
                provider = dict;
            }
            return NLData.Assistant.orUndefined(provider);
        }

        /**
         * Fills dict from one element: attributes first as primitives, then child elements
         * recursively as dynamic nodes, and non-blank text as the node's value. Because dict.put
         * appends to a dynamic node already stored under the same name, <a><b/><b/></a> gives
         * a.get("b") whose children() yields both b nodes. A child element replaces a same-named
         * attribute whenever the stored attribute is not a dynamic node.
         */
        private void populate(NLMutableDynamic dict, Element e) {
            // populate attributes.
            NamedNodeMap attributes = e.getAttributes();
            if (attributes != null) {
                Node node;
                int iz = attributes.getLength();
                for (int i = 0; i < iz; ++i) {
                    node = attributes.item(i);
                    if (node != null) {
                        NLMutablePrimitive p = createPrimitive(node.getNodeValue());
                        dict.put(node.getNodeName(), p);
                    }
                }
            }
            // populate children.
            NodeList list = e.getChildNodes();
            if (list != null) {
                Node node;
                String key, value;
                NLMutableDynamic dynamic;
                for (int i = 0, iz = list.getLength(); i < iz; ++i) {
                    node = list.item(i);
                    if (node instanceof Element) {
                        key = node.getNodeName();
                        dynamic = createDynamic();
                        populate(dynamic, (Element) node);
                        dict.put(key, dynamic);
                    } else if (node instanceof Text) {
                        value = node.getNodeValue();
                        if (value != null) {
                            value = value.trim();
                            if (value.length() != 0) {
                                // Each non-blank text run overwrites the previous one, so for
                                // <a>x<b/>y</a> the value ends as "y"; whitespace-only text
                                // between elements is skipped.
                                dict.setValue(value);
                            }
                        }
                    }
                }
            }
        }

        private static DocumentBuilder newDocumentBuilder() {
            DocumentBuilder builder;
            try {
                // A new builder is made per parse from the shared factory; a configuration failure
                // here cannot be recovered and surfaces as IllegalStateException.
                builder = documentBuilderFactory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException(e);
            }
            return builder;
        }

        private static Document parseXml(String data) throws IOException, SAXException {
            Reader r = null;
            try {
                // The reader is closed in finally whether or not parsing succeeds; a close failure
                // is only printed and does not replace the parse result or exception.
                r = new StringReader(data.trim());
                return newDocumentBuilder().parse(new InputSource(r));
            } finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private final NLDataFactory factory;

    protected NLDataParser() {
        this(null);
    }

    protected NLDataParser(NLDataFactory factory) {
        // A null factory falls back to NLDataFactory.DEFAULT, so the create methods below call it
        // without checks.
        this.factory = factory != null ? factory : NLDataFactory.DEFAULT;
    }

    public static NLDataParser create(NLDataFactory factory) {
        // Always returns the JSON parser; the XML parser class is package-private.
        return new NLJSONDataParser(factory);
    }

    public abstract NLData parse(Object dataProvider) throws NLParseException;

    protected NLMutablePrimitive createPrimitive(Object provider) {
        return factory.createPrimitive(provider);
    }

    protected NLMutableArray createArray() {
        return factory.createArray();
    }

    protected NLMutableDictionary createDictionary() {
        return factory.createDictionary();
    }

    protected NLMutableDynamic createDynamic() {
        return factory.createDynamic();
    }

}
