package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.TSInput;
import com.tortevik.common.utils.LoggerUtil;

/**
 * Turns MP4 input into TS input for the remuxer. Nothing in this library produces MP4 input (every
 * loader feeds MPEG-TS, TSInput.streamType 0), so no conversion is done: the remuxer reports
 * MP4 input as an error.
 */
final class MP4ToTS {

    TSInput parseMP4Data(TSInput input) {
        LoggerUtil.w("MP4 input is not converted, chunk " + input.chunkIndex);
        return null;
    }

    void clear() {
    }
}
