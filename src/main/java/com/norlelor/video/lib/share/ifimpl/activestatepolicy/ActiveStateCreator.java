/*
 * Factory that returns a new ActiveStatePolicyImpl on every call, typed as ActiveStatePolicy.
 */
package com.norlelor.video.lib.share.ifimpl.activestatepolicy;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy.ActiveStatePolicy;

public class ActiveStateCreator
{
  public static ActiveStatePolicy create()
  {
    return new ActiveStatePolicyImpl();
  }
}
