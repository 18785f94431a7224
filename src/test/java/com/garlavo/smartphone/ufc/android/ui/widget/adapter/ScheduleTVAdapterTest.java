/*
 * Checks how the TV schedule adapter groups airings parsed from schedule XML by day. Three airings
 * are filled into a TvSchedule and handed to the adapter, and then the adapter's group count, view
 * types and header ids are read back. The default time zone and the registered date manager are
 * both changed for the test, and both are restored in the finally block.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import static org.junit.Assert.assertEquals;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.smartphone.ufc.android.bean.TvSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTVAdapterTest {

    @Test
    public void tvAiringsFromTheScheduleFeedGetOneDateHeaderPerDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The date manager already registered, if any, is kept so that the finally block can put
        // it back; null means none was there, and then nothing is restored.
        BaseManager previous = BaseManager.NLManagers.getManager("lib.manager.date");
        // The feed's times are GMT, and the expected days below are the GMT days, so the zone is
        // fixed here whatever the machine's zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        try {
            // A fresh DateManager is registered under the same key, so the parsing and the adapter
            // below use it.
            BaseManager.NLManagers.register("lib.manager.date", new DateManager());
            TvSchedule schedule = CommonParser.fill("<tvSchedule>"
                    + "<tvAiring><title>Preview</title><airDateGMT>2026-12-18 20:00:00.0</airDateGMT></tvAiring>"
                    + "<tvAiring><title>Prelims</title><airDateGMT>2026-12-18 23:00:00.0</airDateGMT></tvAiring>"
                    + "<tvAiring><title>Main card</title><airDateGMT>2026-12-19 01:00:00.0</airDateGMT></tvAiring>"
                    + "</tvSchedule>", new TvSchedule());
            ScheduleTVAdapter adapter = new ScheduleTVAdapter(RuntimeEnvironment.getApplication());
            adapter.setAirings(schedule.getTvAirings());

            // Three airings give three groups: one group per airing, not one per day.
            assertEquals(3, adapter.getGroupCount());
            // 20: first airing of its day, shown with the date header; 10: a later airing that day
            assertEquals(20, adapter.getGroupItemViewType(0));
            assertEquals(10, adapter.getGroupItemViewType(1));
            // The 01:00 airing falls on the 19th, so it opens a new day even though it comes only
            // two hours after the 23:00 one.
            assertEquals(20, adapter.getGroupItemViewType(2));
            // A header id is the day written as a yyyyMMdd number, so 2026-12-18 gives 20261218.
            assertEquals(20261218L, adapter.getHeaderId(1));
            assertEquals(20261219L, adapter.getHeaderId(2));
            // Index 3 gets -1 rather than a day's id.
            assertEquals(-1L, adapter.getHeaderId(3));
        } finally {
            // Restoring the zone in finally keeps later tests in the same JVM from running under
            // GMT, even when an assertion above fails.
            TimeZone.setDefault(zone);
            if (previous != null) {
                BaseManager.NLManagers.register("lib.manager.date", previous);
            }
        }
    }
}
