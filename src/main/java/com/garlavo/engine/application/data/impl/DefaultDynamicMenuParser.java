/*
 * Turns the menu feed JSON text into a tree of DefaultDynamicMenu items. parse rejects blank text,
 * then parseItem builds each item and recurses into "children", linking each child to its parent
 * and choosing the parent's default child. JSON and data parse errors come out as
 * MenuParseException.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLDataParser;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.data.DynamicMenuParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the menu feed JSON: a tree of items
 * <pre>
 * { "name": "...", "title": "...", "type": "menu|menuitem|separator", "pageName": "...",
 *   "path": {"name": "image name", "value": "image url"}, "secondaryPath": {...},
 *   "params": {...}, "attrs": {...}, "extras": {...},
 *   "recommend": "name of the default child", "children": [ item, ... ] }
 * </pre>
 * Without "recommend", the first child is the default.
 */
public class DefaultDynamicMenuParser implements DynamicMenuParser {

    private final String source;
    private final NLDataFactory factory;

    public DefaultDynamicMenuParser(String source, NLDataFactory factory) {
        this.source = source;
        // A null factory falls back to NLDataFactory.DEFAULT, which builds titles and the params,
        // attrs and extras data.
        this.factory = factory != null ? factory : NLDataFactory.DEFAULT;
    }

    @Override
    public DynamicMenu parse() throws MenuParseException {
        // Null or whitespace-only text fails here, before any JSON parsing.
        if (source == null || source.trim().length() == 0) {
            throw new MenuParseException("Empty menu.");
        }
        try {
            return parseItem(new JSONObject(source.trim()), null);
        } catch (JSONException | NLDataParser.NLParseException e) {
            throw new MenuParseException(e);
        }
    }

    /**
     * Builds the item before its children so that each child can be given it as parent; the tree
     * is built depth first.
     */
    private DefaultDynamicMenu parseItem(JSONObject json, DynamicMenu parent) throws JSONException, NLDataParser.NLParseException {
        DefaultDynamicMenu menu = new DefaultDynamicMenu();
        menu.parent = parent;
        menu.name = json.optString("name", null);
        menu.title = factory.createPrimitive(json.optString("title", null));
        menu.pageName = json.optString("pageName", null);
        // An absent or unknown type keeps MENUITEM, the field's default, and the label match
        // ignores case.
        String type = json.optString("type", DynamicMenu.Type.MENUITEM.label);
        for (DynamicMenu.Type t : DynamicMenu.Type.values()) {
            if (t.label.equalsIgnoreCase(type)) {
                menu.type = t;
            }
        }
        JSONObject path = json.optJSONObject("path");
        if (path != null) {
            menu.url = new DefaultDynamicMenu.DefaultDynamicPath(path.optString("name", null), path.optString("value", null));
        }
        JSONObject secondary = json.optJSONObject("secondaryPath");
        if (secondary != null) {
            menu.secondaryUrl = new DefaultDynamicMenu.DefaultDynamicPath(secondary.optString("name", null), secondary.optString("value", null));
        }
        NLDataParser parser = NLDataParser.create(factory);
        menu.params = json.has("params") ? parser.parse(json.get("params")) : null;
        menu.attrs = json.has("attrs") ? parser.parse(json.get("attrs")) : null;
        menu.extras = json.has("extras") ? parser.parse(json.get("extras")) : null;
        JSONArray children = json.optJSONArray("children");
        if (children != null) {
            List<DynamicMenu> list = new ArrayList<DynamicMenu>();
            String recommend = json.optString("recommend", null);
            for (int i = 0; i < children.length(); i++) {
                // getJSONObject throws when an element is not an object, which aborts the whole
                // parse rather than skipping that child.
                DefaultDynamicMenu child = parseItem(children.getJSONObject(i), menu);
                list.add(child);
                // There is no break, so with duplicate names the last match wins: children "a",
                // "b", "a" with recommend "a" give the third child.
                if (recommend != null && recommend.equals(child.name)) {
                    menu.recommend = child;
                }
            }
            // Without a matching name the first child is the default; an empty array leaves
            // recommend null but children an empty list.
            if (menu.recommend == null && !list.isEmpty()) {
                menu.recommend = list.get(0);
            }
            menu.children = list;
        }
        return menu;
    }
}
