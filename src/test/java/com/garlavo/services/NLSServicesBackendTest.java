/*
 * Drives the NLS service calls end to end against a BackendStandIn server that is started once for
 * the whole class. Each test builds a fresh NLSApi that points its base URLs and its
 * personalization setting at that server, and destroys it afterwards. Asynchronous calls hand
 * their result to an Answer, which keeps running the Robolectric main looper until a callback
 * arrives. Synchronous calls go through getNLSCoreClient().execute on the test thread. Server
 * state persists between the tests of the class, so each test that needs a session signs in on its
 * own through signIn.
 */
package com.garlavo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garlavo.services.api.NLSApi;
import com.garlavo.services.api.impl.NLSApiBuilder;
import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.manager.DefaultNLSHttpHandler;
import com.garlavo.services.manager.NLSSetting;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.services.request.NLSAccessTokenRequest;
import com.garlavo.services.request.NLSPublishPointRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest;
import com.garlavo.services.request.NLSSessionCheckRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.services.response.NLSResetPasswordResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.backend.BackendStandIn;

/**
 * The service jobs through the app's own API client and requests, against the backend stand-in
 * (started on a free port).
 */
@RunWith(RobolectricTestRunner.class)
public class NLSServicesBackendTest {

    /**
     * These are the credentials the server accepts: signIn asserts success with them, and the
     * linked account's first name is checked as Robin.
     */
    private static final String USER = "viewer@example.test";
    private static final String PASSWORD = "Secret123";

    private static BackendStandIn backend;
    private static String baseUrl;

