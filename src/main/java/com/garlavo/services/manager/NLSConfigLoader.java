/*
 * Reads the client's settings document and turns it into an NLSConfiguration. load picks the
 * source by the name's scheme: an http or https name is fetched through HurlHandler.post, and any
 * other name is opened as an app asset and read whole. The text then goes to parse, which walks it
 * with a pull parser into settings keyed by nlid, in document order. A read or parse failure
 * yields null, and so does a result with no settings, so callers treat null as no configuration.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Loads the settings configuration of the services client: from the URL given as name (through
 * the handler), else from the app asset of that name. The document holds
 * &lt;setting nlid="..." enable="..."&gt; elements whose child elements are the setting's
 * parameters, for example &lt;setting nlid="nl.service.app"&gt;&lt;url&gt;...&lt;/url&gt;&lt;/setting&gt;.
 */
final class NLSConfigLoader {

    /**
     * No instances: the class only offers static helpers.
     */
    private NLSConfigLoader() {
    }

    /**
     * @return the configuration, or null when it cannot be read or holds no setting
     */
    static NLSConfiguration load(Context context, HurlHandler handler, String configName) {
        if (TextUtils.isEmpty(configName)) {
            return null;
        }
        try {
            String xml;
            if (configName.startsWith("http://") || configName.startsWith("https://")) {
                if (handler == null) {
                    return null;
                }
                xml = handler.post(configName, null);
            } else {
                InputStream in = context.getAssets().open(configName);
                try {
                    // The "\\A" delimiter (start of input) makes the scanner return the whole
                    // stream as one token; an empty asset gives no token, hence the "" fallback.
                    Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    xml = scanner.hasNext() ? scanner.next() : "";
                } finally {
                    // Closed in finally so the asset stream is released even when reading throws.
                    in.close();
                }
            }
            LinkedHashMap<String, NLSSetting> settings = parse(xml);
            return settings.isEmpty() ? null : new NLSConfiguration(settings);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            return null;
        }
    }

    static LinkedHashMap<String, NLSSetting> parse(String xml) throws XmlPullParserException, IOException {
        LinkedHashMap<String, NLSSetting> settings = new LinkedHashMap<>();
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        // The setting element now open and its parameters; setting stays null outside a setting
        // element, so child tags found elsewhere are skipped.
        NLSSetting setting = null;
        Map<String, String> params = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if ("setting".equals(parser.getName())) {
                    setting = new NLSSetting(parser.getAttributeValue(null, "nlid"));
                    String enable = parser.getAttributeValue(null, "enable");
                    if (!TextUtils.isEmpty(enable)) {
                        // Only an explicit enable attribute overrides NLSSetting's default of
                        // true.
                        setting.setEnable(Boolean.parseBoolean(enable));
                    }
                    params = new HashMap<>();
                } else if (setting != null) {
                    // nextText reads the child's text and moves to its end tag, so each child
                    // element becomes one parameter; a repeated child name keeps the last text.
                    params.put(parser.getName(), parser.nextText());
                }
            } else if (event == XmlPullParser.END_TAG && "setting".equals(parser.getName()) && setting != null) {
                setting.setParams(params);
                // A setting without nlid is dropped. A repeated nlid replaces the earlier setting
                // but keeps its first place in the LinkedHashMap order.
                if (!TextUtils.isEmpty(setting.getNlid())) {
                    settings.put(setting.getNlid(), setting);
                }
                setting = null;
            }
        }
        return settings;
    }
}
