/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.openplay;

public class OpenPlayPlaceholder {
}
