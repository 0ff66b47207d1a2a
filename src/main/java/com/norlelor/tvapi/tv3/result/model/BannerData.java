/*
 * Serializable banner record pairing a code, a numeric type and a validity period with a nested
 * Detail.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class BannerData implements Serializable {
    public String code;
    public int type;
    public int validPeriod;
    public Detail detail;
}
