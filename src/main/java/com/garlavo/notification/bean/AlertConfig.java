/*
 * Plain serializable holder for the alert arrays read from the configuration, one per kind, plus
 * the sections naming them; the getters return the stored arrays themselves, so changing an
 * element changes this object.
 */
package com.garlavo.notification.bean;

import com.garlavo.notification.bean.impl.Alert;

import java.io.Serializable;

/**
 * The alerts the configuration offers: global ones, the template alerts of each team and game, and
 * the other (customer) alerts.
 */
public class AlertConfig implements Serializable {

    /**
     * Fixed so serialization does not derive an ID from the class shape; changing it makes copies
     * stored earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each section's type names the alert array that the section lists.
     */
    private Section[] sections;
    private Alert[] globalAlert;
    private Alert[] teamAlert;
    private Alert[] gameAlert;
    private Alert[] customerAlert;

    public Section[] getSections() {
        return sections;
    }

    public void setSections(Section[] sections) {
        this.sections = sections;
    }

    public Alert[] getGlobalAlert() {
        return globalAlert;
    }

    public void setGlobalAlert(Alert[] globalAlert) {
        this.globalAlert = globalAlert;
    }

    public Alert[] getTeamAlert() {
        return teamAlert;
    }

    public void setTeamAlert(Alert[] teamAlert) {
        this.teamAlert = teamAlert;
    }

    public Alert[] getGameAlert() {
        return gameAlert;
    }

    public void setGameAlert(Alert[] gameAlert) {
        this.gameAlert = gameAlert;
    }

    public Alert[] getCustomerAlert() {
        return customerAlert;
    }

    public void setCustomerAlert(Alert[] customerAlert) {
        this.customerAlert = customerAlert;
    }
}
