/*
 * Holds one 33088-byte unit of segment data with its chunk name, index, read offset, valid length
 * and content length. copy writes this object's values into the argument and copies the whole
 * buffer whatever length is.
 */
package com.tortevik.hls.extModel.data;

public class VideoData {
    public String type = "";
    public String chunkName = "";
    public int chunkIndex = -1;
    public int readOffset = -1;
    public byte[] dataBuf = new byte[33088];
    public int length = - 1;
    public int contentLength = - 1;
    public boolean chunkDone = false;

    public void copy(VideoData data) {
        data.type = this.type;
        data.chunkName = this.chunkName;
        data.chunkIndex = this.chunkIndex;
        data.readOffset = this.readOffset;
        System.arraycopy(this.dataBuf, 0, data.dataBuf, 0, 33088);
        data.length = this.length;
        data.contentLength = this.contentLength;
        data.chunkDone = this.chunkDone;
    }

    public void destroy() {
        // Afterwards copy and any use of the buffer throw NullPointerException.
        dataBuf = null;
        type = null;
        chunkName = null;
    }
}
