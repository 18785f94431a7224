/*
 * Shows a newsletter opt-in switch, preset from a profile response passed in the arguments, and
 * sends a profile update to the API whenever the user flips it. newInstance stores the response as
 * a Serializable. bindViews reads it back, takes the switch's starting state from a profile
 * attribute, and fills the title and an HTML description with tappable links. onCheckedChanged
 * builds an update request carrying only the flag for the switch that changed. Success does
 * nothing; an error or failure shows a message dialog.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.bean.NLSProfileAttribute;
import com.garlavo.services.request.NLSProfileUpdateRequest;
import com.garlavo.services.response.NLSMyProfileResponse;
import com.garlavo.services.response.NLSProfileUpdateResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;

import java.io.Serializable;
import java.net.URLDecoder;

public class AccountNotificationFragment extends UFCBaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * The fragment should be made through this factory, since bindViews reads the response from
     * the arguments it sets.
     */
    public static AccountNotificationFragment newInstance(NLSMyProfileResponse response) {
        AccountNotificationFragment fragment = new AccountNotificationFragment();
        Bundle args = new Bundle();
        args.putSerializable("AccountNotificationFragment.key.extra.response", response);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_notification;
    }

    private void bindViews(View view) {
        Bundle bundle = getArguments();
        // getArguments is used without a null check, which relies on the fragment having been
        // created by newInstance.
        Serializable serializable = bundle.getSerializable("AccountNotificationFragment.key.extra.response");
        // Stays false when the response is missing or of another type, has no attributes, or has
        // no "optininfo" attribute.
        boolean newsletterChecked = false;

        if (serializable != null && serializable instanceof NLSMyProfileResponse) {
            NLSMyProfileResponse response = (NLSMyProfileResponse) serializable;
            if (response.getAttributes() != null) {

                // Only the attribute whose id is "optininfo" sets newsletterChecked, so it alone
                // decides the initial state.
                for (int i = 0; i < response.getAttributes().size(); i++) {
                    // The loop does not stop at a match, so if "optininfo" appears more than once
                    // the last one wins.
                    NLSProfileAttribute attribute = response.getAttributes().get(i);
                    if (TextUtils.equals(attribute.getId(), "optininfo")) {
                        //update the newsletter state.
                        newsletterChecked = attribute.isValue();
                    }
                }
            }
        }

        ((TextView) view.findViewById(R.id.title2)).setText(NLConfigurations.NLLocalization.getString("nl.p.account.newsletter"));
        TextView description2 = (TextView) view.findViewById(R.id.description2);
        String updates = NLConfigurations.NLLocalization.getString("nl.p.authentication.optinnews");
        if (updates != null) {
            // The localized text is URL-decoded and then parsed as HTML, and LinkMovementMethod
            // makes its links tappable. A null string leaves the layout's own text in place.
            description2.setText(Html.fromHtml(URLDecoder.decode(updates)));
            description2.setMovementMethod(LinkMovementMethod.getInstance());
        }

        SwitchCompat switcher2 = (SwitchCompat) view.findViewById(R.id.switcher2);
        // The switch is set before the listener is attached, so the starting state does not send
        // an update request.
        switcher2.setChecked(newsletterChecked);
        switcher2.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case sends a request holding only one opt-in flag, chosen by the id of the switch
        // that changed.
        switch (buttonView.getId()) {
            case R.id.switcher: {
                NLSProfileUpdateRequest request = new NLSProfileUpdateRequest();
                request.setOptinNotification(isChecked);
                sendUpdate(request);
                break;
            }
            case R.id.switcher2: {
                NLSProfileUpdateRequest request = new NLSProfileUpdateRequest();
                request.setOptinNews(isChecked);
                sendUpdate(request);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends the update without waiting for the result. onError shows the server-unavailable
     * message and onFailure shows the network error message.
     */
    private void sendUpdate(NLSProfileUpdateRequest request) {
        APIManager.getDefault().updateProfile(request, new BaseRequestListener<NLSProfileUpdateResponse>() {
            // Nothing needs to happen on success because the switch already shows the new value.
            @Override
            public void onSuccess(NLSProfileUpdateResponse response) {

            }

            @Override
            public void onError(VolleyError error) {
                DialogUtil.showMessage(getActivity(), NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"));
            }

            @Override
            public void onFailure(String errorMsg) {
                DialogUtil.showMessage(getActivity(), NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"));
            }
        });
    }

}
