/*
 * Programs are built from minimal JSON with NLSParseUtil and passed to buildLiveEventItems. One
 * test checks the order and kind of the rows returned. The other checks the date text of the first
 * row.
 */
package com.garlavo.smartphone.ufc.android.tv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.util.NLSParseUtil;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem;
import com.garlavo.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fight pass live-events rows: the main events first (a program that belongs to a main program
 * is left out there), then the separator, then every program.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class TVFightPassUtilTest {

    @Test
    public void mainEventsThenTheSeparatorThenEveryProgram() throws Exception {
        // Program 1 has an event. Program 2 has the same event and names program 1 as its main
        // program. Program 3 has no event.
        List<NLSProgram> programs = Arrays.asList(
                NLSParseUtil.parse("{\"id\":\"1\",\"eventId\":\"10\"}", NLSProgram.class),
                NLSParseUtil.parse("{\"id\":\"2\",\"eventId\":\"10\",\"mainProgramId\":\"1\"}", NLSProgram.class),
                NLSParseUtil.parse("{\"id\":\"3\"}", NLSProgram.class));

        List<String> rows = new ArrayList<>();
        // Each row is written as "dataType:programId", with "-" for a row that holds no program,
        // the separator.
        for (FightPassLiveEventItem item : TVFightPassUtil.INSTANCE.buildLiveEventItems(programs)) {
            rows.add(item.getDataType() + ":" + (item.getNlsProgram() == null ? "-" : item.getNlsProgram().getId()));
        }

        // Traced: the type 1 rows hold 1 and 3, with 2 left out for its mainProgramId. Then comes
        // the type 3 separator, then type 2 rows for all three programs in input order.
        assertEquals(Arrays.asList("1:1", "1:3", "3:-", "2:1", "2:2", "2:3"), rows);
    }

    @Test
    public void anEventAtNoonShowsItsAfternoonTime() throws Exception {
        List<NLSProgram> programs = Arrays.asList(NLSParseUtil.parse(
                "{\"id\":\"1\",\"eventId\":\"10\",\"beginDateTime\":\"2020-05-01T12:30:00.000\"}", NLSProgram.class));

        String date = TVFightPassUtil.INSTANCE.buildLiveEventItems(programs).get(0).getMonDate();

        // Only the date prefix and ":30PM" are checked, not the hour digits. A 12:30 start must
        // read as afternoon on the 12-hour clock.
        assertTrue(date, date.startsWith("MAY 1, 2020, ") && date.contains(":30PM"));
    }
}
