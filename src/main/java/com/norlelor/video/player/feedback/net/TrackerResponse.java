package com.norlelor.video.player.feedback.net;

/**
 * The tracker server's answer to a log upload: code "A00000" on success, with the record's id.
 */
public class TrackerResponse
{
  private String code;
  private Data data;

  public String getCode()
  {
    return code;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public Data getData()
  {
    return data;
  }

  public void setData(Data data)
  {
    this.data = data;
  }

  public static class Data
  {
    public String id;
  }
}
