/*
 * Two calls take the same Vote type, one for the vote and one for its result; errors are
 * inherited.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.Vote;

public interface VotePassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showVote(Vote vote);

    void showVoteResult(Vote vote);
}
