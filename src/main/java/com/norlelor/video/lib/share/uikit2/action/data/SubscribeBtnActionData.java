package com.norlelor.video.lib.share.uikit2.action.data;

/**
 * What a subscribe button's click hands to the click pingback: the album, its channel and where the
 * button stands (card, lines, position).
 */
public class SubscribeBtnActionData {
    private String qpId;
    private int subscribeType;
    private int chnId;
    private String cardId;
    private int line;
    private int cardLine;
    private String allLine;
    private int pos;

    public void setQpId(String qpId) {
        this.qpId = qpId;
    }

    public void setSubscribeType(int subscribeType) {
        this.subscribeType = subscribeType;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setCardLine(int cardLine) {
        this.cardLine = cardLine;
    }

    public void setAllLine(String allLine) {
        this.allLine = allLine;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getQpId() {
        return qpId;
    }

    public int getChnId() {
        return chnId;
    }

    public String getCardId() {
        return cardId;
    }

    public int getLine() {
        return line;
    }

    public int getCardLine() {
        return cardLine;
    }

    public String getAllLine() {
        return allLine;
    }

    public int getPos() {
        return pos;
    }
}
