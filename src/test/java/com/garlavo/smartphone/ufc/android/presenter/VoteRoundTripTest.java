/*
 * Fan voting on event 2002, with the user signed in before every test. The first test drives
 * VotePresenter directly; its view appends every callback to answers, and await(answers.size())
 * waits for the next entry to arrive. The second test builds FightCardPrediction widgets and waits
 * on the visibility of their vote percentage and fighter name views.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.volley.VolleyError;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.bean.Vote;
import com.garlavo.smartphone.ufc.android.ui.passiveview.VotePassiveView;
import com.garlavo.smartphone.ufc.android.ui.widget.FightCardPrediction;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The fan prediction of a bout against the backend stand-in: an event starts with no votes, a
 * signed-in fan's pick is counted for the corner picked, and a later pick of the same fan
 * replaces the earlier one.
 */
public class VoteRoundTripTest extends LaunchedStandInTest {

    /**
     * showVote and showVoteResult both record the Vote, so the tests read the latest Vote
     * whichever of the two the presenter calls.
     */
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
        // Every test votes as a signed-in user.
        signIn();
    }

    @Test
    public void aPickIsCountedAndALaterPickReplacesIt() throws Exception {
        VotePresenter presenter = new VotePresenter(view);
        FightCard card = new FightCard();
        card.setBout("1");

        presenter.loadVotes("2002");
        // A fresh event starts with no bouts in its vote data.
        Vote none = (Vote) await(answers.size());
        assertTrue(none.getBouts().isEmpty());

        // true picks the red corner. Bout 1 then counts red "1" and blue "0".
        presenter.postVote(card, true, "2002");
        Vote.Bout bout = ((Vote) await(answers.size())).getBoutByNum(1);
        assertEquals("1", bout.getNumRed());
        assertEquals("0", bout.getNumBlue());

        // Picking blue with the same user replaces the first pick, so red drops back to "0" and
        // blue becomes "1" rather than both being "1".
        presenter.postVote(card, false, "2002");
        bout = ((Vote) await(answers.size())).getBoutByNum(1);
        assertEquals("0", bout.getNumRed());
        assertEquals("1", bout.getNumBlue());
        // Bout 2 was never voted on, so it has no entry.
        assertNull(((Vote) answers.get(answers.size() - 1)).getBoutByNum(2));
    }

    @Test
    public void aPickOnOneBoutLeavesTheNextBoutOpenToAPick() throws Exception {
        FightCardPrediction first = prediction("1");
        // Before any pick the percentage is hidden; clicking the left fighter's name must show it.
        waitFor(() -> first.findViewById(R.id.fight_card_vote_percent).getVisibility() == View.GONE);
        first.findViewById(R.id.left_fighter_name).performClick();
        waitFor(() -> first.findViewById(R.id.fight_card_vote_percent).getVisibility() == View.VISIBLE);

        FightCardPrediction second = prediction("2");
        waitFor(() -> second.findViewById(R.id.fight_card_vote_percent).getVisibility() == View.GONE);
        // The vote on bout 1 must not hide the second bout's pick controls.
        assertEquals(View.VISIBLE, second.findViewById(R.id.left_fighter_name).getVisibility());
    }

    private static FightCardPrediction prediction(String bout) {
        FightCard card = new FightCard();
        card.setBout(bout);
        card.setState("0");
        FightCardPrediction prediction = new FightCardPrediction(RuntimeEnvironment.getApplication());
        // The card is bound together with event 2002, the event the votes are sent for.
        prediction.setFightCard(card, "2002");
        return prediction;
    }
}
