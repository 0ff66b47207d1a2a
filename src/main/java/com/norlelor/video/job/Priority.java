/*
 * Integer priorities from LOW (1) up to URGENT (Integer.MAX_VALUE).
 */
package com.norlelor.video.job;

public class Priority {
    public static int PRIORITY_URGENT = Integer.MAX_VALUE;
    public static int PRIORITY_HIGH = 10;
    public static int PRIORITY_NORMAL = 5;
    public static int PRIORITY_LOW = 1;

    public Priority() {

    }
}
