/*
 * Mutable description of one stream, filled from a ChunkData or StreamState record by the
 * copyFromRecord overloads and returned to its defaults by reset.
 */
package com.norvabex.localserver;

import com.norvabex.base.ChunkData;

public class StreamInfo2 {
	public int id = -1;

	/**
	 * Stream name.
	 */
	public String name = "";

	public String input = "";

	/**
	 * Stream label.
	 */
	public String label = "";

	/**
	 * Stream size.
	 */
	public int size = 0;

	public int start = -1;

	public int end = -1;

	/**
	 * Stream level.
	 */
	private int level = -1;

	public int count = -1;

	public boolean enabled = false;

	/**
	 * input comes from streamKey and size from mode; end, count and enabled keep their values.
	 */
	public void copyFromRecord(ChunkData r) {
		this.id = r.id;
		this.name = r.name;
		this.input = r.streamKey;
		this.size = r.mode;
		this.label = r.label;
		this.start = r.start;
		this.level = r.level;
	}

	/**
	 * Example: input "a", start 0 and end 10 give "{input : a[0, 10]}".
	 */
	public String describe() {
		return "{input : " + this.input + "[" + start + ", " + end + "]}";
	}

	public void copyFromRecord(StreamState streamInfo) {
		this.name = streamInfo.name;
		this.input = streamInfo.input;
		this.size = streamInfo.size;
		this.label = streamInfo.label;
		this.id = streamInfo.id;
		this.start = streamInfo.start;
		this.level = streamInfo.level;
	}

	/**
	 * enabled is left as it is.
	 */
	public void reset() {
		this.id = -1;
		this.label = "";
		this.input = "";
		this.name = "";
		this.end = this.start = this.count = this.level = -1;
		this.size = 0;
	}
}
