/*
 * Holds one configured corner label: its display text and a priority number.
 */
package com.norlelor.corner;

public class CornerInfo {
    public String text;
    public int priority;

    public static CornerInfo create() {
        return new CornerInfo();
    }
}
