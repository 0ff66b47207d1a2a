package com.norlelor.video.player.annotation;

import java.util.HashSet;

/**
 * the OverlayProperty is used to hold key, priority and display regions of specific
 * target type which is marked by
 * {@link OverlayTag}
 */
public final class OverlayProperty {
	/**
	 * Identifier of overlay
	 */
	private final int key;
	/**
	 * priority of this target type, representing its position (layer)
	 */
	private final int priority;
	/**
	 * the regions where this overlay lies down
	 */
	private final HashSet<Integer> regions;

	/**
	 * Stores the given set itself without copying, so later changes by the caller show through
	 * getRegions().
	 */
	public OverlayProperty(int key, int priority, HashSet<Integer> regions) {
		this.key = key;
		this.priority = priority;
		this.regions = regions;
	}

	public int getKey() {
		return key;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Returns the live set; callers that modify it change this property for everyone holding it.
	 */
	public HashSet<Integer> getRegions() {
		return regions;
	}

	@Override
	public String toString() {
		StringBuilder append = new StringBuilder().append("OverlayProperty{");
		append.append(this.key).append(", ").append(this.priority).append(" ").append(this.regions).append("}");
		return append.toString();
	}
}
