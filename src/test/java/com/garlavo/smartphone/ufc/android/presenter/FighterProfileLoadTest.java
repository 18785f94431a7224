package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FighterDetail;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FighterLinkView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersDetailView;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Test;

/**
 * The fighter profile's load against the backend stand-in, as the profile screen joins it: a
 * fighter known only by name is looked up for its link name, and the link name loads the detail.
 */
public class FighterProfileLoadTest extends LaunchedStandInTest {

    private FighterPresenter presenter;

    private FighterDetail shown;

    private interface ProfileView extends FighterLinkView, FightersDetailView {
    }

    @Test
    public void aFighterFoundByNameLoadsItsDetailByLinkName() throws Exception {
        presenter = new FighterPresenter(new ProfileView() {
            @Override
            public void showLink(String link) {
                answers.add("link " + link);
                presenter.loadFighterDetail(link);
            }

            @Override
            public void showFighterDetail(FighterDetail detail) {
                shown = detail;
                answers.add(detail == null ? "no detail" : detail.getFirstName() + " " + detail.getLastName() + " " + detail.getWeightClass());
            }

            @Override
            public void showContent() {
                answers.add("empty");
            }

            @Override
            public void showError(VolleyError error) {
                answers.add("error");
            }
        });
        presenter.loadFighterLink("Tobin", "Vale");
        await(1);
        assertEquals("link tobin-vale", answers.get(0));
        assertEquals("Tobin Vale Heavyweight", answers.get(1));
        // the strikes' defense row is labelled as such, not as the grappling's takedown defense
        assertEquals("Defense", shown.getStrikesList().get(4).name);
    }
}
