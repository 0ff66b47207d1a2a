/*
 * Tag values a step may pass with proceed; the chain only stores and copies them.
 */
package com.norlelor.uikit.chain;

public enum CaseType {
    ONE,
    TWO,
    THREE,
    FORE,
    FIVE;

    private CaseType() {
    }
}
