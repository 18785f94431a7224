package com.garlavo.app.core.bean;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;

/**
 * The live scoreboard feed of the games schedule (read as JSON).
 */
public class V5GamesScoreboard implements CommonParser.IJSONObject, Serializable {

    private static final long serialVersionUID = 1L;
}
