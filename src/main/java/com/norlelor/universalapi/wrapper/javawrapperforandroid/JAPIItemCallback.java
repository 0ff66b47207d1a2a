/*
 * Base class of hooks JAPIGroup calls to turn a caller's string vector into request pieces for one
 * item. Each method returns null here, so a subclass overrides only the pieces it needs and the
 * rest stay null in the JAPIParameter.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.Map;
import java.util.Vector;

public class JAPIItemCallback {

    public String buildHostParameters(Vector<String> vstrParams) {
        return null;
    }

    public String buildProtocolParameters(Vector<String> vstrParams) {
        return null;
    }

    public String buildPathParameters(Vector<String> vstrParams) {
        return null;
    }

    public Vector<String> buildUrlParameters(Vector<String> vstrParams) {
        return null;
    }

    public String buildFullUrlParameters(Vector<String> vstrParams) {
        return null;
    }

    /**
     * Called after the address fields are set, with the URL the native getUrl built from them.
     */
    public Map<String, String> buildHeaderParameters(Vector<String> vstrParams, String strUrl) {
        return null;
    }

    public String buildPostParameters(Vector<String> vstrParams) {
        return null;
    }

    public String buildPutParameters(Vector<String> vstrParams) {
         return null;
    }

    public Map<String, String> buildDownloadParameters(Vector<String>  vstrParams){
        return null;
    }
}
