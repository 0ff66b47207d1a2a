package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.model;

/**
 * The position and context of a click on a home item (card, line, block, index, action) that the items fill
 * and the click pingback service (PingbackService.composeClickForPingbackPost ...) reports.
 */
public class ClickPingbackInfo {
    private String block;
    private String cardShowBlock;
    private int position;
    private int blockIndex;
    private int itemIndex;
    private int subIndex;
    private String line;
    private String allLine;
    private String cardLine;
    private String cardIndex;
    private String cardId;
    private String cardType;
    private String pageIndex;
    private String rowIndex;
    private int type;
    private int sourceType;
    private String title;
    private boolean clickable;
    private int entryCount;
    private int itemCount;
    private int action;
    private boolean clickRecord;

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getCardShowBlock() {
        return cardShowBlock;
    }

    public void setCardShowBlock(String cardShowBlock) {
        this.cardShowBlock = cardShowBlock;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getAllLine() {
        return allLine;
    }

    public void setAllLine(String allLine) {
        this.allLine = allLine;
    }

    public String getCardLine() {
        return cardLine;
    }

    public void setCardLine(String cardLine) {
        this.cardLine = cardLine;
    }

    public String getCardIndex() {
        return cardIndex;
    }

    public void setCardIndex(String cardIndex) {
        this.cardIndex = cardIndex;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(String rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public void setEntryCount(int entryCount) {
        this.entryCount = entryCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isClickRecord() {
        return clickRecord;
    }

    public void setClickRecord(boolean clickRecord) {
        this.clickRecord = clickRecord;
    }
}
