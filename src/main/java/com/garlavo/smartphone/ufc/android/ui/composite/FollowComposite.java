/*
 * Keeps a follow checkbox in step with whether a fighter is a favorite in the FavoriteManager, and
 * turns the user's toggles into add or remove calls on that manager. The constructor and
 * setFighter first show the manager's isFavorite answer, gated on login, then call loadFavorites.
 * The load response sets the box again by matching the returned record ids against the fighter's
 * follow id. The constructor disables the box, and a load response or error enables it again.
 * Programmatic changes go through applyCheckedState, so only other changes reach onCheckedChanged.
 * release() detaches the load wrapper and clears the manager's add-favorite listener.
 */
package com.garlavo.smartphone.ufc.android.ui.composite;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;

public class FollowComposite implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final CheckBox followCheckBox;

    private final View followView;

    private final Context context;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private final String followText;

    private final String followingText;

    private IFighter fighter;

    private VolleyListenerWrapper listenerWrapper;

    private FavoriteManager favoriteManager;

    /**
     * Load callback. Both outcomes re-enable the box, so the disable set in the constructor lasts
     * only until a request answers.
     */
    private final VolleyListener<NLSPListFavoriteResponse> volleyFollowListener = new VolleyListener<NLSPListFavoriteResponse>() {
        @Override
        public void onErrorResponse(VolleyError e) {
            followCheckBox.setEnabled(true);
        }

        @Override
        public void onResponse(NLSPListFavoriteResponse response) {
            followCheckBox.setEnabled(true);
            // A null response or null contents keeps the state already shown from isFavorite,
            // though the box has just been enabled again.
            if(response == null || response.getContents() == null){
                return;
            }
            boolean isFavorite = false;
            // A record matches when its id equals the fighter's follow id, ignoring case. The
            // first match ends the loop, and no match leaves the box unchecked.
            for(NLSPUserRecord user: response.getContents()){
                if(user.getId().equalsIgnoreCase(IFighter.IFighterHelper.getFollowId(fighter))){
                    isFavorite = true;
                    break;
                }
            }


            applyCheckedState(isFavorite);
            followCheckBox.setText(isFavorite ? followingText : followText);
        }
    };

    /**
     * Reports an added favorite to the tracker from NotificationProxy. It is set on the manager
     * here and again before each add.
     */
    private final FavoriteManager.OnAddFavoriteListener favoriteAddListener = new FavoriteManager.OnAddFavoriteListener() {
        @Override
        public void onAddFavorite() {
            NotificationProxy.getKahunaTracker().trackFavoriteAdded();
        }
    };

    public FollowComposite(Context context, CheckBox followCheckBox, View followView) {
        this(context, null, followCheckBox, followView);
    }

    public FollowComposite(Context context, IFighter fighter, CheckBox followCheckBox, View followView) {
        this(context, fighter, followCheckBox, followView, null);
    }

    public FollowComposite(Context context, IFighter fighter, CheckBox followCheckBox, View followView,
                           CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.context = context;
        this.fighter = fighter;
        this.followView = followView;
        this.followCheckBox = followCheckBox;
        this.checkedChangeListener = checkedChangeListener;
        // Both labels are read once here, so a later localization change does not reach this
        // composite.
        this.followingText = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.following");
        this.followText = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.follow");
        favoriteManager = FavoriteManager.getInstance();
        favoriteManager.setOnAddFavoriteListener(favoriteAddListener);
        // The following label is only a default. With no fighter and a signed-in user it stays as
        // it is, and the box has no change listener until applyCheckedState first runs.
        this.followCheckBox.setText(followingText);
        if (this.fighter != null) {
            boolean isFavorite = favoriteManager.isFavorite(fighter);
            applyCheckedState(isFavorite);
            this.followCheckBox.setText(isFavorite ? followingText : followText);
        }
        // When APIManager.getDefault().isLoggedIn() is false, the box is forced unchecked whatever the stored
        // favorite state is.
        if(!APIManager.getDefault().isLoggedIn()){
            applyCheckedState(false);
            this.followCheckBox.setText(followText);
        }
        // Stays disabled until a load started here or by setFighter answers through
        // volleyFollowListener.
        this.followCheckBox.setEnabled(false);
        this.followView.setOnClickListener(this);
        // The overlay takes clicks, and shows the sign-in message, only while APIManager.getDefault().isLoggedIn()
        // is false.
        this.followView.setVisibility(APIManager.getDefault().isLoggedIn() ? View.INVISIBLE : View.VISIBLE);

        if(fighter != null){
            // One wrapper is created lazily and reused for every later load.
            if(listenerWrapper == null){
                listenerWrapper = new VolleyListenerWrapper(volleyFollowListener);
            }
            favoriteManager.loadFavorites(fighter, listenerWrapper);
        }
    }

    /**
     * Sets the checked state without firing onCheckedChanged: it removes the listener, sets the
     * state, then installs this composite again. Without this, showing a loaded favorite would
     * call addFavorite or removeFavorite on the manager.
     */
    private void applyCheckedState(boolean isFavorite) {
        if(followCheckBox == null){
            return;
        }
        followCheckBox.setOnCheckedChangeListener(null);
        followCheckBox.setChecked(isFavorite);
        followCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Detaching the wrapper turns load callbacks that arrive later into no-ops, so they no longer
     * touch the checkbox.
     */
    public void release() {
        this.checkedChangeListener = null;
        if(listenerWrapper != null){
            listenerWrapper.detach();
        }
        favoriteManager.setOnAddFavoriteListener(null);
    }

    /**
     * Uses only the manager's isFavorite result and makes no new request. With a null fighter
     * nothing changes.
     */
    public void refresh() {
        if (fighter != null) {
            boolean isFavorite = favoriteManager.isFavorite(fighter);
            // Both the label and the checked state require APIManager.getDefault().isLoggedIn(), so a stored
            // favorite shows as unchecked when it is false.
            followCheckBox.setText(APIManager.getDefault().isLoggedIn() && isFavorite ? followingText : followText);
            applyCheckedState(APIManager.getDefault().isLoggedIn() && isFavorite);
            followView.setVisibility(APIManager.getDefault().isLoggedIn() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * A null fighter is stored but leaves the box, label and overlay as they were.
     */
    public void setFighter(IFighter fighter) {
        this.fighter = fighter;
        if (this.fighter != null) {
            boolean isFavorite = favoriteManager.isFavorite(fighter);
            applyCheckedState(APIManager.getDefault().isLoggedIn() && isFavorite);
            followCheckBox.setText(APIManager.getDefault().isLoggedIn() && isFavorite ? followingText : followText);
            followView.setVisibility(APIManager.getDefault().isLoggedIn() ? View.INVISIBLE : View.VISIBLE);

            if(listenerWrapper == null){
                listenerWrapper = new VolleyListenerWrapper(volleyFollowListener);
            }
            favoriteManager.loadFavorites(fighter, listenerWrapper);
        }
    }

    /**
     * Reached for changes made outside applyCheckedState, such as user taps.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setText(isChecked ? followingText : followText);
        if(isChecked){
            // Set again before each add because release() sets the manager's add listener to null.
            favoriteManager.setOnAddFavoriteListener(favoriteAddListener);
            favoriteManager.addFavorite(fighter);
        } else {
            favoriteManager.removeFavorite(fighter);
        }
        // The outer listener hears about the change after the favorite has been added or removed.
        if(checkedChangeListener != null){
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        DialogUtil.showMessage(context, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.signin.to.access"));
    }

    /**
     * Static, so it holds no reference to the composite itself. Its only link is the delegate,
     * which detach() drops; after that both callbacks do nothing.
     */
    private static class VolleyListenerWrapper implements VolleyListener<NLSPListFavoriteResponse> {
        private VolleyListener<NLSPListFavoriteResponse> delegate;

        public VolleyListenerWrapper(VolleyListener<NLSPListFavoriteResponse> delegate) {
            this.delegate = delegate;
        }

        public void detach(){
            delegate = null;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if(delegate != null) {
                delegate.onErrorResponse(error);
            }
        }

        @Override
        public void onResponse(NLSPListFavoriteResponse response) {
            if(delegate != null){
                delegate.onResponse(response);
            }
        }
    };
}
