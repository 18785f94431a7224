/*
 * Serializable holder for a promoted lead entry. HomeModel fills its fields through reflection,
 * and the linked program is attached separately through setProgram.
 */
package com.garlavo.smartphone.ufc.android.tv.models;

import java.io.Serializable;

public class DynamicLeadModel implements Serializable {

	private int id, type;
	private String title, description, subTitle, template;	
	private int platform;
	private String link;

	private ProgramModel program;
	
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}	
	
	public void setTitle(String t) {
		title = t;
	}

	public String getTitle() {
		return title;
	}	
	
	public void setDescription(String descr) {
		description = descr;
	}

	public String getDescription() {
		return description;
	}
	
	public void setSubTitle(String subtitle) {
		subTitle = subtitle;
	}

	public String getSubTitle() {
		return subTitle;
	}	

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}	
	
	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public int getPlatform() {
		return platform;
	}
	
	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public String getFeedURL() {
		// Builds the JSON feed address by appending a query to the raw link; a null link becomes
		// the text "null".
		return getLink() + "?format=json";
	}	

	public ProgramModel getProgram() {
		return program;
	}

	public void setProgram(ProgramModel p) {
		program = p;
	}	
}
