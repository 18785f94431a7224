/*
 * Parses JSON and XML into small bean classes through CommonParser and Parser. The beans use
 * AutoFill key, parent and path, a date Format, and a Necessary field. Together the tests cover
 * type conversion, nested lookups, defaults kept for absent keys, null list items for objects
 * lacking a necessary field, zero-filled gaps in number arrays, and ParserException for broken or
 * blank text.
 */
package com.garlavo.common.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.common.parser.reflect.Format;
import com.garlavo.common.parser.reflect.Necessary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The bean parser follows key, parent and path, converts numbers, dates and maps, keeps defaults
 * for absent keys, drops an object without a necessary field, and rejects broken text.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonParserTest {

    /**
     * Field sources: rounds from key "r"; blueHome from "home" inside the "blue" object; blueInfo
     * from the whole "blue" object as a map; date from "date" inside "meta", read as yyyy-MM-dd in
     * GMT. homes is matched by its field name, and state has no key in the input.
     */
    public static class Card implements CommonParser.IJSONObject {
        @AutoFill(key = "r") int rounds;
        @AutoFill(key = "home", parent = "blue") Home blueHome;
        @AutoFill(key = "blue") HashMap<String, String> blueInfo;
        @AutoFill(path = {"meta"}) @Format(pattern = "yyyy-MM-dd", timeZone = "GMT") Date date;
        String state = "0";
        List<Home> homes;
    }

    public static class Home {
        /**
         * An object without this field is not kept as a bean; it comes back as null.
         */
        @Necessary String city;
    }

    @Test
    public void fillsBeansFromJsonAndXml() throws Exception {
        Card card = CommonParser.parseObject("{\"r\": \"5\", \"blue\": {\"name\": \"A\", \"home\": {\"city\": \"X\"}},"
                + "\"meta\": {\"date\": \"1970-01-02\"}, \"homes\": [{\"city\": \"Y\"}, {\"town\": \"Z\"}]}", Card.class);
        // The quoted "5" is converted to the int field.
        assertEquals(5, card.rounds);
        assertEquals("X", card.blueHome.city);
        assertEquals("A", card.blueInfo.get("name"));
        // 1970-01-02 in GMT is one day after the epoch: 24 × 3600 × 1000 = 86400000 ms.
        assertEquals(86400000L, card.date.getTime());
        assertEquals("0", card.state);
        assertEquals("Y", card.homes.get(0).city);
        // The second home has "town" but no "city", so its slot holds null while the list keeps
        // its position.
        assertNull(card.homes.get(1));

        // The same bean class is read from a top-level JSON array with unquoted numbers.
        List<Card> cards = Parser.getInstance().parseList("[{\"r\": 3}, {\"r\": 4}]", Card.class);
        assertEquals(4, cards.get(1).rounds);

        // In XML, the attribute city="Q" fills the field of the same name.
        Home home = CommonParser.parseObject("<home city=\"Q\"/>", Home.class);
        assertEquals("Q", home.city);
    }

    public static class Rounds {
        int[] scores;
    }

    @Test
    public void leavesMissingItemsOfANumberArrayAtZero() throws Exception {
        // A JSON null in the array and an empty XML element both leave index 1 at the int default
        // 0. Both give {10, 0, 9}.
        assertArrayEquals(new int[]{10, 0, 9}, CommonParser.parseObject("{\"scores\": [10, null, 9]}", Rounds.class).scores);
        assertArrayEquals(new int[]{10, 0, 9},
                CommonParser.parseObject("<rounds><scores>10</scores><scores/><scores>9</scores></rounds>", Rounds.class).scores);
    }

    @Test
    public void rejectsBrokenOrEmptyText() {
        // Truncated JSON and text of only spaces must both raise ParserException, not return an
        // empty bean.
        assertThrows(ParserException.class, () -> CommonParser.parseObject("{\"r\": ", Card.class));
        assertThrows(ParserException.class, () -> CommonParser.parseObject("  ", Card.class));
    }
}
