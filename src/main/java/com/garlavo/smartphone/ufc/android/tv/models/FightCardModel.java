/*
 * Pairs two fighters as the blue and red corners of one bout.
 */
package com.garlavo.smartphone.ufc.android.tv.models;

import com.garlavo.smartphone.ufc.android.tv.fightcard.Fighter;

public class FightCardModel {
	private Fighter blueFighter;
	private Fighter redFighter;
	
	/**
	 * The first argument becomes the blue corner and the second becomes the red corner.
	 */
	public FightCardModel(Fighter fighter1, Fighter fighter2) {
		setBlueFighter(fighter1);
		setRedFighter(fighter2);
	}
	
	public void setBlueFighter(Fighter fighter) {
		this.blueFighter = fighter;
	}
	
	public void setRedFighter(Fighter fighter) {
		this.redFighter = fighter;
	}
	
	public Fighter getBlueFighter() {
		return this.blueFighter;
	}
	
	public Fighter getRedFighter() {
		return this.redFighter;
	}
}
