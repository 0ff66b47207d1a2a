/*
 * Paged video result. VideoRequest writes the page number, size, page count, total and parsed
 * album infos; the type and id are fixed at construction, and there is an untyped extra slot.
 * getState returns the construction type, so the type passed in also serves as the request type.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeAlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoResult extends RecognizeResponse
{
  private Object extra;
  private String id;
  private int pageNo;
  private int pageSize;
  private int pageTotal;
  private long total;
  /**
   * Returned by getState, so it is fixed for the life of the result.
   */
  private int type;
  /**
   * Starts empty, so getVideos never returns null before a response arrives. setVideos stores the
   * given list itself rather than a copy.
   */
  private List<AIRecognizeAlbumInfo> videos = new ArrayList();

  public VideoResult(int type, String id)
  {
    this.type = type;
    this.id = id;
  }

  public Object getExtra()
  {
    return this.extra;
  }

  public String getId()
  {
    return this.id;
  }

  public int getPageNo()
  {
    return this.pageNo;
  }

  public int getPageSize()
  {
    return this.pageSize;
  }

  public int getPageTotal()
  {
    return this.pageTotal;
  }

  @Override
  public int getState()
  {
    return this.type;
  }

  public long getTotal()
  {
    return this.total;
  }

  public List<AIRecognizeAlbumInfo> getVideos()
  {
    return this.videos;
  }

  public void setExtra(Object extra)
  {
    this.extra = extra;
  }

  public void setPageNo(int pageNo)
  {
    this.pageNo = pageNo;
  }

  public void setPageSize(int pageSize)
  {
    this.pageSize = pageSize;
  }

  public void setPageTotal(int pageTotal)
  {
    this.pageTotal = pageTotal;
  }

  public void setTotal(long total)
  {
    this.total = total;
  }

  public void setVideos(List<AIRecognizeAlbumInfo> videos)
  {
    this.videos = videos;
  }
}
