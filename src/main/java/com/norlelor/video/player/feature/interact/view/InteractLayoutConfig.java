/*
 * Mutable settings holder for a grid-like interactive layout. It keeps an enabled flag, column and
 * row counts (7 each by default), top, bottom and left padding, and four outer margins. Values are
 * stored as plain ints with no validation or side effects.
 */
package com.norlelor.video.player.feature.interact.view;

public class InteractLayoutConfig
{
    //是否启用
    private boolean enabled = true;

    /**
     * Padding and margin fields start at 0 until set.
     */
    public int getPaddingLeft() {
        return paddingLeft;
    }

    //水平方向，方框个数
    private int columnCount = 7;

    /**
     * 设置水平方向，方框个数
     * @param columnCount
     */
    public void setColumnCount(int columnCount) {
        // Stored as given. Zero or negative counts are not rejected here.
        this.columnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    //垂直方向，方框个数
    private int rowCount = 7;

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;

    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    //上边距
    private int paddingTop;

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    // right padding is not stored
    public void setPaddingRight(int paddingRight) {
    }

    //下边距
    private int paddingBottom;
    //左右边距
    private int paddingLeft;

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getTopMargin() {
        return topMargin;
    }

    private int topMargin;
    //左右外边距
    private int leftMargin;
    private int rightMargin;
    //下边距
    private int bottomMargin;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Only records the flag. Nothing in this class acts on it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }
}
