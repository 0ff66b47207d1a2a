/*
 * Base for z-order tables: a subclass fills mOrdes in initZOrders, which the constructor calls,
 * and getOrders maps each name to its position in the list.
 */
package com.norlelor.sdk.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsZOrder implements ViewZOrderManager.ZOrder
{
  protected List<String> mOrdes = new ArrayList();
  
  public AbsZOrder()
  {
    initZOrders();
  }
  
  /**
   * For ["a","b"] this gives {a=0, b=1}; a repeated name keeps its last index.
   */
  public Map<String, Integer> getOrders()
  {
    HashMap orders = new HashMap();
    int i = 0;
    int j;
    for (;;)
    {
      j = this.mOrdes.size();
      if (i >= j) {
        break;
      }
      orders.put(this.mOrdes.get(i), Integer.valueOf(i));
      i += 1;
    }
    return orders;
  }
  
  protected abstract void initZOrders();
}
