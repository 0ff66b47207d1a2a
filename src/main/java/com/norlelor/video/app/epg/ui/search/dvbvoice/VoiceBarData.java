/*
 * Holds a VoiceBarDataType and a text string for the top voice bar; neither can be changed after
 * construction. The constructor overwrites both field defaults, so passing null stores null.
 */
package com.norlelor.video.app.epg.ui.search.dvbvoice;

/**
 * The data in the top voice bar
 */
public class VoiceBarData {

    private VoiceBarDataType dataType = VoiceBarDataType.DEFAULT;
    private String dataContent = "";

    public VoiceBarData(VoiceBarDataType dataType, String dataContent) {
        this.dataType = dataType;
        this.dataContent = dataContent;
    }

    public String getDataContent() {
        return dataContent;
    }

    public VoiceBarDataType getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        // Produces e.g. "VoiceBarDataType :HOT ,mDataContent :abc".
        StringBuffer b = new StringBuffer();
        b.append("VoiceBarDataType :");
        b.append(dataType).append(" ,mDataContent :").append(dataContent);
        return b.toString();

    }
}
