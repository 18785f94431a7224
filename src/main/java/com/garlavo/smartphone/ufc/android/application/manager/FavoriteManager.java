/*
 * Keeps the ids of followed fighters in memory and syncs them with the personalization service
 * through PersonalizationDAO. addFavorite and removeFavorite change the list at once, notify the
 * registered callbacks and then send the request, while fetchFavorites replaces the whole list
 * from the server and loadFavorites, through FighterFavoriteListener, sets one fighter's id. Every
 * change to favoriteIds happens inside a block synchronized on FavoriteManager.class, which
 * FighterFavoriteListener also takes. onCreate must have run before any request, since it creates
 * the DAO.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.PersonalizationDAO;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.request.NLSPDeleteFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.request.FighterFavoriteRequest;
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FavoriteManager extends BaseManager {

    private PersonalizationDAO personalizationDao;

    /**
     * Package-private so FighterFavoriteListener can update it; callbacks receive this same list
     * object rather than a copy.
     */
    List<String> favoriteIds = new ArrayList<>();

    public interface OnAddFavoriteListener {
        void onAddFavorite();
    }

    /**
     * Callbacks are notified in registration order; registerCallback rejects one that is already
     * present.
     */
    private List<Callback> callbacks = new ArrayList<>();

    private OnAddFavoriteListener onAddFavoriteListener;

    public static FavoriteManager getInstance() {
        return (FavoriteManager) NLManagers.getManager("lib.manager.favorite");
    }

    public static FavoriteManager getDefault() {
        return getInstance();
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
        personalizationDao = new PersonalizationDAO();
    }

    /**
     * Runs on the caller's thread outside the class lock and hands each callback the live list.
     */
    final void notifyCallbacks() {
        for (Callback callback : callbacks) {
            callback.onFavoriteIdsChanged(favoriteIds);
        }
    }

    /**
     * The instance lock covers only issuing the request; the answer is handled later under the
     * class lock.
     */
    public synchronized void fetchFavorites(final VolleyListener<NLSPListFavoriteResponse> callback) {
        personalizationDao.getFavorites(new FighterFavoriteRequest(), new VolleyListener<NLSPListFavoriteResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onErrorResponse(error);
                }
            }

            @Override
            public void onResponse(NLSPListFavoriteResponse nlspListFavoriteResponse) {
                synchronized (FavoriteManager.class) {
                    // Replaces the whole list even when the response is unsuccessful; a response
                    // without contents leaves the list empty.
                    refreshFavoriteIds(favoriteIds, nlspListFavoriteResponse);
                }
                if (callback != null) {
                    // The caller's callback runs before the toast and before registered callbacks
                    // hear of the new ids.
                    callback.onResponse(nlspListFavoriteResponse);
                }
                if (!nlspListFavoriteResponse.isSuccess()) {
                    showToast(nlspListFavoriteResponse.getResultMsg());
                }
                notifyCallbacks();
                // Runs after notifying: records whose type is not one of the three program-tag
                // types are deleted on the server.
                deleteRecords(nlspListFavoriteResponse.getContents());
            }
        });
    }

    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            // A null or empty message falls back to this fixed text.
            Toast.makeText(getContext(), "reset favorite failed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteRecords(List<NLSPUserRecord> records) {
        if (records != null && records.size() > 0) {
            HashMap<String, List<NLSPUserRecord>> recordsMap = new HashMap<>();
            for (NLSPUserRecord item : records) {
                // Records of types program-tag-fighter, program-tag-content and program-tag-fight
                // are kept; others are grouped by type for deletion, e.g. two records of type "x"
                // and one of "y" give two delete requests.
                if (!item.getType().equals("program-tag-fighter") && !item.getType().equals("program-tag-content") && !item.getType().equals("program-tag-fight")) {
                    List<NLSPUserRecord> list = recordsMap.get(item.getType());
                    if (list == null) {
                        list = new ArrayList<>();
                        list.add(item);
                    } else {
                        list.add(item);
                    }
                    recordsMap.put(item.getType(), list);
                }
            }
            if (recordsMap.size() > 0) {
                Set<String> typeSet = recordsMap.keySet();
                for (String type : typeSet) {
                    List<NLSPUserRecord> list = recordsMap.get(type);
                    String[] ids = new String[list.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = list.get(i).getId();
                    }
                    // One request per type, sent without a listener, so its outcome is not
                    // reported.
                    personalizationDao.deleteFavorite(new NLSPDeleteFavoriteRequest(type, ids), null);
                }
            }
        }
    }

    /**
     * Static, with the list passed in; both callers hold the class lock while it runs.
     */
    static void refreshFavoriteIds(List<String> favoriteIds, NLSPListFavoriteResponse response) {
        if (favoriteIds != null) {
            favoriteIds.clear();
            if (response != null && response.getContents() != null) {
                for (NLSPUserRecord nlspUserRecord : response.getContents()) {
                    favoriteIds.add(nlspUserRecord.getId());
                }
            }
        }
    }

    /**
     * Sets only this id's membership from the response, adding it at most once or removing it;
     * e.g. list [a,b] with response contents [a,c] and id c gives [a,b,c], while id b gives [a].
     */
    static void updateFavoriteId(List<String> favoriteIds, NLSPListFavoriteResponse response, String favoriteId) {
        boolean isFavorite = false;
        if (response != null && response.getContents() != null) {
            for (NLSPUserRecord nlspUserRecord : response.getContents()) {
                if (nlspUserRecord.getId().equals(favoriteId)) {
                    isFavorite = true;
                    break;
                }
            }
        }
        if (favoriteIds != null) {
            if (isFavorite) {
                if (!favoriteIds.contains(favoriteId)) {
                    favoriteIds.add(favoriteId);
                }
            } else {
                if (favoriteIds.contains(favoriteId)) {
                    favoriteIds.remove(favoriteId);
                }
            }
        }
    }

    public void setOnAddFavoriteListener(OnAddFavoriteListener listener) {
        onAddFavoriteListener = listener;
    }

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Maps the fighter to its follow id and checks membership under the class lock.
     */
    public synchronized boolean isFavorite(IFighter fighter) {
        String id = IFighter.IFighterHelper.getFollowId(fighter);
        synchronized (FavoriteManager.class) {
            return favoriteIds.contains(id);
        }
    }

    /**
     * Reloads the followed fighters and updates only this fighter's state from the answer.
     */
    public void loadFavorites(IFighter fighter, VolleyListener<NLSPListFavoriteResponse> callback) {
        FighterFavoriteListener listener = new FighterFavoriteListener();
        listener.fighter = fighter;
        listener.callback = callback;
        listener.manager = this;
        // Each call uses a fresh listener holding its own fighter, so overlapping loads for
        // different fighters do not mix.
        personalizationDao.getFavorites(new FighterFavoriteRequest(), listener);
    }

    /**
     * Follows the fighter: the id is kept at once and the callbacks hear of it; a failed request
     * shows its message.
     */
    public void addFavorite(IFighter fighter) {
        String id = IFighter.IFighterHelper.getFollowId(fighter);
        synchronized (FavoriteManager.class) {
            if (!favoriteIds.contains(id)) {
                favoriteIds.add(id);
            }
        }
        // Callbacks see the new id before the request is sent, and the list is not changed back by
        // the request's outcome.
        notifyCallbacks();
        addFavorites(IFighter.IFighterHelper.getFollowType(), new String[] {id}, null);
        if (onAddFavoriteListener != null) {
            // Told once the request has been sent, before its answer arrives.
            onAddFavoriteListener.onAddFavorite();
        }
    }

    public void removeFavorite(IFighter fighter) {
        String id = IFighter.IFighterHelper.getFollowId(fighter);
        synchronized (FavoriteManager.class) {
            // Removes one occurrence of the id; a missing id changes nothing, but callbacks are
            // still notified.
            favoriteIds.remove(id);
        }
        notifyCallbacks();
        removeFavorites(IFighter.IFighterHelper.getFollowType(), new String[] {id}, null);
    }

    public void addFavorites(String type, String[] ids) {
        addFavorites(type, ids, null);
    }

    public void addFavorites(String type, String[] ids, VolleyListener<NLSPersonalizeResponse> callback) {
        // Wrapped in ResultListener so a failure shows a toast before the caller's callback runs.
        personalizationDao.update(new NLSPSetFavoriteRequest(type, ids), new ResultListener(callback));
    }

    public void removeFavorites(String type, String[] ids, VolleyListener<NLSPersonalizeResponse> callback) {
        personalizationDao.deleteFavorite(new NLSPDeleteFavoriteRequest(type, ids), new ResultListener(callback));
    }

    /**
     * Drops the add listener, so a closed screen is no longer told of new favorites.
     */
    public void release() {
        onAddFavoriteListener = null;
    }

    /**
     * Hands the answer on and shows the message of a request that failed.
     */
    private class ResultListener implements VolleyListener<NLSPersonalizeResponse> {
        private final VolleyListener<NLSPersonalizeResponse> callback;

        ResultListener(VolleyListener<NLSPersonalizeResponse> callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Every error shows a toast with the message derived from the Volley error.
            showToast(CoreAssistUtil.getErrorMessage(error));
            if (callback != null) {
                callback.onErrorResponse(error);
            }
        }

        @Override
        public void onResponse(NLSPersonalizeResponse response) {
            // A null response is passed on without a toast.
            if (response != null && !response.isSuccess()) {
                showToast(response.getResultMsg());
            }
            if (callback != null) {
                callback.onResponse(response);
            }
        }
    }

    /**
     * Receives the live id list after fetchFavorites, addFavorite and removeFavorite; the
     * single-id update made by loadFavorites does not notify.
     */
    public interface Callback {
        void onFavoriteIdsChanged(List<String> favoriteIds);
    }
}
