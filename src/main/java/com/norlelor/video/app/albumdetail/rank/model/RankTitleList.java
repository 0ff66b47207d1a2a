package com.norlelor.video.app.albumdetail.rank.model;

import java.util.List;

/**
 * Result type parsed by both header requests in RankApi; entries are in data.
 */
public class RankTitleList
{
  public String code;
  public List<RankShortMsg> data;
}
