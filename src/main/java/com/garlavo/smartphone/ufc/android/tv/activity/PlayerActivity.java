/*
 * Hosts a PlayerFragment for TV playback. Callers start it through newInstance, which puts the
 * media request and program into the intent; those extras become the fragment's arguments. Audio
 * focus is requested on creation and again on each resume. The focus listener pauses on a
 * transient or permanent loss and resumes on gain, and focus is abandoned on a permanent loss and
 * on destroy. On pause the activity asks to keep playing visibly behind other activities, and it
 * pauses playback when that is refused or later cancelled.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.fragment.PlayerFragment;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

public class PlayerActivity extends BaseActivity {

    public static final String KEY_REQUEST = "com.garlavo.android.tv.player.key_request";

    private PlayerFragment mPlayerFragment;
    /**
     * This is static, so it holds the value from the most recent newInstance call and is shared by
     * every instance.
     */
    private static boolean isPurchasable = false;
    private AudioManager am;

    /**
     * program must be non-null, since isPurchasable is read from it before the activity starts.
     */
    public static void newInstance(Context context, MediaRequest request, ProgramModel program) {
        Intent intent = new Intent();
        intent.setClass(context, PlayerActivity.class);
        intent.putExtra(KEY_REQUEST, request);
        intent.putExtra("program", program);
        isPurchasable = program.isPurchasable();
        context.startActivity(intent);
    }

    /**
     * mPlayerFragment is created in initComponent, which also makes the first focus request, so
     * focus callbacks arrive only after the fragment exists.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                mPlayerFragment.playPause(false);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                mPlayerFragment.playPause(true);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mPlayerFragment.playPause(false);
                am.abandonAudioFocus(afChangeListener);
            }
        }
    };

    /**
     * Focus is requested again on each resume, because a permanent loss abandons it in the
     * listener.
     */
    public void onResume() {
        super.onResume();

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setContentView(R.layout.tv_activity_player);
        initComponent();
    }

    @Override
    public void onPause() {
        // requestVisibleBehind returns false when the system will not let playback continue behind
        // another activity; in that case playback is paused here.
        if (!requestVisibleBehind(true)) {
            mPlayerFragment.playPause(false);
        }
        super.onPause();
    }

    @Override
    public void onActivityDestroyed() {
        if (am != null) {
            am.abandonAudioFocus(afChangeListener);
        }
        super.onActivityDestroyed();
    }

    @Override
    public void onVisibleBehindCanceled() {
        mPlayerFragment.playPause(false);
        super.onVisibleBehindCanceled();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The activity's extras are passed to the fragment unchanged as its arguments, so the fragment
     * reads KEY_REQUEST and "program" from the same keys that newInstance wrote.
     */
    private void initComponent() {

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mPlayerFragment = new PlayerFragment();
        mPlayerFragment.setArguments(this.getIntent().getExtras());
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, mPlayerFragment);
        fragmentTransaction.commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The gamepad B button closes the player and consumes the event; every other key goes
            // to the default handling.
            case KeyEvent.KEYCODE_BUTTON_B:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSearchRequested() {
        startActivity(new Intent(this, TVSearchActivity.class));
        return true;
    }

}
