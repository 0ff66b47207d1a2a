package com.norvabex.player.mcto;

/**
 * the decoded video picture, and the data included the decoded video buffer data and its format.
 */
public class MctoPlayerVideoPicture {
	/**
	 * One plane per row of data, with linesize holding the matching stride. Both stay null until
	 * filled.
	 */
	public byte[][] data = null;
	public int[] linesize = null;

	public int width = 0;
	public int height = 0;
	public double pts = 0.0;

	public int format_fourcc = 0;
	public int source_type = 0;
	public int pano_type = 0;
	public int render_type = 0;
}
