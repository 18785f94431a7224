package com.garlavo.smartphone.ufc.android.core.application.manager.impl;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ApplicationManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Keeps the resource locale and the DateManager format locale in step with the
 * ConfigurationManager language. Listeners hear only about changes that did not come from the
 * system.
 */
public class LocaleManager extends UFCBaseManager {
    /**
     * This always parses to true, so updateLanguage always pushes a locale to DateManager.
     */
    private static final boolean UPDATE_DATE_MANAGER = Boolean.parseBoolean("true");

    public static LocaleManager getDefault() {
        return (LocaleManager) BaseManager.NLManagers.getManager("lib.manager.locale");
    }

    /**
     * A non-system change forces the update, so the locale is rebuilt even when the language code
     * already matches. The application is invalidated before locale listeners run.
     */
    private final ConfigurationManager.OnLanguageChangedListener mOnLanguageChangedListener = new ConfigurationManager.OnLanguageChangedListener() {
        @Override
        public void onLanguageChanged(final ConfigurationManager configurationManager, final String language, final boolean system, final boolean invalid) {

            // update the language data
            updateLanguage(language, !system);

            // invalidate the application if necessary
            if (invalid)
                ApplicationManager.getDefault().invalidate();

            // notify users the default locale has been changed
            if (!system)
                notifyOnLocaleChangedListeners();
        }
    };


    @Override
    protected void onPostInit(final Application application) {
        super.onPostInit(application);
        final ConfigurationManager configurationManager = ConfigurationManager.getDefault();
        configurationManager.registerOnLanguageChangedListener(mOnLanguageChangedListener);
        // Initial sync is not forced, so resources are only touched when the configured language
        // differs from the current locale.
        updateLanguage(configurationManager.getLanguage(), false);
    }

    @Override
    protected void onConfigurationChanged(final Application application, final Configuration newConfiguration) {
        super.onConfigurationChanged(application, newConfiguration);
        // A system configuration change can bring back the system locale, so the configured
        // language is applied again.
        updateLanguage(ConfigurationManager.getDefault().getLanguage(), false);
    }

    // --------------------------------------------------------------------------------
    // On Locale Change listeners
    // --------------------------------------------------------------------------------

    /**
     * The interface Locale change listener.
     */
    public interface OnLocaleChangedListener {
        void onLocaleChanged(LocaleManager localeManager);
    }

    // the listeners to listen on the locale change.
    private Set<OnLocaleChangedListener> mOnLocaleChangedListeners;


    /**
     * Register a callback to be invoked when locale is changed.
     *
     * @param listener the callback that will run
     */
    public void registerOnLocaleChangedListener(final OnLocaleChangedListener listener) {
        if (listener != null) {
            // The set is created lazily under the lock. LinkedHashSet keeps registration order and
            // ignores a listener added twice.
            synchronized (this) {
                if (mOnLocaleChangedListeners == null) {
                    mOnLocaleChangedListeners = new LinkedHashSet<OnLocaleChangedListener>();
                }

                mOnLocaleChangedListeners.add(listener);
            }
        }
    }

    /**
     * Remove a previously registered callback.
     *
     * @param listener the callback that should be removed
     */
    public void unregisterOnLocaleChangedListener(final OnLocaleChangedListener listener) {
        if (listener != null) {
            synchronized (this) {
                if (mOnLocaleChangedListeners != null) {
                    mOnLocaleChangedListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Notify all registered listener the locale has been changed.
     */
    private void notifyOnLocaleChangedListeners() {
        Object[] listeners = null;

        synchronized (this) {
            if (mOnLocaleChangedListeners != null && mOnLocaleChangedListeners.size() > 0) {
                // The set is copied under the lock and the callbacks run outside it, so a listener
                // may register or unregister during the callback.
                listeners = mOnLocaleChangedListeners.toArray();
            }
        }

        if (listeners != null) {
            for (int i = 0, count = listeners.length; i < count; i++) {
                final OnLocaleChangedListener listener = (OnLocaleChangedListener) listeners[i];
                listener.onLocaleChanged(this);
            }
        }
    }

    /**
     * Update locale according to the language and the force parameter.
     *
     * @param language the language be set to system default locale
     * @param force    the force parameter
     */
    private void updateLanguage(final String language, final boolean force) {
        final Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        // update locale language/country
        if (force || (language != null && !language.equalsIgnoreCase(configuration.locale.getLanguage()))) {
            // Works on a copy rather than the live configuration. Country and variant come from
            // the default locale: language "fr" with a default of en_US gives fr_US. A null
            // language gets here only when forced, and then the default locale is used unchanged.
            configuration = new Configuration(resources.getConfiguration());
            if (language == null) {
                configuration.locale = Locale.getDefault();
            } else {
                final Locale locale = Locale.getDefault();
                configuration.locale = new Locale(language, locale.getCountry(), locale.getVariant());
            }
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        // update parser's locale
        if (UPDATE_DATE_MANAGER) {
            // When no update happened, configuration is still the current resource configuration,
            // so DateManager always gets the locale in use.
            DateManager.getDefault().setOutputLocale(configuration.locale);
        }
    }
}
