/*
 * Serializable cover record wrapping a CoverDetailModel together with code, gateway and two
 * further string fields.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class CoverModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public CoverDetailModel detail;
    public String code;
    public String gateway;
    public String fc;
    public String fv;
}
