/*
 * Declares getters for a dynamic configuration: string-keyed options, options nested one level
 * deeper for groups, tabs and pages, and lists of device and version redirects. Group is just a
 * String-keyed Map, so each nesting level adds one key lookup, and Testings stacks three.
 */
package com.garlavo.engine.application.data;

import com.garlavo.engine.application.collection.NLData;

import java.util.List;
import java.util.Map;

public interface DynamicConfiguration {
    Group<Option> getOptions();

    Group<Group<Option>> getGroupedOptions();

    Group<Group<Option>> getTabOptions();

    Group<Group<Option>> getPageOptions();

    List<DeviceRedirect> getDeviceRedirects();

    List<VersionRedirect> getVersionRedirects();

    interface Group<T> extends Map<String, T> {

    }

    interface Option {
        boolean isEnabled();

        NLData getUrl();

        NLData getParams();
    }

    interface Redirect {
        String getSource();
    }

    interface DeviceRedirect extends Redirect {
        String getTarget();
    }

    interface VersionRedirect extends Redirect {
        String getTarget();
    }

    interface Testings extends Group<Group<Group<Option>>> {

    }
}