    private NLSApi api;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the server take any free port, so the real URL is read back from it
        // afterwards.
        backend = BackendStandIn.start(0);
        baseUrl = backend.getBaseUrl();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The same base URL is given twice, so both configured endpoints resolve to the one local
        // server.
        NLSConfiguration configuration = new NLSConfiguration(baseUrl, baseUrl);
        NLSSetting personalization = new NLSSetting("nl.service.personalization");
        // The personalization setting gets its url parameter under /personalization on that same
        // server, and the setting is then registered under its own name.
        personalization.setParams(Collections.singletonMap("url", baseUrl + "/personalization"));
        configuration.setSettings(Collections.singletonMap("nl.service.personalization", personalization));
        // A new API for each test keeps client state, such as the device link, from carrying over
        // between tests.
        api = new NLSApiBuilder(context, configuration, new DefaultNLSHttpHandler(context)).build();
    }

    @After
    public void tearDown() {
        api.destroy();
    }

    /**
     * Takes the answer the client hands to the main thread.
     */
    private static final class Answer<T extends NLSResponse> implements NLSResponseListener<T> {
        /**
         * Both fields are volatile because the listener callbacks write them and the polling loop
         * in await reads them.
         */
        private volatile T response;
        private volatile boolean done;

        @Override
        public void onResponse(T response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onError(Exception e) {
            // An error marks the answer done but leaves response null, so await returns null and
            // the caller's next call on it fails.
            done = true;
        }

        T await() throws InterruptedException {
            // The loop makes up to 1000 rounds of 10 ms each, so there are at least ten seconds of
            // sleeping. Each round first idles the main looper, so callbacks posted to it get a
            // chance to run.
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // This fails the test if neither callback arrived before the rounds ran out.
            assertTrue(done);
            return response;
        }
    }

    private NLSDeviceLinkResponse signIn() throws Exception {
        Answer<NLSDeviceLinkResponse> answer = new Answer<>();
        api.deviceLinking(USER, PASSWORD, answer);
        NLSDeviceLinkResponse response = answer.await();
        assertTrue(response.isSuccess());
        return response;
    }

    @Test
    public void signInWithTheStoredUserAndWithAWrongPassword() throws Exception {
        Answer<NLSDeviceLinkResponse> refusal = new Answer<>();
        // A wrong password is still delivered through onResponse, as an unsuccessful response, and
        // it must leave the device unlinked.
        api.deviceLinking(USER, "wrong-password", refusal);
        NLSDeviceLinkResponse refused = refusal.await();
        assertFalse(refused.isSuccess());
        assertFalse(api.isDeviceLinking());

        NLSDeviceLinkResponse linked = signIn();
        assertTrue(api.isDeviceLinking());
        assertFalse(linked.getToken().isEmpty());
        assertEquals("Robin", linked.getFirstName());
    }

    @Test
    public void registerWithATakenName() throws Exception {
        // The stored user's name is reused, so the server answers with the code userexists instead
        // of creating an account.
        NLSRegistrationRequest request = new NLSRegistrationRequest();
        request.setUsername(USER);
        request.setEmail(USER);
        request.setPassword("Another123");
        request.setBirthDay(1);
        request.setBirthMonth(2);
        request.setBirthYear(1991);

        Answer<NLSRegistrationResponse> answer = new Answer<>();
        api.register(request, answer);
        NLSRegistrationResponse response = answer.await();

        assertFalse(response.isSuccess());
        assertEquals("userexists", response.getCode());
    }

    @Test
    public void resetPassword() throws Exception {
        Answer<NLSResetPasswordResponse> answer = new Answer<>();
        api.resetPassword(USER, answer);
        NLSResetPasswordResponse response = answer.await();
        assertTrue(response.isSuccess());
    }

    @Test
    public void sessionCheckAfterLogout() throws Exception {
        signIn();
        // execute runs synchronously here, with no Answer needed.
        assertTrue(api.getNLSCoreClient().execute(new NLSSessionCheckRequest()).isLoggedIn());

        // Unlinks the device, then ends the session.
        Answer<NLSEndSessionResponse> answer = new Answer<>();
        api.logout(answer);

        assertTrue(answer.await().isSuccess());
        assertFalse(api.isDeviceLinking());
        // After logout, a new session check must report that nobody is logged in.
        assertFalse(api.getNLSCoreClient().execute(new NLSSessionCheckRequest()).isLoggedIn());
    }

    @Test
    public void categoryPage() {
        NLSSeoCategoryProgramsRequest request = new NLSSeoCategoryProgramsRequest("events");
        // With a page size of 1, a category holding more than one program spans several pages,
        // which the totalPages check relies on.
        request.setPageSize(1);

        NLSCategoryProgramsResponse response = api.loadCategoryProgramsSync(request);

        assertEquals("Events", response.getName());
        assertEquals(1, response.getPrograms().size());
        // The default request gets page number 1.
        assertEquals(1, response.getPaging().getPageNumber());
        assertTrue(response.getPaging().getTotalPages() > 1);
    }

    @Test
    public void favouriteAddedAndListed() throws Exception {
        signIn();
        NLSCoreClient client = api.getNLSCoreClient();
        // The access token is requested after signIn and checked before any personalization
        // request is made.
        NLSAccessTokenResponse token = (NLSAccessTokenResponse) client.execute(new NLSAccessTokenRequest());
        assertTrue(token.isSuccess());

        assertTrue(client.execute(new NLSPSetFavoriteRequest("program", new String[]{"2004"})).isSuccess());
        NLSPListFavoriteRequest list = new NLSPListFavoriteRequest();
        list.setType("program");
        NLSPListFavoriteResponse favourites = client.execute(list);

        boolean listed = false;
        // The list may hold other entries, so it is scanned for id 2004, and the |= keeps a match
        // once it is found.
        for (NLSPUserRecord record : favourites.getContents()) {
            listed |= "2004".equals(record.getId());
        }
        assertTrue(listed);
    }

    @Test
    public void publishPointRefusedWithoutAccess() throws Exception {
        Answer<NLSPublishPointResponse> answer = new Answer<>();
        // No sign-in happens in this test, and the publish point for program 2001 is expected to
        // come back refused, with a code and no path.
        api.getPublishPoint(new NLSPublishPointRequest(NLSPublishPointRequest.Type.VIDEO, "2001"), answer);
        NLSPublishPointResponse response = answer.await();

        assertFalse(response.isSuccess());
        assertNull(response.getPath());
        assertNotNull(response.getCode());
    }
}
