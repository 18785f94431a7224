/*
 * Inflates the playback layout and, on a fresh start, adds an ExoPlaybackOverlayFragment to its
 * fragment_container.
 */
package com.garlavo.smartphone.ufc.android.tv.exo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.garlavo.media.control.MediaRequest;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

/**
 * The old TV player screen: the video surface under the playback overlay, for the "program" and
 * "request" extras it is started with.
 */
public class ExoPlaybackOverlayActivity extends FragmentActivity {

    /**
     * Despite its name, this returns nothing and starts the activity at once. MediaRequest and
     * ProgramModel travel as intent extras, so both must be types an Intent can carry.
     */
    public static void newInstance(Context context, MediaRequest request, ProgramModel program) {
        Intent intent = new Intent(context, ExoPlaybackOverlayActivity.class);
        intent.putExtra("request", request);
        intent.putExtra("program", program);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_exo_playback);
        // On recreation the fragment manager restores the fragment by itself, and adding another
        // here would stack two players in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new ExoPlaybackOverlayFragment()).commit();
        }
    }
}
