/*
 * Declares an empty public class with no fields or methods.
 */
package com.norlelor.video.lib.share.misc;

public class EmptyPlaceholder {
}
