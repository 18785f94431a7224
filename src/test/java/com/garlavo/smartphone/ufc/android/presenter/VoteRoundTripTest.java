package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.Vote;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VotePassiveView;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Before;
import org.junit.Test;

/**
 * The fan prediction of a bout against the backend stand-in: an event starts with no votes, a
 * signed-in fan's pick is counted for the corner picked, and a later pick of the same fan
 * replaces the earlier one.
 */
public class VoteRoundTripTest extends LaunchedStandInTest {

    private final VotePassiveView view = new VotePassiveView() {
        @Override
        public void showVote(Vote vote) {
            answers.add(vote);
        }

        @Override
        public void showVoteResult(Vote vote) {
            answers.add(vote);
        }

        @Override
        public void showContent() {
            answers.add("message");
        }

        @Override
        public void showError(VolleyError error) {
            answers.add(error);
        }
    };

    @Before
    public void signedIn() throws Exception {
        signIn();
    }

    @Test
    public void aPickIsCountedAndALaterPickReplacesIt() throws Exception {
        VotePresenter presenter = new VotePresenter(view);
        FightCard card = new FightCard();
        card.setBout("1");

        presenter.loadVotes("2002");
        Vote none = (Vote) await(answers.size());
        assertTrue(none.getBouts().isEmpty());

        presenter.postVote(card, true, "2002");
        Vote.Bout bout = ((Vote) await(answers.size())).getBoutByNum(1);
        assertEquals("1", bout.getNumRed());
        assertEquals("0", bout.getNumBlue());

        presenter.postVote(card, false, "2002");
        bout = ((Vote) await(answers.size())).getBoutByNum(1);
        assertEquals("0", bout.getNumRed());
        assertEquals("1", bout.getNumBlue());
        assertNull(((Vote) answers.get(answers.size() - 1)).getBoutByNum(2));
    }
}
