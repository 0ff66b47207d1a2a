/*
 * Response payload: type, valid period, the cover list and a strategy code shared by all covers.
 */
package com.norlelor.video.app.player.interactmarketing;

import java.io.Serializable;
import java.util.List;

public class RespData implements Serializable {

    public int type;

    public int validPeriod;

    public List<CoversData> covers;

    public String strategyCode;
}
