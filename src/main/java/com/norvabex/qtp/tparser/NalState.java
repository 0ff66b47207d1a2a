/*
 * Holds one integer state that setState sets freely and that reset and the constructor clear to
 * -1; the predicates sort its values into groups, with 0, 16 and 256 as start states, 1, 17 and
 * 257 as terminal, 17 and 18 as a pair, and 256 to 258 as special.
 */
package com.norvabex.qtp.tparser;

public final class NalState {

	static final int STATE_ZERO = 0; 

	static final int STATE_ONE = 1;  

	static final int STATE_TWO = 2;

	static final int STATE_SIXTEEN = 16;  

	static final int STATE_SEVENTEEN = 17;

	static final int STATE_EIGHTEEN = 18;

	static final int STATE_256 = 256;

	static final int STATE_257 = 257;

	static final int STATE_258 = 258;

	private static final int STATE_UNSET = -1;

	private int state;

	NalState() {
		reset();
	}

	void reset() {
		state = STATE_UNSET;
	}

	int getState() {
		return this.state;
	}

	/**
	 * The unset value -1 also counts as single-byte here, since it is below 256.
	 */
	boolean isSingleByteState() {
		return this.state < STATE_256;
	}

	boolean isSpecialState() {
		return this.state == STATE_256 || state == STATE_257 || state == STATE_258;
	}

	boolean isNotTerminal() {
		return this.state != STATE_ONE && this.state != STATE_SEVENTEEN
				&& this.state != STATE_257;
	}

	boolean isNotStart() {
		return this.state != STATE_ZERO && this.state != STATE_SIXTEEN
				&& this.state != STATE_256;
	}

	boolean isPairState() {
		return this.state == STATE_SEVENTEEN || this.state == STATE_EIGHTEEN;
	}

	boolean isTerminalOne() {
		return this.state == STATE_SEVENTEEN || this.state == STATE_257;
	}

	void setState(int state) {
		this.state = state;
	}
}
