/*
 * Drives account flows against the API manager and reports results through three optional listener
 * interfaces. Sign-in starts with startDeviceLink or signIn. A successful device-link or login
 * response triggers an access-token request, which is retried by counting attempts, and the flow
 * ends in notifySignInSuccess or notifySignInFailure; both clear signInInProgress. Registration
 * and username checks are single requests whose results go straight to their listeners. release
 * drops all listeners and cancels pending requests, so late responses reach no listener.
 */
package com.garlavo.smartphone.ufc.android.assist;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.services.request.NLSCheckUsernameRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSCheckUsernameResponse;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSRegistrationResponse;
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil;

public class AccountHelper
{

    /**
     * Holds the last device-link or login response and is handed to both sign-in callbacks. A
     * network error sets it to null, so onSignInFailed can receive null.
     */
    private NLSDeviceLinkResponse deviceLinkResponse;

    private SignInListener signInListener;

    private RegisterListener registerListener;

    private CheckUserNameListener checkUserNameListener;

    /**
     * Kept only so release can cancel it; only the latest registration is stored.
     */
    private Request registrationRequest;

    private Request deviceLinkRequest;

    /**
     * Counts access-token requests in the current sign-in. startDeviceLink and signIn reset it,
     * and requestAccessToken increments it.
     */
    private int attempts;

    /**
     * Set only by signIn, so after a device-link-only sign-in saveUsername stores the name last
     * given to signIn, if there is one.
     */
    private String username;

    /**
     * True from the start of a sign-in until success, failure or completeSignIn.
     */
    private boolean signInInProgress;

    /**
     * Device-link and login requests share this listener, so both continue along the same token
     * chain.
     */
    private final VolleyListener<NLSDeviceLinkResponse> deviceLinkListener = new VolleyListener<NLSDeviceLinkResponse>()
    {

        @Override
        public void onErrorResponse(VolleyError volleyError)
        {
            deviceLinkResponse = null;
            notifySignInFailure();
        }

        @Override
        public void onResponse(NLSDeviceLinkResponse response)
        {
            deviceLinkResponse = response;
            // A null or unsuccessful response ends the sign-in as a failure without requesting a
            // token.
            if (response != null && response.isSuccess())
            {
                requestAccessToken();
            }
            else
            {
                notifySignInFailure();
            }
        }

    };

    private final VolleyListener<NLSAccessTokenResponse> accessTokenListener = new VolleyListener<NLSAccessTokenResponse>()
    {

        @Override
        public void onErrorResponse(VolleyError volleyError)
        {
            retryAccessToken();
        }

        @Override
        public void onResponse(NLSAccessTokenResponse response)
        {
            // The token response body is not inspected; any response counts as success.
            notifySignInSuccess();
        }

    };

    public AccountHelper()
    {

    }

    /** The context is not kept: sign-in state lives in the API manager. */
    public AccountHelper(Context context)
    {
        this();
    }

    public boolean isSigningIn()
    {
        return signInInProgress;
    }

    public void setRegisterListener(RegisterListener registerListener)
    {
        this.registerListener = registerListener;
    }

    public void setCheckUserNameListener(CheckUserNameListener checkUserNameListener)
    {
        this.checkUserNameListener = checkUserNameListener;
    }

    public void setSignInListener(SignInListener signInListener)
    {
        this.signInListener = signInListener;
    }

    /**
     * Cancels the stored requests by reference and everything else by tag; the username checks can
     * only be reached through the tag that checkUsername sets.
     */
    public void release()
    {
        signInListener = null;
        registerListener = null;
        checkUserNameListener = null;
        if (registrationRequest != null)
        {
            registrationRequest.cancel();
        }
        if (deviceLinkRequest != null)
        {
            deviceLinkRequest.cancel();
        }
        NLVolley.getInstance().cancelAll(AccountHelper.this);
    }

    /**
     * Resets the attempt count, so each sign-in gets its own retry budget.
     */
    public void startDeviceLink()
    {
        attempts = 0;
        signInInProgress = true;
        deviceLinkRequest = APIManager.getDefault().requestDeviceLink(deviceLinkListener);
    }

