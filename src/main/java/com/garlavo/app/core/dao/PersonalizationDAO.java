/*
 * Sends personalization service requests through BaseDAO's send: history, content, playlists,
 * favourites, list updates and recommendations. sendWithTokenRefresh wraps the caller's listener.
 * A response whose code is "expired" triggers an access-token request, and a non-empty token
 * re-enqueues the same request object straight to the caller's listener, so the retry happens at
 * most once. Recommendations take two calls: the recommended request returns content ids, which
 * then feed a programs request whose response reaches the caller. Errors at every stage go to the
 * caller's listener when one is given.
 */
package com.garlavo.app.core.dao;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.ContentEmptyError;
import com.garlavo.app.core.assist.PersonalizeServiceError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.services.personalize.request.NLSPDeleteFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeOperationRequest;
import com.garlavo.services.personalize.request.NLSPGetPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPListRecommendedRequest;
import com.garlavo.services.personalize.request.NLSPListWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPGetPlaylistResponse;
import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.services.personalize.response.NLSPListRecommendedResponse;
import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.request.NLSProgramsRequest;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.response.NLSProgramsResponse;

import java.util.List;

public class PersonalizationDAO extends BaseDAO {

    /**
     * The raw VolleyListener lets each typed public method pass its own listener through. Every
     * callback in this wrapper checks it for null first.
     */
    protected void sendWithTokenRefresh(final NLSPersonalizeRequest request, final VolleyListener listener) {
        VolleyListener<NLSPersonalizeResponse> delegate = new VolleyListener<NLSPersonalizeResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }

            @Override
            public void onResponse(NLSPersonalizeResponse response) {
                // TextUtils.equals accepts null, so a response with no code counts as not expired
                // and goes straight to the caller.
                if (TextUtils.equals(response.getCode(), "expired")) {
                    // The expired response is kept so it can be handed back if the refresh brings
                    // no token.
                    final NLSPersonalizeResponse expiredResponse = response;
                    APIManager.getDefault().requestAccessToken(new VolleyListener<NLSAccessTokenResponse>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) {
                                listener.onErrorResponse(error);
                            }
                        }

                        @Override
                        public void onResponse(NLSAccessTokenResponse response) {
                            // A null or empty token passes the original expired response to the
                            // caller instead of an error.
                            if (!TextUtils.isEmpty(response.getAccessToken())) {
                                // The retry reports to the caller's listener directly, not through
                                // this wrapper, so a second expired response cannot start another
                                // refresh.
                                enqueue(request, listener);
                            } else if (listener != null) {
                                listener.onResponse(expiredResponse);
                            }
                        }
                    });
                } else if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };
        enqueue(request, delegate);
    }

    /**
     * Builds one service request with the listener as both the success and the error callback,
     * then hands it to send.
     */
    protected void enqueue(NLSPersonalizeRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        BaseNLServiceRequest serviceRequest =
                new BaseNLServiceRequest(request, listener, listener);
        send(serviceRequest);
    }

    public void getWatchHistory(NLSPListWatchHistoryRequest request, VolleyListener<NLSPListWatchHistoryResponse> listener) {
        sendWithTokenRefresh(request, listener);
    }

    public void listContent(NLSPListContentRequest request, VolleyListener<NLSPListContentResponse> listener) {
        sendWithTokenRefresh(request, listener);
    }

    public void getPlaylist(String name, VolleyListener<NLSPGetPlaylistResponse> listener) {
        NLSPGetPlaylistRequest request = new NLSPGetPlaylistRequest();
        // A null or empty name leaves the request's name unset.
        if (!TextUtils.isEmpty(name)) {
            request.setName(name);
        }
        sendWithTokenRefresh(request, listener);
    }

    public void getFavorites(NLSPListFavoriteRequest request, VolleyListener<NLSPListFavoriteResponse> listener) {
        sendWithTokenRefresh(request, listener);
    }

    public void deleteFavorite(NLSPDeleteFavoriteRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        sendWithTokenRefresh(request, listener);
    }

    /**
     * Sends an operation on the user's lists (add to or remove from the playlist, favourites or
     * watch history).
     */
    public void update(NLSPersonalizeOperationRequest request, VolleyListener<NLSPersonalizeResponse> listener) {
        sendWithTokenRefresh(request, listener);
    }

    public void listRecommended(String flag, int pageSize, VolleyListener<NLSProgramsResponse> listener) {
        NLSPListRecommendedRequest request = new NLSPListRecommendedRequest(flag);
        request.setPs(pageSize);
        fetchRecommendedPrograms(request, listener);
    }

    public void fetchRecommendedPrograms(NLSPListRecommendedRequest request, final VolleyListener<NLSProgramsResponse> listener) {
        VolleyListener<NLSPListRecommendedResponse> delegate = new VolleyListener<NLSPListRecommendedResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }

            @Override
            public void onResponse(NLSPListRecommendedResponse response) {
                // There are three outcomes. A failed response becomes a PersonalizeServiceError
                // wrapping it, and a successful one with null or no ids becomes a
                // ContentEmptyError. Otherwise the ids are fetched as programs; for example, ids
                // [a,b] give one NLSProgramsRequest for both.
                if (response.isSuccess()) {
                    List<String> contentIDs = response.getContentIDs();
                    if (contentIDs == null || contentIDs.isEmpty()) {
                        if (listener != null) {
                            listener.onErrorResponse(new ContentEmptyError());
                        }
                    } else {
                        String[] prgIds = contentIDs.toArray(new String[contentIDs.size()]);
                        getProgramsByIds(prgIds, listener);
                    }
                } else {
                    if (listener != null) {
                        listener.onErrorResponse(new PersonalizeServiceError(response));
                    }
                }
            }
        };
        // Only the recommended call gets the token refresh; the follow-up programs request is sent
        // plainly.
        sendWithTokenRefresh(request, delegate);
    }

    public void getProgramsByIds(String[] ids, VolleyListener<NLSProgramsResponse> listener) {
        BaseNLServiceRequest serviceRequest =
                new BaseNLServiceRequest(new NLSProgramsRequest(ids), listener, listener);
        send(serviceRequest);
    }

    /**
     * Reload only cancels outstanding requests through BaseDAO and sends nothing new.
     */
    public void reload() {
        cancelRequests();
    }

}
