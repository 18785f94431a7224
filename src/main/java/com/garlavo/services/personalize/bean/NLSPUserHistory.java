package com.garlavo.services.personalize.bean;

/**
 * A watched video: a user record whose id is the video and whose position is the point reached, in
 * seconds (the screens read history and other personal lists alike).
 */
public class NLSPUserHistory extends NLSPUserRecord {

    private static final long serialVersionUID = 5049866213390702962L;
}
