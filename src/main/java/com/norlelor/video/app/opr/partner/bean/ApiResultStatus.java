/*
 * Status block shared by the partner responses: a code, a message and a list of failure
 * descriptions.
 */
package com.norlelor.video.app.opr.partner.bean;

import java.io.Serializable;
import java.util.List;

public class ApiResultStatus implements Serializable {
    public String code;
    public String msg;
    public List<String> failDesc;
}
