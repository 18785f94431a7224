package com.garlavo.android.chromecast.ui.player.controller;

import androidx.annotation.NonNull;
import android.view.View;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.NLCastManager;

class ClosedCaptionController$1 implements View.OnClickListener {

    NLCastManager castManager;
    ClosedCaptionController controller;
    @Override
    public void onClick(View v) {
        // The selected state stands for the caption state currently shown.
        final boolean on = v.isSelected();
        // Flips the button at once. The callback below then keeps the new state on success, or
        // restores the old one on failure or a null status.
        controller.updateCaptionState(!on);
        castManager.setCc608Enabled(!on, new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                if(status != null && status.isSuccess()){
                    controller.updateCaptionState(!on);
                } else {
                    controller.updateCaptionState(on);
                }
            }
        });
    }
}
