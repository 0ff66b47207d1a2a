/*
 * Plain holder for a list of items plus position and duration values.
 */
package com.landerel.gala.qimo;

import java.util.List;

public class ProgressInfo {
    public List<Object> items;
    public long position;
    public long duration;
};
