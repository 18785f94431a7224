/*
 * Builds a form with one spinner per option in the "filters" data of "nl.feed.collection". Each
 * spinner's current choice is recorded by option id in two maps, one for the choice's value and
 * one for its display name. Tapping the create button fills the configured "format" template with
 * the chosen names to get a URL, and joins the chosen values into a query string. Both strings and
 * the name map go to the listener. The options are built only once per holder. Later binds just
 * refresh the button's label.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.engine.application.collection.NLData;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class CreateCollectionBodyHolder extends RecyclerView.ViewHolder {
    private Context context;
    private LinearLayout optionsPanel;
    private NLTextView createButton;
    /**
     * Insertion-ordered, so the query lists values in the order each option id was first stored.
     * Re-selecting an option keeps its place.
     */
    private LinkedHashMap<String, String> selectedValues = new LinkedHashMap<>();
    /**
     * The map itself is handed to the listener, so later spinner changes also show up in what the
     * listener received.
     */
    private HashMap<String, String> selectedNames = new HashMap<>();
    private OnCustomCollectionCreatedListener collectionListener;

    public CreateCollectionBodyHolder(View itemView, String langkey, Context context, OnCustomCollectionCreatedListener listener) {
        super(itemView);
        this.context = context;
        collectionListener = listener;
        optionsPanel = (LinearLayout) itemView.findViewById(R.id.custom_options_panel);
        createButton = (NLTextView) itemView.findViewById(R.id.create_a_collection_option);
        createButton.setLocalizationText(langkey);
    }

    public void bindFilters() {
        bindFilters(null);
    }

    /**
     * data maps an option id to the display name to preselect. With null, each option falls back
     * to its configured defaultIndex.
     */
    public void bindFilters(HashMap<String, String> data) {
        createButton.refreshLocalization();
        NLData config = ConfigurationManager.NLConfigurations.getData("nl.feed.collection", "filters");
        if (config == null) {
            return;
        }
        // A filled panel means the holder was bound before. Returning here ignores the new data,
        // and the click listener from the first bind stays in place.
        if (optionsPanel.getChildCount() > 0) {
            return;
        }
        for (NLData option : config.children()) {
            View customOptionView = createOptionView(option, data);
            if (customOptionView != null) {
                optionsPanel.addView(customOptionView);
            }
        }
        createButton.setOnClickListener(v -> {
            if (collectionListener == null) {
                return;
            }
            collectionListener.onCollectionCreated(buildFormatUrl(), buildValuesQuery(), selectedNames);
        });
    }

    /**
     * For example, values "a" and "b" give "a%20AND%20b", with the spaces around AND URL-encoded.
     * No selections give "".
     */
    private String buildValuesQuery() {
        StringBuilder query = new StringBuilder();
        int i = 1;
        for (String opt : selectedValues.values()) {
            query.append(opt);
            if (i != selectedValues.size()) {
                query.append("%20AND%20");
            }
            i++;
        }
        return query.toString();
    }

    /**
     * Only the "duration", "filter" and "type" names feed the template. An option that has no
     * selection is put as null.
     */
    private String buildFormatUrl() {
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("duration", selectedNames.get("duration"));
        params.put("filter", selectedNames.get("filter"));
        params.put("type", selectedNames.get("type"));
        return ConfigurationManager.NLConfigurations.getFormattedValue("nl.feed.collection", "format", params);
    }

    /**
     * Returns null when option is null or has no "values", and bindFilters skips nulls. The row is
     * inflated before that check.
     */
    private View createOptionView(NLData option, HashMap<String, String> data) {
        if (option == null) {
            return null;
        }
        View optionView = LayoutInflater.from(context).inflate(R.layout.item_fight_pass_create_collection_custom_option, optionsPanel, false);
        TextView title = (TextView) optionView.findViewById(R.id.option_title);
        Spinner spinner = (Spinner) optionView.findViewById(R.id.custom_option_spinner);
        title.setText(option.get("name").asString());
        NLData values = option.get("values");
        int defaultIndex = ParseUtil.toInt(option.get("defaultIndex").asString());
        if (values.isUndefined()) {
            return null;
        }
        final ArrayList<String> choices = new ArrayList<>();
        final ArrayList<String> vals = new ArrayList<>();
        for (NLData choiceData : values.children()) {
            // A choice without a name is skipped, and a missing value becomes "". This keeps
            // choices and vals index-aligned for onItemSelected.
            if (!choiceData.hasChild("name")) {
                continue;
            }
            choices.add(choiceData.get("name").asString());
            String value = "";
            if (choiceData.hasChild("value")) {
                value = choiceData.get("value").asString();
            }
            vals.add(value);
        }
        ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.item_spinner_default, choices);
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        spinner.setAdapter(adapter);
        final String id = option.get("id").asString();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position i indexes both lists, which works because they are filled
                // in step.
                selectedValues.put(id, vals.get(i));
                selectedNames.put(id, choices.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Preselection matches by display name, not value, so an unknown name leaves the spinner
        // on its first item. A defaultIndex of 0 or less also leaves it there.
        if (data != null) {
            String v = data.get(id);
            if (!TextUtils.isEmpty(v) && choices.contains(v)) {
                spinner.setSelection(choices.indexOf(v));
            }
        } else {
            if (defaultIndex > 0) {
                spinner.setSelection(defaultIndex);
            }
        }
        return optionView;
    }

    public interface OnCustomCollectionCreatedListener {
        void onCollectionCreated(String url, String values, HashMap<String, String> select);
    }
}
