package com.norvabex.ads.internal.thirdparty;

/**
 * Third-party tracking services whose MMA tracking ThirdPartyConfig switches on or off.
 */
public enum TrackingProvider {
    ADMASTER,
    MIAOZHEN,
    NIELSEN,
    CTR
}
