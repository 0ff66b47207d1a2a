/*
 * A mutable record for one bit-stream option in a menu. It holds the display name and description
 * lines, selection and visibility flags, a corner badge, a data type, tags and the underlying
 * ILevelBitStream. New instances start unselected and hidden, with no badge and the DEFAULT type.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import com.norlelor.sdk.player.ILevelBitStream;

import java.util.List;

public class BitStreamData {

    public boolean selected = false;
    public boolean isVisible = false;
    public CornerType cornerType = CornerType.NULL;
    public DataType dataType = DataType.DEFAULT;
    public String frontName;
    public List<String> frontDesc;
    public ILevelBitStream levelBitStream;
    public List<String> tags;

    public enum CornerType {
        NULL, NEW, LOGIN, VIP, DIAMOND;
    }

    public enum DataType {
        DEFAULT, LOGIN, VIP, DIAMOND;
    }

    @Override
    public String toString() {
        // The text includes the identity hash so separate instances can be told apart in logs, and
        // it leaves out isVisible and frontDesc.
        return "BitStreamData@{" + Integer.toHexString(hashCode()) + ", frontName=" + this.frontName
                + ", selected=" + this.selected + ", cornerType=" + this.cornerType
                + ", dataType=" + this.dataType + ", tags=" + this.tags + ", levelBitStream="
                + this.levelBitStream + "}";
    }
}
