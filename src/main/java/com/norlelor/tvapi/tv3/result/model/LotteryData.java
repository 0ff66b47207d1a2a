/*
 * Holds a lottery's start and end times as plain, unparsed strings.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class LotteryData implements Serializable {
    public String end_time;
    public String start_time;
}
