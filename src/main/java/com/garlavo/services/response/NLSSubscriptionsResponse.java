package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSSubscription;

import java.util.List;

/**
 * The subscriptions of the signed-in user: {"subs":[...]}; empty when there are none.
 */
public class NLSSubscriptionsResponse extends NLSResponse {

    private static final long serialVersionUID = -1114453466811620302L;

    private List<NLSSubscription> subs;

    public List<NLSSubscription> getSubs() {
        return subs;
    }
}
