/*
 * Single entry holding a totalScore as a long, which is zero by default.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class PointNoLoginInfoModel implements Serializable{
    public long totalScore;
}
