/*
 * Null-tolerant list helpers that treat a null list as empty, with size 0.
 */
package com.norlelor.video.app.player.utils;

import java.util.List;

public class ListUtils2
{
  public static int listSize(List<?> list) {
    return list == null ? 0 : list.size();
  }

  public static boolean isListEmpty(List<?> list)
  {
    return (list == null) || (list.isEmpty());
  }
}
