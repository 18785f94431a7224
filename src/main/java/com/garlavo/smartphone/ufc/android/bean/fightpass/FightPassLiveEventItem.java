/*
 * Wraps one NLSProgram and derives the values a live-event row shows from it: title, formatted
 * date strings, description, location and a purchase category. Nearly every derived getter returns
 * null or "" when no program is set, but getImageUrl reads the program directly, so setNlsProgram
 * must be called before it. getPurchaseType feeds both hasAmazon… methods, which pair the category
 * with an AccessManager check. The header, localization, original-item, watched-position and
 * ternary-title overrides return fixed null or -1, while data type and item view type are whatever
 * the caller last set.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import android.text.TextUtils;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPurchase;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.util.Locale;

public class FightPassLiveEventItem extends BaseFightPassItem
{

    /**
     * These three values are only stored through setDataType and read back through getDataType;
     * nothing in this class branches on them, and the field starts at 0, which matches none of
     * them.
     */
    public static final int DATA_TYPE_NON_ITEM = 1;
    public static final int DATA_TYPE_NORMAL = 2;
    public static final int DATA_TYPE_HEAD = 3;

    /**
     * serialVersionUID
     */
    private static final long	serialVersionUID	= -423526104560548827L;

    private boolean				isExpanded;
    private int					dataType;
    private int					itemViewType;
    private NLSProgram			nlsProgram;

    public FightPassLiveEventItem()
    {
    }

    @Override
    public String getTitle()
    {
        return nlsProgram == null ? null : nlsProgram.getName();
    }

    @Override
    public String getSubTitle()
    {
        if (nlsProgram == null)
        {
            return null;
        }

        // The begin date-time is preferred and the release date is the fallback; the output
        // pattern adds time and zone only when the begin date-time is present, so a
        // release-date-only program shows month, day and year.
        String withoutTime = TextUtils.isEmpty(nlsProgram.getBeginDateTime()) ? nlsProgram.getReleaseDate() : nlsProgram.getBeginDateTime();
        String displayTime = !TextUtils.isEmpty(nlsProgram.getBeginDateTime()) ? "MMM d, yyyy, hh:mma z" : "MMM d, yyyy";

        // Both sources are parsed with the same input pattern, so the release date must also be in
        // "yyyy-MM-dd'T'HH:mm:ss.SSS" form; uppercasing with Locale.US applies fixed case rules to
        // the month abbreviation and AM/PM marker whatever the device locale.
        return DateUtil.convertDateString(withoutTime, "yyyy-MM-dd'T'HH:mm:ss.SSS", displayTime).toUpperCase(Locale.US);
    }

    @Override
    public String getImageUrl()
    {
        // Builds the URL through NLImageManager's middle-size variant on every call; a null
        // program throws here.
        return NLImageManager.getInstance().getProgramMiddleImage(nlsProgram.getImage());
    }

    public void setNlsProgram(NLSProgram program)
    {
        this.nlsProgram = program;
    }

    public NLSProgram getNlsProgram()
    {
        return this.nlsProgram;
    }

    public void setIsExpanded(boolean isExpanded)
    {
        this.isExpanded = isExpanded;
    }

    public boolean isExpanded()
    {
        return isExpanded;
    }

    public void setItemViewType(int viewType)
    {
        this.itemViewType = viewType;
    }

    @Override
    public int getItemViewType()
    {
        return itemViewType;
    }

    @Override
    public int getDataType()
    {
        return dataType;
    }

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    /**
     * Returns "" with no program, "free" when the purchase list is null, "" when the list is
     * empty, and otherwise classifies by the first purchase only, so an empty list and a null list
     * give different answers.
     */
    public String getPurchaseType()
    {
        if (nlsProgram == null)
        {
            return "";
        }

        if (nlsProgram.getProgramPurchases() == null)
        {
            return "free";
        }

        if (!nlsProgram.getProgramPurchases().isEmpty())
        {
            // Use first
            NLSProgramPurchase purchase = nlsProgram.getProgramPurchases().get(0);
            // A purchase without a PPV object is treated as id 0 and so falls into the "fightpass"
            // case; any nonzero id gives "ppv".
            int ppvId = purchase.getPpv() != null ? purchase.getPpv().getId() : 0;
            if (ppvId == 0)
            {
                return "fightpass";
            }

            return "ppv";
        }

        return "";
    }

    /**
     * True only when the category is "ppv" and AccessManager reports the feature enabled for this
     * program's id; "ppv" is only returned when a program exists.
     */
    public boolean hasAmazonPPVAccess()
    {
        if (getPurchaseType().equals("ppv"))
        {
            AccessManager accessManager = AccessManager.getInstance();
            if (accessManager.isFeatureEnabled(nlsProgram != null ? nlsProgram.getId() : ""))
            {
                return true;
            }
        }

        return false;
    }

    public boolean hasAmazonFightPassAccess()
    {
        // Needs both the "fightpass" category and AccessManager.isAvailable(); a "free" or "ppv"
        // program always gets false here.
        return getPurchaseType().equals("fightpass") && AccessManager.getInstance().isAvailable();
    }

    public String getPurchaseStr()
    {
        if (nlsProgram == null)
        {
            return "";
        }

        return "";
    }

    public String getProgramCode()
    {
        if (nlsProgram == null)
        {
            return null;
        }
        return nlsProgram.getProgramCode();
    }

    /**
     * Joins code and name with ": " only when both are non-empty; code "A1" with name "Main Card"
     * gives "A1: Main Card", a name alone gives "Main Card", and both empty gives "".
     */
    public String getDescription()
    {
        if (nlsProgram == null)
        {
            return null;
        }

        String des = "";
        String programCode = nlsProgram.getProgramCode();
        String programName = nlsProgram.getName();

        if (!TextUtils.isEmpty(programCode))
        {
            des += programCode;
        }

        if (!TextUtils.isEmpty(programName))
        {
            des += TextUtils.isEmpty(des) ? "" : ": ";
            des += programName;
        }

        return des;
    }

    /**
     * Produces exactly the same string as getSubTitle.
     */
    public String getMonDate()
    {
        if (nlsProgram == null)
        {
            return null;
        }

        String withoutTime = TextUtils.isEmpty(nlsProgram.getBeginDateTime()) ? nlsProgram.getReleaseDate() : nlsProgram.getBeginDateTime();
        String displayTime = !TextUtils.isEmpty(nlsProgram.getBeginDateTime()) ? "MMM d, yyyy, hh:mma z" : "MMM d, yyyy";

        return DateUtil.convertDateString(withoutTime, "yyyy-MM-dd'T'HH:mm:ss.SSS", displayTime).toUpperCase(Locale.US);
    }

    public String getNormalDate()
    {
        if (nlsProgram == null)
        {
            return null;
        }

        String withoutTime = TextUtils.isEmpty(nlsProgram.getBeginDateTime()) ? nlsProgram.getReleaseDate() : nlsProgram.getBeginDateTime();

        // Same source choice as getMonDate, but the output is month abbreviation and day only and
        // is not uppercased.
        return DateUtil.convertDateString(withoutTime, "yyyy-MM-dd'T'HH:mm:ss.SSS", "MMM d");
    }

    /**
     * Venue and location are joined with "|" when both are non-empty; otherwise the venue alone is
     * returned, and failing that the raw location, which may itself be null or empty.
     */
    public String getLocation()
    {
        if (nlsProgram == null)
        {
            return null;
        }

        if (!TextUtils.isEmpty(nlsProgram.getVenue()) && !TextUtils.isEmpty(nlsProgram.getLocation()))
        {
            return nlsProgram.getVenue() + "|" + nlsProgram.getLocation();
        }

        if (!TextUtils.isEmpty(nlsProgram.getVenue()))
        {
            return nlsProgram.getVenue();
        }

        return nlsProgram.getLocation();
    }

    @Override
    public String getTitleLocalizationKey()
    {
        return null;
    }

    @Override
    public int getHeaderId()
    {
        return -1;
    }

    @Override
    public String getHeaderName()
    {
        return null;
    }

    @Override
    public String getHeaderNameLocalizationKey()
    {
        return null;
    }

    @Override
    public Object getOriginalItem()
    {
        return null;
    }

    @Override
    public String getLastWatchedPosition()
    {
        return null;
    }

    @Override
    public String getTernaryTitle()
    {
        return null;
    }
}
