/*
 * Tracks an item's view lifecycle in a FlagHolder bitmask so that repeated steps for the same
 * fully visible item can be skipped; each callback returns true only when its step is to be
 * skipped. An onUnbind that finds the item's skip-unbind enabled, flag 2 set and the item fully
 * visible sets flag 16. A following onBind for the same instance then skips too, setting 8 and
 * clearing 16. onShow skips while flag 4 is set and the item is visible, and onRecycle clears
 * every flag and forgets the item.
 */
package com.norlelor.video.lib.share.view.flag;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.uikit2.model.FlagHolder;

public class ViewFlagHelper
{
  private Item boundItem;
  private final FlagHolder flagHolder = new FlagHolder();

  public boolean onPrepare(Item paramItem)
  {
    // Sets flag 2 and clears 8 and 16. No onBind skip can follow until a later onUnbind sets 16
    // again.
    this.flagHolder.addFlags(2);
    this.flagHolder.clearFlags(8);
    this.flagHolder.clearFlags(16);
    return false;
  }

  public boolean onHide(Item paramItem)
  {
    this.flagHolder.clearFlags(4);
    return false;
  }

  public boolean onVisibilityChanged(Item paramItem)
  {
    boolean bool;
    // Flag 4 follows whether the bound item reports isVisible(true). With no bound item, it is
    // cleared.
    if ((this.boundItem != null) && (this.boundItem.isVisible(true))) {
      bool = true;
    } else {
      bool = false;
    }
    if (bool) {
      this.flagHolder.addFlags(4);
    } else {
      this.flagHolder.clearFlags(4);
    }
    this.flagHolder.clearFlags(8);
    return false;
  }

  public boolean onRecycle(Item paramItem)
  {
    this.flagHolder.clearFlags(4);
    this.flagHolder.clearFlags(2);
    this.flagHolder.clearFlags(8);
    this.flagHolder.clearFlags(16);
    this.boundItem = null;
    return false;
  }

  public boolean onBind(Item paramItem)
  {
    // Compares by reference, so an equal but different Item instance is always bound normally.
    if ((this.boundItem == paramItem) && (this.flagHolder.hasFlags(16)) && (this.flagHolder.hasFlags(2)))
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("ViewFlagHelper", "Skip step onBind.");
      }
      this.flagHolder.addFlags(8);
      this.flagHolder.clearFlags(16);
      return true;
    }
    // Remembers the item that onUnbind, onShow and onDetach later check.
    this.boundItem = paramItem;
    return false;
  }

  public boolean onDetach(Item paramItem)
  {
    // Turns skip-unbind off on the bound item, so a later onUnbind cannot skip.
    if ((this.boundItem instanceof FlaggableItem)) {
      ((FlaggableItem)this.boundItem).setSkipUnbindEnabled(false);
    }
    return false;
  }

  public boolean onShow(Item paramItem)
  {
    boolean bool;
    if ((this.boundItem != null) && (this.boundItem.isVisible(true))) {
      bool = true;
    } else {
      bool = false;
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d("ViewFlagHelper", "isShowFully " + bool);
    }
    // Skipping needs flag 4 from an earlier visibility change and the item being visible now.
    if ((this.flagHolder.hasFlags(4)) && (bool))
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d("ViewFlagHelper", "Skip step onShow.");
      }
      this.flagHolder.clearFlags(8);
      return true;
    }
    return false;
  }

  public boolean onUnbind(Item paramItem)
  {
    boolean bool;
    if ((this.boundItem != null) && (this.boundItem.isVisible(true))) {
      bool = true;
    } else {
      bool = false;
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d("ViewFlagHelper", "isShowFully " + bool);
    }
      // All four conditions must hold. Skipping also sets flag 16, which the next onBind needs in
      // order to skip.
      if ((this.boundItem instanceof FlaggableItem) && (((FlaggableItem)this.boundItem).isSkipUnbindEnabled()) && (this.flagHolder.hasFlags(2)) && (bool))
      {
        if (LogUtils.mIsDebug) {
          LogUtils.d("ViewFlagHelper", "Skip step onUnbind.");
        }
        this.flagHolder.addFlags(16);
        return true;
      }
    return false;
  }
}
