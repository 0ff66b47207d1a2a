package com.norlelor.tvapi.type;

/**
 * The platform the client runs for; TAIWAN switches texts and domains.
 */
public enum PlatformType {
    NORMAL,
    TAIWAN
}
