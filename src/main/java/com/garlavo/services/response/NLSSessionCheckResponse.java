package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The state of the session: {"code":"loggedin"|"notloggedin","currentDate":"yyyy-MM-dd'T'HH:mm:ss.SSS"}.
 */
public class NLSSessionCheckResponse extends NLSResponse {

    private static final long serialVersionUID = -7542093010823525542L;

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private String currentDate;

    public boolean isLoggedIn() {
        return TextUtils.equals("loggedin", getCode());
    }

    /**
     * True when the server answered the check, whatever the session state.
     */
    @Override
    public boolean isSuccess() {
        return isLoggedIn() || TextUtils.equals("notloggedin", getCode());
    }

    public String getCurrentDate() {
        return currentDate;
    }

    /**
     * The server's current date, read in the given zone; null when the answer has none.
     */
    public Date getDate(TimeZone timeZone) throws ParseException {
        return parseDate(currentDate, timeZone);
    }

    static Date parseDate(String text, TimeZone timeZone) throws ParseException {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(timeZone != null ? timeZone : TimeZone.getTimeZone("GMT"));
        return format.parse(text);
    }
}
