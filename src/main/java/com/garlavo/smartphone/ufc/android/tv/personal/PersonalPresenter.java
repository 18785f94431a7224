/*
 * Sends personalize requests to the service. It first makes sure an access token exists and makes
 * at most one further token request per call when a response reports an expired code. Mutation
 * calls (favorite, playlist, watch history) go through executeWithIds, which returns the caller's
 * PersonalChangeInfo list in both the success and the error callback. List calls go through
 * execute, which forwards raw Volley callbacks. Both paths end in sendRequest, which wraps the
 * request in a BaseNLServiceRequest for the inherited executeRequest. listPrograms skips the token
 * handling entirely.
 */
package com.garlavo.smartphone.ufc.android.tv.personal;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.services.personalize.request.NLSPDeleteFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPDeletePlaylistRequest;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPSetPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPSetWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.request.NLSProgramsRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSProgramsResponse;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter;
import com.garlavo.smartphone.ufc.android.request.FighterContentListRequest;

import java.util.List;

/**
 * Presenter for personal content operations.
 */

public class PersonalPresenter extends BasePresenter {

    /**
     * list is never read or copied here, only handed back, so callers get the same object they
     * supplied. A null callBack makes the whole operation silent.
     */
    protected void executeWithIds(final NLSPersonalizeRequest request, final PersonalWithIdsCallBack callBack, final List<PersonalChangeInfo> list) {

        // Plain forwarder with no expired-code check, used only for sends that follow a token
        // request. Because of that, an expired code on a resend reaches callBack.onSuccess, which
        // limits each call to one refresh.
        final VolleyListener listener = new VolleyListener<NLSPersonalizeResponse>() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (callBack != null) {
                    callBack.onError(error, list);
                }
            }

