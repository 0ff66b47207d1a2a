package com.dorrolia.hcim.utils;

public class LogHelper {
    public static void log(String message) {
        Logger2.debug(message);
    }
}
