/*
 * Declares an empty interface with no methods, usable only as a marker type.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.operator;

public interface OperatorMarker {
}
