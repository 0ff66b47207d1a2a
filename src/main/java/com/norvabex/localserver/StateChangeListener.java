/*
 * Single-method callback taking an int oldst, an Object info and an int errc.
 */
package com.norvabex.localserver;

public interface StateChangeListener {
    void stateChange(int oldst, Object info, int errc);
}
