/*
 * At construction, the unexpired rows of the cookies table are loaded into an in-memory list.
 * After that, every read is served from the list, and every write changes the list and the table
 * together under the store's lock. addCookie, addCookies, clear, and clearExpired when it removed
 * something, then pass a copy of the list to the dispatcher, if one is set.
 */
package com.garlavo.common.connection.cookie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Cookie store kept in memory and persisted in a SQLite table, so cookies survive restarts.
 * Session cookies (no expiry) are kept in memory only.
 */
public class SQLiteCookieStore implements CookieStore {

    private static final String DB_NAME = "cookies.db";
    private static final String TABLE = "cookies";

    private final ArrayList<Cookie> cookies = new ArrayList<Cookie>();
    private final SQLiteOpenHelper helper;
    private CookieDispatcher dispatcher;

    public SQLiteCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The primary key on name, domain and path allows at most one row per cookie
                // identity, matching how putCookie replaces cookies.
                db.execSQL("CREATE TABLE " + TABLE + " (name TEXT, value TEXT, domain TEXT, path TEXT, expiry INTEGER, secure INTEGER,"
                        + " PRIMARY KEY (name, domain, path))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        load();
    }

    public synchronized void setCookieDispatcher(CookieDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    private void load() {
        Cursor c = null;
        try {
            // Columns are read by position, so the indexes below follow the CREATE TABLE column
            // order. Rows that have expired are skipped, but they stay in the table until
            // clearExpired or a replacement deletes them.
            c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, null);
            Date now = new Date();
            while (c.moveToNext()) {
                BasicClientCookie cookie = new BasicClientCookie(c.getString(0), c.getString(1));
                cookie.setDomain(c.getString(2));
                cookie.setPath(c.getString(3));
                cookie.setExpiryDate(new Date(c.getLong(4)));
                cookie.setSecure(c.getInt(5) != 0);
                if (!cookie.isExpired(now)) {
                    cookies.add(cookie);
                }
            }
        } catch (RuntimeException e) {
            // An unreadable database leaves the store empty.
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Two cookies are the same when their names match exactly and their domain and path match
     * ignoring case, with null equal only to null.
     */
    private static boolean same(Cookie a, Cookie b) {
        return a.getName().equals(b.getName()) && eq(a.getDomain(), b.getDomain()) && eq(a.getPath(), b.getPath());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    private void putCookie(Cookie cookie) {
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            if (same(it.next(), cookie)) {
                it.remove();
            }
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = {cookie.getName(), String.valueOf(cookie.getDomain()), String.valueOf(cookie.getPath())};
        // The stored row is deleted before the expiry check, so adding an already expired cookie
        // removes a saved cookie of the same identity. A null domain or path becomes the text
        // "null" through String.valueOf, the same way it is inserted.
        db.delete(TABLE, "name = ? AND domain = ? AND path = ?", args);
        if (cookie.isExpired(new Date())) {
            return;
        }
        cookies.add(cookie);
        // Only cookies with an expiry date get a row; session cookies stay in the list alone.
        if (cookie.getExpiryDate() != null) {
            ContentValues values = new ContentValues();
            values.put("name", cookie.getName());
            values.put("value", cookie.getValue());
            values.put("domain", String.valueOf(cookie.getDomain()));
            values.put("path", String.valueOf(cookie.getPath()));
            values.put("expiry", cookie.getExpiryDate().getTime());
            values.put("secure", cookie.isSecure() ? 1 : 0);
            db.insert(TABLE, null, values);
        }
    }

    private void dispatch() {
        if (dispatcher != null) {
            // The dispatcher gets a copy, so it can keep or iterate it while the store changes.
            dispatcher.dispatchCookies(new ArrayList<Cookie>(cookies));
        }
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie != null) {
            putCookie(cookie);
            dispatch();
        }
    }

    public synchronized void addCookies(Collection<Cookie> newCookies) {
        if (newCookies != null) {
            for (Cookie cookie : newCookies) {
                if (cookie != null) {
                    putCookie(cookie);
                }
            }
            // The dispatcher is told once for the whole batch, even when the batch was empty.
            dispatch();
        }
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies);
    }

    /** The cookies whose domain matches the given one (a cookie for ".a.com" matches "b.a.com"). */
    public synchronized List<Cookie> getCookiesByDomain(String domain) {
        List<Cookie> result = new ArrayList<Cookie>();
        for (Cookie cookie : cookies) {
            String d = cookie.getDomain();
            if (d == null) {
                continue;
            }
            String bare = d.startsWith(".") ? d.substring(1) : d;
            // Matches the bare domain itself or any subdomain, ignoring case. For the cookie
            // domain ".a.com", "a.com" and "b.a.com" match, but "ba.com" does not, because the
            // suffix must begin with a dot.
            if (domain.equalsIgnoreCase(bare) || domain.toLowerCase().endsWith("." + bare.toLowerCase())) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            if (it.next().isExpired(date)) {
                it.remove();
                removed = true;
            }
        }
        // The table is cleaned by its expiry column even when nothing in memory expired; the
        // dispatcher is told only when the list changed.
        helper.getWritableDatabase().delete(TABLE, "expiry <= ?", new String[]{String.valueOf(date.getTime())});
        if (removed) {
            dispatch();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        clear(true);
    }

    /**
     * Removes the cookies from memory; with reset, the persisted ones are deleted too, else they
     * come back on the next start.
     */
    public synchronized void clear(boolean reset) {
        cookies.clear();
        if (reset) {
            helper.getWritableDatabase().delete(TABLE, null, null);
        }
        // The dispatcher is told of the now empty list in either case.
        dispatch();
    }
}
