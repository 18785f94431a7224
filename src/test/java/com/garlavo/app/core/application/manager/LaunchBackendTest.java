/*
 * Signs in through the base class's helper, then checks the saved user name and that the access
 * listener got a single true. It then asks for an access token with a listener that stores either
 * the response or the error in the base class's answers. The first answer must be the token
 * response, and its token must match the one the manager keeps.
 */
package com.garlavo.app.core.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Against the backend stand-in: a sign-in through the service tells the access listeners, and the
 * signed-in user gets an access token.
 */
public class LaunchBackendTest extends LaunchedStandInTest {

    @Test
    public void aSignedInUserGetsAnAccessToken() throws Exception {
        APIManager apiManager = APIManager.getDefault();
        // Each onAccessChanged call adds its flag, so one successful sign-in leaves exactly
        // [true].
        List<Boolean> access = new ArrayList<>();
        apiManager.addListener(new APIManager.SimpleAPIListener() {
            @Override
            public void onAccessChanged(boolean success) {
                access.add(success);
            }
        });
        signIn();
        assertEquals("viewer@example.test", apiManager.getSavedUserName());
        assertEquals(Collections.singletonList(true), access);

        apiManager.requestAccessToken(new VolleyListener<NLSAccessTokenResponse>() {
            @Override
            public void onResponse(NLSAccessTokenResponse response) {
                answers.add(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answers.add(error);
            }
        });
        // If the error arrived instead of the response, this cast throws and the test fails.
        NLSAccessTokenResponse token = (NLSAccessTokenResponse) await(0);
        assertNotNull(token.getAccessToken());
        assertEquals(token.getAccessToken(), apiManager.getAccessToken());
    }
}
