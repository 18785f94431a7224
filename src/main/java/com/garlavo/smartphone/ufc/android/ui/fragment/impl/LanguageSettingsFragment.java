/*
 * Shows a radio-button list of the languages AssistUtil supports and lets the user switch the app
 * language. onViewCreated picks the language to show as checked, builds the list, and registers a
 * launch-completion listener and a text-update listener, which onDestroyView removes again.
 * Tapping an unchecked row stores the new language and country in ConfigurationManager, starts
 * LaunchManager.launch(1) behind a loading view and submits the choice through
 * LanguageServiceSubmitPresenter. The launch result either marks texts as updated or shows a
 * failure message. While the loading view is up, back presses are consumed.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.NLTextManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.application.manager.AmazonNotificationManager;
import com.garlavo.smartphone.ufc.android.bean.SupportLanguage;
import com.garlavo.smartphone.ufc.android.presenter.LanguageServiceSubmitPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.PagingRecyclerView;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.BaseRecyclerAdapter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.SimpleNLTextViewListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.smartphone.ufc.android.util.CommonUtil;
import com.garlavo.smartphone.ufc.android.util.CorePageUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LanguageSettingsFragment extends UFCBaseFragment
{
    /**
     * Stays null when loadLanguages gets no list; the row tap handler calls applyLanguageSelection
     * through it.
     */
    private SettingAdapter adapter;

    /**
     * Set only in loadLanguages after a non-null list; the launch listener and onBackPressed both
     * read it.
     */
    private LoadingViewHelper loadingHelper;

    /**
     * Language code whose row is shown as checked; each SettingHolder compares its row against it,
     * and a row tap replaces it before the list is redrawn.
     */
    private String language;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_language_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Order of choice: a non-null ConfigurationManager.getDefault().getLanguage(), then the device language if
        // AssistUtil accepts it, otherwise "en".
        if (ConfigurationManager.getDefault().getLanguage() == null)
        {
            if (AssistUtil.isSupportedLanguage(Locale.getDefault().getLanguage()))
            {
                language = Locale.getDefault().getLanguage();
            }
            else
            {
                language = "en";
            }
        }
        else
        {
            language = ConfigurationManager.getDefault().getLanguage();
        }

        loadLanguages();

        // Both listeners are added only once the view exists and are removed in onDestroyView, so
        // their callbacks cover the view's lifetime.
        LaunchManager.getDefault().addOnLaunchCompletedListener(launchListener);

        NLTextManager.getDefault().addListener(textViewListener);
    }

    private void loadLanguages()
    {
        List<SupportLanguage> languages = AssistUtil.getSupportLanguages();

        // With no list, no adapter is attached and loadingHelper stays unset.
        if (languages == null)
        {
            return;
        }

        adapter = new SettingAdapter(languages);
        ((PagingRecyclerView) findView(R.id.language_recycler_view)).setAdapter(adapter);

        loadingHelper = new LoadingViewHelper(this, null);
    }

    @Override
    public void onDestroyView()
    {
        LaunchManager.getDefault().removeOnLaunchCompletedListener(launchListener);

        NLTextManager.getDefault().removeListener(textViewListener);

        // CommonUtil's device check picks which of the two notification managers gets refreshed
        // when the screen's view goes away.
        if (CommonUtil.isAmazonDevice())
        {
            AmazonNotificationManager.getInstance().refresh();
        }
        else
        {
            NotificationProxy.getInstance().refresh();
        }

        // The base class is torn down last, after the listeners are removed and notifications
        // refreshed.
        super.onDestroyView();
    }

    /**
     * Result 0 calls NLTextManager.getDefault().notifyTextsUpdated(). Results 1, 2 and 3 show the failed, canceled and
     * geo-failure messages. Any other value only hides the loading view. Messages are skipped when
     * the fragment has no context.
     */
    private final LaunchManager.OnLaunchCompletedListener launchListener = result ->
    {
        loadingHelper.showContent();

        Context context = getContext();

        switch (result)
        {
            case 0:
                NLTextManager.getDefault().notifyTextsUpdated();
                break;
            case 1:
                if (context != null)
                    CorePageUtil.showMessage(context, "nl.p.message.changelanguagefailed");
                break;
            case 2:
                if (context != null)
                    CorePageUtil.showMessage(context, "nl.p.message.changelanguagecanceled");
                break;
            case 3:
                if (context != null)
                    CorePageUtil.showMessage(context, "nl.p.message.changelanguagefailedgeo");
                break;
        }
    };

    private class SettingAdapter extends BaseRecyclerAdapter
    {
        /**
         * Starts as an empty list, so a null argument gives getItemCount() of 0 instead of a null
         * list.
         */
        private List<SupportLanguage> languages = Collections.emptyList();

        SettingAdapter(List<SupportLanguage> languages)
        {
            super(LanguageSettingsFragment.this.getContext());

            if (languages == null)
            {
                return;
            }
            this.languages = languages;
        }

        @Override
        public int getItemCount()
        {
            return languages.size();
        }

        @NonNull
        public SettingHolder createSettingHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without being attached to parent; RecyclerView attaches it
            // itself.
            return new SettingHolder(inflater.inflate(R.layout.item_language_setting, parent, false));
        }

        public void bindSettingHolder(@NonNull SettingHolder holder, int position) {
            holder.bindLanguage(languages.get(position));
        }

        void applyLanguageSelection(String selectedLang, String selectedCountry)
        {
            // Returns without any change when the fragment has no activity, so no loading view and
            // no launch start.
            if(languages == null || getActivity() == null)
            {
                return;
            }

            // Loading is shown first so that onBackPressed routes to loadingHelper while the
            // change runs. Both ConfigurationManager calls happen before LaunchManager.getDefault().launch(1).
            loadingHelper.showLoading();

            ConfigurationManager.getDefault().setLanguage(selectedLang);

            ConfigurationManager.getDefault().setCountry(selectedCountry);

            LaunchManager.getDefault().launch(1);

            // The submit call is made right after the launch starts, and its outcome is not
            // awaited here.
            new LanguageServiceSubmitPresenter(null).submitLanguage(selectedLang);

        }
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // The view type is passed on but not used to pick a layout, so every row is a
            // SettingHolder.
            return createSettingHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            // The cast holds because onCreateViewHolder only creates SettingHolder instances.
            bindSettingHolder((SettingHolder)holder, i);
        }
    }

    /**
     * Holds one language row: local name as the title, primary name as the subtitle, and a radio
     * button for the selection.
     */
    private class SettingHolder extends BaseRecyclerViewHolder
    {
        private TextView titleView;

        private TextView subTitleView;

        private RadioButton radioButton;

        SettingHolder(View view)
        {
            super(view);

            // Each of these may be missing from the layout; bindLanguage null-checks every one
            // before using it.
            titleView = (TextView) findView(R.id.language_title);
            subTitleView = (TextView) findView(R.id.language_sub_title);
            radioButton = (RadioButton) findView(R.id.language_radio_btn);
        }

        public void bindLanguage(SupportLanguage language)
        {
            if (titleView != null)
            {
                titleView.setText(language.getLocalName());
            }

            if (subTitleView != null)
            {
                subTitleView.setText(language.getPrimaryName());
            }

            if (radioButton != null)
            {
                //Check whether radio button isChecked, when the list refresh
                radioButton.setOnCheckedChangeListener(null);

                // TextUtils.equals also treats two nulls as equal. Example: a row with code "en"
                // while the fragment's language is "en" binds checked, and every other row binds
                // unchecked.
                radioButton.setChecked(TextUtils.equals(language.getLanguage(), LanguageSettingsFragment.this.language));

                // Only unchecked rows get a listener, so the row already selected starts no change
                // when touched again.
                if (!radioButton.isChecked())
                {
                    radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // The field is updated before the redraw, so on rebinding the tapped row
                        // shows checked and the previous one unchecked with a fresh listener.
                        LanguageSettingsFragment.this.language = language.getLanguage();

                        adapter.notifyDataSetChanged();

                        if (adapter != null)
                        {
                            // getLanguageKey() is the value stored as the country by setCountry.
                            adapter.applyLanguageSelection(language.getLanguage(), language.getLanguageKey());
                        }
                    });
                }
            }
        }
    }

    private SimpleNLTextViewListener textViewListener = new SimpleNLTextViewListener()
    {
        @Override
        public void onTextsUpdated()
        {
            // Kill activity
            FragmentActivity activity = LanguageSettingsFragment.this.getActivity();

            // getActivity() is null once the fragment is detached, and then nothing is finished.
            if (activity != null)
            {
                activity.finish();
            }
        }
    };

    @Override
    public boolean onBackPressed()
    {
        // While loading is shown, the press is consumed and the base class is not asked; otherwise
        // the base class decides.
        return loadingHelper.isLoadingShown() || super.onBackPressed();
    }
}
