package com.garlavo.common;

/**
 * Gives the app's texts by key through the adapter the application sets (e.g. localized
 * overrides of built-in strings); null when there is no adapter or no text.
 */
public final class TextsProvider {

    private static final TextsProvider INSTANCE = new TextsProvider();

    private volatile TextsAdapter adapter;

    private TextsProvider() {
    }

    public static TextsProvider getInstance() {
        return INSTANCE;
    }

    public void setTextsAdapter(TextsAdapter adapter) {
        this.adapter = adapter;
    }

    public String getText(String key) {
        TextsAdapter a = adapter;
        return a == null ? null : a.getText(key);
    }

    public interface TextsAdapter {
        String getText(String key);
    }
}
