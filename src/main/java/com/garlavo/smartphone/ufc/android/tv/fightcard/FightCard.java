/*
 * Serializable holder for one bout as read by FightCardParser: the bout's id and r attributes
 * plus, for each of the blue and red corners, first name, last name, user name and id. Each field
 * is set through its own setter and stays null for a corner the XML leaves out.
 */
package com.garlavo.smartphone.ufc.android.tv.fightcard;

import java.io.Serializable;

public class FightCard implements Serializable {
	private String id;
	private String r;
	private String blueFirstName;
	private String blueLastName;
	private String blueUserName;
	private String blueId;
	
	private String redFirstName;
	private String redLastName;
	private String redUserName;
	private String redId;
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public String getR() {
		return r;
	}
	public void setR(String r) {
		this.r = r;
	}
	public String getBlueFirstName() {
		return blueFirstName;
	}
	public void setBlueFirstName(String blueFirstName) {
		this.blueFirstName = blueFirstName;
	}
	public String getBlueLastName() {
		return blueLastName;
	}
	public void setBlueLastName(String blueLastName) {
		this.blueLastName = blueLastName;
	}
	public String getBlueUserName() {
		return blueUserName;
	}
	public void setBlueUserName(String blueUserName) {
		this.blueUserName = blueUserName;
	}
	public String getBlueId() {
		return blueId;
	}
	public void setBlueId(String blueId) {
		this.blueId = blueId;
	}
	public String getRedFirstName() {
		return redFirstName;
	}
	public void setRedFirstName(String redFirstName) {
		this.redFirstName = redFirstName;
	}
	public String getRedLastName() {
		return redLastName;
	}
	public void setRedLastName(String redLastName) {
		this.redLastName = redLastName;
	}
	public String getRedUserName() {
		return redUserName;
	}
	public void setRedUserName(String redUserName) {
		this.redUserName = redUserName;
	}
	public String getRedId() {
		return redId;
	}
	public void setRedId(String redId) {
		this.redId = redId;
	}
	/**
	 * Each display name is the last name alone, so it is null when its corner was missing and
	 * empty when only that corner's l attribute was.
	 */
	public String getRedDisplayName() {
		return redLastName;
	}
	public String getBlueDisplayName() {
		return blueLastName;
	}
}
