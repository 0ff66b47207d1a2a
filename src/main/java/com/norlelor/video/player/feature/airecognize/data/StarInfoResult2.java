/*
 * Result holder for star info lookups. getState is fixed at 4, and the star list starts empty and
 * is replaced as a whole by setStarInfos, not merged.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeStarInfo;

import java.util.ArrayList;
import java.util.List;

public class StarInfoResult2 extends RecognizeResponse
{
  private List<AIRecognizeStarInfo> starInfos = new ArrayList();

  public List<AIRecognizeStarInfo> getStarInfos()
  {
    return this.starInfos;
  }

  @Override
  public int getState()
  {
    return 4;
  }

  public void setStarInfos(List<AIRecognizeStarInfo> starInfos)
  {
    this.starInfos = starInfos;
  }
}
