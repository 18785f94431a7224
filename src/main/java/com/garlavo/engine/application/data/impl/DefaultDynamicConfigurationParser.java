/*
 * Parses the server's dynamic configuration JSON into a DefaultDynamicConfiguration. parse reads
 * the flat options through parseOptions, the three grouped sections through parseGroups, which
 * calls parseOptions once per group, and then the two redirect arrays. The nested testings parser
 * reuses parseGroups for each test. Each JSONException or NLParseException is wrapped in the
 * parser's own checked exception, so callers handle one type.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLDataParser;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicConfigurationParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads the dynamic configuration JSON:
 * <pre>
 * { "options": { "nlid": {"enabled": true, "url": "...", "params": {"key": "value"}}, "flatParam": "value" },
 *   "groupedOptions" / "tabOptions" / "pageOptions": { "groupId": { "nlid": option } },
 *   "deviceRedirects": [ {"source": "...", "target": "...", "model": "..."} ],
 *   "versionRedirects": [ {"source": "...", "target": "..."} ] }
 * </pre>
 * An option given as a plain value is an enabled option whose url is that value.
 */
public class DefaultDynamicConfigurationParser implements DynamicConfigurationParser {

    private final String source;
    private final NLDataFactory factory;

    public DefaultDynamicConfigurationParser(String source, NLDataFactory factory) {
        this.source = source;
        // A null factory falls back to NLDataFactory.DEFAULT, so parseOptions always has a factory
        // for url and params nodes.
        this.factory = factory != null ? factory : NLDataFactory.DEFAULT;
    }

    @Override
    public DynamicConfiguration parse() throws ConfigurationParseException {
        // Null, empty and whitespace-only sources fail here with a message instead of as a JSON
        // error.
        if (source == null || source.trim().length() == 0) {
            throw new ConfigurationParseException("Empty configuration.");
        }
        try {
            JSONObject root = new JSONObject(source.trim());
            DefaultDynamicConfiguration configuration = new DefaultDynamicConfiguration();
            // A missing section gives an empty group, not null, because parseOptions and
            // parseGroups return an empty group for a null object.
            configuration.options = parseOptions(root.optJSONObject("options"), factory);
            configuration.groupedOptions = parseGroups(root.optJSONObject("groupedOptions"), factory);
            configuration.tabOptions = parseGroups(root.optJSONObject("tabOptions"), factory);
            configuration.pageOptions = parseGroups(root.optJSONObject("pageOptions"), factory);
            // The redirect lists are always created, so they are empty rather than null when the
            // array is absent. Each element must be a JSON object or getJSONObject throws, and a
            // missing field becomes null through the null fallback of optString.
            configuration.deviceRedirects = new ArrayList<DynamicConfiguration.DeviceRedirect>();
            JSONArray devices = root.optJSONArray("deviceRedirects");
            for (int i = 0; devices != null && i < devices.length(); i++) {
                JSONObject o = devices.getJSONObject(i);
                DefaultDynamicConfiguration.DefaultDeviceRedirect r = new DefaultDynamicConfiguration.DefaultDeviceRedirect();
                r.source = o.optString("source", null);
                r.target = o.optString("target", null);
                r.model = o.optString("model", null);
                configuration.deviceRedirects.add(r);
            }
            configuration.versionRedirects = new ArrayList<DynamicConfiguration.VersionRedirect>();
            JSONArray versions = root.optJSONArray("versionRedirects");
            for (int i = 0; versions != null && i < versions.length(); i++) {
                JSONObject o = versions.getJSONObject(i);
                DefaultDynamicConfiguration.DefaultVersionRedirect r = new DefaultDynamicConfiguration.DefaultVersionRedirect();
                r.source = o.optString("source", null);
                r.target = o.optString("target", null);
                configuration.versionRedirects.add(r);
            }
            return configuration;
        } catch (JSONException | NLDataParser.NLParseException e) {
            throw new ConfigurationParseException(e);
        }
    }

