/*
 * Adapts a list of strings to a spinner-style widget, inflating the same row layout for the closed
 * view and the drop-down rows. The closed view always uses the normal text color. Drop-down rows
 * use the selected color for the row at selectedPosition while highlighting is on. The constructor
 * turns highlighting on and sets black as normal and the accent color as selected.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.R;

import java.util.ArrayList;

public class BaseSimpleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> items;
    private boolean highlightSelected;
    private ColorStateList normalTextColor, selectedTextColor;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public BaseSimpleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        setHighlightSelected(true);
        setTextColor(context.getResources().getColorStateList(R.color.color_common_black));
        setSelectedTextColor(context.getResources().getColorStateList(R.color.colorAccent));
    }

    public void setHighlightSelected(boolean highlightSelected) {
        this.highlightSelected = highlightSelected;
    }

    public void setTextColor(ColorStateList colorStateList) {
        normalTextColor = colorStateList;
    }

    public void setSelectedTextColor(ColorStateList colorStateList) {
        selectedTextColor = colorStateList;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setItems(ArrayList<String> items) {
        // Swaps the list without calling notifyDataSetChanged; a null list makes getCount return
        // 0.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    public String getItemText(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView dropDownView;
        if (convertView == null) {
            // The cast requires the layout's root to be a TextView; recycled views are cast the
            // same way.
            dropDownView = (TextView) inflater.inflate(R.layout.item_fighter_rankings_spinner, parent, false);
        } else {
            dropDownView = (TextView) convertView;
        }

        dropDownView.setText(getItemText(position));
        // For example, with selectedPosition 2 and highlighting on, row 2 gets the selected color
        // and every other row the normal one; with highlighting off, all rows are normal.
        dropDownView.setTextColor(highlightSelected && position == selectedPosition ? selectedTextColor : normalTextColor);
        return dropDownView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView == null) {
            view = (TextView) inflater.inflate(R.layout.item_fighter_rankings_spinner, parent, false);
        } else {
            view = (TextView) convertView;
        }
        view.setText(getItemText(position));
        view.setTextColor(normalTextColor);
        return view;
    }
}
