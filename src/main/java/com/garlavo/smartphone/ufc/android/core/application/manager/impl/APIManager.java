/*
 * Wraps the account, purchase and content-service calls the app makes, and keeps the signed-in
 * account and its entitlement data in memory between calls. The NLSApi client is built only inside
 * the dynamic-configuration listener, so getNLSApi and execute throw until an updated
 * configuration has been delivered. deviceLinking and autoDeviceLinking post form data through
 * CommonParser. On success they store the returned token in shared preferences, broadcast an
 * account-changed intent, then fetch the user's pay-per-view list and DRM info. logout and kickoff
 * clear that cached state, and DefaultServicesHttpHandler routes the NLSApi's HTTP traffic through
 * HttpDataService.
 */
package com.garlavo.smartphone.ufc.android.core.application.manager.impl;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.garlavo.common.connection.HttpDataService;
import com.garlavo.common.connection.HttpDataTask;
import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.NLSCoreClient;
import com.garlavo.services.NLSException;
import com.garlavo.services.NLSHttpHandler;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.api.NLSApi;
import com.garlavo.services.api.impl.NLSApiBuilder;
import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.request.NLSCheckGamesRequest;
import com.garlavo.services.response.NLSCheckGamesResponse;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.api.AccountResponse;
import com.garlavo.smartphone.ufc.android.core.api.BaseAPIResponse;
import com.garlavo.smartphone.ufc.android.core.api.SharedPreferceUtil;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;
import com.garlavo.smartphone.ufc.android.core.bean.DrmModel;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.core.bean.PpvModel;
import com.garlavo.smartphone.ufc.android.core.bean.PpvsModel;
import com.garlavo.smartphone.ufc.android.core.bean.ProductsModel;
import com.garlavo.toolkit.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class APIManager extends UFCBaseManager {
    /**
     * Preference key for the authentication token. It is written after a successful login, read by
     * getToken, logout and autoDeviceLinking, and cleared on logout or when an auto-login is
     * rejected.
     */
    private static final String SP_DEVICELINK_TOKEN = "devicelink_token";
    /**
     * Preference key that this class only clears, on logout, and never writes.
     */
    private static final String SP_DRM_TOKEN = "drm_token";
    private volatile NLSCoreClient mClient;

    /**
     * Last successful authentication result. Non-null means signed in, and isDeviceLinking, isVIP,
     * getPackage and the name getters all depend on it.
     */
    private AccountResponse mAccountResponse;
    /**
     * The user's pay-per-view list, set by retrieveUsersPpvs. It is null before retrieval and
     * after logout or kickoff, and hasUserPpvHdAccess scans it.
     */
    private PpvsModel mPpvs;
    /**
     * Product list set by loadProducts; it is not cleared by logout or kickoff.
     */
    private ProductsModel mProducts;
    /**
     * DRM info set by retrieveUserDrmInfo. When it is null, getDrm returns an empty string.
     */
    private DrmModel mDrm;
    /**
     * Null until the first updated configuration arrives, and replaced on each later update.
     */
    private NLSApi mNLSApi;


    public APIManager() {
    }

    public static APIManager getDefault() {
        // Casts whatever manager is registered under this key, so a registration of another type
        // fails here with ClassCastException.
        return (APIManager) BaseManager.NLManagers.getManager("app.manager.nlservice");
    }

    public static NLSApi getDefaultNLSApi() {
        // Throws IllegalStateException when the client has not been built yet.
        return getDefault().getNLSApi();
    }

    @Override
    protected void onCreate(final Application application) {
        super.onCreate(application);

        setupSharedPreferences();

        // This listener is the only place mNLSApi is assigned, so any API call made before a
        // configuration update has been delivered fails.
        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager configuration_manager, DynamicConfiguration configuration, boolean is_updated) {
                // When the configuration is unchanged, the existing client is kept. On an update,
                // the old client is destroyed before the new one is built, so two clients never
                // live at once.
                if (is_updated) {
                    if (mNLSApi != null) {
                        mNLSApi.destroy();
                        mNLSApi = null;
                    }

                    // Built from both the plain and the secure service base URLs.
                    NLSConfiguration nlsc = new NLSConfiguration(ConfigurationManager.NLConfigurations.getUrl("nl.service.app"),
                            ConfigurationManager.NLConfigurations.getUrl("nl.service.app.secure"));

                    mNLSApi = new NLSApiBuilder(getApplication(), nlsc, new DefaultServicesHttpHandler()).build();
                }
            }
        });
    }

    public NLSApi getNLSApi() {
        if (null == mNLSApi) {
            throw new IllegalStateException("APIManager has not been initialized.");
        }
        return mNLSApi;
    }

    public <T extends NLSResponse> T execute(NLSRequest<T> request) throws NLSException {
        // Throws IllegalStateException in two cases: through getNLSApi when no client exists, and
        // below when the client has no core client.
        NLSCoreClient core = getNLSApi().getNLSCoreClient();

        if (core != null) {
            return core.execute(request);
        }

        throw new IllegalStateException("APIManager has not been initialized.");
    }


    /**
     * Executes the request and returns the publish-point path. It returns null when there is no
     * core client or the response is null. The cast requires the request to produce an
     * NLSPublishPointResponse, otherwise it throws ClassCastException.
     */
    public String getPPT(NLSRequest ppt) throws NLSException {
        String ppt_url = null;
        if (getNLSApi().getNLSCoreClient() != null) {
            NLSPublishPointResponse response = (NLSPublishPointResponse) getNLSApi().getNLSCoreClient().execute(ppt);
            if (response != null) {
                ppt_url = response.getPath();
            }
        }
        return ppt_url;
    }


    public News loadNews() throws ConnectionException, NotFoundException, ParserException {
        return null;
    }


    /**
     * Posts the credentials and device details to the secure authenticate endpoint. A successful
     * response then goes through handleAccountResponse, which makes two more requests before this
     * method returns, and their exceptions propagate to the caller. A failed or null response is
     * returned without touching any state.
     */
    public AccountResponse deviceLinking(String username, String password) throws ConnectionException, NotFoundException, ParserException {
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.service.app.secure") + "/authenticate";
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("username", username));
        parameters.add(new BasicNameValuePair("password", password));
        // The device type value is chosen by platform level: SDK 24 and above sends one code,
        // older versions send the other.
        parameters.add(new BasicNameValuePair("devicetype", Build.VERSION.SDK_INT >= 24 ? "143" : "138"));
        parameters.add(new BasicNameValuePair("deviceid", DeviceUtil.getDeviceId(getApplication())));
        parameters.add(new BasicNameValuePair("devicename", DeviceUtil.getDeviceType()));
        AccountResponse response = CommonParser.parse(url, parameters, new AccountResponse());
        handleAccountResponse(response);
        return response;
    }

    /**
     * Does nothing unless the response exists and reports success, so a failed login keeps any
     * earlier session. The account is stored and the token saved before the broadcast. The
     * pay-per-view and DRM data are fetched only after the broadcast has been queued.
     */
    private void handleAccountResponse(AccountResponse ar) throws ConnectionException, ParserException, NotFoundException {
        if (ar != null && ar.isSuccess()) {
            mAccountResponse = ar;
            String token = ar.getToken();
            if (!TextUtils.isEmpty(token)) {
                // commit writes synchronously. An empty token leaves the previously stored one in
                // place.
                SharedPreferceUtil.getSharedPreferences(getApplication()).edit().putString(SP_DEVICELINK_TOKEN, token).commit();
            }

            //send broadcast to notify the device link event
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("com.garlavo.nba.intentfilter.FILTER_ACCOUNT_CHANGED"));

            retrieveUsersPpvs();
            retrieveUserDrmInfo();
        }
    }

    /**
     * Reflects only a successful authentication in this process; a stored token by itself does not
     * count.
     */
    public boolean isDeviceLinking() {
        return mAccountResponse != null;
    }

    /**
     * Returns the persisted token. It can be present while isDeviceLinking is false, for example
     * after a restart and before autoDeviceLinking has run.
     */
    public String getToken() {
        return SharedPreferceUtil.getSharedPreferences(getApplication()).getString(SP_DEVICELINK_TOKEN, null);
    }

    /**
     * Drops the in-memory session and announces the kick-off. Unlike logout, it keeps the stored
     * token and the product list and makes no network call.
     */
    public void kickoff() throws NLSException {
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("com.garlavo.nba.intentfilter.FILTER_SESSION_KICK_OFF"));
        mAccountResponse = null;
        mPpvs = null;
        mDrm = null;
    }

    public boolean isVIP() {
        // The sign-in check guards against dereferencing a null account.
        return !isDeviceLinking() ? false : mAccountResponse.isVIP();
    }

    public String getUserName() {
        return mAccountResponse == null ? null : mAccountResponse.getUserName();
    }

    public String getFirstName() {
        return mAccountResponse == null ? null : mAccountResponse.getFirstName();
    }

    /**
     * Returns false when parsing yields null, and in that case the earlier mProducts is kept. On
     * success, only the product list is copied into a fresh model.
     */
    public boolean loadProducts() throws ConnectionException, NotFoundException, ParserException {
        boolean resultSuccess = false;
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.service.products");
        ProductsModel productsModel = CommonParser.parse(url, new ProductsModel());
        if (productsModel != null) {
            mProducts = new ProductsModel();
            mProducts.setProducts(productsModel.getProducts());
            resultSuccess = true;
        }
        return resultSuccess;
    }

    public void retrieveUsersPpvs() throws ConnectionException, NotFoundException, ParserException {
        // Requests the videos endpoint in JSON format. mPpvs is overwritten even when the parse
        // returns null.
        String serverUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + "/account/videos" + "?format=json";
        PpvsModel ppvsModel = CommonParser.parse(serverUrl, new PpvsModel());
        mPpvs = ppvsModel;
    }

    public void retrieveUserDrmInfo() throws ConnectionException, NotFoundException, ParserException {
        // Same pattern as retrieveUsersPpvs, for the DRM endpoint. mDrm is overwritten with
        // whatever the parse returns.
        String serverUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + "/account/drm" + "?format=json";
        DrmModel drmModel = CommonParser.parse(serverUrl, new DrmModel());
        mDrm = drmModel;
    }

    public String getDrm() {
        return mDrm != null ? mDrm.getDrmUserId() : "";
    }

    /**
     * A VIP has access to any content id. Otherwise access needs an active entry whose SKU matches
     * the PPVHD package and whose content id matches. For example, contentId 42 with an active
     * PPVHD entry for 42 gives true, while an inactive entry or another SKU gives false. With no
     * list retrieved the result is false.
     */
    public boolean hasUserPpvHdAccess(int contentId) {
        boolean hasAccess = false;
        if (APIManager.getDefault().isVIP()) {
            hasAccess = true;
        } else {
            if (mPpvs != null) {
                for (PpvModel p : mPpvs.getPpvs()) {
                    String sku = p.getSku();
                    int id = p.getContentId();
                    boolean active = p.getIsActive();
                    if (active && sku.equals(UFCPackage.PPVHD.getSku()) && id == contentId) {
                        hasAccess = true;
                        break;
                    }
                }
            }

        }

        return hasAccess;
    }

    //return all Ppvs that user has. It might be null if they haven't been retrieved.
    public PpvsModel getPpvs() {
        return mPpvs;
    }

    public ProductsModel getProducts() {
        // Returns null until loadProducts has succeeded.
        return mProducts != null ? mProducts : null;
    }

    /**
     * Sends the stored token, omitted when empty, to the logout service. Local state is cleared
     * only after that request returns without throwing, so a connection or parse failure leaves
     * the account and tokens intact. endSession then makes a second request; its result is
     * discarded and its exceptions propagate after local state is already gone.
     */
    public BaseAPIResponse logout() throws ConnectionException, NotFoundException, ParserException {
        List<NameValuePair> parameters = new ArrayList<>();
        String token = SharedPreferceUtil.getSharedPreferences(getApplication()).
                getString(SP_DEVICELINK_TOKEN, null);
        if (!TextUtils.isEmpty(token)) {
            parameters.add(new BasicNameValuePair("token", token));
        }

        // Success for this call means the response code is "updatesuccess".
        BaseAPIResponse baseResponse = new BaseAPIResponse() {
            private static final long serialVersionUID = 6650775966061101963L;

            @Override
            public boolean isSuccess() {
                return TextUtils.equals("updatesuccess", getCode());
            }
        };
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.service.logout");
        BaseAPIResponse response = CommonParser.parse(url, parameters, baseResponse);
        mAccountResponse = null;
        mPpvs = null;
        mDrm = null;
        // Putting null removes the key. apply writes asynchronously, unlike the commit calls used
        // at login.
        SharedPreferceUtil.getSharedPreferences(getApplication()).edit().putString(SP_DEVICELINK_TOKEN, null).apply();
        SharedPreferceUtil.getSharedPreferences(getApplication()).edit().putString(SP_DRM_TOKEN, null).apply();
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("com.garlavo.nba.intentfilter.FILTER_ACCOUNT_CHANGED"));
        endSession();
        return response;
    }

    /**
     * Posts the purchase data and signature for verification and returns true only when the
     * response code is "valid". Any exception, including one from a null response, is wrapped in
     * NLSException.
     */
    public boolean verifyPurchase(String data, String signature, String paymentType) throws NLSException {
        try {
            String serverUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + "/service/googleplayverify";

            BaseAPIResponse baseResponse = new BaseAPIResponse() {
                private static final long serialVersionUID = 4595923089913406980L;

                @Override
                public boolean isSuccess() {
                    return TextUtils.equals("valid", getCode());
                }
            };

            List<NameValuePair> urlParams = new ArrayList<>();
            urlParams.add(new BasicNameValuePair("receipt", data));
            urlParams.add(new BasicNameValuePair("googleplaysignature", signature));
            // Only a "subs" payment type adds the auto-renew flag.
            if (TextUtils.equals(paymentType, "subs")) {
                urlParams.add(new BasicNameValuePair("googleplayautorenew", "true"));
            }

            BaseAPIResponse response = CommonParser.parse(serverUrl, urlParams, baseResponse);

            return response.isSuccess();
        } catch (Exception e) {
            throw new NLSException(e);
        }
    }

    /**
     * Returns false and runs kickoff only when the server says the user is not logged in while a
     * local session exists. A null response, or no local session, returns true.
     */
    public boolean checkGames() throws NLSException {
        try {
            NLSCheckGamesResponse response = execute(new NLSCheckGamesRequest());
            if (response != null && isDeviceLinking() && !response.isLoggedIn()) {
                kickoff();
                return false;
            }
            return true;
        } catch (Exception e) {
            throw new NLSException(e);
        }
    }

    /**
     * Re-authenticates with the stored token and does nothing when no token is stored. A
     * successful response goes through the same handling as deviceLinking. An explicit failure
     * clears the token and broadcasts the change, while a null response leaves the token in place.
     */
    public void autoDeviceLinking(boolean isNew) throws ConnectionException, NotFoundException, ParserException {
        String token = SharedPreferceUtil.getSharedPreferences(getApplication()).
                getString(SP_DEVICELINK_TOKEN, null);
        if (!TextUtils.isEmpty(token)) {
            String url = ConfigurationManager.NLConfigurations.getUrl("nl.service.app.secure") + "/authenticate";
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("token", token));
            if (isNew) {
                parameters.add(new BasicNameValuePair("isnew", "true"));
            }
            AccountResponse response = CommonParser.parse(url, parameters, new AccountResponse());
            handleAccountResponse(response);
            if (response != null && !response.isSuccess()) {
                SharedPreferceUtil.getSharedPreferences(getApplication()).edit().putString(SP_DEVICELINK_TOKEN, null).commit();
                LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("com.garlavo.nba.intentfilter.FILTER_ACCOUNT_CHANGED"));
            }
        }
    }


    /**
     * Registers the purchase against the account with device and pay-type flags. It returns the
     * response without checking success, so the caller must call isSuccess, which expects
     * "subscribedsuccess". Any exception is wrapped in NLSException.
     */
    public BaseAPIResponse applyIab(String data, String signature, String paymentType) throws NLSException {
        try {
            String serverUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.app.secure") + "/register";

            BaseAPIResponse baseResponse = new BaseAPIResponse() {
                private static final long serialVersionUID = 8240678395557147717L;

                @Override
                public boolean isSuccess() {
                    return TextUtils.equals("subscribedsuccess", getCode());
                }
            };

            List<NameValuePair> urlParams = new ArrayList<>();
            urlParams.add(new BasicNameValuePair("receipt", data));
            urlParams.add(new BasicNameValuePair("googleplaysignature", signature));
            if (TextUtils.equals(paymentType, "subs")) {
                urlParams.add(new BasicNameValuePair("googleplayautorenew", "true"));
            }
            urlParams.add(new BasicNameValuePair("device", "true"));
            urlParams.add(new BasicNameValuePair("paytype", "googleplay"));

            BaseAPIResponse response = CommonParser.parse(serverUrl, urlParams, baseResponse);

            return response;
        } catch (Exception e) {
            throw new NLSException(e);
        }
    }


    /**
     * Returns null on connection, not-found or parse errors. Otherwise isSuccess on the result
     * tells whether the username is "available".
     */
    public BaseAPIResponse doCheckUsername(String email) {
        BaseAPIResponse response = null;
        try {
            String serverUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + "/service/checkusername";

            BaseAPIResponse baseResponse = new BaseAPIResponse() {
                private static final long serialVersionUID = 8240678395557147717L;

                @Override
                public boolean isSuccess() {
                    return TextUtils.equals("available", getCode());
                }
            };

            List<NameValuePair> urlParams = new ArrayList<>();
            urlParams.add(new BasicNameValuePair("username", email));
            response = CommonParser.parse(serverUrl, urlParams, baseResponse);
            // null: error
        } catch (ConnectionException | ParserException | NotFoundException e1) {
            e1.printStackTrace();
        }

        return response;
    }

    public BaseAPIResponse doRegister(String email, String password) {
        BaseAPIResponse response = null;

        try {
            // If logout throws one of the caught exceptions, registration is skipped and null is
            // returned.
            logout(); //log out if there is previous account
            String serverUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.app.secure") + "/register";

            BaseAPIResponse baseResponse = new BaseAPIResponse() {
                private static final long serialVersionUID = 8240678395557147717L;

                @Override
                public boolean isSuccess() {
                    // Registration success means the response code is "registered".
                    return TextUtils.equals("registered", getCode());
                }
            };

            List<NameValuePair> urlParams = new ArrayList<>();
            urlParams.add(new BasicNameValuePair("username", email));
            urlParams.add(new BasicNameValuePair("password", password));
            response = CommonParser.parse(serverUrl, urlParams, baseResponse);
        } catch (ConnectionException | ParserException | NotFoundException e1) {
            e1.printStackTrace();
        }

        return response;
    }

    /**
     * Posts the username to the reset-password service and returns null on connection, not-found
     * or parse errors.
     */
    public BaseAPIResponse doForgotPassword(String email) {
        BaseAPIResponse response = null;

        try {
            String serverUrl = ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + "/service/sendresetpassword";

            BaseAPIResponse baseResponse = new BaseAPIResponse() {
                private static final long serialVersionUID = 8240678395557147717L;

                @Override
                public boolean isSuccess() {
                    return TextUtils.equals("registered", getCode());
                }
            };

            List<NameValuePair> urlParams = new ArrayList<>();
            urlParams.add(new BasicNameValuePair("username", email));
            response = CommonParser.parse(serverUrl, urlParams, baseResponse);
        } catch (ConnectionException | ParserException | NotFoundException e1) {
            e1.printStackTrace();
        }

        return response;
    }


    /**
     * Requests the session logout endpoint with no parameters and returns the parsed response.
     * Success is defined as the code "logout".
     */
    public BaseAPIResponse endSession() throws ConnectionException, NotFoundException, ParserException {
        BaseAPIResponse baseResponse = new BaseAPIResponse() {
            private static final long serialVersionUID = 6650775966061101963L;

            @Override
            public boolean isSuccess() {
                return TextUtils.equals("logout", getCode());
            }
        };
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.service.app") + "/service/logout";
        BaseAPIResponse response = CommonParser.parse(url, baseResponse);
        if(response != null && response.isSuccess()) {

        }
        return response;
    }


    /**
     * Adapts the NLSApi HTTP interface onto HttpDataService so service calls share the app's
     * connection layer.
     */
    static final class DefaultServicesHttpHandler implements NLSHttpHandler {
        @Override
        public void setGlobalUserAgent(String userAgent) {
            // Passes a map holding only User-Agent, with a platform marker chosen by SDK level.
            // For example, "Agent/1.0" becomes "Agent/1.0 androidtv" on SDK 24 and above, and
            // "Agent/1.0 googletv" below it.
            Map<String, String> userAgentMap = new Hashtable<>();
            if (Build.VERSION.SDK_INT >= 24) {
                userAgentMap.put("User-Agent", userAgent + " androidtv");
            } else {
                userAgentMap.put("User-Agent", userAgent + " googletv");
            }
            HttpDataService.setHttpHeaders(userAgentMap);
        }

        @Override
        public void setGlobalHeaders(Map<String, String> headers) {
            // intended to do nothing.
        }

        @Override
        public String doGet(String uri, Map<String, String> headers) throws NLSException {
            // GET requests take the same path as POST, just without parameters.
            return doPost(uri, null, headers);
        }

        @Override
        public String doPost(String uri, Map<String, String> parameters, Map<String, String> headers) throws NLSException {
            HttpDataTask task = HttpDataTask.obtain(uri);
            if (parameters != null && !parameters.isEmpty()) {
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    nameValuePairList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                task.parameters = nameValuePairList;
            }

            if (headers != null && !headers.isEmpty()) {
                List<Header> headerList = new ArrayList<>();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    headerList.add(new BasicHeader(entry.getKey(), entry.getValue()));
                }
                task.requestHeaders = headerList.toArray(new Header[headerList.size()]);
            }

            try {
                return HttpDataService.getRemoteData(task);
            } catch (ConnectionException | NotFoundException e) {
                e.printStackTrace();
                throw new NLSException(e);
            }
        }
    }

    public UFCPackage getPackage() {
        // Reports the annual package only when signed in with a subscription flag set, and NONE
        // otherwise.
        return isDeviceLinking() && mAccountResponse.isHasSubscription()?
                UFCPackage.FIGHTPASS_ANNUALY: UFCPackage.NONE;
    }
}
