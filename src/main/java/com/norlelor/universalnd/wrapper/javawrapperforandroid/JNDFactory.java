/*
 * Single native entry for process-wide setup; globalInit takes an int option code and a string
 * value and returns a success flag.
 */
package com.norlelor.universalnd.wrapper.javawrapperforandroid;

public class JNDFactory {
    static public native boolean globalInit(int optType, String optValue);
}
