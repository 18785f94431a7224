package com.garlavo.engine.application.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.collection.NLDataFactory;
import com.garlavo.engine.application.collection.NLDataParser;
import com.garlavo.engine.application.collection.NLDataResolver;
import com.garlavo.engine.application.collection.NLMutablePrimitive;
import com.garlavo.engine.application.data.BuiltInConfiguration;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.impl.DefaultBuiltInConfiguration;
import com.garlavo.engine.application.data.impl.DefaultBuiltInConfigurationParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The app's configuration: the built-in configuration (res/xml/configuration.xml, params and the
 * page map), the dynamic configuration from the server (options by nlid, each with a url and
 * params; a flat param is an option whose url is its value), the custom params set by the app,
 * and the localized strings of the localization providers.
 * <p>
 * A name is looked up in the custom params, then the dynamic options, then the built-in params.
 * "${name}" in a value is replaced from the given {@link ConfigurationParams}, then the custom
 * params.
 */
public class ConfigurationManager extends BaseManager {

    /** The res/xml resource holding the built-in configuration. */
    public static final String BUILT_IN_CONFIGURATION = "configuration";

    private static final String PREFERENCES = "lib.file.shared_preferences.configuration";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";

    private final NLDataFactory dataFactory = NLDataFactory.DEFAULT;
    private final Map<String, String> customParams = new LinkedHashMap<String, String>();
    private final TreeMap<Integer, LocalizationProvider> localizationProviders = new TreeMap<Integer, LocalizationProvider>();
    private final Set<OnDynamicConfigurationChangedListener> configurationListeners = new LinkedHashSet<OnDynamicConfigurationChangedListener>();
    private final Set<OnLanguageChangedListener> languageListeners = new LinkedHashSet<OnLanguageChangedListener>();

    private DefaultBuiltInConfiguration builtInConfiguration = new DefaultBuiltInConfiguration();
    private volatile DynamicConfiguration configuration;
    private volatile DynamicConfiguration.Testings testings;
    private SharedPreferences preferences;

    public static ConfigurationManager getDefault() {
        return (ConfigurationManager) NLManagers.getManager("lib.manager.configuration");
    }

    public static ConfigurationManager getInstance() {
        return getDefault();
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        int resId = application.getResources().getIdentifier(BUILT_IN_CONFIGURATION, "xml", application.getPackageName());
        if (resId != 0) {
            DefaultBuiltInConfiguration.DefaultFactory factory = new DefaultBuiltInConfiguration.DefaultFactory();
            builtInConfiguration = new DefaultBuiltInConfigurationParser()
                    .setResources(application.getResources())
                    .setXmlResId(resId)
                    .setDataFactory(dataFactory)
                    .setPagesFactory(factory)
                    .setTabsFactory(factory)
                    .build();
        }
    }

    public NLDataFactory getDataFactory() {
        return dataFactory;
    }

    public BuiltInConfiguration getBuiltInConfiguration() {
        return builtInConfiguration;
    }

    public DynamicConfiguration getConfiguration() {
        return configuration;
    }

    public DynamicConfiguration.Testings getTestings() {
        return testings;
    }

    public boolean isLoaded() {
        return configuration != null;
    }

    public boolean isConfigurationLoaded() {
        return isLoaded();
    }

    // ---- configuration

    /** Applies a configuration loaded from the server and tells the listeners. */
    public void setConfiguration(DynamicConfiguration configuration, DynamicConfiguration.Testings testings) {
        this.configuration = configuration;
        this.testings = testings;
        notifyChanged(configuration != null);
    }

    public void notifyConfigurationLoaded(DynamicConfiguration configuration, DynamicConfiguration.Testings testings) {
        setConfiguration(configuration, testings);
    }

    private void notifyChanged(boolean changed) {
        List<OnDynamicConfigurationChangedListener> listeners;
        synchronized (configurationListeners) {
            listeners = new ArrayList<OnDynamicConfigurationChangedListener>(configurationListeners);
        }
        for (OnDynamicConfigurationChangedListener listener : listeners) {
            listener.onDynamicConfigurationChanged(this, configuration, changed);
        }
    }

