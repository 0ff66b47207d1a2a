/*
 * Carries a response code and message plus a nested RespData payload, with serialVersionUID fixed
 * at 1.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class InterfaceData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String respCode;
    public String respMsg;
    public RespData respData;
}
