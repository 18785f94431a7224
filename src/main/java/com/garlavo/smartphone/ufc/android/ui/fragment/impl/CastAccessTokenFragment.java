/*
 * Shows a non-cancelable loading dialog while an access token is fetched, then attaches the token
 * to a cast item and either queues it or plays it next. onViewCreated reads the cast provider from
 * the arguments and starts the request. Both the error and success paths end in
 * onAccessTokenReceived, which dismisses the dialog, stores the token on the provider and acts on
 * the action value given to newInstance.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseDialogFragment;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;

public class CastAccessTokenFragment extends UFCBaseDialogFragment
{

    public static CastAccessTokenFragment newInstance(NLCastProvider castProvider, int action)
    {
        final CastAccessTokenFragment fragment = new CastAccessTokenFragment();
        final Bundle args = new Bundle();
        args.putParcelable("S_EXTRA_CAST_PROVIDER", castProvider);
        args.putInt("S_EXTRA_ACTION", action);
        fragment.setArguments(args);
        // STYLE_NO_FRAME with theme 0 gives a frameless dialog on the default theme.
        fragment.setStyle(STYLE_NO_FRAME, 0);
        return fragment;
    }

    private NLCastProvider castProvider;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is expected to be non-null here, which holds when the fragment is created
        // through newInstance.
        castProvider = getArguments().getParcelable("S_EXTRA_CAST_PROVIDER");
        APIManager.getDefault().requestAccessToken(new VolleyListener<NLSAccessTokenResponse>()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Errors and a null response both pass null, so the cast action still runs, but
                // with a null token.
                onAccessTokenReceived(null);
            }

            @Override
            public void onResponse(final NLSAccessTokenResponse response)
            {
                onAccessTokenReceived(response == null ? null : response.getAccessToken());
            }
        });
    }

    private void onAccessTokenReceived(String token)
    {
        // The response may arrive after the fragment is gone; in that case nothing is dismissed,
        // stored or cast.
        if (isDestroyed())
        {
            return;
        }
        dismiss();
        ProgramUtil.setAccessToken(castProvider, token);
        // Any action other than 100 or 200 only dismisses the dialog and stores the token.
        int action = getArguments().getInt("S_EXTRA_ACTION");
        // 100 appends to the cast queue, 200 plays next
        if (100 == action)
        {
            Toast.makeText(getContext(), castProvider.getName() + " " +
                    NLCast.getManager().getText(R.string.nl_cast_addedtoqueue), Toast.LENGTH_SHORT).show();
            NLCast.getManager().addToQueue(castProvider);
        }
        else if (200 == action)
        {
            Toast.makeText(getContext(), castProvider.getName() + " " +
                    NLCast.getManager().getText(R.string.nl_cast_queueplaynext), Toast.LENGTH_SHORT).show();
            NLCast.getManager().playNext(castProvider);
        }
    }

    @Override
    public void dismiss()
    {
        // Skips once destroyed; otherwise the real dismiss is posted through postAction instead of
        // running at once.
        if (isDestroyed())
        {
            return;
        }
        postAction(123, new Runnable()
        {
            @Override
            public void run()
            {
                CastAccessTokenFragment.super.dismiss();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back presses and outside taps are ignored, so the dialog closes through dismiss, which
        // onAccessTokenReceived calls.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
