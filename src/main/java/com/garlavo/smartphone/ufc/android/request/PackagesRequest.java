/*
 * Requests the purchase packages list as JSON from the configured app service and parses it into
 * PurchaseItems.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.ParseError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.PurchaseItems;

public class PackagesRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) throws ParseError {
        return parsePurchaseItems(content);
    }

    public PackagesRequest(VolleyListener<PurchaseItems> listener) {
        // The URL is the "nl.service.app" base plus "/packages?format=json", and one
        // VolleyListener handles both success and error.
        super(ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + "/packages?format=json", listener, listener);
    }

    /**
     * A ParserException is both logged and rethrown as ParseError, so the failure is reported
     * rather than hidden as null.
     */
    protected PurchaseItems parsePurchaseItems(String content) throws ParseError {
        try {
            return CommonParser.parseObject(content, PurchaseItems.class);
        } catch (ParserException e) {
            e.printStackTrace();
            throw new ParseError(e);
        }
    }
}
