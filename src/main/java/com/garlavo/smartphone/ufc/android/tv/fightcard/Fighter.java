package com.garlavo.smartphone.ufc.android.tv.fightcard;

import com.garlavo.engine.application.manager.ConfigurationManager;

import java.io.Serializable;

/**
 * A fighter of the old TV fight card, read from the fighter feed: name, birth place, body and
 * record.
 */
public class Fighter implements Serializable {

    private String id;
    private String userName;
    private String firstName;
    private String lastName;
    private String country;
    private String state;
    private String city;
    private String dob;
    private String height;
    private String weight;
    private String reach;
    private String win;
    private String lose;
    private String draw;
    private String summary;

    public void setId(String id) { this.id = id; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setCountry(String country) { this.country = country; }
    public void setState(String state) { this.state = state; }
    public void setCity(String city) { this.city = city; }
    public void setDob(String dob) { this.dob = dob; }
    public void setHeight(String height) { this.height = height; }
    public void setWeight(String weight) { this.weight = weight; }
    public void setReach(String reach) { this.reach = reach; }
    public void setWin(String win) { this.win = win; }
    public void setLose(String lose) { this.lose = lose; }
    public void setDraw(String draw) { this.draw = draw; }
    public void setSummary(String summary) { this.summary = summary; }

    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getReach() { return reach; }

    /** Wins, losses and draws, as "W-L-D". */
    public String getRecord() {
        return win + "-" + lose + "-" + draw;
    }

    /** A height in inches shown as feet and inches (70 gives 5' 10"); other values as given. */
    public String getDisplayHeight() {
        try {
            int inches = (int) Math.round(Double.parseDouble(height.trim()));
            return inches / 12 + "' " + inches % 12 + "\"";
        } catch (NullPointerException | NumberFormatException e) {
            return height;
        }
    }

    /** The weight in pounds. */
    public String getDisplayWeight() {
        return weight == null || weight.trim().length() == 0 ? weight : weight.trim() + " lbs";
    }

    /**
     * The fighter's picture at the configured fighter image address, facing the middle of the card:
     * the blue corner's picture faces left, the red corner's right.
     */
    public String getFightCardProfilePic(boolean isBlue) {
        ConfigurationManager.ConfigurationParams params = new ConfigurationManager.ConfigurationParams();
        params.put("urlName", userName);
        params.put("extId", id);
        params.put("typeSize", isBlue ? "left70" : "right70");
        return ConfigurationManager.NLConfigurations.getUrl("nl.image.path.fighter", params);
    }
}
