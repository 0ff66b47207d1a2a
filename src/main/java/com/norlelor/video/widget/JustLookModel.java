/*
 * Public-field data holder with no behaviour; users read and write its values directly.
 */
package com.norlelor.video.widget;

import java.util.HashMap;

public class JustLookModel {
    public String noJustlook;
    public HashMap<String,Integer> imgUrlWithResId;
    public int imageCount;
    public String txTime;
    public String starName;
    public String textString;
}
