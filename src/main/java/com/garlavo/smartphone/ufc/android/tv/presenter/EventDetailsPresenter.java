/*
 * Binds a ProgramModel into the leanback details description area. It first paints the grandparent
 * and, if present, the great-grandparent of the description view in medium red. It then fills the
 * title and subtitle according to whether a program code exists. Finally it renders the
 * description as HTML, prepending a 4K notice on two specific TV models when the program is
 * high-res; the notice's wording depends on the owning activity's 4K playback check.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import android.graphics.Typeface;
import android.os.Build;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.activity.EventDetailsActivity;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

public class EventDetailsPresenter extends AbstractDetailsDescriptionPresenter {
    /**
     * Consulted during bind only, for canWatch4kOnExoplayer.
     */
    EventDetailsActivity ctx;

    public EventDetailsPresenter(EventDetailsActivity ctx) {
        this.ctx = ctx;
    }

    @Override
    protected void onBindDescription(ViewHolder vh, Object item) {
        // Change background colors

        ((View) vh.view.getParent().getParent())
                .setBackgroundColor(vh.view.getContext().getResources().getColor(R.color.medium_red));
        // The grandparent is cast without a check, but the great-grandparent may be absent, so it
        // is only coloured when non-null.
        if (vh.view.getParent().getParent().getParent() != null) {
            ((View) vh.view.getParent().getParent().getParent())
                    .setBackgroundColor(vh.view.getContext().getResources().getColor(R.color.medium_red));
        }

        // A null item skips all text binding, although the background colouring above has already
        // run.
        ProgramModel p = (ProgramModel) item;

        if (p != null) {
            // With a program code, the code becomes a bold 20sp title and the name a 32sp
            // subtitle. Without one, the name is the title and the subtitle is cleared.
            if (!TextUtils.isEmpty(p.getProgramCode())) {
                vh.getTitle().setText(p.getProgramCode());
                vh.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                vh.getTitle().setTypeface(Typeface.DEFAULT_BOLD);
                vh.getSubtitle().setText(p.getName());
                vh.getSubtitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            } else {
                vh.getTitle().setText(p.getName());
                vh.getSubtitle().setText("");
            }

            // Check 4k support

            String sonyCert = p.getProgramCode() + " is available in 4K on your TV. " + "Find out more, " + "go to " +
                    "<b>www.streaming" + ".example/4k</b><br>";

            // Build.MODEL is compared by exact, case-sensitive string equality, so any other model
            // name gets the plain description.
            String device = Build.MODEL;
            String body = p.getDescription();

            // only on sony
            if (p.isHighRes() && (device.equals("BRAVIA 4K GB") || device.equals("BRAVIA 4K 2015"))) {

                // The same high-res program gets either the availability notice or a
                // firmware-update message, depending on the activity's playback check.
                if (ctx.canWatch4kOnExoplayer()) {
                    body = sonyCert + body;
                } else {
                    body = "Please update your firmware to watch content in 4k. \n" + body;
                }
            }

            // Html.fromHtml renders the <b> and <br> tags in the prepended notice as styled text.
            if (body != null) {
                vh.getBody().setText(Html.fromHtml(body));
            }
        }
    }

}
