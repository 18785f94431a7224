/*
 * Builds a DefaultBuiltInConfiguration by streaming an Android XML resource, once the setters have
 * supplied the resources, resource id, data factory and tab and page factories. Start and end tags
 * drive a small state machine made of the section number plus the open tab, the open page and the
 * tab group, and that state decides where page, tab and param elements are stored. A param goes to
 * the open page, else to the open tab, else to the configuration's own params when inside any
 * section. An include element parses another resource into the same configuration, and parser
 * failures surface as ConfigurationParseException.
 */
package com.garlavo.engine.application.data.impl;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLMutablePrimitive;
import com.garlavo.engine.application.data.BuiltInConfiguration;
import com.garlavo.engine.application.data.BuiltInConfigurationParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class DefaultBuiltInConfigurationParser implements BuiltInConfigurationParser {
    private Resources resources;
    private int xmlResId;
    private NLDataFactory dataFactory;
    private DefaultBuiltInConfiguration.AbstractTabsFactory tabsFactory;
    private DefaultBuiltInConfiguration.AbstractPagesFactory pagesFactory;
    // 0 = outside any section, 1 = params, 2 = pages, 3 = tabs
    private int section = 0;
    /**
     * Set by a tab element inside tabs; while it is set, nested page elements only add page ids to
     * it and params attach to it.
     */
    private DefaultBuiltInConfiguration.AbstractTab currentTab;
    /**
     * Set by a page element inside pages when no tab is open; null when that page's id was missing
     * or blank.
     */
    private DefaultBuiltInConfiguration.AbstractPage currentPage;
    /**
     * The enclosing tabs element's group attribute, used as the key into configuration.tabs; null
     * when the attribute is absent, which the HashMap accepts as a key.
     */
    private String groupName;

    /**
     * Each setter returns this so the parser can be configured in one chained expression before
     * build.
     */
    public DefaultBuiltInConfigurationParser setXmlResId(int xmlResId) {
        this.xmlResId = xmlResId;
        return this;
    }

    public DefaultBuiltInConfigurationParser setResources(Resources resources) {
        this.resources = resources;
        return this;
    }

    public DefaultBuiltInConfigurationParser setDataFactory(NLDataFactory dataFactory) {
        this.dataFactory = dataFactory;
        return this;
    }

    public DefaultBuiltInConfigurationParser setTabsFactory(DefaultBuiltInConfiguration.AbstractTabsFactory tabsFactory) {
        this.tabsFactory = tabsFactory;
        return this;
    }

    public DefaultBuiltInConfigurationParser setPagesFactory(DefaultBuiltInConfiguration.AbstractPagesFactory pagesFactory) {
        this.pagesFactory = pagesFactory;
        return this;
    }

    /**
     * Each call fills a fresh configuration; the parse state lives in fields that parseXml resets
     * when it finishes.
     */
    public DefaultBuiltInConfiguration build() {
        return parseXml(xmlResId, new DefaultBuiltInConfiguration());
    }

    /**
     * Trims the value and turns an empty result into null, so a blank attribute such as "  " is
     * treated like a missing one.
     */
    private static String readAttribute(XmlResourceParser parser, int index) {
        String v = parser.getAttributeValue(index);
        if (v != null) {
            v = v.trim();
            if (v.length() == 0) {
                v = null;
            }
        }

        return v;
    }

    private DefaultBuiltInConfiguration parseXml(int xmlResId, DefaultBuiltInConfiguration configuration) {
        XmlResourceParser parser = null;
        try {
            parser = resources.getXml(xmlResId);
            if (parser == null) {
                return configuration;
            }

            // Starts from the current event so the first one is not skipped; events other than
            // start and end tags, such as text, fall through to the default case and are ignored.
            for (int eventType = parser.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlResourceParser.START_TAG:
                        String startElement = parser.getName();
                        // An include start tag triggers a nested parse, and its end tag is skipped
                        // below so it never changes the section state.
                        if ("include".equalsIgnoreCase(startElement)) {
                            parseInclude(parser, configuration);
                        } else {
                            handleStartTag(parser, startElement, configuration);
                        }
                        break;

                    case XmlResourceParser.END_TAG:
                        String endElement = parser.getName();
                        if (!"include".equalsIgnoreCase(endElement)) {
                            handleEndTag(endElement);
                        }
                        break;

                    default:
                        break;
                }
            }
        } catch (Resources.NotFoundException | IOException | XmlPullParserException e) {
            throw new BuiltInConfigurationParser.ConfigurationParseException(e);
        } finally {
            // This also runs after every nested parse started by include; parseInclude then
            // restores the enclosing document's section, tab, page and group.
            reset();

            if (parser != null) {
                parser.close();
            }
        }

        return configuration;
    }

    private void reset() {
        section = 0;
        currentTab = null;
        currentPage = null;
        groupName = null;
    }

    /**
     * Section tags only set the section number. A page, tab or param element takes effect only in
     * the state that fits it and is ignored anywhere else, as is any other tag.
     */
    private void handleStartTag(XmlResourceParser parser, String startElement, DefaultBuiltInConfiguration configuration) {
        if ("params".equalsIgnoreCase(startElement)) {
            section = 1;
        } else if ("pages".equalsIgnoreCase(startElement)) {
            section = 2;
        } else if ("tabs".equalsIgnoreCase(startElement)) {
            if (parseTabsGroup(parser)) {
                section = 3;
            }
        } else if ("page".equalsIgnoreCase(startElement)) {
            // Inside an open tab a page element is only a reference: its id attribute is read and
            // appended to the tab's page list.
            if (currentTab != null) {
                String id = parser.getIdAttribute();
                addPageToTab(id, currentTab);
            } else if (section == 2) {
                currentPage = parsePage(parser, configuration);
            }
        } else if ("tab".equalsIgnoreCase(startElement)) {
            if (section == 3) {
                currentTab = parseTab(parser, configuration);
            }
        } else if ("param".equalsIgnoreCase(startElement)) {
            if (currentPage != null) {
                currentPage.params = parseParam(parser, currentPage.params);
            } else {
                // With nothing open and section still 0, the param is dropped.
                if (currentTab != null) {
                    currentTab.params = parseParam(parser, currentTab.params);
                } else if (section != 0) {
                    configuration.params = parseParam(parser, configuration.params);
                }
            }
        }
    }

    /**
     * Closing any of the three section tags returns to section 0, whichever section was open;
     * closing tabs also forgets the group name.
     */
    private void handleEndTag(String endElement) {
        if ("params".equalsIgnoreCase(endElement)) {
            section = 0;
        } else if ("pages".equalsIgnoreCase(endElement)) {
            section = 0;
        } else if ("tabs".equalsIgnoreCase(endElement)) {
            section = 0;
            groupName = null;
        } else if ("page".equalsIgnoreCase(endElement)) {
            currentPage = null;
        } else if ("tab".equalsIgnoreCase(endElement)) {
            currentTab = null;
        }
    }

    /**
     * The included resource is taken from the include element's id attribute, read as a resource
     * reference, with 0 when it is missing. The nested parseXml clears every state field when it
     * ends, so without the saved copies a tab, page or param after the include would be stored in
     * the wrong place or dropped.
     */
    private void parseInclude(XmlResourceParser parser, DefaultBuiltInConfiguration configuration) {
        int resId = parser.getIdAttributeResourceValue(0);
        int savedSection = section;
        DefaultBuiltInConfiguration.AbstractTab savedTab = currentTab;
        DefaultBuiltInConfiguration.AbstractPage savedPage = currentPage;
        String savedGroupName = groupName;
        parseXml(resId, configuration);
        section = savedSection;
        currentTab = savedTab;
        currentPage = savedPage;
        groupName = savedGroupName;
    }

    /**
     * Keeps the last group attribute it finds and always reports success, so a tabs element always
     * opens section 3.
     */
    private boolean parseTabsGroup(XmlResourceParser parser) {
        for (int index = 0, n = parser.getAttributeCount(); index < n; index++) {
            String attributeName = parser.getAttributeName(index);

            if ("group".equalsIgnoreCase(attributeName)) {
                groupName = readAttribute(parser, index);
            }
        }

        return true;
    }

    /**
     * Reads only id, name and className; name is optional and stays null when blank. A page
     * without a usable id is neither stored nor returned, and a repeated id replaces the earlier
     * page in configuration.pages.
     */
    private DefaultBuiltInConfiguration.AbstractPage parsePage(XmlResourceParser parser, DefaultBuiltInConfiguration configuration) {
        DefaultBuiltInConfiguration.AbstractPage page = pagesFactory.createPage();
        for (int index = 0, n = parser.getAttributeCount(); index < n; index++) {
            String attributeName = parser.getAttributeName(index);
            if ("id".equalsIgnoreCase(attributeName)) {
                page.id = readAttribute(parser, index);
            } else if ("name".equalsIgnoreCase(attributeName)) {
                page.name = readPrimitive(parser, index, false);
            } else if ("className".equalsIgnoreCase(attributeName)) {
                page.className = readAttribute(parser, index);
            }
        }

        if (page.id != null) {
            page.id = page.id.trim();
            if (page.id.length() == 0) {
                return null;
            }
        } else {
            return null;
        }

        if (configuration.pages == null) {
            configuration.pages = new HashMap<>();
        }

        configuration.pages.put(page.id, page);

        return page;
    }

    /**
     * The tab takes the current group and reads id, text, style and a comma-separated pages list;
     * for pages="home, news" the trimmed ids home and news are added, and home becomes the default
     * page. Unlike a page, a tab is stored even without an id, appended to the list for its group,
     * which is created on first use.
     */
    private DefaultBuiltInConfiguration.AbstractTab parseTab(XmlResourceParser parser, DefaultBuiltInConfiguration configuration) {
        DefaultBuiltInConfiguration.AbstractTab tab = tabsFactory.createTab();
        tab.group = groupName;
        for (int index = 0, n = parser.getAttributeCount(); index < n; index++) {
            String attributeName = parser.getAttributeName(index);
            if ("id".equalsIgnoreCase(attributeName)) {
                tab.id = readAttribute(parser, index);
            } else if ("text".equalsIgnoreCase(attributeName)) {
                tab.text = readPrimitive(parser, index, false);
            } else if ("style".equalsIgnoreCase(attributeName)) {
                tab.style = readAttribute(parser, index);
            } else if ("pages".equalsIgnoreCase(attributeName)) {
                String pages = readAttribute(parser, index);
                if (pages != null) {
                    String[] split = pages.split(",");
                    for (String s : split) {
                        addPageToTab(s, tab);
                    }
                }
            }
        }

        List<BuiltInConfiguration.Tab> tabs;
        if (configuration.tabs == null) {
            configuration.tabs = new HashMap<>();
            tabs = null;
        } else {
            tabs = configuration.tabs.get(groupName);
        }

        if (tabs == null) {
            tabs = new ArrayList<>();
            configuration.tabs.put(groupName, tabs);
        }

        tabs.add(tab);

        return tab;
    }

    /**
     * Adds one key/value pair to params, creating the map on first use and returning it so the
     * caller keeps the new map. A missing key or a missing value attribute drops the param, a
     * blank value still yields a primitive built from null, and a repeated key overwrites the
     * earlier value.
     */
    private Map<String, NLMutablePrimitive> parseParam(XmlResourceParser parser, Map<String, NLMutablePrimitive> params) {
        String key = null;
        NLMutablePrimitive value = null;
        for (int index = 0, n = parser.getAttributeCount(); index < n; index++) {
            String attributeName = parser.getAttributeName(index);
            if ("key".equalsIgnoreCase(attributeName)) {
                key = readAttribute(parser, index);
            } else if ("value".equalsIgnoreCase(attributeName)) {
                value = readPrimitive(parser, index, true);
            }
        }

        if (key != null && value != null) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, value);
        }

        return params;
    }

    /**
     * Null or blank ids are skipped and duplicates are not checked, so a page listed twice appears
     * twice. Ids from the pages attribute come before ids from nested page elements, because
     * attributes are read when the tab opens.
     */
    private void addPageToTab(String id, DefaultBuiltInConfiguration.AbstractTab tab) {
        if (id != null) {
            id = id.trim();
            if (id.length() > 0) {
                // the first listed page becomes the tab's default page
                if (tab.defaultPage == null) {
                    tab.defaultPage = id;
                }
                if (tab.pages == null) {
                    tab.pages = new ArrayList<>();
                }
                tab.pages.add(id);
            }
        }
    }

    /**
     * A required value always yields a primitive, even from a null string; an optional one is null
     * when the attribute is missing or blank.
     */
    private NLMutablePrimitive readPrimitive(XmlResourceParser parser, int index, boolean required) {

        String str = readAttribute(parser, index);
        if (required || str != null) {
            return dataFactory.createPrimitive(str);
        }

        return null;
    }
}
