/*
 * Lists the fighters in a SettingsRecord taken from the arguments, and lets the user remove one or
 * open its profile from a popup menu on each row. A removal first changes the adapter's record,
 * then sends a remove request through FavoriteManager and passes the record to the host's Callback
 * without waiting for the answer. From onViewCreated until onDestroyView the fragment also listens
 * to FavoriteManager for changes to the followed ids. A change that arrives while the fragment is
 * not resumed is kept in pendingIds and applied in onResume, and syncFollowed drops the first
 * listed fighter that is missing from the followed ids.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.favorite;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.PersonalizationDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.bean.SettingsRecord;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;

import java.io.Serializable;
import java.util.List;

public class FavoriteFightersFragment extends BaseTabFragment implements FavoriteManager.Callback {

    public static FavoriteFightersFragment newInstance(Bundle args) {
        FavoriteFightersFragment fragment = new FavoriteFightersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PersonalizationDAO dao;
    private FavFighterAdapter adapter;
    private LoadingViewHelper loadingHelper;
    private FavoriteOptionWindow optionWindow;
    /**
     * Latest followed-id list received while the fragment was not resumed. A newer list replaces
     * it, so only the last one is applied, and syncFollowed resets it to null.
     */
    private List<String> pendingIds;

    @Override protected int getLayoutId() {
        return R.layout.fragment_favorite_fighters;
    }

    private Callback callback;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is looked up through NLFragments.findProvider. The field may be null, and every
        // use checks it.
        callback = NLFragments.findProvider(this, Callback.class);
    }

    @Override public void onDetach() {
        // Cleared before detaching, so later removals or syncs skip the host.
        callback = null;
        super.onDetach();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Registered here and unregistered in onDestroyView, so followed-id changes arrive only
        // while this view exists.
        FavoriteManager.getInstance().registerCallback(this);
        dao = new PersonalizationDAO();
        Serializable serializable = getArguments().getSerializable("FavoriteSettingActivity.key.extra.record.list");
        Drawable iconDrawable = getResources().getDrawable(R.drawable.icon_fighters);
        String title = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.followed.fighters.nodatatitle");
        String message = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.followed.fighters.nodata.subtitle");
        // A missing record and a record with no fighters both show the same empty message with the
        // fighters icon.
        if (serializable == null || !(serializable instanceof SettingsRecord)) {
            loadingHelper.showMessage(iconDrawable, title, message);
        } else {
            adapter.setSettings((SettingsRecord) serializable);
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() == 0) {
                loadingHelper.showMessage(iconDrawable, title, message);
            }
        }
    }

    @Override public void onDestroyView() {
        // Unregisters before the view goes away, so a later change cannot reach a destroyed list.
        // The DAO and option window are checked for null before they are released.
        FavoriteManager.getInstance().unregisterCallback(this);
        if (dao != null) {
            dao.release();
        }
        if (optionWindow != null) {
            optionWindow.dismiss();
        }
        super.onDestroyView();
    }

    @Override public void onResume() {
        super.onResume();
        // Applies a change that arrived while the fragment was not resumed. syncFollowed clears
        // pendingIds, so each stored list is applied once.
        if (pendingIds != null) {
            syncFollowed(pendingIds);
        }
    }

    @Override public void onFavoriteIdsChanged(List<String> followedIds) {
        // While the fragment is not resumed the list is only stored, and onResume applies it.
        if (!isResumed()) {
            pendingIds = followedIds;
        } else {
            syncFollowed(followedIds);
        }
    }

    private void initViews() {
        ((TextView) findView(R.id.title))
                .setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.fightfollowintro"));
        RecyclerView listview = (RecyclerView) findView(R.id.list);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FavFighterAdapter(getActivity());
        listview.setAdapter(adapter);

        loadingHelper = new LoadingViewHelper(this, listview);
        loadingHelper.showContent();
    }

    private void removeFighter(SettingsRecord.Record fighter) {
        // The local list changes before the request is sent, and the empty error handler leaves it
        // that way, so a failed request still keeps the fighter off this list.
        adapter.removeRecord(fighter);
        adapter.notifyDataSetChanged();
        FavoriteManager.getInstance()
                .removeFavorites("program-tag-fighter", new String[] {fighter.id},
                        new VolleyListener<NLSPersonalizeResponse>() {
                            @Override public void onResponse(NLSPersonalizeResponse response) {
                                // The answer can arrive after the fragment is detached or its view
                                // is destroyed, so the toast needs both to still be present.
                                if (!isAttached() || getView() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(),
                                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.fighterremoved"),
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override public void onErrorResponse(VolleyError error) {

                            }
                        });
        // The host gets the changed record at once, before the request answers.
        if (callback != null) {
            callback.onSettingsChanged(adapter.getSettings());
        }
    }

    private void openProfile(SettingsRecord.Record fighter) {
        if (callback != null) {
            callback.onFighterProfileRequested(fighter.id);
        }
    }

    /**
     * A fighter counts as followed when fighter.equals(id) holds for some followed id. Example:
     * fighters [a, b, c] with b the only one matching no id; b is removed and a and c stay. When
     * several are missing, each call removes only the first.
     */
    private void syncFollowed(List<String> followedIds) {
        SettingsRecord settings = adapter.getSettings();
        SettingsRecord.Record missingRecord = null;
        if (settings != null && settings.getFighters() != null) {
            // Removes the first fighter that is no longer in the followed list
            for (SettingsRecord.Record fighter : settings.getFighters()) {
                boolean found = false;
                for (String followed : followedIds) {
                    if (fighter.equals(followed)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    missingRecord = fighter;
                    break;
                }
            }
            // The refresh and the host notification run on every sync that has fighters, even when
            // no fighter was found missing.
            adapter.removeRecord(missingRecord);
            adapter.notifyDataSetChanged();
            if (callback != null) {
                callback.onSettingsChanged(adapter.getSettings());
            }
        }
        // Cleared even when there are no settings, so a stored list gets one attempt only.
        pendingIds = null;
    }

    /**
     * Adapter over the fighters of a single SettingsRecord. The same object is handed to the host
     * after each change. It is also the click listener of every row.
     */
    private class FavFighterAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private SettingsRecord settings;

        public FavFighterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * setSettings, removeRecord and getSettings lock on the adapter.
         */
        public synchronized void setSettings(SettingsRecord settings) {
            this.settings = settings;
        }

        public synchronized void removeRecord(SettingsRecord.Record record) {
            if (settings != null) {
                settings.remove(record);
            }
        }

        public FavFighterVH createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_favorite_fighters_list, parent, false);
            return new FavFighterVH(itemView, this);
        }

        public void bindViewHolder(FavFighterVH holder, int position) {
            holder.bind(getFighter(position));
        }

        @Override public int getItemCount() {
            return settings != null ? settings.getFightersCount() : 0;
        }

        public SettingsRecord.Record getFighter(int index) {
            return settings != null ? settings.getFighter(index) : null;
        }

        public synchronized SettingsRecord getSettings() {
            return settings;
        }

        /**
         * A new PopupMenu is built on each tap and anchored at the row's icon view. Titles are
         * localized only for the items the menu file defines. MenuListener keeps the record read
         * from the tag at tap time, so the chosen action applies to that record even if the list
         * changes first.
         */
        @Override public void onClick(View v) {
            SettingsRecord.Record record = (SettingsRecord.Record) v.getTag();
            PopupMenu menu = new PopupMenu(getActivity(), v.findViewById(R.id.icon));
            menu.getMenuInflater().inflate(R.menu.popup_personalization_fighter, menu.getMenu());
            MenuItem removeItem = menu.getMenu().findItem(R.id.menu_fighter_remove);
            if (removeItem != null) {
                removeItem.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.remove"));
            }
            MenuItem profileItem = menu.getMenu().findItem(R.id.menu_fighter_profile);
            if (profileItem != null) {
                profileItem.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.viewprofile"));
            }
            menu.setOnMenuItemClickListener(new MenuListener(record));
            menu.show();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((FavFighterVH) holder, position);
        }
    }

    private class MenuListener implements PopupMenu.OnMenuItemClickListener {
        private final SettingsRecord.Record record;

        public MenuListener(SettingsRecord.Record record) {
            this.record = record;
        }

        /**
         * Both ids are tested separately, and the click is always reported as handled.
         */
        @Override public boolean onMenuItemClick(MenuItem menuItem) {
            if (R.id.menu_fighter_remove == menuItem.getItemId()) {
                removeFighter(record);
            }
            if (R.id.menu_fighter_profile == menuItem.getItemId()) {
                openProfile(record);
            }
            return true;
        }
    }

    /**
     * The whole row is clickable, and the title shows the fighter's id.
     */
    private class FavFighterVH extends RecyclerView.ViewHolder {
        private TextView titleView;

        public FavFighterVH(View itemView, View.OnClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(listener);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        public void bind(SettingsRecord.Record fighter) {
            // The record goes in the row's tag, where FavFighterAdapter.onClick reads it back.
            itemView.setTag(fighter);
            titleView.setText(fighter.id);
        }
    }

    /**
     * Popup that sends its remove and view-profile clicks to the fragment it holds, for the record
     * it holds.
     */
    private class FavoriteOptionWindow extends PopupWindow implements View.OnClickListener {
        FavoriteFightersFragment fragment;
        private SettingsRecord.Record record;

        @Override public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.remove) {
                fragment.removeFighter(record);
            } else if (i == R.id.view_profile) {
                fragment.openProfile(record);
            }
            // The popup is dismissed after any click, including clicks on views with other ids.
            dismiss();
        }
    }

    /**
     * Implemented by the host. It is told about every change to the fighter list and about every
     * profile request.
     */
    public interface Callback {
        void onSettingsChanged(SettingsRecord settingsRecord);

        void onFighterProfileRequested(String fighterId);
    }
}
