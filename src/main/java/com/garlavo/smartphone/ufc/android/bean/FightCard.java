/*
 * Models one bout on an event fight card as filled by the AutoFill parser: the red and blue
 * corners, their home towns and raw info maps, scores per round, the result, vote counts and
 * predictions. Several fields read the same JSON object in two forms, and the nested classes Home,
 * Point, Score, Result and Prediction carry the sub-objects. clone produces a copy whose lists,
 * maps and nested result objects are independent of the original, and getStartPosition turns the
 * bout's start time into a millisecond offset from a given date.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.toolkit.util.ParseUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class FightCard implements Serializable, Cloneable {
    /**
     * The "blue" object is read twice, once into this typed object and once into blueInfo as plain
     * strings keyed by the JSON names.
     */
    @AutoFill(key = "blue")
    private CardFighterInfo blue;
    /**
     * Set by setVote from a Vote.Bout.
     */
    private String blueCount;
    /**
     * Nested lookup: the "home" object inside "blue".
     */
    @AutoFill(key = "home", parent = "blue")
    private Home blueHome;
    @AutoFill(key = "blue")
    private HashMap<String, String> blueInfo;
    private String bout;

    private String cr;
    @AutoFill(key = "id")
    private String eventID;
    private List<Prediction> predictions;
    @AutoFill(key = "red")
    private CardFighterInfo red;
    private String redCount;
    @AutoFill(key = "home", parent = "red")
    private Home redHome;
    @AutoFill(key = "red")
    private HashMap<String, String> redInfo;
    /**
     * Outcome read from "result"; setRound can replace it later.
     */
    @AutoFill(key = "result")
    private Result round;
    @AutoFill(key = "r")
    private String roundsNum;

    @AutoFill(key = "score")
    private ArrayList<Score> scores;
    private String sid;
    /**
     * Starts as "0" so getState has a value even when nothing assigns the field.
     */
    @AutoFill(key = "s")
    private String state = "0";
    // 时间
    private String st;
    /**
     * Read from "wc" inside "red", so the title comes from the red corner's data only.
     */
    @AutoFill(key = "wc", parent = "red")
    private String title;

    /**
     * Copies scores, predictions, the result and both Home objects, and rebuilds the info maps;
     * the list copies keep null entries at their positions. The red and blue CardFighterInfo
     * objects and all strings are shared with the original.
     */
    @Override
    public FightCard clone() throws CloneNotSupportedException {
        FightCard clone = (FightCard) super.clone();

        // A null list stays null in the clone, because super.clone has already copied the field.
        if (scores != null) {
            ArrayList<Score> temp = new ArrayList<Score>(scores.size());
            for (Score sc : scores) {
                if (sc == null) {
                    temp.add(null);
                } else {
                    temp.add(sc.clone());
                }
            }
            clone.scores = temp;
        }

        if (round != null) {
            clone.round = round.clone();
        }

        if (redHome != null) {
            clone.redHome = redHome.clone();
        }

        if (redInfo != null) {
            clone.redInfo = new HashMap<String, String>(redInfo);
        }

        if (blueHome != null) {
            clone.blueHome = blueHome.clone();
        }

        if (blueInfo != null) {
            clone.blueInfo = new HashMap<String, String>(blueInfo);
        }

        if (predictions != null) {
            ArrayList<Prediction> temp = new ArrayList<Prediction>(predictions.size());
            for (Prediction pre : predictions) {
                if (pre == null) {
                    temp.add(null);
                } else {
                    temp.add(pre.clone());
                }
            }
            clone.predictions = temp;
        }

        return clone;
    }

    public void setRound(Result round) {
        this.round = round;
    }

    public ArrayList<Score> getScore() {
        return scores;
    }

    public List<Prediction> getPredictions() {
        return predictions;
    }

    public void setPredictions(List<Prediction> predictions) {
        this.predictions = predictions;
    }

    public String getCr() {
        return cr;
    }

    public String getBout() {
        return bout;
    }

    public void setBout(String bout) {
        this.bout = bout;
    }

    public void setCr(String cr) {
        this.cr = cr;
    }

    public String getRoundsNum() {
        return roundsNum;
    }

    /**
     * A null vote leaves the previous counts in place.
     */
    public void setVote(Vote.Bout v) {
        if (v == null) {
            return;
        }
        redCount = v.getNumRed();
        blueCount = v.getNumBlue();
    }

    public String getRedCount() {
        return redCount;
    }

    public String getBlueCount() {
        return blueCount;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getSt() {
        return st;
    }

    /**
     * Returns the milliseconds from date to the start time, less a ten second lead, or null when
     * st is unset or unreadable. When both values parse as yyyy-MM-dd'T'HH:mm:ss.SSS (date taken
     * as GMT), their difference is used: st thirty seconds after date gives 30000 - 10000 = 20000.
     * Otherwise st is read as an H:m:s time and date is ignored.
     */
    public Long getStartPosition(String date) {
        if (st != null) {
            Date actialDate = DateManager.NLDates.parseDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS", TimeZone.getTimeZone("GMT"));
            Date current = DateManager.NLDates.parseDate(st, "yyyy-MM-dd'T'HH:mm:ss.SSS");
            if (current != null && actialDate != null) {
                // The result is negative when st is less than ten seconds after date.
                return current.getTime() - actialDate.getTime() - 10000L;
            } else {
                // fall back to an "H:m:s" time value
                String[] split = st.split(":");
                // Fewer than three parts yields null, and parts after the third are ignored.
                // Example "1:02:03": ((1*60+2)*60+3)*1000 - 10000 = 3713000.
                if (split.length >= 3) {
                    int h = ParseUtil.parseInt(split[0]);
                    int m = ParseUtil.parseInt(split[1]);
                    int s = ParseUtil.parseInt(split[2]);
                    return ((h * 60 + m) * 60 + s) * 1000 - 10000L;
                }
            }
        }
        return null;
    }

    public String getEventID() {
        return eventID;
    }

    public String getSid() {
        return sid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setScores(ArrayList<Score> score) {
        this.scores = score;
    }

    public Home getRedHome() {
        return redHome;
    }

    public Result getRound() {
        return round;
    }

    public HashMap<String, String> getRedInfo() {
        return redInfo;
    }

    public CardFighterInfo getRed()
    {
        return red;
    }

    public CardFighterInfo getBlue()
    {
        return blue;
    }

    public Home getBlueHome() {
        return blueHome;
    }

    public HashMap<String, String> getBlueInfo() {
        return blueInfo;
    }

    /**
     * Reads one entry of the red corner's info map; null when the map was never filled or lacks
     * the key.
     */
    public String getRedInfo(String key) {
        if (redInfo == null) {
            return null;
        }
        return redInfo.get(key);
    }

    /**
     * Reads the same "u" entry as getRedUnionName, so both return the same value.
     */
    public String getRedImage()
    {
        return getRedInfo("u");
    }

    public String getRedId() {
        return getRedInfo("id");
    }

    public String getBlueInfo(String key) {
        if (blueInfo == null) {
            return null;
        }
        return blueInfo.get(key);
    }

    /**
     * Reads the same "u" entry as getBlueUnionName, so both return the same value.
     */
    public String getBlueImage()
    {
        return getBlueInfo("u");
    }

    public String getBlueId() {
        return getBlueInfo("id");
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each corner name getter reads one key of the info map: "f" here, "l" for the last name, "u"
     * for the union name and "nick" for the nickname.
     */
    public String getBlueFirstName() {
        return getBlueInfo("f");
    }

    public String getBlueLastName() {
        return getBlueInfo("l");
    }

    public String getBlueUnionName() {
        return getBlueInfo("u");
    }

    public String getBlueNickName() {
        return getBlueInfo("nick");
    }

    public String getRedFirstName() {
        return getRedInfo("f");
    }

    public String getRedLastName() {
        return getRedInfo("l");
    }

    public String getRedUnionName() {
        return getRedInfo("u");
    }

    /**
     * Lists every field except the red and blue CardFighterInfo objects; nested objects print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "FightCard{" +
                "st='" + st + '\'' +
                ", bout='" + bout + '\'' +
                ", redCount='" + redCount + '\'' +
                ", blueCount='" + blueCount + '\'' +
                ", cr='" + cr + '\'' +
                ", eventID='" + eventID + '\'' +
                ", sid='" + sid + '\'' +
                ", state='" + state + '\'' +
                ", scores=" + scores +
                ", roundsNum='" + roundsNum + '\'' +
                ", round=" + round +
                ", title='" + title + '\'' +
                ", redHome=" + redHome +
                ", redInfo=" + redInfo +
                ", blueHome=" + blueHome +
                ", blueInfo=" + blueInfo +
                ", predictions=" + predictions +
                '}';
    }

    public String getRedNickName() {
        return getRedInfo("nick");
    }

    /**
     * Home town of a corner, read from that corner's "home" object; its clone is shallow, which is
     * enough because every field is a String.
     */
    public static class Home implements Serializable, Cloneable {
        private String city;
        private String country;
        private String state;

        public Home() {

        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        @Override
        public Home clone() throws CloneNotSupportedException {
            return (Home) super.clone();
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Home{");
            sb.append("state='").append(state).append('\'');
            sb.append(", city='").append(city).append('\'');
            sb.append(", country='").append(country).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * One round's points for each corner, read from the keys "r" and "b".
     */
    public static class Point implements Serializable, Cloneable {
        @AutoFill(key = "b")
        private String blue;

        @AutoFill(key = "r")
        private String red;

        public String getRed() {
            return red;
        }

        public String getBlue() {
            return blue;
        }

        @Override
        public Point clone() throws CloneNotSupportedException {
            return (Point) super.clone();
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Point{");
            sb.append("red='").append(red).append('\'');
            sb.append(", blue='").append(blue).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * One scorecard: totals for each corner under "red" and "blue", a name split into "fn" and
     * "ln", and the per-round points under "r".
     */
    public static class Score implements Serializable, Cloneable {
        @AutoFill(key = "blue")
        private String blueTotal;

        @AutoFill(key = "fn")
        private String fn;

        @AutoFill(key = "ln")
        private String ln;

        @AutoFill(key = "red")
        private String redTotal;
        @AutoFill(key = "r")
        private ArrayList<Point> results;

        public String getRedTotal() {
            return redTotal;
        }

        public String getBlueTotal() {
            return blueTotal;
        }

        public ArrayList<Point> getResults() {
            return results;
        }

        public String getLn() {
            return ln;
        }

        public String getFn() {
            return fn;
        }

        /**
         * Rebuilds the point list so the copy can be changed without touching this score; null
         * points stay null.
         */
        @Override
        public Score clone() throws CloneNotSupportedException {
            Score clone = (Score) super.clone();

            if (results != null) {
                ArrayList<Point> temp = new ArrayList<Point>(results.size());
                for (Point po : results) {
                    if (po == null) {
                        temp.add(null);
                    } else {
                        temp.add(po.clone());
                    }
                }
                clone.results = temp;
            }
            return clone;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Score{");
            sb.append("ln='").append(ln).append('\'');
            sb.append(", fn='").append(fn).append('\'');
            sb.append(", redTotal='").append(redTotal).append('\'');
            sb.append(", blueTotal='").append(blueTotal).append('\'');
            sb.append(", results=").append(results);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Outcome of the bout with method, round and time kept as text; its shallow clone is enough
     * because every field is a String.
     */
    public static class Result implements Serializable, Cloneable {
        private String method;
        private String round;
        private String time;

        public String getTime() {
            return time;
        }

        public String getRound() {
            return round;
        }

        public String getMethod() {
            return method;
        }

        /**
         * Builds the localized round label, then a space and the round, then four spaces and the
         * time, each part only when non-empty. With round "2" and time "4:35" the label is
         * followed by " 2    4:35"; with both empty only the label remains. A null label becomes
         * the text "null" through String.valueOf.
         */
        public String getDisplayRound() {
            StringBuilder builder = new StringBuilder(String.valueOf(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.round")));
            if (!TextUtils.isEmpty(round)) {
                builder.append(" ").append(round);
            }
            if (!TextUtils.isEmpty(time)) {
                builder.append("    ").append(time);
            }
            return builder.toString();
        }

        @Override
        public Result clone() throws CloneNotSupportedException {
            return (Result) super.clone();
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Result{");
            sb.append("time='").append(time).append('\'');
            sb.append(", round='").append(round).append('\'');
            sb.append(", method='").append(method).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Predicted outcome for a bout, with red, blue and round stored as text; getRoud and setRoud
     * read and write round.
     */
    public static class Prediction implements Serializable, Cloneable {
        private String blue;
        private String red;
        private String round;

        public String getRed() {
            return red;
        }

        public void setRed(String red) {
            this.red = red;
        }

        public String getBlue() {
            return blue;
        }

        public void setBlue(String blue) {
            this.blue = blue;
        }

        public String getRoud() {
            return round;
        }

        public void setRoud(String round) {
            this.round = round;
        }

        /**
         * Protected, yet reachable from FightCard.clone because both belong to the same top-level
         * class.
         */
        @Override
        protected Prediction clone() throws CloneNotSupportedException {
            return (Prediction) super.clone();
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Prediction{");
            sb.append("red='").append(red).append('\'');
            sb.append(", blue='").append(blue).append('\'');
            sb.append(", round='").append(round).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