    /**
     * Cases traced: {"a": {"url": "x", "enabled": false}, "b": "y", "c": null} gives a with
     * enabled false, url "x" and params null; b enabled with url "y"; c enabled with a url
     * primitive holding null.
     */
    static DefaultDynamicConfiguration.DefaultGroup<DynamicConfiguration.Option> parseOptions(JSONObject json, NLDataFactory factory)
            throws JSONException, NLDataParser.NLParseException {
        DefaultDynamicConfiguration.DefaultGroup<DynamicConfiguration.Option> group = new DefaultDynamicConfiguration.DefaultGroup<DynamicConfiguration.Option>();
        if (json == null) {
            return group;
        }
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String nlid = it.next();
            Object value = json.get(nlid);
            DefaultDynamicConfiguration.DefaultOption option = new DefaultDynamicConfiguration.DefaultOption();
            option.nlid = nlid;
            // Only the object form keeps its JSONObject in option.json and can carry params;
            // enabled is true when the key is missing.
            if (value instanceof JSONObject) {
                JSONObject o = (JSONObject) value;
                option.json = o;
                option.enabled = o.optBoolean("enabled", true);
                // A missing url key leaves url null, while an explicit JSON null gives a primitive
                // whose value is null, so readers check both (see urlOf).
                option.url = o.has("url") ? factory.createPrimitive(o.get("url") == JSONObject.NULL ? null : o.get("url")) : null;
                // params may be any JSON value; NLDataParser turns it into nodes with the same
                // factory, and its NLParseException reaches the caller.
                option.params = o.has("params") ? NLDataParser.create(factory).parse(o.get("params")) : null;
            } else {
                option.enabled = true;
                // JSONObject.NULL is mapped to Java null so the primitive never holds the JSON
                // sentinel.
                option.url = factory.createPrimitive(value == JSONObject.NULL ? null : value);
            }
            group.put(nlid, option);
        }
        return group;
    }

    static DefaultDynamicConfiguration.DefaultGroup<DynamicConfiguration.Group<DynamicConfiguration.Option>> parseGroups(JSONObject json,
            NLDataFactory factory) throws JSONException, NLDataParser.NLParseException {
        DefaultDynamicConfiguration.DefaultGroup<DynamicConfiguration.Group<DynamicConfiguration.Option>> groups =
                new DefaultDynamicConfiguration.DefaultGroup<DynamicConfiguration.Group<DynamicConfiguration.Option>>();
        if (json == null) {
            return groups;
        }
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String id = it.next();
            // Each group value must itself be an object of options, or getJSONObject throws
            // JSONException. The group gets its id here, which the flat options group in parse
            // never gets. E.g. {"home": {"banner": "u"}} gives a group home holding the enabled
            // option banner with url "u".
            DefaultDynamicConfiguration.DefaultGroup<DynamicConfiguration.Option> group = parseOptions(json.getJSONObject(id), factory);
            group.groupId = id;
            groups.put(id, group);
        }
        return groups;
    }

    /**
     * Reads the testings JSON: { "testId": { "groupId": { "nlid": option } } }.
     */
    public static class DefaultDynamicTestingsParser implements DynamicTestingsParser {

        private final String source;
        private final NLDataFactory factory;

        public DefaultDynamicTestingsParser(String source, NLDataFactory factory) {
            this.source = source;
            this.factory = factory != null ? factory : NLDataFactory.DEFAULT;
        }

        @Override
        public DynamicConfiguration.Testings parse() throws TestingsParseException {
            try {
                // There is no separate empty check here: a null or blank source becomes the empty
                // string, which JSONObject rejects with a JSONException, reported as
                // TestingsParseException.
                JSONObject root = new JSONObject(source == null ? "" : source.trim());
                DefaultDynamicConfiguration.DefaultTestings testings = new DefaultDynamicConfiguration.DefaultTestings();
                for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                    String testId = it.next();
                    // Each test holds groups parsed exactly like tabOptions, so lookups go test
                    // id, then group id, then nlid.
                    testings.put(testId, parseGroups(root.getJSONObject(testId), factory));
                }
                return testings;
            } catch (JSONException | NLDataParser.NLParseException e) {
                throw new TestingsParseException(e);
            }
        }
    }

    /** The option's url as text, null when the option or its url is absent. */
    static String urlOf(DynamicConfiguration.Option option) {
        if (option == null) {
            return null;
        }
        NLData url = option.getUrl();
        // A url node that reports isUndefined is also treated as missing and gives null.
        return url == null || url.isUndefined() ? null : url.asString();
    }
}
