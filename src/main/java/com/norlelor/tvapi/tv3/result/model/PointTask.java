/*
 * Task record with integer score and continuousScore fields plus string code and channelCode
 * fields.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class PointTask implements Serializable {
    public int score;
    public String code;
    public String channelCode;
    public int continuousScore;
}
