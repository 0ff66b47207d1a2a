/*
 * Empty base type for button size styles; it declares no members.
 */
package com.norlelor.video.core.uicomponent.buttonsize;

public class ButtonSizeBase {
}
