/*
 * Holds int-keyed values that a builder collects through chained put calls and hands over on
 * construction.
 */
package com.norlelor.video.lib.share.sdk.player.params;

import android.util.SparseArray;

public class ParamBundle {

  private SparseArray<Object> params;

  public Object get(int key) {
    return getOrDefault(key, null);
  }

  public Object getOrDefault(int key, Object defaultValue) {
    // An absent key and a key stored with null both yield defaultValue.
    Object result = params.get(key);
    if (null == result) {
      return defaultValue;
    } else {
      return result;
    }
  }

  public static class BaseBuilder<T extends BaseBuilder<T>> {
    private final SparseArray<Object> store = new SparseArray<Object>();

    public T put(int key, Object value) {
      store.put(key, value);
      return (T)this;
    }
  }

  public ParamBundle(BaseBuilder<?> builder) {
    // Keeps the builder's SparseArray itself, not a copy, so later puts on that builder show up in
    // this bundle.
    this.params = builder.store;
  }

  public String toString() {
    return getClass().getSimpleName() + "{" + params.toString() + "}";
  }
}
