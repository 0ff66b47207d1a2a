/*
 * Innermost response payload, reached through InterfaceData, holding type, validPeriod and
 * strategyCode strings and a CoverModel list that is null until set.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;
import java.util.List;

public class RespData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String validPeriod;
    public String strategyCode;
    public List<CoverModel> covers;
}
