/*
 * Keeps a list of pending focus targets and hands it to a ViewFocusExecutor, which tries to focus
 * them; the list is emptied only when that dispatch reports success. setFocusItems stores the
 * default items and copies them into the pending list, while addFocusView replaces the pending
 * list with one type-4 item. notifyButtonRequestFocus either reloads the defaults and dispatches
 * them, or dispatches the single added view as it stands. The stored defaults and the pending list
 * are the shared state every method reads or rewrites.
 */
package com.norlelor.video.app.albumdetail.focus;

import android.view.View;

import com.norlelor.video.app.albumdetail.utils.ViewFocusExecutor;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.controller.PlayerFeature;
import com.norlelor.video.lib.share.data.focus.FocusItem;

import java.util.ArrayList;

public class DetailFocusManager
{
  private FocusItem[] focusItems;
  private ViewFocusExecutor focusHelper;
  private ArrayList<FocusItem> focusList = new ArrayList();
  private PlayerFeature memoryManager;

  public DetailFocusManager()
  {
    this.focusHelper = new ViewFocusExecutor();
  }

  /**
   * Returns the view only when the pending list holds exactly one item of type 4, the shape
   * addFocusView creates; any other list gives null.
   */
  private View getSingleView()
  {
    if ((this.focusList.size() == 1) && (this.focusList.get(0).type == 4)) {
      return this.focusList.get(0).view;
    }
    return null;
  }

  /**
   * With checkAttached true, nothing is dispatched unless isViewAttached(null) returns true; every
   * shown caller passes false. A failed dispatch leaves the targets pending for a later call.
   */
  private void requestDefaultFocus(boolean checkAttached)
  {
    if ((checkAttached) && (!this.memoryManager.isViewAttached(null)))
    {
      LogUtils.d("DetailFocusManager", ">> requestDefaultFocus return.");
      return;
    }
    LogUtils.d("DetailFocusManager", new Object[] { ">> mDetailFocusList size:", Integer.valueOf(this.focusList.size()) });
    if (this.focusList.size() > 0)
    {
      boolean focused = this.focusHelper.dispatchFocus(this.focusList);
      if (focused) {
        this.focusList.clear();
      }
    }
  }

  /**
   * Reloading from the stored defaults first discards any single view queued by addFocusView
   * before the dispatch.
   */
  private void setDefaultFocus()
  {
    LogUtils.d("DetailFocusManager", ">> setDefaultFocus.");
    setFocusItems(this.focusItems);
    requestDefaultFocus(false);
  }

  /**
   * Any pending items are dropped so the given view is the only target, tagged type 4 so
   * getSingleView recognises it.
   */
  public void addFocusView(View view)
  {
    if (this.focusList.size() > 0) {
      this.focusList.clear();
    }
    this.focusList.add(new FocusItem(4, view));
  }

  /**
   * Focus tracking off drops the pending targets; on again, the default items are pending.
   */
  public void setFocusEnabled(boolean enabled)
  {
    if (enabled) {
      setFocusItems(this.focusItems);
    } else {
      clearFocusItems();
    }
  }

  public void clearFocusItems()
  {
    if (this.focusList.size() > 0) {
      this.focusList.clear();
    }
  }

  /**
   * Returns true when the defaults were reloaded and dispatched, false when a single added view
   * was dispatched. Example: after addFocusView(v), a call with reset false finds v through
   * getSingleView, dispatches [v] and returns false.
   */
  public boolean notifyButtonRequestFocus(boolean reset)
  {
    LogUtils.d("DetailFocusManager", new Object[] { "notifyButtonRequestFocus reset = ", Boolean.valueOf(reset) });
    if (reset)
    {
      setDefaultFocus();
      return true;
    }
    if (getSingleView() == null)
    {
      setDefaultFocus();
      return true;
    }
    requestDefaultFocus(false);
    return false;
  }

  /**
   * The array reference is kept as the defaults for later reloads, and its elements are copied
   * into the pending list in order; a null or empty array leaves the list empty.
   */
  public void setFocusItems(FocusItem[] items)
  {
    this.focusItems = items;
    if (this.focusList.size() > 0) {
      this.focusList.clear();
    }
    if ((items != null) && (items.length > 0))
    {
      int i = 0;
      while (i < items.length)
      {
        this.focusList.add(items[i]);
        i += 1;
      }
    }
  }
}
