/*
 * Domain choices passed to native initialization as ordinals, so order matters.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public enum JAPIDomainType {

    JAPI_Domain_Type_GALA,

    JAPI_Domain_Type_PTQY,

    JAPI_Domain_Type_INTL,

    JAPI_Domain_Type_LAN_IPTV,

    JAPI_Domain_Type_WAN_IPTV,

    JAPI_Domain_Type_None
}
