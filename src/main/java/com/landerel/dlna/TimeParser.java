/*
 * Converts DLNA time strings to milliseconds. parseTime reads H:M:S or H:M:S.fraction, and
 * parseSeekPosition splits a unit=target seek argument and passes time units on to parseTime. Most
 * malformed input yields 0. Digit strings beyond int range, and a non-numeric ABS_COUNT value,
 * throw NumberFormatException instead.
 */
package com.landerel.dlna;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeParser {

    public static int parseTime(String time){
        String[] hms = time.split(":");
        if(3 != hms.length) {
            return 0;
        }

        if(!isNumeric(hms[0])){
            return 0;
        }
        int hh = Integer.parseInt(hms[0]);

        if(!isNumeric(hms[1])){
            return 0;
        }
        int mm = Integer.parseInt(hms[1]);


        String[] sm = hms[2].split("\\.");
        int ss = 0;
        int ms = 0;


        if(2 == sm.length) {
            if(!isNumeric(sm[0])){
                return  0;
            }
            ss = Integer.parseInt(sm[0]);
            if(!isNumeric(sm[1])){
                return  0;
            }
            ms = Integer.parseInt(sm[1]);
        }else if(1 == sm.length){
            if(!isNumeric(sm[0])){
                return  0;
            }
            ss = Integer.parseInt(sm[0]);
        }

        // Example: 01:02:03.250 gives 3600000 + 120000 + 3000 + 250 = 3723250.
        int totalSec = hh * 3600 * 1000 + mm * 60 * 1000 + ss * 1000 + ms;
        return totalSec;
    }

    public static boolean isNumeric(String str){
        if ("".equals(str)){
            return false;
        }
        // Digits only, so signs, spaces and decimal points fail; the empty string is rejected
        // above because this pattern would also match it.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if(!isNum.matches()){
            return false;
        }
        return true;
    }

    public static int parseSeekPosition(String position){
        String[] kv = position.split("=");
        if(2 != kv.length){
            return 0;
        }
        String key = kv[0];
        String value = kv[1];

        if(key.equals("REL_TIME")){
            return parseTime(value);
        }else if(key.equals("ABS_TIME")){
            return parseTime(value);
        }else if(key.equals("ABS_COUNT")){
            // ABS_COUNT is taken as whole seconds and scaled to milliseconds, so 90 becomes 90000.
            return Integer.valueOf(value).intValue() * 1000;
        }

        return 0;
    }

}
