/*
 * Marker type with no members that bounds the type parameters of the parsers.
 */
package com.norlelor.video.plugincenter.download.stat.parse;

public interface Stat {
}
