/*
 * Keeps in-memory lists of the program ids the user has queued (the playlist) and favorited, and
 * sends add and remove changes for them to the personalization service. The lists start null and
 * are filled from the server when the personalize-token broadcast arrives, or later when an update
 * finds them still empty. Once loaded, a change is applied to the list only after the service
 * accepts it. isInQueue and isFavorite read only these lists, so they report false until a sync
 * has succeeded.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.dao.PersonalizationDAO;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.request.NLSPDeleteFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPDeletePlaylistRequest;
import com.garlavo.services.personalize.request.NLSPDeleteWatchHistoryRequest;
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPSetPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeOperationRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.personalize.response.NLSPGetPlaylistResponse;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;

import java.util.ArrayList;
import java.util.List;

public class PersonalizationManager extends BaseManager {

    /**
     * Created in onCreate; every sync and send goes through it, so none of them may run before
     * onCreate.
     */
    private PersonalizationDAO personalizationDao;
    /**
     * Null means not yet loaded, which differs from an empty list: the update methods fetch the
     * full list when it is null but edit it in place when it is not. favoriteIds follows the same
     * rule.
     */
    private ArrayList<String> playlistIds = null;
    private ArrayList<String> favoriteIds = null;

    private final List<PersonalizationDataChangeListener> dataChangeListeners = new ArrayList<>();

    public static PersonalizationManager getInstance() {
        return (PersonalizationManager) BaseManager.NLManagers.getManager("lib.manager.fightpass_personalization");
    }

    public static PersonalizationManager getDefault() {
        return getInstance();
    }

    /**
     * Each token broadcast triggers a full refetch of both lists, replacing whatever the caches
     * held.
     */
    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);

        personalizationDao = new PersonalizationDAO();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garlavo.intent.action.NL_RECEIVER_ACTION_ACCESS_PERSONALIZE_TOKEN");
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Null ids means there is no pending edit, so the server contents alone become the
                // cache.
                syncPlaylist(null, true); //get all playlist records from server.
                syncFavorites(null, true); //get all favorites records from server.
            }
        }, filter);
    }

    public void removeDataChangeListener(PersonalizationDataChangeListener listener) {
        if (listener == null)
            return;
        if (!dataChangeListeners.contains(listener))
            dataChangeListeners.remove(listener);
    }

    /**
     * Fetches the whole playlist, replaces the cache with the ids of its non-null records, then
     * applies ids on top. Example: the server returns [a, b] and ids is [c] with isAdd true, so
     * the cache becomes [a, b, c]; if the server already listed c, it is not added twice.
     */
    private void syncPlaylist(final String[] ids, final boolean isAdd) {
        personalizationDao.getPlaylist(null, new BaseRequestListener<NLSPGetPlaylistResponse>() {
            @Override
            public void onMessage(String path) {
            }

            // An error leaves playlistIds untouched, so a null cache stays null and any pending
            // ids are dropped.
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(NLSPGetPlaylistResponse response) {
                if (response != null && response.getContents() != null) {
                    List<NLSPUserRecord> records = response.getContents();

                    playlistIds = new ArrayList<String>();
                    for (NLSPUserRecord record : records) {
                        if (record == null) {
                            continue;
                        }
                        playlistIds.add(record.getId());
                    }
                }

                // When the response had no contents, the old cache is kept, or an empty one is
                // started, and the pending edit is still applied to it.
                if (ids != null) {
                    if (playlistIds == null) {
                        playlistIds = new ArrayList<String>();
                    }

                    for (String id : ids) {
                        if (isAdd) {
                            if (!playlistIds.contains(id)) { //add id.
                                playlistIds.add(id);
                            }
                        } else {
                            if (playlistIds.contains(id)) { //remove id.
                                playlistIds.remove(id);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as syncPlaylist, for favorites; the request asks only for records of type program.
     */
    private void syncFavorites(final String[] ids, final boolean isAdd) {
        NLSPListFavoriteRequest request = new NLSPListFavoriteRequest();
        request.setType("program");

        personalizationDao.getFavorites(request, new BaseRequestListener<NLSPListFavoriteResponse>() {
            @Override
            public void onMessage(String path) {
            }

            // As in syncPlaylist, an error keeps the old cache and drops the pending ids.
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(NLSPListFavoriteResponse response) {
                if (response != null && response.getContents() != null) {
                    List<NLSPUserRecord> records = response.getContents();

                    favoriteIds = new ArrayList<String>();
                    for (NLSPUserRecord record : records) {
                        if (record == null) {
                            continue;
                        }
                        favoriteIds.add(record.getId());
                    }
                }

                if (ids != null) {
                    if (favoriteIds == null) {
                        favoriteIds = new ArrayList<String>();
                    }

                    for (String id : ids) {
                        if (isAdd) {
                            if (!favoriteIds.contains(id)) { //add id.
                                favoriteIds.add(id);
                            }
                        } else {
                            if (favoriteIds.contains(id)) { //remove id.
                                favoriteIds.remove(id);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * update playlist id manually.
     */
    public void updatePlaylistIds(String[] ids, boolean isAdd) {
        // A null array changes nothing; otherwise adds skip ids already present, and each remove
        // drops the first matching entry.
        if (ids == null) {
            return;
        }

        if (playlistIds != null) {
            for (String id : ids) {
                if (isAdd) {
                    if (!playlistIds.contains(id)) { //add id.
                        playlistIds.add(id);
                    }
                } else {
                    if (playlistIds.contains(id)) { //remove id.
                        playlistIds.remove(id);
                    }
                }
            }
        } else { // Anyway, sync playlist data.
            // With no cache yet, the edit waits for a full fetch and is applied to its result, so
            // the change shows only after the server replies.
            syncPlaylist(ids, isAdd);
        }
    }

    /**
     * update favorite id manually.
     */
    public void updateFavoriteIds(String[] ids, boolean isAdd) {
        if (ids == null) {
            return;
        }

        // Same in-place edit as the playlist, falling back to a full favorites fetch when that
        // cache is still null.
        if (favoriteIds != null) {
            for (String id : ids) {
                if (isAdd) {
                    if (!favoriteIds.contains(id)) { //add id.
                        favoriteIds.add(id);
                    }
                } else {
                    if (favoriteIds.contains(id)) { //remove id.
                        favoriteIds.remove(id);
                    }
                }
            }
        } else { // Anyway, sync favorite data.
            syncFavorites(ids, isAdd);
        }
    }

    /**
     * False both for an unknown pid and while the cache has not loaded.
     */
    public boolean isInQueue(String pid) {
        return playlistIds != null && playlistIds.contains(pid);
    }

    public boolean isFavorite(String pid) {
        return favoriteIds != null && favoriteIds.contains(pid);
    }

    /**
     * Each of the four cache-backed calls passes a callback that updates its cache only after the
     * service reports success, so a refused change never shows locally.
     */
    public boolean addToQueue(final String pid, Context context) {
        return send(new NLSPSetPlaylistRequest("program", pid), context, pid, () -> updatePlaylistIds(new String[]{pid}, true));
    }

    public boolean removeFromQueue(final String pid, Context context) {
        return send(new NLSPDeletePlaylistRequest("program", new String[]{pid}, null), context, pid, () -> updatePlaylistIds(new String[]{pid}, false));
    }

    public boolean addToFavorites(final String pid, Context context) {
        return send(new NLSPSetFavoriteRequest("program", new String[]{pid}), context, pid, () -> updateFavoriteIds(new String[]{pid}, true));
    }

    public boolean removeFromFavorites(final String pid, Context context) {
        return send(new NLSPDeleteFavoriteRequest("program", new String[]{pid}), context, pid, () -> updateFavoriteIds(new String[]{pid}, false));
    }

    /**
     * Watch history has no cache here, so nothing runs on acceptance.
     */
    public boolean removeFromHistory(String pid, Context context) {
        return send(new NLSPDeleteWatchHistoryRequest("program", new String[]{pid}), context, pid, null);
    }

    /**
     * Sends the change (false, with nothing sent, without a program id); once the service accepts
     * it the cached ids follow. A refusal or an error is shown as a short message.
     */
    private boolean send(NLSPersonalizeOperationRequest request, final Context context, String pid, final Runnable onAccepted) {
        if (pid == null) {
            return false;
        }
        // The true returned below only means the request was handed to the DAO; the outcome
        // arrives later in this listener.
        personalizationDao.update(request, new BaseRequestListener<NLSPersonalizeResponse>() {
            @Override
            public void onSuccess(NLSPersonalizeResponse response) {
                if (response == null || !response.isSuccess()) {
                    // The server's result message is used as a localization key; when the response
                    // is null or the message is empty, the generic unavailable key is used
                    // instead.
                    onMessage(response == null || TextUtils.isEmpty(response.getResultMsg()) ? "nl.message.serverisnotavailable" : response.getResultMsg());
                } else if (onAccepted != null) {
                    onAccepted.run();
                }
            }

            @Override
            public void onMessage(String messageKey) {
                // Without a context, the message is dropped silently.
                if (context != null) {
                    Toast.makeText(context, ConfigurationManager.NLConfigurations.NLLocalization.getString(messageKey), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return true;
    }

    public interface IPersonalDialogProvider {

        void showSignInDialog(Context context);
    }

    public interface OnPopupWindowItemRemoveCallback {

        void onItemRemoved(int menuId);
    }

    /**
     * Personalization data change listener
     */
    public interface PersonalizationDataChangeListener {
    }
}
