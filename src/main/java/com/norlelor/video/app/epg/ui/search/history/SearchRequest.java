/*
 * A search-history entry that presents a stored keyword row through the SearchItem interface. The
 * keyword serves as the query, qpid as the description and type as the subtitle, while rank and
 * type are fixed at 2 and the entry is always pinned. The three-argument constructor leaves rowId
 * at 0; only the four-argument one, which SearchHistoryDao uses when reading rows, sets it.
 */
package com.norlelor.video.app.epg.ui.search.history;

import com.norlelor.video.app.epg.ui.search.data.SearchItem;

public class SearchRequest
  implements SearchItem
{
  private String keyword;
  private String qpid;
  private int rowId;
  private String type;

  public SearchRequest(int id, String keyword, String qpid, String type)
  {
    this.rowId = id;
    this.qpid = qpid;
    this.keyword = keyword;
    this.type = type;
  }

  public SearchRequest(String keyword, String qpid, String type) {
    this.keyword = keyword;
    setQpid(qpid);
    this.type = type;
  }

  public String getQpid()
  {
    return this.qpid;
  }

  @Override
  public String getDesc()
  {
    return this.qpid;
  }

  @Override
  public String getSubtitle()
  {
    return this.type;
  }

  @Override
  public boolean equals(Object o)
  {
    // Two requests are equal when their queries are non-null and match; qpid, type and rowId are
    // ignored, and a request with a null query equals nothing.
    if ((o instanceof SearchRequest)) {
      SearchItem item = (SearchItem)o;
      if ((item.getQuery() != null) && (item.getQuery().equals(getQuery())))
        return true;
    }
    else {
      return false;
    }
    return false;
  }

  @Override
  public String getQuery()
  {
    return this.keyword;
  }

  /**
   * Returns the stored type string, separate from getType, which always returns 2.
   */
  public String getType2()
  {
    return this.type;
  }

  public void setQpid(String qpid)
  {
    this.qpid = qpid;
  }

  @Override
  public int getRank()
  {
    return 2;
  }

  @Override
  public boolean isPinned()
  {
    return true;
  }

  @Override
  public String toString()
  {
    return "QSearchHistoryBean [id=" + this.rowId + ", qpid=" + this.qpid + ", keyword=" + this.keyword + ", type=" + this.type + "]";
  }

  @Override
  public int getType()
  {
    return 2;
  }

  @Override
  public boolean isSpecial()
  {
    return false;
  }
}
