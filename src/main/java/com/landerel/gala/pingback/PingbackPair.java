/*
 * A plain holder of a string key and a string value, both null until set.
 */
package com.landerel.gala.pingback;

public class PingbackPair {
    public String key;
    public String value;
}
