/*
 * Single-method callback reporting a state code, untyped state details and an error code.
 */
package com.norvabex.livenet;

public interface StateChangeListener {

    void stateChange(int stateCode, Object stateInfo, int errorCode);
}
