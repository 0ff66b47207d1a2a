/*
 * A search block whose layout is a GridLayout; the constructor gives that layout a rows controller
 * fed with the column count and a callback that reports the block's current item count.
 */
package com.norlelor.video.app.epg.ui.search.grid2;

import com.norlelor.video.component.layout.GridLayout;

public class GridBlock<T> extends SearchBlock<T, GridLayout>
{
  private final GridLayout.NumRowsController rowsController = new GridLayout.NumRowsController();
  private final GridLayout.CountCallback countCallback = new GridLayout.CountCallback() {
    @Override
    public int count() {
      return GridBlock.this.getItemCount();
    }
  };

  public GridBlock(int blockSize, int columnCount)
  {
    super(blockSize, columnCount);
    this.rowsController.add(getColumnCount(), this.countCallback);
    getLayout().setNumRowsController(this.rowsController);
  }

  @Override
  protected GridLayout createLayout()
  {
    // Called from the SearchBlock constructor before this class's fields are set, so it must not
    // use rowsController or countCallback.
    return new GridLayout();
  }
}
