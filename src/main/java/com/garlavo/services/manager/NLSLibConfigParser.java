/*
 * Downloads a client's library configuration, decrypts it and turns its XML into an
 * NLSConfiguration; separately, it reads a boolean result from a signature-validation URL. parse
 * builds the configuration URL from the client ID and an optional version and fetches it through
 * the supplied NLSHttpHandler. It then Base64-decodes the text, AES-decrypts it with a key derived
 * from the client ID, replaces HTML entities and walks the XML with a pull parser. Settings blocks
 * are parsed into NLSSetting objects keyed by nlid. Failures are printed and end as a null
 * configuration or a false result, never thrown.
 */
package com.garlavo.services.manager;

import android.text.TextUtils;

import com.garlavo.services.NLSException;
import com.garlavo.services.NLSHttpHandler;
import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.util.AESUtils;
import com.garlavo.services.util.Base64Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class NLSLibConfigParser {

    private static final String GARLAVO_KEY_APPEND = "KEY_SUFFIX_PLACEHOLDER";
    /**
     * Filled with the client ID and a version suffix, e.g. client "abc" with version "3" gives a
     * path ending in abc_config_lib_r3.nmc, and no version gives abc_config_lib.nmc.
     */
    private static final String CONFIG_FORMAT = "http://config.example/commonlib/config/%s_config_lib%s.nmc";

    private NLSLibConfigParser() {}

    /**
     * This method is used for check the signature validation.
     *
     * @return true if the signature is valid, else return false;
     */
    public static boolean signatureValidation (final NLSHttpHandler httpHandler, final String url) {
        // Fetches the URL with a GET and returns the boolean text of the first result element. A
        // missing element, an empty response or any HTTP or parse error yields false, and
        // Boolean.parseBoolean treats only "true", in any case, as true.
        boolean result = false;
        try {
            String xml = httpHandler.doGet(url, null);

            if (!TextUtils.isEmpty(xml)) {
                XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
                xpp.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
                // Moves to the first start tag, past any prolog, so the loop begins on the root
                // element.
                xpp.nextTag();
                int eType = xpp.getEventType();
                while (eType != XmlPullParser.END_DOCUMENT) {
                    switch (eType) {
                        case XmlPullParser.START_TAG:
                            String eName = xpp.getName();
                            if (TextUtils.equals("result", eName)) {
                                result = Boolean.parseBoolean(xpp.nextText());
                                return result;
                            }

                            // Tags other than result are stepped over one event at a time, so
                            // result elements nested deeper are still reached.
                            xpp.next();
                            break;
                        case XmlPullParser.END_TAG:
                            xpp.next();
                            break;
                        case XmlPullParser.TEXT:
                            xpp.next();
                            break;
                    }
                    eType = xpp.getEventType();
                }
            }
        } catch (NLSException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Parse the configuration.
     *
     * @param httpHandler the NLServicesHttpHandler implement.
     * @param clientID the clientID.
     * @param configVersion the configuration version.
     * @return the parsed configuration, or null on failure.
     */
    public static NLSConfiguration parse(final NLSHttpHandler httpHandler, final String clientID, final String configVersion) {
        // A null or empty configVersion adds nothing to the URL; otherwise "_r" plus the version
        // is appended.
        String appendSt = "";
        if (!TextUtils.isEmpty(configVersion)) {
            appendSt = "_r" + configVersion;
        }
        String url = String.format(CONFIG_FORMAT, clientID, appendSt);
        NLSConfiguration config = null;
        try {
            String configurationStr = httpHandler.doGet(url, null);
            // An undecodable response becomes an empty string here, which leaves config null.
            String parseStr = decrypt(getDecryptKey(clientID), configurationStr);
            if (!TextUtils.isEmpty(parseStr)) {
                config = parseRawData(new ByteArrayInputStream(parseStr.getBytes()));
            }
        } catch (final NLSException e) {
            e.printStackTrace();
        } catch (final XmlPullParserException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return config;
    }

    private static String getDecryptKey(final String clientID) {
        // The key is the first 16 characters of the upper-cased client ID followed by the constant
        // suffix, e.g. ID "abcdefghijklmnopq" gives "ABCDEFGHIJKLMNOP"; a null ID throws
        // NullPointerException, which parse does not catch.
        return (clientID.toUpperCase(Locale.US) + GARLAVO_KEY_APPEND).substring(0, 16);
    }

    private static NLSConfiguration parseRawData(final InputStream is) throws XmlPullParserException, IOException {
        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        xpp.setInput(is, "UTF-8");
        // Starts empty; each recognised tag fills one field, and tags that are absent leave their
        // fields as the constructor set them.
        NLSConfiguration configuration = new NLSConfiguration(null, null);
        xpp.nextTag();
        int eType = xpp.getEventType();
        while (eType != XmlPullParser.END_DOCUMENT) {
            switch (eType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // After nextText the parser sits on the element's end tag, which the END_TAG
                    // case then steps past; unrecognised tags advance one event, so their children
                    // are still examined.
                    String eName = xpp.getName();
                    if (TextUtils.equals("locServer", eName)) { //NON-NLS
                        configuration.setLocServer(xpp.nextText());
                    } else if (TextUtils.equals("locServer_Secure", eName)) { //NON-NLS
                        configuration.setLocServerSecure(xpp.nextText());
                    } else if (TextUtils.equals("locServer_SignatureValidation", eName)) { //NON-NLS
                        configuration.setLocServerSignatureValidation(xpp.nextText());
                    } else if (TextUtils.equals("logging", eName)) { //NON-NLS
                        // Logging is applied to NLSClient's static switch rather than stored in
                        // the configuration, so it takes effect during parsing.
                        NLSClient.setDebugLog(Boolean.parseBoolean(xpp.nextText()));
                    } else if (TextUtils.equals("sessionPollInterval", eName)) { //NON-NLS
                        try {
                            // The value is in seconds and stored in milliseconds, e.g. "30"
                            // becomes 30000; a non-numeric value leaves the interval unset.
                            configuration.setSessionPollInterval(Integer.parseInt(xpp.nextText()) * 1000L);
                        } catch (NumberFormatException e) {
                        }
                    } else if (TextUtils.equals("useAdobePassSessionPolling", eName)) { //NON-NLS
                        configuration.setUseAdobePassSessionPolling(Boolean.parseBoolean(xpp.nextText()));
                    } else if (TextUtils.equals("settings", eName)) {
                        // parseSettings consumes everything up to the closing settings tag.
                        configuration.setSettings(parseSettings(xpp));
                    } else {
                        xpp.next();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    xpp.next();
                    break;
                case XmlPullParser.TEXT:
                    xpp.next();
                    break;
                default:
            }

            eType = xpp.getEventType();
        }
        return configuration;
    }

    /**
     * Called with the parser on the settings start tag; returns with it on the matching end tag.
     * Each child setting with a non-empty nlid is stored under that nlid, a later duplicate
     * replacing the earlier one, and any other child element is skipped with its whole subtree.
     */
    private static Map<String, NLSSetting> parseSettings(final XmlPullParser parser) throws IOException, XmlPullParserException {
        Map<String, NLSSetting> settings = new HashMap<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String eName = parser.getName();
            String nlid = parser.getAttributeValue(null, "nlid");
            if (TextUtils.equals(eName, "setting") && !TextUtils.isEmpty(nlid)) {
                settings.put(nlid, parseSetting(nlid, parser));
            } else {
                skip(parser);
            }
        }

        return settings;
    }

    /**
     * The enable attribute is applied only when present and non-empty. Each child element's text
     * becomes a parameter keyed by element name, a repeated name keeping the last value; nextText
     * requires these children to hold text only. Returns with the parser on the setting's end tag.
     */
    private static NLSSetting parseSetting(final String nlid, final XmlPullParser parser) throws IOException, XmlPullParserException {
        NLSSetting setting = new NLSSetting(nlid);
        String enable = parser.getAttributeValue(null, "enable");
        if (!TextUtils.isEmpty(enable)) {
            setting.setEnable(Boolean.parseBoolean(enable));
        }

        Map<String, String> params = new HashMap<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                params.put(parser.getName(), parser.nextText());
            }
        }

        setting.setParams(params);
        return setting;
    }

    /**
     * Base64-decodes, AES-decrypts with the given key and decodes the bytes as UTF-8; a Base64
     * failure or a null AES result ends as an empty string.
     */
    private static String decrypt(final String aesKey, String xml) {
        byte[] decodeStr = null;
        try {
            decodeStr = Base64Utils.decode(xml);
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] resultByte = null;
        try {
            if (decodeStr == null) {
                return "";
            }

            resultByte = AESUtils.decrypt(decodeStr, aesKey);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String resultStr = "";
        if (resultByte != null) {
            try {
                resultStr = formateText(new String(resultByte, "UTF-8"));
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return resultStr;
    }

    /**
     * Replaces a fixed set of HTML entity names with characters before the XML is parsed; null or
     * empty input returns an empty string. Because &amp; is replaced before &lt; and &gt;, the
     * text "&amp;lt;" ends as "<".
     */
    private static String formateText(final String sourceString) {
        if (TextUtils.isEmpty(sourceString)) {
            return "";
        }

        String destinationString = sourceString.replace("&lsquo;", "\u2018");
        destinationString = destinationString.replace("&rsquo;", "\u2019");
        destinationString = destinationString.replace("&ldquo;", "\u201C");
        destinationString = destinationString.replace("&rdquo;", "\u201D");
        destinationString = destinationString.replace("&trade;", "?");
        destinationString = destinationString.replace("&amp;", "&");
        destinationString = destinationString.replace("&frasl;", "/");
        destinationString = destinationString.replace("&lt;", "<");
        destinationString = destinationString.replace("&gt;", ">");
        destinationString = destinationString.replace("&hellip;", "\u2026");
        destinationString = destinationString.replace("&ndash;", "\u2013");
        destinationString = destinationString.replace("&quot;", "\"");
        destinationString = destinationString.replace("&nbsp;", " ");
        return destinationString;
    }

    /**
     * Must start on a start tag and tracks nesting depth, e.g. for <a><b/></a>: b opens to depth
     * 2, its end returns to 1, and a's end tag reaches 0, leaving the parser on that end tag.
     */
    private static void skip(final XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

}
