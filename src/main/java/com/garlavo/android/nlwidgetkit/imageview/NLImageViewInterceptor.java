/*
 * Runs in the OkHttp chain and asks LowBandwidthHelper about the mode again on every request. In
 * low bandwidth mode a marked request is answered locally without network access, and NLImageView
 * turns that answer into its placeholder. Outside that mode the request is rebuilt without the
 * marker, keeping its method, body, headers and tag. Requests without the marker are always
 * forwarded unchanged.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.nlwidgetkit.helper.LowBandwidthHelper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Interceptor for network image view to check whether the device is in low bandwidth mode.
 *
 * <p>Only requests whose url ends with "_checkLowBandwidth" are checked. In low bandwidth mode they
 * are answered with a local 666 response; otherwise the suffix is removed and the request proceeds.</p>
 */
public class NLImageViewInterceptor implements Interceptor {

    /**
     * The application context is used so that the interceptor does not hold on to an activity for
     * its lifetime.
     */
    private Context appContext;

    public NLImageViewInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response;

        if (LowBandwidthHelper.getInstance().isLowBandwidthMode(appContext)) {
            if (isCheckLowBandwidth(chain)) {
                // This response is built locally and never sent. Its 666 code fails the image
                // load, and NLImageView matches that code to show the low-bandwidth placeholder.
                response = new Response.Builder()
                        .code(666)
                        .request(chain.request())
                        .protocol(Protocol.HTTP_2)
                        .header("Content-Type", "application/json")
                        .body(ResponseBody.create(
                                MediaType.parse("application/json"),
                                "{\"code\": 666, \"message\": \"Mobile Data in Low Bandwidth Mode\"}"
                        ))
                        .message("Mobile Data in Low Bandwidth Mode")
                        .build();
            } else {
                response = chain.proceed(chain.request());
            }
        } else {
            if (isCheckLowBandwidth(chain)) {
                Request request = chain.request();
                // replace removes every occurrence of the marker, not only the trailing one. For
                // example, a url ending in a.jpg_checkLowBandwidth becomes one ending in a.jpg.
                String url = request.url().toString().replace("_checkLowBandwidth", "");
                HttpUrl httpUrl = HttpUrl.parse(url);

                // If the stripped url does not parse, the original request goes out with the
                // marker still attached.
                if (httpUrl == null) {
                    response = chain.proceed(request);
                } else {
                    Request.Builder builder = new Request.Builder()
                            .url(httpUrl)
                            .method(request.method(), request.body())
                            .headers(request.headers())
                            .tag(request.tag());

                    response = chain.proceed(builder.build());
                }
            } else {
                response = chain.proceed(chain.request());
            }
        }
        return response;
    }

    private boolean isCheckLowBandwidth(Chain chain) {
        String url = chain.request().url().toString();
        // NLImageView appends the marker to the full url string, query included, so it is expected
        // at the very end.
        return !TextUtils.isEmpty(url) && url.endsWith("_checkLowBandwidth");
    }
}
