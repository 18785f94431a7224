/*
 * Adapts a service request to Volley. The method is POST when the service request asks for it and
 * GET otherwise. The URL, parameters and headers come from the service request, and parsing is
 * handed to it. A parsed result goes from parseNetworkResponse to deliverResponse. A failedgeo
 * answer is turned into an error, and deliverError tells every geo watcher before the error
 * listener. The watchers live in one static set shared by all instances.
 */
package com.garlavo.app.core.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlavo.app.core.assist.AppBlackoutError;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSFailedgeoInfo;
import com.garlavo.services.util.NLSParseUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Sends a service request ({@link NLSRequest}) through Volley: to the configured URL of its
 * service, as a GET with the parameters in the query or as a POST form, parsed by the request.
 * An answer with the code "failedgeo" is delivered as an {@link AppBlackoutError}, and the geo
 * watchers are told.
 */
public class BaseNLServiceRequest<T> extends Request<T> {

    /**
     * Used both as the response code that marks a location refusal and as the JSON key that holds
     * its details.
     */
    private static final String CODE_FAILED_GEO = "failedgeo";

    /**
     * A copy-on-write set lets watchers be added or removed while deliverError walks it, without
     * locks across threads. Adding the same watcher twice keeps one entry.
     */
    private static final Set<AppGeoWatcher> GEO_WATCHERS = new CopyOnWriteArraySet<>();

    private final NLSRequest<?> request;
    private final Response.Listener<T> listener;

    public BaseNLServiceRequest(NLSRequest<?> request, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The method is fixed here. The URL is left null because getUrl builds it from the service
        // request each time Volley asks.
        super(request != null && request.isUsePost() ? Method.POST : Method.GET, null, errorListener);
        this.request = request;
        this.listener = listener;
    }

    /**
     * Adds a watcher told of every answer refused for the user's location.
     */
    public static void addGeoWatcher(AppGeoWatcher watcher) {
        if (watcher != null) {
            GEO_WATCHERS.add(watcher);
        }
    }

    /**
     * Removes a watcher added by {@link #addGeoWatcher(AppGeoWatcher)}.
     */
    public static void removeGeoWatcher(AppGeoWatcher watcher) {
        // Removing a watcher that was never added changes nothing.
        GEO_WATCHERS.remove(watcher);
    }

    public void setRequestTag(Object tag) {
        setTag(tag);
    }

    public NLSRequest<?> getServiceRequest() {
        return request;
    }

    @Override
    public String getUrl() {
        // The service key selects the configured base URL, which the service request then
        // completes.
        String url = request.getRequestUrl(NLConfigurations.getUrl(request.getServiceKey()));
        // For GET each request parameter is appended as an encoded query pair; for example a base
        // ending in /list with page=2 becomes /list?page=2.
        if (getMethod() == Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : request.getRequestParams().entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        return url;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Only POST sends the parameters as a form body; for GET they are already in the URL, so
        // null leaves the body empty.
        return getMethod() == Method.POST ? request.getRequestParams() : null;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = request.getHeaders();
        // Falls back to Volley's default headers when the service request gives none.
        return headers != null ? headers : super.getHeaders();
    }

    /**
     * Parses the answer with the service request.
     */
    protected NLSResponse parseResponse(String content) throws ParseError {
        try {
            return request.parseResponse(content);
        } catch (ParserException e) {
            // Wrapped so that a parser failure leaves parseNetworkResponse as a Volley ParseError.
            throw new ParseError(e);
        }
    }

    /**
     * Parses the answer into the delivered result (by default {@link #parseResponse(String)}).
     */
    protected Object parseResult(String content) throws ParseError {
        // Subclasses may override this to deliver another object; it must still fit T, as it is
        // cast unchecked below.
        return parseResponse(content);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String content = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Object result = parseResult(content);
            // Checked before the null test and only for an NLSResponse, so a subclass result of
            // another type is never taken for a refusal.
            if (result instanceof NLSResponse && CODE_FAILED_GEO.equals(((NLSResponse) result).getCode())) {
                return Response.error(new GeoBlockedError(failedGeoInfo((NLSResponse) result)));
            }
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success((T) result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (ParseError e) {
            return Response.error(e);
        }
    }

    /**
     * Reads the failedgeo object of the answer into an info bean. When the JSON or that object is
     * missing, or filling fails, an empty info is returned, so watchers are never given null.
     */
    private static NLSFailedgeoInfo failedGeoInfo(NLSResponse response) {
        JSONObject json = response.getJSONObject();
        JSONObject geo = json == null ? null : json.optJSONObject(CODE_FAILED_GEO);
        if (geo != null) {
            try {
                return NLSParseUtil.fill(geo, NLSFailedgeoInfo.class);
            } catch (ParserException e) {
                e.printStackTrace();
            }
        }
        return new NLSFailedgeoInfo();
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error instanceof GeoBlockedError) {
            // Watchers are told before the error listener, on the thread that Volley delivers on.
            for (AppGeoWatcher watcher : GEO_WATCHERS) {
                watcher.onGeoBlocked(((GeoBlockedError) error).info);
            }
        }
        super.deliverError(error);
    }

    /**
     * Carries the parsed info from the worker thread to deliverError; listeners still receive it
     * as an AppBlackoutError whose message is failedgeo.
     */
    private static class GeoBlockedError extends AppBlackoutError {

        final NLSFailedgeoInfo info;

        GeoBlockedError(NLSFailedgeoInfo info) {
            super(CODE_FAILED_GEO);
            this.info = info;
        }
    }

    /**
     * Told (on the main thread) of an answer refused for the user's location.
     */
    public interface AppGeoWatcher {

        void onGeoBlocked(NLSFailedgeoInfo info);
    }
}
