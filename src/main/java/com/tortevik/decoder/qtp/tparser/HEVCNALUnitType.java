/*
 * Holds the HEVC NAL unit type number for a sequence parameter set.
 */
package com.tortevik.decoder.qtp.tparser;

class HEVCNALUnitType {

    static final int HEVC_NAL_SPS = 33;
}
