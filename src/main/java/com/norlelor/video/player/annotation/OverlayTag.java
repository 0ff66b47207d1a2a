package com.norlelor.video.player.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * the OverlayTag is used to annotate an overlay type with its key, priority
 * and display regions.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OverlayTag {

	/**
	 * key the identity of this target type
	 * 
	 * @return key
	 */
	int key();

	/**
	 * priority the sequence of display of this target type
	 * 
	 * @return priority (layer)
	 * @default -10000 when unset
	 */
	int priority() default -10000;

	/**
	 * regions the display regions of this type
	 * 
	 * @default empty array
	 * @return the regions
	 */
	int[] regions() default {};

}
