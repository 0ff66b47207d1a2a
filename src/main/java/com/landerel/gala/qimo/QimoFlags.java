/*
 * Holds a label and a flag for whether it is enabled.
 */
package com.landerel.gala.qimo;

public class QimoFlags {
    public String label;

    public boolean isEnabled;
}
