/*
 * Adds and removes calendar entries that remind the user of programs. hasReminder searches event
 * instances in the chosen calendar, from one day ago to 100 days ahead, for an ORIGINAL_ID equal
 * to the numeric program id. toggleReminder runs a ManipulateAlarmTask that, based on that check,
 * inserts an event with a reminder or deletes events with that ORIGINAL_ID in the background. Back
 * on the main thread it either informs registered listeners or, when insertion produced no id,
 * opens the system calendar editor prefilled with the program.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;

import com.garlavo.app.core.util.NLServiceDateUtil;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RemindManager extends BaseManager
{
    private static Context appContext;
    /**
     * Created on the first addListener and null until then. The list allows duplicates, and
     * removeListener removes one occurrence.
     */
    private List<LocalReminderListener> listeners;

    public static RemindManager getInstance()
    {
        return (RemindManager) NLManagers.getManager("lib.manager.reminder");
    }

    @Override
    protected void onCreate(Application application)
    {
        super.onCreate(application);
        RemindManager.appContext = application;
    }

    public void addListener(LocalReminderListener listener)
    {
        if (listeners == null)
        {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(LocalReminderListener listener)
    {
        if (listeners == null)
        {
            return;
        }
        listeners.remove(listener);
    }

    public boolean hasReminder(NLSProgram program)
    {
        if (program == null)
        {
            return false;
        }
        return hasReminder(program.getId());
    }

    /**
     * Returns false for a null id, on any query exception and when the provider gives no cursor.
     */
    public boolean hasReminder(String programId)
    {
        if (programId == null)
        {
            return false;
        }

        boolean result = false;

        final String[] CALENDARS_PROJECTION = new String[]{
                CalendarContract.Instances.ORIGINAL_ID,
                CalendarContract.Instances.TITLE,
        };
        final long startMillis;
        final long endMillis;

        // Specify the date range you want to search for recurring
        // event instances
        long currentTime = System.currentTimeMillis();
        // 1000 × 60 × 60 × 24 = 86,400,000 ms fits in an int, but 100 days is 8,640,000,000 ms,
        // beyond the int range, which is why the next line uses a long literal.
        startMillis = currentTime - 1000 * 60 * 60 * 24;
        endMillis = currentTime + 1000L * 60 * 60 * 24 * 100;

        // Construct the query with the desired date range.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The instances URI takes the search range as two path segments, begin first, then end.
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, endMillis);

        try
        {
            ContentResolver contentResolver = appContext.getContentResolver();

            // Submit the query
            Cursor eventCursor = contentResolver.query(builder.build(), CALENDARS_PROJECTION,
                    CalendarContract.Instances.CALENDAR_ID + " = ?", new String[]{getCalendarIdString(appContext)}, null);
            long reminderEventId = ParseUtil.parseLong(programId);
            if (eventCursor == null)
            {
                result = false;
            }
            else
            {
                while (eventCursor.moveToNext())
                {
                    // Column 0 is ORIGINAL_ID from the projection, compared with the id
                    // ManipulateAlarmTask stores when adding.
                    long eventId = eventCursor.getLong(0);
                    if (reminderEventId == eventId)
                    {
                        result = true;
                        break;
                    }
                }
                eventCursor.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * hasReminder runs in the task's constructor, on the calling thread, before execute starts the
     * background work.
     */
    public void toggleReminder(NLSProgram program)
    {
        new ManipulateAlarmTask(program).execute();
    }

    private String getCalendarIdString(Context context)
    {
        int alarmCalendarId = findPrimaryCalendarId(context);
        return String.valueOf(alarmCalendarId);
    }

    /**
     * Falls back to id 1 when the calendar table has no rows. Otherwise each row overwrites
     * calendarId, and the loop stops at the first row whose IS_PRIMARY is "1", so with no primary
     * calendar the last row's id is used. Example: rows 3 (not primary), 5 (primary), 7 give 5.
     */
    private int findPrimaryCalendarId(Context context)
    {

        int calendarId = 1;

        ContentResolver cr = context.getContentResolver();
        Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
        String[] projection = new String[]{
                CalendarContract.Calendars._ID, // 0
                CalendarContract.Calendars.ACCOUNT_NAME, // 1
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, // 2
                CalendarContract.Calendars.OWNER_ACCOUNT, // 3
                CalendarContract.Calendars.IS_PRIMARY, // 4
        };

        Cursor cursor = cr.query(builder.build(), projection, null, null, null);
        if (cursor.moveToFirst())
        {

            String calIsPrimary;

            do
            {
                cursor.getString(2);
                calIsPrimary = cursor.getString(4);

                calendarId = (int) cursor.getLong(0);
                if (calIsPrimary.equals("1"))
                {
                    break;
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return calendarId;
    }

    public interface LocalReminderListener
    {
        void onReminderChanged(NLSProgram program, boolean isReminderSet);
    }

    /**
     * The constructor gathers every value, so doInBackground only touches the content resolver;
     * addMode is fixed when the task is built, from hasReminder at that moment.
     */
    private class ManipulateAlarmTask extends AsyncTask<Void, Void, Boolean>
    {
        private final NLSProgram program;
        private boolean addMode;
        private long lastResultId;//123 means not add the record to calendar
        private long eventId;
        private String title;
        private String description;
        /**
         * Stay 0 when the program has no begin or end date; openCalendarEditor treats values of 1
         * or less as missing.
         */
        private long startTime;
        private long endTime;

        public ManipulateAlarmTask(NLSProgram program)
        {
            this.program = program;
            if (program != null)
            {
                addMode = !hasReminder(program.getId());
                eventId = ParseUtil.parseLong(program.getId());
                title = program.getName();
                description = program.getDescription();

                Date d;
                if ((d = NLServiceDateUtil.getBeginDate(program)) != null)
                {
                    startTime = d.getTime();
                }
                if ((d = NLServiceDateUtil.getEndDate(program)) != null)
                {
                    endTime = d.getTime();
                }

            }
        }

        protected Boolean doInBackground(Void... params)
        {
            try
            {
                ContentResolver cr = appContext.getContentResolver();
                if (addMode)
                {
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.CALENDAR_ID, getCalendarIdString(appContext));
                    values.put(CalendarContract.Events.ORIGINAL_ID, eventId);
                    values.put(CalendarContract.Events.TITLE, title);
                    values.put(CalendarContract.Events.DESCRIPTION, description);

                    values.put(CalendarContract.Events.DTSTART, startTime);
                    values.put(CalendarContract.Events.DTEND, endTime);

                    values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                    // Preset so an insert that throws leaves the value that sends notifyListeners
                    // to the calendar editor.
                    lastResultId = 123;
                    Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                    try
                    {
                        // On success the new event's row id comes from the last segment of the
                        // returned URI and becomes event_id of the reminder row.
                        lastResultId = uri == null ? 123 : Long.parseLong(uri.getLastPathSegment());
                        // Add 60 minutes before
                        ContentValues reminderValues = new ContentValues();
                        reminderValues.put("event_id", lastResultId);
                        reminderValues.put("method", 1);
                        reminderValues.put("minutes", 60);

                        uri = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
                        // From here lastResultId holds the reminder row id, not the event id.
                        lastResultId = uri == null ? 123 : Long.parseLong(uri.getLastPathSegment());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The boolean reaches onPostExecute, but notifyListeners decides only from
                    // lastResultId.
                    return !(eventId != lastResultId);
                }
                else
                {
                    // No calendar filter is added, so every event with this ORIGINAL_ID is
                    // removed. lastResultId gets the row count; removing zero rows still notifies
                    // listeners with false.
                    int rows = cr.delete(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.ORIGINAL_ID + "=" + eventId
                            , null);
                    lastResultId = rows;
                }
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Delete mode and any caught exception end with a null result.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean success)
        {
            notifyListeners(success);
        }

        protected void notifyListeners(Boolean success)
        {
            super.onPostExecute(success);

            // In add mode the 123 value sends the user to the calendar editor instead of notifying
            // listeners; in delete mode it leads to no action.
            if (lastResultId == 123)
            {
                openCalendarEditor();
            }
            else
            {
                if (listeners != null)
                {
                    // Each listener receives the program and addMode, meaning which action was
                    // attempted, not whether the provider accepted it.
                    for (LocalReminderListener listener : listeners)
                    {
                        if (addMode)
                        {
                            listener.onReminderChanged(program, true);
                        }
                        else
                        {
                            listener.onReminderChanged(program, false);
                        }
                    }
                }
            }

        }

        /**
         * Prefills the system insert screen so the user can save the event by hand. The NEW_TASK
         * flag is needed because the activity is started from the application context, not from an
         * activity.
         */
        private void openCalendarEditor()
        {
            if (addMode)
            {
                //Insert event
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI);
                if (title != null)
                {
                    intent.putExtra(CalendarContract.Events.TITLE, title);
                }
                if (description != null)
                {
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
                }
                if (startTime > 1)
                {
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
                }
                if (endTime > 1)
                {
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
                }
                intent.putExtra(CalendarContract.Events.ORIGINAL_ID, eventId);
                // The event is all-day unless both times are known; for example, a program with a
                // start but no end date opens as all-day with only the begin time set.
                intent.putExtra(CalendarContract.Events.ALL_DAY, !(startTime > 1 && endTime > 1));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        }
    }
}
