/*
 * Expanded cast controller that first checks the current session and finishes unless a connected,
 * responsive session exists, then adds a route button and a closed-caption toggle. The toggle is
 * shown only when the configuration enables the captions preference. A click flips it at once,
 * asks the manager to switch CC608 captions, and keeps or undoes the flip depending on the result.
 * A remote listener attached in onCreate and removed in onDestroy refreshes the toggle on status,
 * metadata and preload updates, and each change of selection is stored in shared preferences.
 * Finishing also opens the configured parent activity.
 */
package com.garlavo.android.chromecast.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.utils.CastUtil;

/**
 * A class of the customized {@link ExpandedControllerActivity} to handle controlling the video playing.
 */
public class NLCastVideoControllerActivity extends ExpandedControllerActivity
{

    private ImageButton closedCaptionsButton;
    /**
     * Set in onCreate after the session check, and null until then. openParentActivity relies on
     * this to skip the parent when onCreate finishes early.
     */
    private NLCastManager castManager;

    private final View.OnClickListener closedCaptionsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            NLCastManager manager = getCastManager();
            if (null == manager) return;
            // The button is flipped before the request so the change shows at once. The callback
            // keeps the new state on success and restores the old one on failure or a null status.
            final boolean selected = closedCaptionsButton.isSelected();
            setClosedCaptionsSelected(!selected);
            manager.setCc608Enabled(!selected, new ResultCallback()
            {
                @Override
                public void onResult(@NonNull Result result)
                {
                    handleStatus((Status) result);
                }

                public void handleStatus(@NonNull Status status)
                {
                    if (status != null && status.isSuccess())
                    {
                        setClosedCaptionsSelected(!selected);
                    } else
                    {
                        setClosedCaptionsSelected(selected);
                    }
                }
            });
        }
    };

    private final RemoteMediaClient.Listener remoteListener = new RemoteMediaClient.Listener()
    {
        @Override
        public void onStatusUpdated()
        {
            updateClosedCaptionsButton();
        }

        @Override
        public void onMetadataUpdated()
        {
            updateClosedCaptionsButton();
        }

        @Override
        public void onQueueStatusUpdated()
        {

        }

        @Override
        public void onPreloadStatusUpdated()
        {
            updateClosedCaptionsButton();
        }

        @Override
        public void onSendingRemoteMediaRequest()
        {

        }

        @Override
        public void onAdBreakStatusUpdated()
        {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The session check runs before super.onCreate. If getting the cast context throws, the
        // activity finishes with sessionManager null, so neither branch below runs.
        SessionManager sessionManager;
        try
        {
            CastContext castContext = CastContext.getSharedInstance(this);
            sessionManager = castContext.getSessionManager();
        }catch(Exception e)
        {
            Log.w("NLCastVideoControllerActivity", "onCreate() error -> finish");
            Log.w("NLCastVideoControllerActivity", e);
            finish();
            sessionManager = null;
        }
        // A connected session is probed with isMute, and if that throws IllegalStateException, the
        // session is ended and the activity finishes. With no session, or one that is not
        // connected, the current session is ended and the activity finishes.
        if (sessionManager != null && sessionManager.getCurrentCastSession() != null && sessionManager.getCurrentCastSession().isConnected())
        {
            try
            {
                // the session may throw when the remote device is gone
                sessionManager.getCurrentCastSession().isMute();
            } catch (IllegalStateException e)
            {
                sessionManager.endCurrentSession(true);
                Log.w("NLCastVideoControllerActivity", "onCreate() error -> finish");
                Log.w("NLCastVideoControllerActivity", e);
                finish();
            }
        }else if (sessionManager != null)
        {
            sessionManager.endCurrentSession(true);
            Log.w("NLCastVideoControllerActivity", "onCreate() error -> finish");
            finish();
        }

        // super.onCreate still runs after finish(), since Android requires it to be called in
        // every onCreate.
        super.onCreate(savedInstanceState);
        CastUtil.applyOrientation(this);
        castManager = getCastManager();
        if (castManager != null && castManager.getRemoteMediaClient() != null)
        {
            castManager.getRemoteMediaClient().addListener(remoteListener);
        }
        initClosedCaptionsButton();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updateClosedCaptionsButton();
    }

    @Override
    public void finish()
    {
        // Every finish, including those called from onCreate, also tries to open the parent
        // activity.
        super.finish();
        openParentActivity();
    }

    protected void openParentActivity()
    {
        // Skipped while castManager is still null, as when onCreate finishes before assigning it,
        // and when there is no configuration. With no parent class configured, nothing starts.
        if (castManager == null || castManager.getConfiguration() == null)
        {
            return;
        }
        Class clazz = castManager.getConfiguration().getVideoControllerParentActivity();
        if (clazz != null)
        {
            startActivity(new Intent(this, clazz));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Without a manager the menu stays empty, yet true is still returned.
        if (castManager != null)
        {
            getMenuInflater().inflate(R.menu.menu_cast_expanded_controller, menu);
            castManager.addMediaRouterButton(this, menu);
        }
        return true;
    }

    protected void initClosedCaptionsButton()
    {
        closedCaptionsButton = (ImageButton) findViewById(R.id.button_closed_captions);

        if (null == castManager || null == closedCaptionsButton) return;

        // The button starts disabled, and updateClosedCaptionsButton enables it once the manager
        // reports a caption state.
        closedCaptionsButton.setEnabled(false);
        if (castManager.getConfiguration().isEnableCaptionsPreference())
        {
            closedCaptionsButton.setVisibility(View.VISIBLE);
            closedCaptionsButton.setOnClickListener(closedCaptionsClickListener);
        } else
        {
            closedCaptionsButton.setVisibility(View.GONE);
        }
    }

    /**
     * A hidden button is left untouched. A null from isCc608Enabled means the state is unknown and
     * disables the button, while true or false enables it and sets its selection.
     */
    protected void updateClosedCaptionsButton()
    {
        if (closedCaptionsButton == null) return;
        NLCastManager manager = getCastManager();
        if (View.GONE == closedCaptionsButton.getVisibility()) return;
        Boolean enable = manager.isCc608Enabled();
        if (null == enable)
        {
            closedCaptionsButton.setEnabled(false);
        } else
        {
            closedCaptionsButton.setEnabled(true);
            setClosedCaptionsSelected(enable);
        }
    }

    /**
     * Stores the selection as 1 or 0, written with apply, on every change, including the undo
     * after a failed request.
     */
    protected void setClosedCaptionsSelected(boolean captionsSelected)
    {
        if (closedCaptionsButton == null) return;
        closedCaptionsButton.setSelected(captionsSelected);
        SharedPreferences settings = this.getSharedPreferences("_garlavo_default_media_configurator_audio", Context.MODE_PRIVATE);
        settings.edit().putInt("_closed_caption", (captionsSelected ? 1 : 0)).apply();
    }

    @Override
    protected void onDestroy()
    {
        // Removes the listener from the client the manager holds at this point, before the
        // activity is torn down.
        if (castManager != null && castManager.getRemoteMediaClient() != null)
            castManager.getRemoteMediaClient().removeListener(remoteListener);
        super.onDestroy();
    }

    @Deprecated
    protected NLCastManager getCastManager()
    {
        return NLCast.getManager();
    }
}