    public void addOnDynamicConfigurationChangedListener(OnDynamicConfigurationChangedListener listener) {
        if (listener != null) {
            synchronized (configurationListeners) {
                configurationListeners.add(listener);
            }
        }
    }

    public void registerOnDynamicConfigurationChangedListener(OnDynamicConfigurationChangedListener listener) {
        addOnDynamicConfigurationChangedListener(listener);
    }

    public void registerDynamicConfigurationChangedListener(OnDynamicConfigurationChangedListener listener) {
        addOnDynamicConfigurationChangedListener(listener);
    }

    public void unregisterOnDynamicConfigurationChangedListener(OnDynamicConfigurationChangedListener listener) {
        synchronized (configurationListeners) {
            configurationListeners.remove(listener);
        }
    }

    /** The dynamic option of the nlid, null when there is none. */
    public DynamicConfiguration.Option getOption(String nlid) {
        DynamicConfiguration c = configuration;
        Map<String, DynamicConfiguration.Option> options = c == null ? null : c.getOptions();
        return options == null ? null : options.get(nlid);
    }

    /** Whether the dynamic option of the nlid exists and is enabled. */
    public boolean isOptionEnabled(String nlid) {
        DynamicConfiguration.Option option = getOption(nlid);
        return option != null && option.isEnabled();
    }

    /** The value of the name: a custom param, the url of a dynamic option, or a built-in param. */
    public String getParam(String name) {
        if (name == null) {
            return null;
        }
        synchronized (customParams) {
            if (customParams.containsKey(name)) {
                return customParams.get(name);
            }
        }
        DynamicConfiguration.Option option = getOption(name);
        if (option != null) {
            NLData url = option.getUrl();
            return url == null || url.isUndefined() ? null : url.asString();
        }
        Map<String, NLMutablePrimitive> params = builtInConfiguration.params;
        NLMutablePrimitive value = params == null ? null : params.get(name);
        return value == null ? null : value.asString();
    }

    /** The param of the dynamic option of the nlid. */
    public String getParam(String nlid, String key) {
        NLData data = getData(nlid, key);
        return data == null || data.isUndefined() ? null : data.asString();
    }

    public String getParameter(String name) {
        return getParam(name);
    }

    public String getValue(String name) {
        return getParam(name);
    }

    public String getString(String name) {
        return getParam(name);
    }

    /** All params of the dynamic option as data (undefined when the option has none). */
    public NLData getParamsData(String nlid) {
        DynamicConfiguration.Option option = getOption(nlid);
        return NLData.Assistant.orUndefined(option == null ? null : option.getParams());
    }

    /** The param of the dynamic option as data, null when the option has no such param. */
    public NLData getData(String nlid, String key) {
        DynamicConfiguration.Option option = getOption(nlid);
        NLData params = option == null ? null : option.getParams();
        if (params == null || !params.hasChild(key)) {
            return null;
        }
        return params.get(key);
    }

    public void putCustomParam(String name, String value) {
        synchronized (customParams) {
            customParams.put(name, value);
        }
    }

