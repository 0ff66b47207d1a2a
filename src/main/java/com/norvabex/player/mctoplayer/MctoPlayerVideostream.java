package com.norvabex.player.mctoplayer;

/**
 * Describes one selectable video stream. It is also serialized field by field into the clip
 * player's JSON.
 */
public class MctoPlayerVideostream {
	/*
	 * bitstream: Bitream level, it's needed for multi bitrate playing. It can
	 * be set by user.
	 */
	public int bitstream = 0;

	/*
	 * hdr_type
	 */
	public int hdr_type = -1;

	/*
	* frame rate
	*/
	public int frame_rate = 25; // default value: 25

	/*
	* extend infos for stream switching
	*/
	public String extend_info;

	public MctoPlayerVideostream() {
	}

	/**
	 * frame_rate is forced to 25, the same as the field default.
	 */
	public MctoPlayerVideostream(int bitstream, int hdr_type, String extend_info) {
		this.bitstream = bitstream;
		this.hdr_type = hdr_type;
		this.frame_rate = 25;
		this.extend_info = extend_info;
	}

	public MctoPlayerVideostream(int bitstream, int hdr_type, int frame_rate, String extend_info) {
		this.bitstream = bitstream;
		this.hdr_type = hdr_type;
		this.frame_rate = frame_rate;
		this.extend_info = extend_info;
	}
}
