package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.bean.FighterLimited;
import com.garlavo.smartphone.ufc.android.util.PageUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/**
 * The signed-in viewer's preferences against the backend stand-in: the drawer's preferences page
 * lists what the viewer follows, its content page saves the kinds picked there, and the onboarding
 * pages save the fighters picked there.
 */
public class PhonePersonalizationTest extends PhoneStandInTest {

    @Test
    public void thePreferencesPageListsWhatTheViewerFollows() throws Exception {
        MainActivity main = startMain();
        signIn();
        // the viewer follows a fighter, as the profile's follow box does
        FavoriteManager.getInstance().addFavorite(new FighterLimited("Oskar Brume", "oskar-brume"));
        waitFor(() -> favouriteNames().contains("Oskar Brume"));
        main.onPreferencesClicked();
        PersonalizationActivity preferences = next(PersonalizationActivity.class);
        RecyclerView rows = preferences.findViewById(R.id.list);
        waitFor(() -> rows.isShown() && text(rows, "1 fighters") != null);
        click(rows, "Fighters You Follow");
        FavoriteSettingActivity followed = next(FavoriteSettingActivity.class);
        waitFor(() -> text(followed.getWindow().getDecorView(), "Oskar Brume") != null);
    }

    @Test
    public void thePreferencesContentPageSavesTheKindsPicked() throws Exception {
        MainActivity main = startMain();
        signIn();
        main.onPreferencesClicked();
        PersonalizationActivity preferences = next(PersonalizationActivity.class);
        RecyclerView rows = preferences.findViewById(R.id.list);
        // the rows are there at once; a row tapped before the viewer's picks are in hands on no kinds
        waitFor(() -> rows.isShown() && text(rows, "None") != null);
        click(rows, "Things You Like to Watch");
        // the page offers the kinds of content of the favourite types feed
        View kinds = next(FavoriteSettingActivity.class).getWindow().getDecorView();
        waitFor(() -> text(kinds, "Documentaries") != null);
        click(kinds, "Documentaries");
        kinds.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.showedToast("Your changes are saved."));
        // the preferences opened anew count the kind the service now holds
        main.onPreferencesClicked();
        RecyclerView again = next(PersonalizationActivity.class).findViewById(R.id.list);
        waitFor(() -> again.isShown() && text(again, "1 picked") != null);
    }

    @Test
    public void aSaveTheNetworkDropsSaysSoAndCanBeSentAgain() throws Exception {
        MainActivity main = startMain();
        signIn();
        main.onPreferencesClicked();
        RecyclerView rows = next(PersonalizationActivity.class).findViewById(R.id.list);
        waitFor(() -> rows.isShown() && text(rows, "None") != null);
        click(rows, "Things You Like to Watch");
        View kinds = next(FavoriteSettingActivity.class).getWindow().getDecorView();
        waitFor(() -> text(kinds, "Documentaries") != null);
        click(kinds, "Documentaries");
        backend.stop();
        kinds.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.showedToast("Network error. Please try again."));
        assertTrue(kinds.findViewById(R.id.save).isEnabled());
    }

    @Test
    public void onboardingSavesTheFightersPicked() throws Exception {
        MainActivity main = startMain();
        signIn();
        PageUtil.openBoarding(main);
        BoardingActivity boarding = next(BoardingActivity.class);
        // the first ranked weight class's champion: Oskar Brume
        waitFor(() -> boarding.findViewById(R.id.list) != null && ((RecyclerView) boarding.findViewById(R.id.list)).getChildCount() > 0);
        ((RecyclerView) boarding.findViewById(R.id.list)).getChildAt(0).performClick();
        View next = boarding.findViewById(R.id.next);
        for (int page = 0; page < 3; page++) {
            next.performClick();
        }
        waitFor(() -> favouriteNames().contains("Oskar Brume"));
        assertTrue(boarding.isFinishing());
    }
}
