/*
 * Activation response that carries only a status block and no data.
 */
package com.norlelor.video.app.opr.partner.bean;

import java.io.Serializable;

public class ApiResultActivation implements Serializable {
    public ApiResultStatus status;
}
