/*
 * Binds a sign-in button: it shows the given localization key, or a default key when that is null
 * or empty, and attaches the click listener.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.smartphone.ufc.android.R;

public class FightPassViewHolderSignInAlert extends RecyclerView.ViewHolder {

    private NLTextView signInButton;

    public FightPassViewHolderSignInAlert(View rootView) {
        super(rootView);
        signInButton = (NLTextView) rootView.findViewById(R.id.sign_in_alert_button);
    }


    public void bind(String localizationValue, View.OnClickListener clickListener) {

        String signInText = localizationValue;

        if (TextUtils.isEmpty(signInText))
            signInText = "nl.p.signin.to.access";

        this.signInButton.setLocalizationText(signInText);

        // A null listener leaves whatever listener the button already had, which on a recycled row
        // is the previous row's.
        if (clickListener != null) {
                this.signInButton.setOnClickListener(clickListener);
            }
    }
}
