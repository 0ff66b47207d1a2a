/*
 * Lets any implementing type report a single string label.
 */
package com.ixvedor.ls.lserver;

public interface Labeled {
    String getLabel();
}
