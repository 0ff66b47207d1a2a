/*
 * Outer wrapper that pairs an interfaceCode with its InterfaceData, which in turn holds the
 * RespData.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class InterfaceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String interfaceCode;
    public InterfaceData interfaceData;
}
