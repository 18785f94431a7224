package com.garlavo.android.chromecast.utils;

import android.content.Context;
import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnPopupMenuListener;

/**
 * Both fields must be set before the first click, because popupMenuListener and context are used
 * without null checks.
 */
final class CastUtil$3 implements PopupMenu.OnMenuItemClickListener {
    OnPopupMenuListener popupMenuListener;
    Context context;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // An unrecognized menu ID leaves result false, so the failure toast is shown and false is
        // returned.
        boolean result = false;
        String msg = null;

        int id = item.getItemId();
        if (R.id.action_play_now == id) {
            result = popupMenuListener.onPlayNow();
            msg = NLCastTextProvider.getInstance().getText(context, R.string.nl_cast_queueplaynow);
        } else if (R.id.action_add_to_queue == id) {
            result = popupMenuListener.shouldShowPopupMenu();
            msg = NLCastTextProvider.getInstance().getText(context, R.string.nl_cast_addedtoqueue);
        } else if (R.id.action_play_next == id) {
            result = popupMenuListener.shouldHidePopupMenu();
            msg = NLCastTextProvider.getInstance().getText(context, R.string.nl_cast_queueplaynext);
        }
        if (!result) {
            Toast.makeText(context, NLCastTextProvider.getInstance().getText(context, R.string.nl_cast_queuefailed), Toast.LENGTH_SHORT).show();
        } else {
            // The success toast appears only for non-blank text; whitespace-only text shows
            // nothing.
            if (msg != null && msg.trim().length() > 0) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }

        return result;
    }
}
