/*
 * Header for a tablet list section, showing a title and an optional "view all" style action. The
 * action text comes either as plain text or as a localization key. Either way the action is hidden
 * when it ends up with no text.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.smartphone.ufc.android.R;

public class TabletHeaderHolder extends RecyclerView.ViewHolder
{
    private TextView titleView;
    private NLTextView viewAllView;

    public TabletHeaderHolder(View itemView)
    {
        super(itemView);

        titleView = (TextView)itemView.findViewById(R.id.group_title);
        viewAllView = (NLTextView)itemView.findViewById(R.id.view_all_option);
    }

    public void setTitle(String title)
    {
        // Passing a null action and listener hides the action view.
        setTitleAndAction(title, null, null);
    }

    public void setTitleAndAction(String title, String action, View.OnClickListener actionListener)
    {
        titleView.setText(title);
        // Clears any localization key left by setTitleAndLocalizedAction before the plain text is
        // set.
        viewAllView.setLocalizationText(null);
        viewAllView.setText(action);
        viewAllView.setOnClickListener(actionListener);
        // A null or empty action hides the view.
        viewAllView.setVisibility(TextUtils.isEmpty(action) ? View.GONE : View.VISIBLE);
    }

    public void setTitleAndLocalizedAction(String title, String localizedActionKey, View.OnClickListener actionListener)
    {
        titleView.setText(title);
        viewAllView.setLocalizationText(localizedActionKey);
        viewAllView.setOnClickListener(actionListener);
        // Visibility follows the text the view holds after setLocalizationText, not the key, so a
        // key that yields no text hides the action.
        viewAllView.setVisibility(TextUtils.isEmpty(viewAllView.getText()) ? View.GONE : View.VISIBLE);
    }
}
