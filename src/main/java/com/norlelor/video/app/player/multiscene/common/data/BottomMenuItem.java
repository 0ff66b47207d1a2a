/*
 * Mutable holder for one bottom-menu entry. The constructor sets the name, index and type, and the
 * setters add the highlight flag, the tips flag and the tips text afterwards. BottomMenuView keeps
 * a list of these items and hands the item at a given index to its tip view.
 */
package com.norlelor.video.app.player.multiscene.common.data;

/**
 * 底部菜单数据类
 */
public class BottomMenuItem {
    /**
     * 名称
     */
    private String name;

    /**
     * 菜单索引
     */
    private int index;

    /**
     * 是否在展开时高亮
     */
    private boolean highlightOnExpandStatus;

    /**
     * 是否在关闭时展示tips
     */
    private boolean shouldShowTipsOnClosedStatus;

    /**
     * tips文本
     */
    private String tipsText;

    /**
     * 菜单类型
     */
    private int type;

    /**
     * The two flags start false and tipsText starts null until their setters run.
     */
    public BottomMenuItem(String name, int index, int type) {
        this.name = name;
        this.index = index;
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public String getTipsText() {
        return this.tipsText;
    }

    public boolean isHighlightOnExpandStatus() {
        return this.highlightOnExpandStatus;
    }

    public boolean isShouldShowTipsOnClosedStatus() {
        return this.shouldShowTipsOnClosedStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHighlightOnExpandStatus(boolean highlightOnExpandStatus) {
        this.highlightOnExpandStatus = highlightOnExpandStatus;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShouldShowTipsOnClosedStatus(boolean shouldShowTipsOnClosedStatus) {
        this.shouldShowTipsOnClosedStatus = shouldShowTipsOnClosedStatus;
    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }

    /**
     * Only the name, the two flags and the tips text are printed; index and type are left out.
     */
    @Override
    public String toString() {
        return "BottomMenuItem{" +
                "name=" + name +
                ", isHighlightOnExpandStatus=" + highlightOnExpandStatus +
                ", shouldShowTipsOnClosedStatus=" + shouldShowTipsOnClosedStatus +
                ", tipsText=" + tipsText +
                "}";
    }
}
