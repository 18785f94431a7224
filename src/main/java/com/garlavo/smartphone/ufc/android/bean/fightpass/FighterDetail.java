/*
 * Fighter profile whose plain fields are filled from JSON keys by CommonParser, while the three
 * Profile lists are excluded from that fill and built by prepareData. prepareData must run after
 * parsing and before the lists are read, because they stay null until then; it reads home and
 * fighthome, so both must already be present. It pairs localized labels with values, converts
 * pounds to kilograms, blanks empty or "0" values, and orders the about rows differently on
 * phones. Profile is an immutable label/value row with a header flag, and Home holds the parsed
 * country, city and state.
 */
package com.garlavo.smartphone.ufc.android.bean.fightpass;

import android.text.TextUtils;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.bean.IFighter;

import java.io.Serializable;
import java.util.ArrayList;

public class FighterDetail implements CommonParser.IJSONObject, IFighter, Serializable
{

    /**
     * Value given to rows whose source data is missing or zero, so they still appear with a blank
     * value.
     */
    private static final String EMPTY = "";

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 5959183483860210214L;


    /**
     * Marked ignore so the parser leaves this list alone; prepareData rebuilds it from scratch on
     * every call.
     */
    @AutoFill(ignore = true)
    private ArrayList<Profile> aboutList;

    @AutoFill(ignore = true)
    private ArrayList<Profile> strikesList;

    @AutoFill(ignore = true)
    private ArrayList<Profile> grapplingList;

    // Field names match the JSON keys filled by the parser
    private String id;
    /**
     * f and l back getFirstName and getLastName, w, ls and d are joined by getRecord, and u is
     * passed to the link-name helpers.
     */
    private String f;
    private String l;
    private String i;
    private String nickname;
    private String w;
    private String ls;
    private String d;
    private String u;
    private String age;
    private String height;
    private String heightcm;
    private Home home;
    private Home fighthome;
    private String reach;
    private String slpm;
    private String sapm;
    private String stracc;
    private String strdef;
    private String tdacc;
    private String tddef;
    private String subavg;
    private String tdavg;
    private String weight;
    private String wc;
    private boolean champ;
    private String rank;

    public ArrayList<Profile> getAboutList()
    {
        return aboutList;
    }

    public ArrayList<Profile> getStrikesList()
    {
        return strikesList;
    }

    public ArrayList<Profile> getGrapplingList()
    {
        return grapplingList;
    }

    public String getTakeDownAccuracy()
    {
        return tdacc;
    }

    public String getTakeDownDefense()
    {
        return tddef;
    }

    public String getSubmissionAvegage()
    {
        return subavg;
    }

    public String getDefense()
    {
        return strdef;
    }

    public String getLandedPerMinute()
    {
        return slpm;
    }

    public String getStriking()
    {
        return stracc;
    }

    public String getTakeDownAvegage()
    {
        return tdavg;
    }

    public String getAbsorbedPerMinute()
    {
        return sapm;
    }

