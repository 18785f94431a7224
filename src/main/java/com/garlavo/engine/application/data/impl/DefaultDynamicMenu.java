package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.data.DynamicMenu;

import java.util.List;

/**
 * A menu item as the menu feed (or the app's built-in menu) gives it. Properties are read from
 * the params, then the attributes, then the extras.
 */
public class DefaultDynamicMenu implements DynamicMenu {

    private static final long serialVersionUID = 1L;

    public Type type = Type.MENUITEM;
    public String name;
    public NLData title;
    /** The item's path text (e.g. where it sits in the menu tree). */
    public NLData path;
    public String pageName;
    /** The item's icon (image name, image url). */
    public DynamicPath url;
    /** The item's second icon. */
    public DynamicPath secondaryUrl;
    public NLData params;
    public NLData attrs;
    public NLData extras;
    public DynamicMenu parent;
    /** The recommended (default) child. */
    public DynamicMenu recommend;
    public List<DynamicMenu> children;

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String getProperty(String name) {
        for (NLData data : new NLData[]{params, attrs, extras}) {
            if (data != null && data.hasChild(name)) {
                return data.get(name).asString();
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return title == null ? null : title.asString();
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public DynamicPath getPath() {
        return url;
    }

    @Override
    public DynamicPath getSecondaryPath() {
        return secondaryUrl;
    }

    @Override
    public String getUrl() {
        return getProperty("url");
    }

    @Override
    public DynamicMenu getParent() {
        return parent;
    }

    @Override
    public DynamicMenu getNextSibling() {
        return recommend;
    }

    @Override
    public List<DynamicMenu> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return "{name=" + name + ",page=" + pageName + ",children=" + (children == null ? 0 : children.size()) + "}";
    }

    public static class DefaultDynamicPath implements DynamicPath {

        private static final long serialVersionUID = 1L;

        private final String pathName;
        private final String pathValue;

        public DefaultDynamicPath(String pathName, String pathValue) {
            this.pathName = pathName;
            this.pathValue = pathValue;
        }

        @Override
        public String getPathName() {
            return pathName;
        }

        @Override
        public String getPathValue() {
            return pathValue;
        }
    }
}
