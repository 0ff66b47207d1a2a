/*
 * Flat code and message pair, not wrapped in a status block.
 */
package com.norlelor.video.app.opr.partner.bean;

import java.io.Serializable;

public class ApiResultGvCode implements Serializable {
    public String code;
    public String msg;
}
