/*
 * Plain data holder whose public fields the parser fills directly. Pages and tabs are made through
 * AbstractPagesFactory and AbstractTabsFactory, so a caller can supply subclasses with extra
 * fields. DefaultFactory supplies bare anonymous subclasses, because both base classes are
 * abstract without declaring abstract methods.
 */
package com.garlavo.engine.application.data.impl;

import com.garlavo.engine.application.collection.NLMutablePrimitive;
import com.garlavo.engine.application.data.BuiltInConfiguration;

import java.util.List;
import java.util.Map;

/**
 * The built-in configuration as {@link DefaultBuiltInConfigurationParser} fills it: params by key,
 * pages by id and tabs by group.
 */
public class DefaultBuiltInConfiguration implements BuiltInConfiguration {

    public Map<String, NLMutablePrimitive> params;
    public Map<String, AbstractPage> pages;
    public Map<String, List<Tab>> tabs;

    public abstract static class AbstractPage implements Page {
        public String id;
        public NLMutablePrimitive name;
        public String className;
        public Map<String, NLMutablePrimitive> params;

        /**
         * The getters return the raw fields, so they stay null until the parser assigns them.
         */
        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getClassName() {
            return className;
        }
    }

    public abstract static class AbstractTab implements Tab {
        public String group;
        public String id;
        public NLMutablePrimitive text;
        public String style;
        public List<String> pages;
        public String defaultPage;
        public Map<String, NLMutablePrimitive> params;
    }

    /**
     * A parser asks the factory for each page instead of instantiating one, which is how a custom
     * page class gets in.
     */
    public interface AbstractPagesFactory {
        AbstractPage createPage();
    }

    public interface AbstractTabsFactory {
        AbstractTab createTab();
    }

    /** Creates plain pages and tabs. */
    public static final class DefaultFactory implements AbstractPagesFactory, AbstractTabsFactory {
        @Override
        public AbstractPage createPage() {
            return new AbstractPage() {
            };
        }

        @Override
        public AbstractTab createTab() {
            return new AbstractTab() {
            };
        }
    }
}
