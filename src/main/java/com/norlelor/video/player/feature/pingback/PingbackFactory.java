package com.norlelor.video.player.feature.pingback;

/**
 * Hands out a builder for a player pingback event of the given type.
 */
public class PingbackFactory {
	private static final PingbackFactory INSTANCE = new PingbackFactory();

	public static PingbackFactory getInstance() {
		return INSTANCE;
	}

	public static PingbackFactory instance() {
		return INSTANCE;
	}

	/** A builder whose type the caller sets (setType). */
	public static PingbackBuilder create() {
		return new PingbackBuilder(0);
	}

	public PingbackBuilder createPingback(int type) {
		return new PingbackBuilder(type);
	}

	public PingbackBuilder createBuilder(int type) {
		return new PingbackBuilder(type);
	}

	public PingbackBuilder create(int type) {
		return new PingbackBuilder(type);
	}
}
