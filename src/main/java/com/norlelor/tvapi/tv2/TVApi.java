/*
 * Adds nothing to TVApiBase, so all of its behaviour is inherited.
 */
package com.norlelor.tvapi.tv2;

public class TVApi
  extends TVApiBase
{}
