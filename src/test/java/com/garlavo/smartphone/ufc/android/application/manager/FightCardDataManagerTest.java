/*
 * Loads program 2001 through VideosDAO, then hands it to FightCardDataManager for a passive view
 * registered under the tag detail. Every callback appends to the answers list inherited from
 * LaunchedStandInTest, and await(n) waits for the entry at index n. Index 0 is therefore the
 * program and index 1 the card list.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.VideosDAO;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightCardPassiveView;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The fight card of an upcoming event against the backend stand-in: a view registered under a tag
 * gets the event's bouts (main event last, numbered from the end) once the program is asked for,
 * and the loaded bouts can be looked up again by program.
 */
@Config(application = FightCardDataManagerTest.App.class)
public class FightCardDataManagerTest extends LaunchedStandInTest {

    /**
     * The test application registers the fight card manager on top of the core managers, under the
     * key lib.manager.fightcard.
     */
    public static class App extends LaunchManagerTest.CoreApp {
        @Override
        protected void registerManagers() {
            super.registerManagers();
            registerManager("lib.manager.fightcard", new FightCardDataManager());
        }
    }

    @Test
    public void aRegisteredViewGetsTheBoutsOfItsProgram() throws Exception {
        // Success and error both append to answers, so await(0) always returns. An error then
        // fails at the NLSProgram cast.
        new VideosDAO().getProgramDetails("2001", new VolleyListener<NLSProgramDetailsResponse>() {
            @Override
            public void onResponse(NLSProgramDetailsResponse response) {
                answers.add(response.getDetail());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answers.add(error);
            }
        });
        NLSProgram program = (NLSProgram) await(0);

        FightCardDataManager manager = FightCardDataManager.getInstance();
        manager.registerPassiveView("detail", new FightCardPassiveView() {
            @Override
            public void showFightCards(NLSProgram p, ArrayList<FightCard> cards, boolean live) {
                answers.add(cards);
            }

            @Override
            public void showProgramFlags(NLSProgram p, boolean isLive, boolean access) {
                // Flag updates are recorded only as a marker string.
                answers.add("flags");
            }
        });
        // It returns true when a load was started for this tag and program.
        assertTrue(manager.updateProgram("detail", program));
        @SuppressWarnings("unchecked")
        List<FightCard> cards = (List<FightCard>) await(1);
        // The event has two bouts, and the card at index 0 carries bout 0.
        assertEquals(2, cards.size());
        assertEquals("0", cards.get(0).getBout());
        assertEquals("1", cards.get(1).getBout());
        // A loaded card can be looked up again by its program id.
        assertNotNull(manager.findFightCard(program.getId(), cards.get(0)));

        // Asking again for the same program loads nothing.
        assertFalse(manager.updateProgram("detail", program));
    }
}
