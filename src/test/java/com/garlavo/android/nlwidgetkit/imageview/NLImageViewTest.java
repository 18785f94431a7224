/*
 * Covers two paths of the image widget. In the first, Fresco runs inside a Robolectric activity
 * and a file URI that does not exist is loaded. The main looper is pumped until a callback fires,
 * and the only result expected is onImageFailed. In the second, the OkHttp interceptor runs on a
 * fake chain. With low bandwidth enabled and mobile data active, a URL ending in
 * _checkLowBandwidth gets code 666 and the request is never passed on. On Wi-Fi the suffix is
 * stripped and the request goes on.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.garlavo.android.nlwidgetkit.helper.LowBandwidthHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class NLImageViewTest {

    @Test
    public void aMissingImageEndsInTheFailureCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the JVM has no native library folder; Fresco's loader only needs one to exist
        activity.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        FrescoHelper.initialize(activity.getApplication(), false);
        NLImageView view = new NLImageView(activity, null);
        activity.setContentView(view);
        final List<String> results = new ArrayList<>();
        // The file in the temp folder is never created, so the load has to go down the failure
        // path.
        view.loadImageWithCallback(Uri.fromFile(new File(System.getProperty("java.io.tmpdir"), "no-such-poster.png")).toString(),
                true, true, false, new NLImageViewCallback() {
                    @Override
                    public void onImageLoaded() {
                        results.add("loaded");
                    }

                    @Override
                    public void onLowBandwidth() {
                        results.add("low");
                    }

                    @Override
                    public void onImageFailed() {
                        results.add("failed");
                    }
                });
        // nothing draws here, so the drawee's visibility is reported by hand
        view.onVisibilityAggregated(true);
        // The loop runs at most 300 rounds of 10 ms, about three seconds, and stops as soon as any
        // callback adds a result. Idling the main looper runs the callbacks that Fresco posts
        // there.
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list prints as "[failed]" only when exactly one callback fired and it was the
        // failure.
        assertEquals("[failed]", results.toString());
    }

    @Test
    public void onMobileDataAMarkedImageIsNotFetchedAndOnWifiTheMarkerIsDropped() throws Exception {
        Context context = Robolectric.buildActivity(Activity.class).get().getApplication();
        // The shared helper's low-bandwidth mode is switched on before the interceptor is built.
        LowBandwidthHelper.getInstance().setEnabled(true);
        NLImageViewInterceptor interceptor = new NLImageViewInterceptor(context);
        // The suffix appended to the image URL marks it for the bandwidth check.
        String marked = "http://127.0.0.1/poster.jpg_checkLowBandwidth";

        setNetwork(context, ConnectivityManager.TYPE_MOBILE);
        FakeChain chain = new FakeChain(marked);
        Response response = interceptor.intercept(chain);
        assertEquals(666, response.code());
        // The sent request is still null, which shows proceed was never called and the answer came
        // from the interceptor itself.
        assertNull(chain.sent);

        setNetwork(context, ConnectivityManager.TYPE_WIFI);
        chain = new FakeChain(marked);
        assertEquals(200, interceptor.intercept(chain).code());
        // On Wi-Fi the marker suffix is removed before the request goes on, leaving the plain
        // image URL.
        assertEquals("http://127.0.0.1/poster.jpg", chain.sent.url().toString());
    }

    /**
     * Replaces the active network on the shadow connectivity manager with a connected, available
     * network of the given type and subtype 0.
     */
    private static void setNetwork(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Answers 200 for whatever request goes on, and keeps it. */
    private static class FakeChain implements Interceptor.Chain {
        private final Request request;
        /**
         * Stays null until proceed runs, so the test can tell whether the interceptor passed the
         * request on.
         */
        Request sent;

        FakeChain(String url) {
            request = new Request.Builder().url(url).build();
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) {
            sent = request;
            // Every request that goes on gets an empty 200 response with no media type.
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(null, new byte[0])).build();
        }

        @Override
        public Connection connection() {
            // No real connection or call exists behind this chain, so both are null.
            return null;
        }

        @Override
        public Call call() {
            return null;
        }

        @Override
        public int connectTimeoutMillis() {
            // All three timeout methods report zero and return this chain unchanged, because
            // nothing goes over the network.
            return 0;
        }

        @Override
        public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) {
            return this;
        }

        @Override
        public int readTimeoutMillis() {
            return 0;
        }

        @Override
        public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) {
            return this;
        }

        @Override
        public int writeTimeoutMillis() {
            return 0;
        }

        @Override
        public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) {
            return this;
        }
    }
}