            @Override
            public void onResponse(NLSPersonalizeResponse personalizeResponse) {

                if (callBack != null) {
                    callBack.onSuccess(personalizeResponse, list);
                }
            }
        };

        // When APIManager.getDefault().getAccessToken() is empty, APIManager.getDefault().requestAccessToken runs first. The request is sent only
        // from its NLSAccessTokenResponse callback, and only if that response has a non-empty
        // access token.
        if (TextUtils.isEmpty(APIManager.getDefault().getAccessToken())) {
            APIManager.getDefault().requestAccessToken(new VolleyListener<NLSAccessTokenResponse>() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    if (callBack != null) {
                        callBack.onError(error, list);
                    }
                }

                @Override
                public void onResponse(NLSAccessTokenResponse nlsAccessTokenResponse) {

                    if (!TextUtils.isEmpty(nlsAccessTokenResponse.getAccessToken())) {
                        sendRequest(request, listener);
                    } else if (callBack != null) {
                        callBack.onError(new VolleyError("Empty access token"), list);
                    }
                }
            });
        } else {
            // A separate listener is needed here instead of listener, because this first send is
            // the one that may see an expired code and must be able to start the refresh.
            sendRequest(request, new VolleyListener<NLSPersonalizeResponse>() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    if (callBack != null) {
                        callBack.onError(error, list);
                    }
                }

                @Override
                public void onResponse(NLSPersonalizeResponse favoriteResponse) {

                    // An "expired" code is not passed on. Instead APIManager.getDefault().requestAccessToken runs and the
                    // same request object is sent again through listener.
                    if (TextUtils.equals(favoriteResponse.getCode(), "expired")) {
                        APIManager.getDefault().requestAccessToken(new VolleyListener<NLSAccessTokenResponse>() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                if (callBack != null) {
                                    callBack.onError(error, list);
                                }
                            }

                            @Override
                            public void onResponse(NLSAccessTokenResponse nlsAccessTokenResponse) {

                                if (!TextUtils.isEmpty(nlsAccessTokenResponse.getAccessToken())) {
                                    sendRequest(request, listener);
                                } else if (callBack != null) {
                                    callBack.onError(new VolleyError("Empty access token"), list);
                                }
                            }
                        });
                    } else {

                        if (callBack != null) {
                            callBack.onSuccess(favoriteResponse, list);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the same token flow as executeWithIds, but for callers that take raw Volley callbacks.
     * When the token response carries an empty token, responseListener gets neither callback.
     * After a refresh the resend goes straight to responseListener, so a second expired code
     * reaches its onResponse as an ordinary response.
     */
    protected void execute(final NLSPersonalizeRequest request, final VolleyListener responseListener) {

        if (TextUtils.isEmpty(APIManager.getDefault().getAccessToken())) {
            APIManager.getDefault().requestAccessToken(new VolleyListener<NLSAccessTokenResponse>() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    if (responseListener != null) {
                        responseListener.onErrorResponse(error);
                    }
                }

                @Override
                public void onResponse(NLSAccessTokenResponse nlsAccessTokenResponse) {

                    if (!TextUtils.isEmpty(nlsAccessTokenResponse.getAccessToken())) {
                        sendRequest(request, responseListener);
                    }
                }
            });
        } else {
            sendRequest(request, new VolleyListener<NLSPersonalizeResponse>() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    if (responseListener != null) {
                        responseListener.onErrorResponse(error);
                    }
                }

                @Override
                public void onResponse(NLSPersonalizeResponse favoriteResponse) {

                    if (TextUtils.equals(favoriteResponse.getCode(), "expired")) {
                        APIManager.getDefault().requestAccessToken(new VolleyListener<NLSAccessTokenResponse>() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                if (responseListener != null) {
                                    responseListener.onErrorResponse(error);
                                }
                            }

                            @Override
                            public void onResponse(NLSAccessTokenResponse nlsAccessTokenResponse) {

                                if (!TextUtils.isEmpty(nlsAccessTokenResponse.getAccessToken())) {
                                    sendRequest(request, responseListener);
                                }
                            }
                        });
                    } else {
                        if (responseListener != null) {
                            responseListener.onResponse(favoriteResponse);
                        }
                    }
                }
            });
        }
    }

    /**
     * Each of these five mutation calls passes its request unchanged to executeWithIds. They
     * differ only in the request type the signature accepts.
     */
    public void setFavorite(NLSPSetFavoriteRequest request, PersonalWithIdsCallBack<NLSPersonalizeResponse> callBack, List<PersonalChangeInfo> list) {
        executeWithIds(request, callBack, list);
    }

    public void setPlaylist(NLSPSetPlaylistRequest request, PersonalWithIdsCallBack<NLSPersonalizeResponse> callBack, List<PersonalChangeInfo> list) {
        executeWithIds(request, callBack, list);
    }

    public void deletePlaylist(NLSPDeletePlaylistRequest request, PersonalWithIdsCallBack<NLSPersonalizeResponse> callBack, List<PersonalChangeInfo> list) {
        executeWithIds(request, callBack, list);
    }

    public void deleteFavorite(NLSPDeleteFavoriteRequest request, PersonalWithIdsCallBack<NLSPersonalizeResponse> callBack, List<PersonalChangeInfo> list) {
        executeWithIds(request, callBack, list);
    }

    public void setWatchHistory(NLSPSetWatchHistoryRequest request, PersonalWithIdsCallBack<NLSPersonalizeResponse> callBack, List<PersonalChangeInfo> list) {
        executeWithIds(request, callBack, list);
    }

    /**
     * Wraps the single programId in a one-element array with the literal type "program". For
     * several ids, build the NLSPListContentRequest directly and call listContent.
     */
    public void listProgramContent(String programId, VolleyListener<NLSPListContentResponse> responseListener) {
        NLSPListContentRequest request = new NLSPListContentRequest("program", new String[]{programId});
        listContent(request, responseListener);
    }

    public void listContent(NLSPListContentRequest request, VolleyListener<NLSPListContentResponse> responseListener) {
        execute(request, responseListener);
    }

    /**
     * The follow id comes from IFighter.IFighterHelper.getFollowId, and FighterContentListRequest
     * goes through the favorites path, so the result arrives as an NLSPListFavoriteResponse.
     */
    public void listFighterContent(IFighter iFighter, VolleyListener<NLSPListFavoriteResponse> responseListener) {
        FighterContentListRequest request = new FighterContentListRequest(IFighter.IFighterHelper.getFollowId(iFighter));
        listFavorites(request, responseListener);
    }

    public void listFavorites(NLSPListFavoriteRequest request, VolleyListener<NLSPListFavoriteResponse> responseListener) {
        execute(request, responseListener);
    }

    /**
     * Bypasses execute, so there is no token check and no expired handling. responseListener
     * serves as both the success and the error listener of the BaseNLServiceRequest.
     */
    public void listPrograms(String[] programIds, VolleyListener<NLSProgramsResponse> responseListener) {
        NLSProgramsRequest request = new NLSProgramsRequest(programIds);
        executeRequest(new BaseNLServiceRequest<>(request, responseListener, responseListener));
    }

    /**
     * Protected access also covers the package, which is how PersonalExpiredTokenListener and
     * PersonalTokenRefreshListener resend requests. It adds no token check of its own, so calling
     * it directly skips the refresh handling.
     */
    protected void sendRequest(NLSPersonalizeRequest request, VolleyListener<NLSPersonalizeResponse> responseListener) {
        executeRequest(new BaseNLServiceRequest<>(request, responseListener, responseListener));
    }

    @Override
    public void destroy() {
        cancelRequests();
    }

    /**
     * Callback for batch mutations. Either method receives the same list object that was passed to
     * executeWithIds, so the caller can tell which changes the result applies to.
     */
    public interface PersonalWithIdsCallBack<T> {
        void onSuccess(T response, List<PersonalChangeInfo> list);

        void onError(VolleyError error, List<PersonalChangeInfo> list);
    }

    /**
     * Single-item counterpart, which this class never calls. The listeners in this package take it
     * in raw form and pass back their one changeInfo.
     */
    public interface PersonalWithIdCallBack<T> {
        void onSuccess(T response, PersonalChangeInfo changeInfo);

        void onError(VolleyError error, PersonalChangeInfo changeInfo);
    }
}
