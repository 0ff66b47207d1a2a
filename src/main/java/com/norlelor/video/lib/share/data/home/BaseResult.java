/*
 * Serializable result holder whose url, code and msg fields start as empty strings rather than
 * null.
 */
package com.norlelor.video.lib.share.data.home;

import java.io.Serializable;

public class BaseResult implements Serializable {
    public String url= "";
    public String code= "";
    public String msg ="";
}
