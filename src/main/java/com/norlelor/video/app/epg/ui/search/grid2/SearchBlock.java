/*
 * Holds the item list of one search block together with a layout whose type each subclass picks,
 * and maps an item position to a row and a column. Every change made through addItems or setItems
 * ends in updateLayout, which passes the new item count to the layout.
 */
package com.norlelor.video.app.epg.ui.search.grid2;

import com.norlelor.video.component.layout.BlockLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchBlock<T, L extends BlockLayout>
{
  protected final int blockSize;
  protected final int columnCount;
  protected final List<T> items;
  protected final L layout;

  public SearchBlock(int blockSize, int columnCount)
  {
    this.blockSize = blockSize;
    this.columnCount = columnCount;

    this.items = new ArrayList();

    // createLayout runs inside this constructor, so a subclass's own fields are not yet set when
    // it is called.
    this.layout = createLayout();
  }

  private static int divideCeil(int dividend, int divisor)
  {
    // Rounds up: 7 items over 3 columns gives 2 + 1 = 3 rows, 6 items gives 2 rows; a zero divisor
    // throws ArithmeticException.
    return dividend / divisor + (dividend % divisor == 0 ? 0 : 1);
  }

  protected abstract L createLayout();

  public void addItems(List<T> items)
  {
    // A null list adds nothing but still refreshes the layout's item count.
    if (items != null) {
      this.items.addAll(items);
    }

    updateLayout(this.layout);
  }

  public int getRowCount()
  {
    return divideCeil(getItemCount(), getColumnCount());
  }

  public int getItemCount() {
    return this.items.size();
  }

  public T getItem(int pos) {
    List<T> items = getItems();
    // Returns null for a position outside the list instead of throwing.
    if ((items != null) && (pos >= 0) && (pos < items.size())) {
      return items.get(pos);
    }
    return null;
  }

  public List<T> getItems() {
    return this.items;
  }

  public int getBlockSize() {
    return this.blockSize;
  }

  public int getBlockIndex(int pos) {
    if ((pos < 0) || (pos >= getItemCount())) {
      return -1;
    }
    // This is pos divided by the column count, rounded down, so it gives 0 for pos 0; for example,
    // pos 3 with 3 columns gives 1, pos 4 gives 1.
    return pos / getColumnCount();
  }

  public int getColumnIndex(int pos) {
    if ((pos < 0) || (pos >= getItemCount())) {
      return -1;
    }
    // The column index is 1-based: pos 4 with 3 columns gives 4 % 3 + 1 = 2.
    return pos % getColumnCount() + 1;
  }

  public L getLayout() {
    return this.layout;
  }

  public int getColumnCount() {
    return this.columnCount;
  }

  public void setItems(List<T> items) {
    // Clears and refills the same list object, so a list obtained earlier from getItems shows the
    // new items.
    this.items.clear();
    if (items != null) {
      this.items.addAll(items);
    }

    updateLayout(this.layout);
  }

  protected void updateLayout(L layout) {
    layout.setItemCount(this.items.size());
  }
}
