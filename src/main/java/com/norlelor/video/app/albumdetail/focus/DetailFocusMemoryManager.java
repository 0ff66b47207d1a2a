/*
 * Records the focusable views of a page by line number, horizontal lines as rows stacked from 1
 * downward and vertical lines as columns, and rewrites Android next-focus ids so D-pad moves land
 * on them. Once rows 1 to n are all stored, updateFocusLinks chains each non-empty row to the
 * first view of its nearest non-empty neighbours and clears the links above the top row and below
 * the bottom row. replaceFocusView then points the adjacent row or column back at the view focus
 * just left. Removing a row stores an empty list under its key so the links skip over it.
 */
package com.norlelor.video.app.albumdetail.focus;

import android.view.View;

import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DetailFocusMemoryManager
{
  /**
   * Row number to its views; a removed row keeps its key with an empty list.
   */
  private Map<Integer, ArrayList<View>> horizontalViews = new HashMap();
  /**
   * Column number to its views; a list is created on the first add and kept even after it empties.
   */
  private Map<Integer, ArrayList<View>> verticalViews = new HashMap();

  // True when every line from 1 up to the number of stored lines is present.
  private boolean isHorizontalFull()
  {
    // One stored row never counts as full. Example: keys {1,2,3} check 1 to 3 and give true; keys
    // {1,3} have size 2, check 1 and 2, miss 2 and give false. A row holding an empty list still
    // counts as present.
    if (this.horizontalViews.size() > 1)
    {
      int index = 0;
      boolean full = true;
      for (;;)
      {
        int nextIndex = index;
        boolean result = full;
        if (index < this.horizontalViews.size())
        {
          if (this.horizontalViews.get(Integer.valueOf(index + 1)) == null) {
            full = false;
          }
          nextIndex = index + 1;
          result = full;
        }
        else
        {
          return result;
        }
        index = nextIndex;
        full = result;
      }
    }
    return false;
  }

  // Links each non-empty line to the next non-empty line below it, skipping empty lines.
  private void updateFocusLinks()
  {
    if (this.horizontalViews.size() > 1)
    {
      ArrayList<View> firstLine = null;
      ArrayList<View> lastLine = null;
      // Rows are walked from 1 up to the map size, so a key above the map size is never visited.
      int line = 1;
      while (line <= this.horizontalViews.size())
      {
        ArrayList<View> currentLine = this.horizontalViews.get(Integer.valueOf(line));
        ArrayList<View> nextLine = this.horizontalViews.get(Integer.valueOf(line + 1));
        if ((!ListUtils.isEmpty(currentLine)) && (ListUtils.isEmpty(firstLine))) {
          firstLine = currentLine;
        }
        // Every view of this row goes down to the first view of the next row, and every view of
        // the next row goes up to the first view of this row.
        if ((!ListUtils.isEmpty(nextLine)) && (!ListUtils.isEmpty(currentLine)))
        {
          View nextFirstView = nextLine.get(0);
          for (View view : currentLine) {
            view.setNextFocusDownId(nextFirstView.getId());
          }
          View currentFirstView = currentLine.get(0);
          for (View view : nextLine) {
            view.setNextFocusUpId(currentFirstView.getId());
          }
        }
        else if ((ListUtils.isEmpty(currentLine)) && (!ListUtils.isEmpty(nextLine)) && (!ListUtils.isEmpty(lastLine)))
        {
          // For an empty row, the nearest non-empty row above is bridged to the next row. Example:
          // rows 1 and 3 filled, row 2 empty: row 1 links down to row 3's first view and row 3
          // links up to row 1's first view.
          View nextFirstView = nextLine.get(0);
          for (View view : lastLine) {
            view.setNextFocusDownId(nextFirstView.getId());
          }
          View lastFirstView = lastLine.get(0);
          for (View view : nextLine) {
            view.setNextFocusUpId(lastFirstView.getId());
          }
        }
        // After the loop, lastLine is the bottom non-empty row and firstLine the top one.
        if (!ListUtils.isEmpty(currentLine)) {
          lastLine = currentLine;
        }
        line += 1;
      }
      if (!ListUtils.isEmpty(firstLine)) {
        for (View view : firstLine) {
          // -1 is View.NO_ID, which removes the explicit up target so the framework's own focus
          // search applies.
          view.setNextFocusUpId(-1);
        }
      }
      if (!ListUtils.isEmpty(lastLine)) {
        for (View view : lastLine) {
          view.setNextFocusDownId(-1);
        }
      }
    }
  }

  /**
   * Lines below 1 and empty lists are ignored; the list is stored by reference and replaces any
   * earlier list for that line, and links are rebuilt only once the rows are full.
   */
  public void addHorizontalViews(int line, ArrayList<View> views)
  {
    LogUtils.i("DetailFocusMemoryMangaer", new Object[] { "addHorizontalViews line = ", Integer.valueOf(line) });
    if ((line >= 1) && (!ListUtils.isEmpty(views)))
    {
      this.horizontalViews.put(Integer.valueOf(line), views);
      boolean full = isHorizontalFull();
      LogUtils.i("DetailFocusMemoryMangaer", new Object[] { "addHorizontalViews isFull = ", Boolean.valueOf(full) });
      if (full) {
        updateFocusLinks();
      }
    }
  }

  /**
   * Appends to the column's list, creating it on first use; nothing stops the same view being
   * added twice.
   */
  public void addVerticalView(int line, View view)
  {
    if ((line > 0) && (view != null))
    {
      ArrayList views;
      if (this.verticalViews.get(Integer.valueOf(line)) == null) {
        views = new ArrayList();
      } else {
        views = (ArrayList)this.verticalViews.get(Integer.valueOf(line));
      }
      views.add(view);
      LogUtils.i("DetailFocusMemoryMangaer", new Object[] { "addVerticalView line = ", Integer.valueOf(line) });
      this.verticalViews.put(Integer.valueOf(line), views);
    }
  }

  // Makes the line or column of the newly focused view return focus to the previously focused view.
  public void replaceFocusView(View oldView, View newView)
  {
    LogUtils.i("DetailFocusMemoryMangaer", new Object[] { "oldView = ", oldView, " ,newView = ", newView });
    if ((oldView == null) || (newView == null)) {
      return;
    }
    // oldColumn stays -1 when no column holds oldView, so no column link changes.
    int oldColumn = -1;
    if (this.horizontalViews.size() > 1)
    {
      int oldLine = -1;
      int newLine = -1;
      // Because of the else, a row holding oldView is never taken as newView's row; when both
      // share a row, newLine stays -1 and rows are left alone.
      for (Integer key : this.horizontalViews.keySet())
      {
        ArrayList<View> views = this.horizontalViews.get(key);
        if (views.contains(oldView)) {
          oldLine = key.intValue();
        } else if (views.contains(newView)) {
          newLine = key.intValue();
        }
      }
      LogUtils.i("DetailFocusMemoryMangaer", new Object[] { "horizontal oldLine= ", Integer.valueOf(oldLine), " ,newLine = ", Integer.valueOf(newLine) });
      // Moving down with no non-empty row in between makes every view of the new row go up to
      // oldView. Example: old row 2, new row 4, row 3 empty: row 4's up ids become oldView's id.
      if ((oldLine < newLine) && (oldLine != -1) && (newLine != -1))
      {
        boolean noLineBetween = true;
        if (newLine - oldLine > 1)
        {
          for (int between = oldLine + 1; between < newLine; between++) {
            if (!ListUtils.isEmpty(this.horizontalViews.get(Integer.valueOf(between)))) {
              noLineBetween = false;
            }
          }
        }
        if (noLineBetween)
        {
          for (View view : this.horizontalViews.get(Integer.valueOf(newLine))) {
            view.setNextFocusUpId(oldView.getId());
          }
        }
      }
      else if ((oldLine > newLine) && (oldLine != -1) && (newLine != -1))
      {
        // Moving up is the mirror case: the new row's down ids point back to oldView.
        boolean noLineBetween = true;
        if (oldLine - newLine > 1)
        {
          for (int between = newLine + 1; between < oldLine; between++) {
            if (!ListUtils.isEmpty(this.horizontalViews.get(Integer.valueOf(between)))) {
              noLineBetween = false;
            }
          }
        }
        if (noLineBetween)
        {
          for (View view : this.horizontalViews.get(Integer.valueOf(newLine))) {
            view.setNextFocusDownId(oldView.getId());
          }
        }
      }
    }
    if (this.verticalViews.size() > 1)
    {
      int newColumn = -1;
      for (Integer key : this.verticalViews.keySet())
      {
        ArrayList<View> views = this.verticalViews.get(key);
        if (views.contains(oldView)) {
          oldColumn = key.intValue();
        } else if (views.contains(newView)) {
          newColumn = key.intValue();
        }
      }
      LogUtils.i("DetailFocusMemoryMangaer", new Object[] { " vertical oldColumn = ", Integer.valueOf(oldColumn), " , newColumn = ", Integer.valueOf(newColumn) });
      // Only adjacent columns change. Example: old column 2, new column 3: column 3's left ids
      // point to oldView; old 3, new 2: column 2's right ids point to oldView.
      if (newColumn == oldColumn + 1)
      {
        for (View view : this.verticalViews.get(Integer.valueOf(newColumn))) {
          view.setNextFocusLeftId(oldView.getId());
        }
      }
      if (oldColumn == newColumn + 1)
      {
        for (View view : this.verticalViews.get(Integer.valueOf(newColumn))) {
          view.setNextFocusRightId(oldView.getId());
        }
      }
    }
  }

  public void removeHorizontalViews(int line)
  {
    LogUtils.i("DetailFocusMemoryMangaer", new Object[] { "removeHorizontalViews line = ", Integer.valueOf(line) });
    // A line up to the map size is accepted even when its key is absent; its slot becomes an empty
    // list, and links are rebuilt whether or not every row is stored.
    if ((line >= 1) && ((this.horizontalViews.size() >= line) || this.horizontalViews.containsKey(Integer.valueOf(line))))
    {
      this.horizontalViews.put(Integer.valueOf(line), new ArrayList());
      updateFocusLinks();
    }
  }

  public void removeVerticalView(int line, View view)
  {
    // The view is removed only when its column holds it; the column keeps its list even when
    // empty.
    if ((line > 0) && (view != null))
    {
      ArrayList views = (ArrayList)this.verticalViews.get(Integer.valueOf(line));
      ArrayList removed = new ArrayList();
      if ((views != null) && (views.contains(view))) {
        removed.add(view);
      }
      if (!ListUtils.isEmpty(removed)) {
        views.removeAll(removed);
      }
    }
  }

  public void removeVerticalViewsById(int line, int viewId)
  {
    // Zero is rejected as an id; every view in the column with a matching id is gathered first and
    // removed after the iteration.
    if ((line > 0) && (viewId != 0))
    {
      ArrayList views = (ArrayList)this.verticalViews.get(Integer.valueOf(line));
      if (views != null)
      {
        ArrayList removed = new ArrayList();
        Iterator iterator = views.iterator();
        while (iterator.hasNext())
        {
          View view = (View)iterator.next();
          if (viewId == view.getId()) {
            removed.add(view);
          }
        }
        if (!ListUtils.isEmpty(removed)) {
          views.removeAll(removed);
        }
      }
    }
  }
}
