// Stand-in for the Kochava attribution tracker (com.kochava.base.Tracker), which no registry serves.
// No attribution server can be had: events are built as the SDK would build them (a name and a JSON
// of the standard and custom fields) and go to the device log (tag "Kochava").
package com.kochava.base;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class Tracker {

    public static void sendEvent(Event event) {
        if (event != null) Log.i("Kochava", event.eventName + " " + event.data);
    }

    public static class Event {
        private final String eventName;
        private final JSONObject data = new JSONObject();

        public Event(String eventName) {
            this.eventName = eventName;
        }

        private Event put(String key, Object value) {
            try {
                data.put(key, value);
            } catch (JSONException ignored) {
                // key is never null here
            }
            return this;
        }

        public Event setName(String name) {
            return put("name", name);
        }

        public Event setDate(Date date) {
            return put("date", date == null ? null : date.getTime());
        }

        public Event setQuantity(double quantity) {
            return put("quantity", quantity);
        }

        public Event setPrice(double price) {
            return put("price", price);
        }

        public Event setCurrency(String currency) {
            return put("currency", currency);
        }

        public Event setOrderId(String orderId) {
            return put("order_id", orderId);
        }

        public Event setUserId(String userId) {
            return put("user_id", userId);
        }

        public Event addCustom(String key, String value) {
            return put(key, value);
        }

        public Event addCustom(String key, boolean value) {
            return put(key, value);
        }
    }
}
