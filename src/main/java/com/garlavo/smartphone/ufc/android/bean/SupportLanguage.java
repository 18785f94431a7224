/*
 * Holds a language together with its key and two display names. Only the language is set when the
 * object is built; the key and both names start as null until their setters run.
 */
package com.garlavo.smartphone.ufc.android.bean;

public class SupportLanguage {
	private String language;
	private String languageKey;
	private String primaryName;
	private String localName;

	public SupportLanguage(String language){
		this.language = language;
	}

	public String getLanguageKey(){
		return languageKey;
	}

	public void setLanguageKey(String languageKey){
		this.languageKey = languageKey;
	}

	public String getLanguage(){
		return language;
	}
	public String getPrimaryName(){
		return primaryName;
	}

	public String getLocalName(){
		return localName;
	}

	public void setPrimaryName(String primaryName)
	{
		this.primaryName = primaryName;
	}

	public void setLocalName(String localName)
	{
		this.localName = localName;
	}
}
