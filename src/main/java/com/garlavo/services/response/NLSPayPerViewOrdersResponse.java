/*
 * NLSParseUtil fills orders from the "orders" key. When that key is absent or JSON null, getOrders
 * returns null rather than an empty list.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSOrder;

import java.util.List;

/**
 * The pay-per-view orders of the signed-in user: {"orders":[...]}.
 */
public class NLSPayPerViewOrdersResponse extends NLSResponse {

    private static final long serialVersionUID = 3411160969432203917L;

    private List<NLSOrder> orders;

    public List<NLSOrder> getOrders() {
        return orders;
    }
}
