/*
 * Estimates the current server time from the last server timestamp received. It advances that
 * timestamp by the monotonic time elapsed since then, so changes to the device wall clock do not
 * shift it.
 */
package com.garlavo.app.core.assist;

import android.os.SystemClock;

import java.util.Date;

public class ServerTimeClock {

    private Date serverTime;
    private long syncElapsedTime;

    public void setServerTime(Date value) {
        if (value != null) {
            serverTime = value;
            syncElapsedTime = SystemClock.elapsedRealtime();
        }
    }

    public Date getServerTime() {
        return getServerTime(false);
    }

    public Date getServerTime(boolean nullIfNotSynced) {
        Date value;
        if (serverTime != null) {
            // For example, syncing when elapsedRealtime was 5000 and reading at 8000 adds 3
            // seconds to the stored server time.
            value = new Date(serverTime.getTime() + SystemClock.elapsedRealtime() - syncElapsedTime);
        } else {
            value = nullIfNotSynced ? null : new Date();
        }
        return value;
    }

}