    public void signIn(String username, String password)
    {
        attempts = 0;
        signInInProgress = true;
        this.username = username;
        deviceLinkRequest = APIManager.getDefault().requestLogin(username, password, deviceLinkListener);
    }

    /**
     * Called by a page once it has taken a successful sign-in: the helper's sign-in is over.
     */
    public void completeSignIn()
    {
        signInInProgress = false;
        deviceLinkRequest = null;
    }

    public void register(NLSRegistrationRequest request)
    {
        registrationRequest = APIManager.getDefault().requestRegistration(request, new BaseRequestListener<NLSRegistrationResponse>()
        {

            @Override
            public void onError(VolleyError error)
            {
                if (registerListener != null)
                {
                    registerListener.onRegisterError(error);
                }
            }

            @Override
            public void onFailed(String response)
            {
                if (registerListener != null)
                {
                    registerListener.onRegisterFailed();
                }
            }

            @Override
            public void onResponse(NLSRegistrationResponse response)
            {
                if (registerListener != null)
                {
                    registerListener.onRegisterResponse(response);
                }
            }

        });
    }

    /**
     * The count goes up before the request is sent, so attempts always equals the number of token
     * requests sent.
     */
    private void requestAccessToken()
    {
        attempts++;
        APIManager.getDefault().requestAccessToken(accessTokenListener);
    }

    // After three failed attempts the sign-in is still reported as successful.
    private void retryAccessToken()
    {
        // Trace: the first request sets attempts to 1; errors at 1 and 2 send a retry, and an
        // error at 3 goes to success, so at most three token requests are sent.
        if (attempts >= 3)
        {
            notifySignInSuccess();
        }
        else
        {
            requestAccessToken();
        }
    }

    /**
     * Passes the stored device-link response, not the token response.
     */
    private void notifySignInSuccess()
    {
        signInInProgress = false;
        if (signInListener != null)
        {
            signInListener.onSignInSuccess(deviceLinkResponse);
        }
    }

    private void notifySignInFailure()
    {
        signInInProgress = false;
        if (signInListener != null)
        {
            signInListener.onSignInFailed(deviceLinkResponse);
        }
    }

    /**
     * Does nothing when signIn was never called with a username or when the context is null.
     */
    public void saveUsername(Context c)
    {
        if (username == null || c == null)
        {
            return;
        }
        SharedPreferenceUtil.saveUsername(c, username);
    }

    /**
     * The final parameter is captured so onCheckFailed reports the name that was checked, even if
     * later checks have started.
     */
    public void checkUsername(final String username)
    {
        VolleyListener listener = new VolleyListener<NLSCheckUsernameResponse>()
        {

            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                if (checkUserNameListener != null)
                {
                    checkUserNameListener.onCheckError();
                }
            }

            @Override
            public void onResponse(NLSCheckUsernameResponse response)
            {
                if (checkUserNameListener != null)
                {
                    if (response.isSuccess())
                    {
                        checkUserNameListener.onCheckSuccess();
                    }
                    else
                    {
                        checkUserNameListener.onCheckFailed(username);
                    }
                }

            }

        };
        // The same listener object serves as both the success and the error listener.
        BaseNLServiceRequest request = new BaseNLServiceRequest<>(new NLSCheckUsernameRequest(username), listener, listener);
        // Tagging with this helper lets release cancel the request through cancelAll.
        request.setTag(this);
        NLVolley.getInstance().addToRequestQueue(request);
    }

    /**
     * Both callbacks get the stored device-link response, which is null after a network error.
     */
    public interface SignInListener
    {

        void onSignInSuccess(NLSDeviceLinkResponse response);

        void onSignInFailed(NLSDeviceLinkResponse response);
    }

    /**
     * onRegisterFailed carries no detail; the failure text passed to onFailed is dropped.
     */
    public interface RegisterListener
    {

        void onRegisterError(VolleyError error);

        void onRegisterFailed();

        void onRegisterResponse(NLSRegistrationResponse response);
    }

    /**
     * onCheckFailed carries the username that was checked, so the caller can show it.
     */
    public interface CheckUserNameListener
    {

        void onCheckSuccess();

        void onCheckError();

        void onCheckFailed(String username);
    }

}
