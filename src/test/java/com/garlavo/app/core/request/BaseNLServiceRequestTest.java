/*
 * Builds a program-details service request against a configured base URL and feeds bodies straight
 * into its parser. A normal body becomes a typed result, and a "failedgeo" body becomes a blackout
 * error. That error reaches a geo watcher only while the watcher is registered. A second test
 * records which callback of a request listener each result or error ends in, including the message
 * key given for a missing connection and for other failures.
 */
package com.garlavo.app.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.request.NLSProgramDetailsRequest;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A service request goes to the configured URL of its service; an answer refused for the user's
 * location is an error that the geo watchers hear of; the request listeners route results,
 * errors and a missing connection.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class BaseNLServiceRequestTest {

    /**
     * Callback log shared by both listeners in the second test; its string form is compared in one
     * step so the order of calls is checked too.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Wraps the body as UTF-8 bytes in a NetworkResponse and runs the request's own parser, so no
     * network is used. The returned Response carries either a result or an error.
     */
    private static Response<Object> answer(BaseNLServiceRequest<Object> request, String body) {
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void sendsToTheServiceAndTellsTheGeoWatchersOfARefusal() {
        // The request is never sent, so this address only shapes the URL built below.
        NLConfigurations.putCustomParam("nl.service.app", "http://127.0.0.1:1/api");
        BaseNLServiceRequest<Object> request = new BaseNLServiceRequest<>(new NLSProgramDetailsRequest("42"), null, null);
        // The expected URL is the configured base plus "/service/program?", with the program id
        // from the request bean in the query.
        assertTrue(request.getUrl(), request.getUrl().startsWith("http://127.0.0.1:1/api/service/program?"));
        assertTrue(request.getUrl(), request.getUrl().contains("id=42"));

        // A body holding a "program" object parses into the details response type.
        Response<Object> ok = answer(request, "{\"program\": {\"id\": \"42\"}}");
        assertTrue(ok.isSuccess());
        assertTrue(ok.result instanceof NLSProgramDetailsResponse);

        // A body whose code is "failedgeo" is turned into an AppBlackoutError instead of a result.
        // It keeps the failedgeo country checked below.
        Response<Object> refused = answer(request, "{\"code\": \"failedgeo\", \"failedgeo\": {\"country\": \"ZZ\"}}");
        assertTrue(refused.error instanceof AppBlackoutError);
        final List<NLSFailedgeoInfo> told = new ArrayList<>();
        BaseNLServiceRequest.AppGeoWatcher watcher = told::add;
        // The watcher is registered only around the first delivery. The second delivery after
        // removal must not reach it, so exactly one entry is expected.
        BaseNLServiceRequest.addGeoWatcher(watcher);
        request.deliverError(refused.error);
        BaseNLServiceRequest.removeGeoWatcher(watcher);
        request.deliverError(refused.error);
        assertEquals(1, told.size());
        assertEquals("ZZ", told.get(0).getCountry());
    }

    @Test
    public void listenersGetResultsErrorsAndTheMessageOfAMissingConnection() {
        BaseRequestListener<String> full = new BaseRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                calls.add("success " + response);
            }

            @Override
            public void onError(VolleyError error) {
                calls.add("error");
            }

            @Override
            public void onNoConnection(String messageKey) {
                calls.add("message " + messageKey);
            }
        };
        // Expected routing: a response goes to onSuccess, a ServerError goes to onError, and a
        // NoConnectionError goes to onNoConnection with the key "nl.message.networkerrormsg"
        // instead of onError.
        full.onResponse("r");
        full.onErrorResponse(new ServerError());
        full.onErrorResponse(new NoConnectionError());

        // A listener that only shows messages gets one for every error.
        BaseRequestListener<String> messagesOnly = new BaseRequestListener<String>() {
            @Override
            public void onFailed(String messageKey) {
                calls.add("failed " + messageKey);
            }
        };
        // With only onFailed overridden, a ServerError is expected as
        // "nl.message.serverisnotavailable". The blackout error is expected as a key ending in the
        // code it was built with, "failedgeo".
        messagesOnly.onErrorResponse(new ServerError());
        messagesOnly.onErrorResponse(new AppBlackoutError("failedgeo"));

        assertEquals("[success r, error, message nl.message.networkerrormsg, "
                + "failed nl.message.serverisnotavailable, failed nl.message.failedgeo]", calls.toString());
    }
}
