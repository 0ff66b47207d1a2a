/*
 * Empty base type for button shape styles; it declares no members.
 */
package com.norlelor.video.core.uicomponent.buttonshape;

public class ButtonShapeBase {
}
