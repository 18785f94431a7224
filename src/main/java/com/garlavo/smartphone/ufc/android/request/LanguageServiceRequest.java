/*
 * Builds a language-update URL from configuration and ignores whatever body the server sends back.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;

import java.net.URLEncoder;

public class LanguageServiceRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) {
        return parseLanguageResponse(content);
    }

    /**
     * Always returns null; the body is never examined.
     */
    protected Void parseLanguageResponse(String content) {
        return null;
    }

    protected LanguageServiceRequest() {
        super(null, null, null);
    }

    /** Sends the app's language (nl.service.app + /service/language?lang=). */
    @SuppressWarnings({"unchecked", "deprecation"})
    public LanguageServiceRequest(String language, VolleyListener<Void> listener) {
        // The language is URL-encoded so that spaces or symbols stay a single query value, and a
        // null language sends an empty "lang". The one-argument encode is deprecated and uses the
        // platform default charset.
        super(ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + "/service/language?lang="
                + URLEncoder.encode(language == null ? "" : language), listener, listener);
    }

}
