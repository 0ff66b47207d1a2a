package com.norlelor.video.app.player.common;

/**
 * Implemented by components that can be hidden on request. Implementers answer under one of the
 * three names their callers use: hide (UserRightChangedMonitor calls it), onUserRightChanged
 * (AIRecommendOverlay), onHidden (PlayerService); each hands on to the next.
 */
public interface Hideable {
	default void hide() {
		onUserRightChanged();
	}

	default void onUserRightChanged() {
		onHidden();
	}

	default void onHidden() {
	}

	/** The tip overlay's name: it hides only once the player is released. */
	default void hideIfReleased() {
	}
}
