/*
 * Shows a list of countries in a popup window and reports the one the user taps. The constructor
 * inflates the popup layout, sizes the window to show at most eight rows, and attaches an inner
 * adapter. Each row renders one country and is highlighted when it equals the current selection.
 * Tapping a row dismisses the popup and calls selectCountry, which stores the choice, refreshes
 * all rows and notifies the registered listener.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.Country;

import java.util.List;

public class CountrySelectorPopupWindow extends PopupWindow {

    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * The same list instance is handed to the adapter, so the window size and the rows read the
     * same data.
     */
    private final List<Country> countries;
    private Country selectedCountry;
    private OnCountrySelectedListener selectionListener;
    private RecyclerView.Adapter adapter;


    public CountrySelectorPopupWindow(Context context, List<Country> countries) {
        super(
                LayoutInflater.from(context).inflate(R.layout.popup_window_schedule_tv, null, false),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        this.countries = countries;

        // Sizing reads countries, so it must run after that field is assigned.
        updateSize();

        setFocusable(true);
        // A focusable popup that accepts outside touches is dismissed when the user taps outside
        // it.
        setOutsideTouchable(true);

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_schedule_popup_window));

        initRecyclerView();
    }


    private void initRecyclerView() {
        View contentView = getContentView();
        RecyclerView countryRecyclerView = (RecyclerView) contentView.findViewById(R.id.schedule_tv_popup_recycler_view);
        adapter = new CountryAdapter(countries);
        countryRecyclerView.setAdapter(adapter);
    }


    private void updateSize() {
        // A null list gives a zero-height window and leaves the width as the constructor set it.
        if (countries == null) {
            setHeight(0);
            return;
        }

        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.schedule_tv_popup_window_width));

        int itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.schedule_tv_popup_window_item_height);

        // The window shows up to eight rows and the list scrolls beyond that. With a 48-pixel item
        // height, 3 countries give 144 pixels and 12 give 384.
        if (countries.size() < 8) {
            setHeight(itemHeight * countries.size());
        } else {
            setHeight(itemHeight * 8);
        }
    }


    /**
     * This can also be called from code; the listener fires either way, even if the same country
     * is chosen again.
     */
    public void selectCountry(Country country) {
        selectedCountry = country;

        if (adapter != null) {
            // Rebinding every row moves the highlight from the old selected row to the new one.
            adapter.notifyDataSetChanged();
        }

        if (selectionListener != null) {
            selectionListener.onCountrySelected(country);
        }
    }


    public Country getSelectedCountry() {
        return selectedCountry;
    }


    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        selectionListener = listener;
    }


    public interface OnCountrySelectedListener {

        void onCountrySelected(Country country);

    }


    private class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {

        private final List<Country> countries;


        public CountryAdapter(List<Country> countries) {
            this.countries = countries;
        }


        @Override
        public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }


        @Override
        public void onBindViewHolder(CountryViewHolder holder, int position) {
            bindCountryViewHolder(holder, position);
        }


        @Override
        public int getItemCount() {
            return countries == null ? 0 : countries.size();
        }


        public CountryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new CountryViewHolder(
                    layoutInflater.inflate(R.layout.item_schedule_tv_popup_window, parent, false)
            );
        }


        public void bindCountryViewHolder(CountryViewHolder holder, int position) {
            Country country = countries.get(position);
            // Selection is decided with equals, so a different instance that equals the selected
            // country is still highlighted; null entries are never selected.
            boolean isSelected = country != null && country.equals(selectedCountry);
            holder.bind(country, isSelected);
        }

    }


    private class CountryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;


        public CountryViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.schedule_tv_popup_item_title);
        }


        public void bind(final Country country, boolean isSelected) {
            // The selected state is set before the null check so that a recycled row never keeps a
            // stale highlight.
            itemView.setSelected(isSelected);

            if (country == null) {
                // For null entries the click listener and text are cleared, so a recycled row does
                // not keep the previous country's action.
                itemView.setOnClickListener(null);
                titleView.setText(null);
                return;
            }

            titleView.setText(country.getName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the selection is stored and reported.
                    dismiss();
                    selectCountry(country);
                }
            });
        }

    }

}
