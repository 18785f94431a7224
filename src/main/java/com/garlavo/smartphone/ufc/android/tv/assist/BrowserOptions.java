/*
 * Holds a link and title for opening a page, and picks plain or internal options from a text
 * parameter. parse trims and lower-cases that parameter. Non-empty text that does not start with
 * "internal" gives plain options; anything else gives InternalBrowserOptions, whose feature bits
 * come from the space-separated words of the same text. The internal variant is Serializable and
 * keeps its features as an int bit set tested with checkFlags.
 */
package com.garlavo.smartphone.ufc.android.tv.assist;

import android.content.res.Resources;

import java.io.Serializable;
import java.util.Locale;

public class BrowserOptions
{
    String mLink, mTitle;

    public static BrowserOptions parse(String pathParam)
    {
        if (pathParam != null)
        {
            pathParam = pathParam.trim();
            if (pathParam.length() != 0)
            {
                pathParam = pathParam.toLowerCase(Locale.US);
                if (!pathParam.startsWith("internal"))
                {
                    return new BrowserOptions();
                }
            }
        }

        // null, empty and "internal..." values all yield internal options
        InternalBrowserOptions options = new InternalBrowserOptions();
        // The whole lower-cased string is passed, so for "internal zoom pdf" the word "internal"
        // matches no flag and the result is 1 | 4 = 5; for null or empty input the flags stay 0.
        options.setFlags(pathParam);
        return options;
    }

    public void setLink(String link)
    {
        mLink = link;
    }

    public String getLink()
    {
        return mLink;
    }

    public void setTitle(Resources res, int titleId)
    {
        // A missing Resources or a titleId of zero or less sets the title to null instead of
        // looking up a string.
        setTitle(res != null && titleId > 0 ? res.getString(titleId) : null);
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public static class InternalBrowserOptions extends BrowserOptions implements Serializable
    {
        public static final int FLAG_SUPPORT_ZOOM = 1;
        public static final int FLAG_SUPPORT_NAVIGATION = 1 << 1;
        public static final int FLAG_SUPPORT_PDF = 1 << 2;
        public static final int FLAG_ACCEPT_TITLE = 1 << 3;

        private static final long serialVersionUID = -7938291295373137915L;
        private int mFlags;

        public void setFlags(String flagsParam)
        {
            if (flagsParam == null)
            {
                return;
            }

            // Splitting on a single space leaves empty words between repeated spaces; they match
            // no flag and are ignored, as unknown words are.
            String[] flags = flagsParam.split(" ");
            int resultFlags = 0;
            for (String flag : flags)
            {
                if ("zoom".equalsIgnoreCase(flag))
                {
                    resultFlags |= FLAG_SUPPORT_ZOOM;
                }
                else if ("nav".equalsIgnoreCase(flag))
                {
                    resultFlags |= FLAG_SUPPORT_NAVIGATION;
                }
                else if ("pdf".equalsIgnoreCase(flag))
                {
                    resultFlags |= FLAG_SUPPORT_PDF;
                }
                else if ("accept-title".equalsIgnoreCase(flag))
                {
                    resultFlags |= FLAG_ACCEPT_TITLE;
                }
            }

            // Replaces any flags set before rather than adding to them.
            mFlags = resultFlags;
        }

        public void setFlags(int flags)
        {
            this.mFlags = flags;
        }

        public void addFlags(int flags)
        {
            mFlags |= flags;
        }

        public void clearFlags()
        {
            mFlags = 0;
        }

        public boolean checkFlags(int flags)
        {
            // True when any of the given bits is set, not all of them: with flags 1,
            // checkFlags(FLAG_SUPPORT_ZOOM | FLAG_SUPPORT_PDF) is true.
            return (mFlags & flags) != 0;
        }

        public int getFlags()
        {
            return mFlags;
        }
    }
}
