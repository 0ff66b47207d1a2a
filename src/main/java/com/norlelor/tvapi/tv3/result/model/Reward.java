/*
 * Holds a winReward flag and the matching RewardInfo details, and nothing ties the two fields
 * together.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class Reward implements Serializable {
    public boolean winReward;
    public RewardInfo rewardInfo;
}
