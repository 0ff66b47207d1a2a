/*
 * Ordinals go to native code, so reordering constants changes meaning.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

public enum JAPIClientType {
    JAPI_Client_Type_EASYCURL,

    JAPI_Client_Type_MULTICURL,

}
