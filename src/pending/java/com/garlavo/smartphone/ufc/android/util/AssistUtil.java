package com.garlavo.smartphone.ufc.android.util;

public class AssistUtil extends CoreAssistUtil {
    public static boolean isProduction() {
        return "kahuna".equals("prod");
    }
}
