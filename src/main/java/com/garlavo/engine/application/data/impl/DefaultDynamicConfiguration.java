/*
 * Holds a dynamic configuration in public mutable fields that the getters return directly, along
 * with plain implementations of the group, option and redirect interfaces. Nothing here fills,
 * checks or defaults the fields, so each getter returns null until its field is assigned.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.data.DynamicConfiguration;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class DefaultDynamicConfiguration implements DynamicConfiguration {
    public Group<Option> options;
    public Group<Group<Option>> groupedOptions;
    public Group<Group<Option>> tabOptions;
    public Group<Group<Option>> pageOptions;
    public List<DeviceRedirect> deviceRedirects;
    public List<VersionRedirect> versionRedirects;

    @Override
    public Group<Option> getOptions() {
        return options;
    }

    @Override
    public Group<Group<Option>> getGroupedOptions() {
        return groupedOptions;
    }

    @Override
    public Group<Group<Option>> getTabOptions() {
        return tabOptions;
    }

    @Override
    public Group<Group<Option>> getPageOptions() {
        return pageOptions;
    }

    @Override
    public List<DeviceRedirect> getDeviceRedirects() {
        return deviceRedirects;
    }

    @Override
    public List<VersionRedirect> getVersionRedirects() {
        return versionRedirects;
    }

    /**
     * Extends LinkedHashMap, so iteration follows insertion order; groupId and groupTitle add an
     * id and a title that Group itself does not declare.
     */
    public static class DefaultGroup<T> extends LinkedHashMap<String, T> implements Group<T> {
        public String groupId;
        public String groupTitle;
    }

    /**
     * nlid and json are reachable only through this class, not through Option; toString prints
     * nlid, enabled, url and params but leaves out json.
     */
    public static class DefaultOption implements Option {
        public String nlid;
        public boolean enabled;
        public NLData url;
        public NLData params;
        public JSONObject json;

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public NLData getUrl() {
            return url;
        }

        @Override
        public NLData getParams() {
            return params;
        }

        @Override
        public String toString() {
            return "{" +
                    "nlid=" + nlid +
                    ",enabled=" + enabled +
                    ",url=" + url +
                    ",params=" + params +
                    '}';
        }
    }

    public static class DefaultVersionRedirect implements VersionRedirect {
        public String source;
        public String target;

        @Override
        public String getSource() {
            return source;
        }

        @Override
        public String getTarget() {
            return target;
        }
    }

    /**
     * model is an extra field that the DeviceRedirect interface does not expose.
     */
    public static class DefaultDeviceRedirect implements DeviceRedirect {
        public String source;
        public String target;
        public String model;

        @Override
        public String getSource() {
            return source;
        }

        @Override
        public String getTarget() {
            return target;
        }
    }

    /**
     * Three levels of String-keyed groups that end in options, with DefaultGroup's insertion order
     * and its id and title fields at the top level.
     */
    public static class DefaultTestings extends DefaultGroup<Group<Group<Option>>> implements Testings {

    }
}