    /** Replaces each "${name}" of the text from the params, then the custom params. */
    public String format(String text, ConfigurationParams params) {
        if (text == null || text.indexOf("${") < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (true) {
            int start = text.indexOf("${", pos);
            int end = start < 0 ? -1 : text.indexOf('}', start + 2);
            if (end < 0) {
                out.append(text, pos, text.length());
                return out.toString();
            }
            String name = text.substring(start + 2, end);
            String value = params == null ? null : params.get(name);
            if (value == null) {
                synchronized (customParams) {
                    value = customParams.get(name);
                }
            }
            out.append(text, pos, start).append(value != null ? value : text.substring(start, end + 1));
            pos = end + 1;
        }
    }

    /** The page of the built-in configuration with the id, null when there is none. */
    public BuiltInConfiguration.Page getPage(String id) {
        Map<String, DefaultBuiltInConfiguration.AbstractPage> pages = builtInConfiguration.pages;
        return pages == null || id == null ? null : pages.get(id);
    }

    // ---- language and localization

    public String getLanguage() {
        return preferences == null ? null : preferences.getString(KEY_LANGUAGE, null);
    }

    /** Sets the language chosen by the user and tells the language listeners. */
    public void setLanguage(String language) {
        preferences.edit().putString(KEY_LANGUAGE, language).apply();
        List<OnLanguageChangedListener> listeners;
        synchronized (languageListeners) {
            listeners = new ArrayList<OnLanguageChangedListener>(languageListeners);
        }
        for (OnLanguageChangedListener listener : listeners) {
            listener.onLanguageChanged(this, language, false, false);
        }
    }

    public String getCountry() {
        return preferences == null ? null : preferences.getString(KEY_COUNTRY, null);
    }

    /** Sets the country chosen by the user. */
    public void setCountry(String country) {
        preferences.edit().putString(KEY_COUNTRY, country).apply();
    }

    public void registerOnLanguageChangedListener(OnLanguageChangedListener listener) {
        if (listener != null) {
            synchronized (languageListeners) {
                languageListeners.add(listener);
            }
        }
    }

    public void unregisterOnLanguageChangedListener(OnLanguageChangedListener listener) {
        synchronized (languageListeners) {
            languageListeners.remove(listener);
        }
    }

    /** Sets the provider of the priority (a higher priority is asked first); null removes it. */
    public void setLocalizationProvider(int priority, LocalizationProvider provider) {
        synchronized (localizationProviders) {
            if (provider == null) {
                localizationProviders.remove(priority);
            } else {
                localizationProviders.put(priority, provider);
            }
        }
    }

    public void setLocalization(int priority, LocalizationProvider provider) {
        setLocalizationProvider(priority, provider);
    }

    /** The localized string of the key, null when no provider has it. */
    public String getLocalizedString(String key) {
        List<LocalizationProvider> providers;
        synchronized (localizationProviders) {
            providers = new ArrayList<LocalizationProvider>(localizationProviders.descendingMap().values());
        }
        for (LocalizationProvider provider : providers) {
            String value = provider.getString(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    // ---- nested types

    public interface OnDynamicConfigurationChangedListener {
        /**
         * @param changed true when a configuration from the server was applied
         */
        void onDynamicConfigurationChanged(ConfigurationManager manager, DynamicConfiguration configuration, boolean changed);
    }

    public interface OnLanguageChangedListener {
        void onLanguageChanged(ConfigurationManager manager, String language, boolean system, boolean invalid);
    }

    /** Gives localized strings by key. */
    public interface LocalizationProvider {

        String getString(String key);

        /**
         * Strings from a localization feed: a JSON object of key to text (nested objects give
         * "parent.child" keys). Text that is not such JSON gives no strings.
         */
        class SimpleLocalizationProvider implements LocalizationProvider {

            private final Map<String, String> strings = new LinkedHashMap<String, String>();

            public SimpleLocalizationProvider(String source) {
                try {
                    NLData data = NLDataParser.create(NLDataFactory.DEFAULT).parse(source);
                    collect("", data);
                } catch (NLDataParser.NLParseException e) {
                    e.printStackTrace();
                }
            }

            private void collect(String prefix, NLData data) {
                for (Map.Entry<String, NLData> entry : data.entries()) {
                    NLData value = entry.getValue();
                    if (value.entries().iterator().hasNext()) {
                        collect(prefix + entry.getKey() + ".", value);
                    } else {
                        strings.put(prefix + entry.getKey(), value.asString());
                    }
                }
            }

            @Override
            public String getString(String key) {
                return strings.get(key);
            }
        }
    }

    /**
     * Values for the "${name}" placeholders of a configured url or value; as a resolver, it gives
     * a data value's text with them replaced.
     */
    public static class ConfigurationParams implements NLDataResolver {

        private final Map<String, String> values = new LinkedHashMap<String, String>();

        public ConfigurationParams put(String name, Object value) {
            values.put(name, value == null ? null : String.valueOf(value));
            return this;
        }

        public String get(String name) {
            return values.get(name);
        }

        @Override
        public String resolve(NLData data, String defaultValue) {
            Object value = data.getValue();
            if (value == null) {
                return defaultValue;
            }
            ConfigurationManager manager = getDefault();
            return manager == null ? value.toString() : manager.format(value.toString(), this);
        }
    }

    /**
     * Follows the redirects of the dynamic configuration from the built-in feed: after each
     * configuration is set, a device redirect (source = device id, or model = device model) or a
     * version redirect (source = app version) to a feed not visited yet makes that feed the next
     * one; otherwise the redirect is completed. The testings feed is the url of the option
     * "nl.feed.testings", the localization feed that of "nl.feed.localization".
     */
    public static class ConfigurationRedirect {

        private final Set<String> visited = new HashSet<String>();
        private String configurationFeed;
        private String deviceId;
        private String applicationVersionName;
        private DynamicConfiguration lastConfiguration;
        private DynamicConfiguration.Testings lastTestings;
        private boolean completed;

        public ConfigurationRedirect(String configurationFeed) {
            this.configurationFeed = configurationFeed;
            if (configurationFeed == null) {
                completed = true;
            }
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setApplicationVersionName(String applicationVersionName) {
            this.applicationVersionName = applicationVersionName;
        }

        public boolean isCompleted() {
            return completed;
        }

        public String getConfigurationFeed() {
            return configurationFeed;
        }

        public void setConfiguration(DynamicConfiguration configuration) {
            lastConfiguration = configuration;
            lastTestings = null;
        }

        public void setTestings(DynamicConfiguration.Testings testings) {
            lastTestings = testings;
        }

        public DynamicConfiguration getLastConfiguration() {
            return lastConfiguration;
        }

        public DynamicConfiguration.Testings getLastTestings() {
            return lastTestings;
        }

        public boolean hasTestings() {
            return lastTestings == null && getTestingsFeed() != null;
        }

        public String getTestingsFeed() {
            return urlOf("nl.feed.testings");
        }

        public String getLocalizationFeed() {
            return urlOf("nl.feed.localization");
        }

        private String urlOf(String nlid) {
            Map<String, DynamicConfiguration.Option> options = lastConfiguration == null ? null : lastConfiguration.getOptions();
            DynamicConfiguration.Option option = options == null ? null : options.get(nlid);
            if (option == null || !option.isEnabled() || option.getUrl() == null || option.getUrl().isUndefined()) {
                return null;
            }
            return option.getUrl().asString();
        }

        /** Decides whether the current configuration redirects to another feed. */
        public void computeRedirect() {
            if (configurationFeed != null) {
                visited.add(configurationFeed);
            }
            String target = null;
            if (lastConfiguration != null) {
                List<DynamicConfiguration.DeviceRedirect> devices = lastConfiguration.getDeviceRedirects();
                if (devices != null) {
                    for (DynamicConfiguration.DeviceRedirect r : devices) {
                        String model = r instanceof com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultDeviceRedirect
                                ? ((com.garlavo.engine.application.data.impl.DefaultDynamicConfiguration.DefaultDeviceRedirect) r).model : null;
                        boolean match = (r.getSource() != null && r.getSource().equals(deviceId))
                                || (model != null && model.equalsIgnoreCase(Build.MODEL));
                        if (match && r.getTarget() != null && !visited.contains(r.getTarget())) {
                            target = r.getTarget();
                            break;
                        }
                    }
                }
                List<DynamicConfiguration.VersionRedirect> versions = lastConfiguration.getVersionRedirects();
                if (target == null && versions != null) {
                    for (DynamicConfiguration.VersionRedirect r : versions) {
                        if (r.getSource() != null && r.getSource().equals(applicationVersionName)
                                && r.getTarget() != null && !visited.contains(r.getTarget())) {
                            target = r.getTarget();
                            break;
                        }
                    }
                }
            }
            if (target != null) {
                configurationFeed = target;
                completed = false;
            } else {
                completed = lastConfiguration != null;
            }
        }
    }

    /** Static access to the configuration of the default manager. */
    public static final class NLConfigurations {

        private NLConfigurations() {
        }

        private static ConfigurationManager manager() {
            return getDefault();
        }

        public static NLDataFactory getDataFactory() {
            return manager().getDataFactory();
        }

        public static String getParam(String name) {
            return manager().getParam(name);
        }

        public static String getParam(String nlid, String key) {
            return manager().getParam(nlid, key);
        }

        public static String getValue(String name) {
            return getParam(name);
        }

        public static String getValue(String nlid, String key) {
            return getParam(nlid, key);
        }

        public static String getString(String name) {
            return getParam(name);
        }

        public static String getString(String nlid, String key) {
            return getParam(nlid, key);
        }

        public static String getSetting(String name) {
            return getParam(name);
        }

        public static String getConfig(String name) {
            return getParam(name);
        }

        public static NLData getData(String nlid, String key) {
            return manager().getData(nlid, key);
        }

        /** The url of the option (with its placeholders replaced from the custom params). */
        public static String getUrl(String nlid) {
            return manager().format(getParam(nlid), null);
        }

        public static String getUrl(String nlid, String key) {
            return manager().format(getParam(nlid, key), null);
        }

        public static String getUrl(String nlid, ConfigurationParams params) {
            return manager().format(getParam(nlid), params);
        }

        public static String getBaseUrl(String nlid) {
            return getUrl(nlid);
        }

        public static String getFeedUrl(String nlid) {
            return getUrl(nlid);
        }

        public static String getFormattedUrl(String nlid, ConfigurationParams params) {
            return getUrl(nlid, params);
        }

        public static String getFormattedUrl(String nlid, String key, ConfigurationParams params) {
            return getFormattedValue(nlid, key, params);
        }

        public static String getUrlWithParams(String nlid, String key, ConfigurationParams params) {
            return getFormattedValue(nlid, key, params);
        }

        public static String getServicePath(String nlid, String key, ConfigurationParams params) {
            return getFormattedValue(nlid, key, params);
        }

        /** The param of the option with its placeholders replaced from the params. */
        public static String getFormattedValue(String nlid, String key, ConfigurationParams params) {
            return manager().format(getParam(nlid, key), params);
        }

        public static void putCustomParam(String name, String value) {
            manager().putCustomParam(name, value);
        }

        /** The built-in page of the key. */
        public static BuiltInConfiguration.Page getPage(String pageKey) {
            return manager().getPage(pageKey);
        }

        /** Builds {@link ConfigurationParams}. */
        public static final class NLParams {

            private NLParams() {
            }

            public static ConfigurationParams put(String name, Object value) {
                return new ConfigurationParams().put(name, value);
            }
        }

        /** The localized strings. A key no provider has gives the key itself. */
        public static final class NLLocalization {

            private NLLocalization() {
            }

            public static String getString(String key) {
                ConfigurationManager m = manager();
                String value = m == null ? null : m.getLocalizedString(key);
                return value != null ? value : key;
            }

            /** The localized string with each ${name} of the params replaced by its value. */
            public static String getString(String key, Map<String, String> params) {
                String text = getString(key);
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        text = text.replace("${" + param.getKey() + "}", String.valueOf(param.getValue()));
                    }
                }
                return text;
            }

            public static String get(String key) {
                return getString(key);
            }

            public static String getValue(String key) {
                return getString(key);
            }

            public static String getText(String key) {
                return getString(key);
            }
        }
    }
}
