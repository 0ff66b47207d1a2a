/*
 * Names the settings WasabiRuntime.setProperty hands to native code as the enum constant, each
 * paired with a caller value of any type.
 */
package com.norvabex.base.jni.wasabi;

public enum Property {
    MS3_ACCEPT_SELF_SIGNED_CERTS,
    
    MS3_ACCEPT_HOSTNAME_MISMATCH,

    STORAGE_DIRECTORY,
    
    PROXY_DASH_CONTENT_LENGTH,

    ROOTED_OK,
    
    KEY_SPACE,

    NEMO_DEVICE_ID,

    PERSONALITY_NODE_ID,

    TLS_SESSION_TICKET_LIFETIME,

    TLS_VERSION_MINOR_HIGH,

    TLS_VERSION_MINOR_LOW,

    TLS_SESSION_ID_LIFETIME,
    
    DISABLE_COMBINE_PERSONALIZE
}
