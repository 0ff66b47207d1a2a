/*
 * Mutable bag of request pieces that JAPIGroup fills from a JAPIItemCallback and hands to native
 * calls. Every field starts null, and null means the callback supplied nothing for that piece.
 */
package com.norlelor.universalapi.wrapper.javawrapperforandroid;

import java.util.Map;
import java.util.Vector;

public class JAPIParameter {
    public String strHost = null;
    public String strProtocol = null;
    public String strPath = null;
    public Vector<String> vUrlParams = null;
    public String strFullUrl = null;
    public String strPost = null;
    public String strPut = null;
    public Map<String, String> mapHeaders = null;
    public Map<String, String> mapDownload = null;
}
