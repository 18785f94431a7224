package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Keeps the resource locale and the date format locale in step with the language of the
 * configuration, and tells its listeners when the user changed the language (not the system).
 */
public class LocalizationManager extends com.garlavo.engine.application.manager.LocalizationManager {

    private final Set<OnLocaleChangedListener> listeners = new LinkedHashSet<>();

    public static LocalizationManager getDefault() {
        return (LocalizationManager) NLManagers.getManager("lib.manager.locale");
    }

    private final ConfigurationManager.OnLanguageChangedListener languageChangedListener = new ConfigurationManager.OnLanguageChangedListener() {
        @Override
        public void onLanguageChanged(ConfigurationManager configurationManager, String language, boolean system, boolean invalid) {
            // A change made by the user is applied even when the language code matches.
            updateLanguage(language, !system);
            if (invalid) {
                ApplicationManager.getDefault().invalidate();
            }
            if (!system) {
                notifyLocaleChanged();
            }
        }
    };

    @Override
    protected void onPostInit(Application application) {
        super.onPostInit(application);
        ConfigurationManager configurationManager = ConfigurationManager.getDefault();
        configurationManager.registerOnLanguageChangedListener(languageChangedListener);
        updateLanguage(configurationManager.getLanguage(), false);
    }

    @Override
    protected void onConfigurationChanged(Application application, Configuration newConfig) {
        super.onConfigurationChanged(application, newConfig);
        // A system change may bring back the system locale: the configured language is applied
        // again.
        updateLanguage(ConfigurationManager.getDefault().getLanguage(), false);
    }

    public void addOnLocaleChangedListener(OnLocaleChangedListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeOnLocaleChangedListener(OnLocaleChangedListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    private void notifyLocaleChanged() {
        Object[] copy;
        synchronized (listeners) {
            copy = listeners.toArray();
        }
        for (Object listener : copy) {
            ((OnLocaleChangedListener) listener).onLocaleChanged(this);
        }
    }

    /**
     * Sets the resource locale to the language (keeping the default country) when forced or when
     * the language differs from the current one, then hands the locale in use to DateManager.
     */
    private void updateLanguage(String language, boolean force) {
        Resources resources = getApplication().getResources();
        Configuration configuration = resources.getConfiguration();
        if (force || (language != null && !language.equalsIgnoreCase(configuration.locale.getLanguage()))) {
            configuration = new Configuration(configuration);
            Locale defaultLocale = Locale.getDefault();
            configuration.locale = language == null ? defaultLocale
                    : new Locale(language, defaultLocale.getCountry(), defaultLocale.getVariant());
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        DateManager.getInstance().setOutputLocale(configuration.locale);
    }

    public interface OnLocaleChangedListener {

        void onLocaleChanged(LocalizationManager manager);
    }
}