    public ArrayList<Profile> getAbout()
    {
        return null;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getFirstName()
    {
        return f;
    }

    @Override
    public String getLastName()
    {
        return l;
    }

    @Override
    public String getName()
    {
        // Delegates to IFighterHelper with null as the first argument, the same pattern getSeoName
        // uses.
        return IFighterHelper.getName(null,this);
    }

    @Override
    public String getNickName()
    {
        return nickname;
    }

    @Override
    public String getRecord()
    {
        // Joins the three fields with dashes, so "20", "3" and "0" give "20-3-0"; string
        // concatenation turns any missing field into the text "null".
        return w+"-"+ls+"-"+d;
    }

    @Override
    public String getLinkName()
    {
        return IFighterHelper.getLinkName(u,this);
    }

    @Override
    public String getWeightClass()
    {
        return wc;
    }

    @Override
    public boolean isChamp()
    {
        return champ;
    }

    @Override
    public String getPfp()
    {
        return null;
    }

    @Override
    public boolean isLinkNameValid()
    {
        return IFighter.IFighterHelper.isLinkNameValid(u,this);
    }

    public String getReach()
    {
        return reach;
    }

    public String getHeightCm()
    {
        return heightcm;
    }

    public String getHeight()
    {
        return height;
    }

    public String getAge()
    {
        return age;
    }

    public Home getFightHome()
    {
        return fighthome;
    }

    public Home getHome()
    {
        return home;
    }

    public String getWeight()
    {
        return weight;
    }

    @Override
    public String getSeoName()
    {
        return IFighterHelper.getSeoName(null,this);
    }

    @Override
    public String getRank()
    {
        return rank;
    }


    /**
     * The phone branch builds seven rows (header, weight class, age, from, height, fights out of,
     * reach). The other branch builds six and orders them header, weight class, from, fights out
     * of, age, height, with no reach row.
     */
    public void prepareData()
    {
        aboutList = new ArrayList<Profile>(7);
        if (DeviceManager.getDefault().isPhone())
        {
            aboutList.add(Profile.newHeaderInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.about")));
            // The row is blank whenever parse2KG gives "", meaning weight is empty or "0";
            // otherwise the format receives weight class, pounds and kilograms in that order.
            String temp = !TextUtils.isEmpty(parse2KG(getWeight())) ? String.format(
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.weightclass.format"), getWeightClass(), getWeight(), parse2KG(getWeight())) : EMPTY;
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.weightclass"), temp));
            temp = filterZero(getAge());
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.age"), temp));
            // An empty city leaves a leading ", ", which the phone branch strips so only the
            // country shows; city "" with country "Brazil" gives "Brazil".
            temp = getHome().getCity() + ", " + getHome().getCountry();
            //Append a check to avoid empty city names
            temp = temp.startsWith(", ") ? temp.substring(2) : temp;
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.from"), temp));
            temp = String.format(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.height.format"), getHeight(), getHeightCm());
            // The formatted string is built first and then discarded if either height value is
            // empty or "0", so one missing unit blanks the whole row.
            temp = TextUtils.isEmpty(getHeight()) || TextUtils.isEmpty(getHeightCm()) || getHeight().equalsIgnoreCase("0") || getHeightCm()
                    .equalsIgnoreCase("0") ? EMPTY : temp;
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.height"), temp));
            temp = getFightHome().getCity() + ", " + getFightHome().getCountry();
            //Append a check to avoid empty city names
            temp = temp.startsWith(", ") ? temp.substring(2) : temp;
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.fightsoutof"), temp));
            temp = filterZero(getReach());
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.reach"), temp));
        } else
        {
            aboutList.add(Profile.newHeaderInstance(ConfigurationManager.NLConfigurations.NLLocalization.
                    getString("nl.p.fightersprofile.about")));

            String temp = !TextUtils.isEmpty(parse2KG(getWeight())) ? String.format(
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.weightclass.format"), getWeightClass(), getWeight(), parse2KG(getWeight())) : EMPTY;
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.weightclass"), temp));

            temp = getHome().getCity() + ", " + getHome().getCountry();
            //Append a check to avoid empty city names
            temp = temp.startsWith(", ") ? EMPTY : temp;
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.from"), temp));
            temp = getFightHome().getCity() + ", " + getFightHome().getCountry();
            //Append a check to avoid empty city names
            temp = temp.startsWith(", ") ? EMPTY : temp;
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.fightsoutof"), temp));
            temp = filterZero(getAge());
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.age"), temp));
            temp = String.format(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.height.format"), getHeight(), getHeightCm());
            temp = TextUtils.isEmpty(getHeight()) || TextUtils.isEmpty(getHeightCm()) || getHeight().equalsIgnoreCase("0") || getHeightCm()
                    .equalsIgnoreCase("0") ? EMPTY : temp;
            aboutList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.height"), temp));
        }
        // Accuracy and defense get a "%" suffix while the per-minute rates do not; a null or empty
        // source then becomes "null%" or "%", which Profile turns into "".
        strikesList = new ArrayList<Profile>(5);
        strikesList.add(Profile.newHeaderInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.significantstrikes")));
        strikesList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.landedperminutelowercase"),
                getLandedPerMinute()));
        strikesList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.accuracylowercase"),
                getStriking() + "%"));
        strikesList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.
                getString("nl.p.fightersprofile.absorbedperminutelowercase"), getAbsorbedPerMinute()));
        strikesList.add(Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.info.defense"),
                getDefense() + "%"));
        // All four grappling values get "%", including both averages.
        grapplingList = new ArrayList<Profile>(5);
        grapplingList.add(Profile.newHeaderInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.grappling")));
        grapplingList.add(
                Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.takedownaveragelowercase"),
                        getTakeDownAvegage() + "%"));
        grapplingList.add(
                Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.takedownaccuracylowercase"),
                        getTakeDownAccuracy() + "%"));
        grapplingList.add(
                Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.takedowndefenselowercase"),
                        getTakeDownDefense() + "%"));
        grapplingList.add(
                Profile.newInstance(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightersprofile.submissionaveragelowercase"),
                        getSubmissionAvegage() + "%"));
    }


    /**
     * Truncates pounds times 0.45 toward zero, so "155" gives 69.75 and then "69". The zero check
     * trims, but Integer.parseInt does not, so padded or decimal text throws
     * NumberFormatException.
     */
    private static String parse2KG(String pound)
    {
        if (TextUtils.isEmpty(pound))
            return EMPTY;
        else if (pound.trim().equalsIgnoreCase("0"))
            return EMPTY;
        else
            return String.valueOf((int) (Integer.parseInt(pound) * 0.45));
    }

    /**
     * Unlike parse2KG this does not trim, so " 0" is returned as is.
     */
    private static String filterZero(String value)
    {
        if (TextUtils.isEmpty(value))
            return EMPTY;
        if (value.equalsIgnoreCase("0"))
            return EMPTY;
        return value;
    }

    /**
     * One display row; header rows use the same text for name and value.
     */
    public static class Profile implements Serializable
    {

        public final String		name;
        public final String		value;
        public final boolean	isHeader;

        public Profile(String name, String value)
        {
            this(name, value, false);
        }

        public Profile(String name, String value, boolean isHeader)
        {
            this.name = name;
            this.isHeader = isHeader;
            // Normalizes the leftovers that prepareData's "%" suffixing produces from null or
            // empty fields, so stracc null gives "null%" and then "".
            if ("%".equals(value) || "null%".equals(value) || "null".equals(value))
                this.value = "";
            else
                this.value = value;
        }

        public static Profile newInstance(String name, String value)
        {
            return new Profile(name, value);
        }

        public static Profile newHeaderInstance(String name)
        {
            return new Profile(name, name, true);
        }
    }

    /**
     * Filled from a nested JSON object by the same parser; it has getters only and no setters.
     */
    public static class Home implements CommonParser.IJSONObject, Serializable
    {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 2612117917554960615L;

        private String country;
        private String city;
        private String state;

        public String getCountry()
        {
            return country;
        }

        public String getCity()
        {
            return city;
        }

        public String getState()
        {
            return state;
        }


    }
}
