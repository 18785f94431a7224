/*
 * Wraps one shared SLF4J logger named "NLChromecast" and puts a fixed prefix in front of every
 * message before passing it to the matching SLF4J level. A logger made with forClass and a
 * non-null class also adds that class's simple name in brackets.
 */
package com.garlavo.android.chromecast.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CastLogger {
    private static final Logger logger = LoggerFactory.getLogger("NLChromecast");

    public static CastLogger forClass(Class<?> clazz){
        return new CastLogger(clazz == null ? null : clazz.getSimpleName());
    }

    private final String tag;

    private CastLogger(String tag){
        this.tag = tag;
    }

    public void info(String message){
        logger.info(buildPrefix() + message);
    }

    public void infoWithArgs(String message, Object... args){
        logger.info(buildPrefix() + message, args);
    }

    public void warn(String message){
        logger.warn(buildPrefix() + message);
    }

    public void warnWithArgs(String message, Object... args){
        logger.warn(buildPrefix() + message, args);
    }

    public void error(String message, Object... args){
        logger.error(buildPrefix() + message, args);
    }

    /**
     * For a class named Foo this gives "[3.7.1] [Foo] ". forClass(null) leaves the tag null, so
     * the prefix is only "[3.7.1] ".
     */
    private String buildPrefix(){
        if(tag == null){
            return "[3.7.1] ";
        } else {
            return "[3.7.1] [" + tag + "] ";
        }
    }
}
