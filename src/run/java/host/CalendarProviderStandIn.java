/*
 * A stand-in for the device's calendar provider (android.provider.CalendarContract: calendars, events,
 * their reminders and the instances view), for runs and tests; not a rebuild of it. The run host
 * registers it on the phone (a test may register it the same way: Robolectric.setupContentProvider).
 *
 * The device has one calendar, its primary one. The provider keeps the rows it is given per table,
 * each under its own id, and answers from them: a query or delete takes the selection the caller
 * writes (terms "column = value" or "column = ?" joined by AND, with the caller's arguments); the
 * instances of a time range (instances/when/BEGIN/END) are the events that fall in it. Deleting an
 * event deletes its reminders.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class CalendarProviderStandIn extends ContentProvider {
    private final Map<String, Map<Long, ContentValues>> tables = new TreeMap<>();
    private final Map<String, Long> lastIds = new TreeMap<>();
    private boolean changed;

    @Override
    public boolean onCreate() {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "owner@device.test");
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, "owner@device.test");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Calendar");
        calendar.put(CalendarContract.Calendars.IS_PRIMARY, 1);
        add("calendars", calendar);
        return true;
    }

    /** Keeps the row under the table's next id (ids are not used again). */
    private long add(String name, ContentValues values) {
        long id = lastIds.merge(name, 1L, Long::sum);
        table(name).put(id, new ContentValues(values));
        return id;
    }

    private Map<Long, ContentValues> table(String name) {
        return tables.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }

    /** The rows the uri and selection name, by id: an instance is its event's row with the event's id, begin and end. */
    private Map<Long, ContentValues> rows(Uri uri, String selection, String[] args) {
        String name = uri.getPathSegments().get(0);
        Map<Long, ContentValues> rows = new LinkedHashMap<>();
        table(name.equals("instances") ? "events" : name).forEach((id, values) -> {
            ContentValues row = new ContentValues(values);
            if (name.equals("instances")) {
                long begin = Long.parseLong(uri.getPathSegments().get(2));
                long end = Long.parseLong(uri.getPathSegments().get(3));
                if (row.getAsLong(CalendarContract.Events.DTSTART) > end || row.getAsLong(CalendarContract.Events.DTEND) < begin) {
                    return;
                }
                row.put(CalendarContract.Instances.EVENT_ID, id);
                row.put(CalendarContract.Instances.BEGIN, row.getAsLong(CalendarContract.Events.DTSTART));
                row.put(CalendarContract.Instances.END, row.getAsLong(CalendarContract.Events.DTEND));
            }
            row.put("_id", id);
            if ((uri.getPathSegments().size() == 1 || name.equals("instances") || id == ContentUris.parseId(uri)) && matches(row, selection, args)) {
                rows.put(id, row);
            }
        });
        return rows;
    }

    /** Whether the row meets the selection: terms "column = value" (a literal, or ? for the next argument) joined by AND. */
    private static boolean matches(ContentValues row, String selection, String[] args) {
        int next = 0;
        for (String term : selection == null || selection.trim().isEmpty() ? new String[0] : selection.split("(?i)\\s+and\\s+")) {
            String[] sides = term.split("=", 2);
            if (sides.length < 2) {
                throw new IllegalArgumentException("a selection this stand-in does not read: " + selection);
            }
            String value = sides[1].trim().equals("?") ? args[next++] : sides[1].trim().replaceAll("^'(.*)'$", "$1");
            if (!value.equals(String.valueOf(row.get(sides[0].trim())))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        Map<Long, ContentValues> rows = rows(uri, selection, args);
        if (projection == null) {
            TreeSet<String> columns = new TreeSet<>();
            rows.values().forEach(row -> columns.addAll(row.keySet()));
            projection = columns.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows.values()) {
            cursor.addRow(java.util.Arrays.stream(projection).map(row::get).toArray());
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = add(uri.getPathSegments().get(0), values);
        changed = true;
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("the app updates no calendar rows");
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        String name = uri.getPathSegments().get(0);
        java.util.Set<Long> ids = rows(uri, selection, args).keySet();
        table(name).keySet().removeAll(ids);
        if (name.equals("events")) { // an event's reminders go with it
            table("reminders").values().removeIf(r -> ids.contains(r.getAsLong(CalendarContract.Reminders.EVENT_ID)));
        }
        changed |= !ids.isEmpty();
        return ids.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** "calendar provider:" and its rows, per table, when they changed since the last call; else nothing. */
    public synchronized String changes() {
        StringBuilder b = new StringBuilder("calendar provider:\n");
        tables.forEach((name, rows) -> rows.forEach((id, row) -> {
            b.append("  ").append(name).append(' ').append(id);
            new TreeMap<>(row.valueSet().stream().collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, e -> String.valueOf(e.getValue()))))
                    .forEach((column, value) -> b.append(' ').append(column).append('=').append(value.matches("-?\\d+") ? value : "\"" + value + "\""));
            b.append('\n');
        }));
        boolean shown = changed;
        changed = false;
        return shown ? b.toString() : "";
    }
}
