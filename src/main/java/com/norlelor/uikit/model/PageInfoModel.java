package com.norlelor.uikit.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据解析后的格式数据，整个界面的数据结构
 */
public class PageInfoModel implements Serializable {

    private static final String TAG = "PageInfoModel";

    private static final long serialVersionUID = 5647107036296990396L;
    private Base base;
    /**
     * Copy-on-write so the page can be iterated while cards are replaced from another thread.
     */
    private List<CardInfoModel> cards = new CopyOnWriteArrayList<>();

    /**
     * Gets background.
     *
     * @return the background
     */
    public String getBackground() {
        // Without a base, string getters give "" and getId gives -1.
        return (base != null) ? base.getBackground() : "";
    }

    /**
     * Gets base.
     *
     * @return the base
     */
    public Base getBase() {
        return base;
    }

    /**
     * Gets cards.
     *
     * @return the cards
     */
    public List<CardInfoModel> getCards() {
        return cards;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() {
        return (base != null) ? base.getId() : -1;
    }

    /**
     * 获取换肤后缀
     *
     * @return the skin ends with
     */
    public String getSkinEndsWith() {
        return (base != null) ? base.getStyle_suffix() : "";
    }

    public String getTheme() {
        return (base != null) ? base.getTheme() : "";
    }

    /**
     * @return the base's background turn flag, or false without a base
     */
    public boolean isDisappearBackgroundScrolling() {
        return (base != null) ? base.isBackgroundTurn() : false;
    }

    /**
     * Sets base.
     *
     * @param base the base
     */
    public void setBase(Base base) {
        this.base = base;
    }

    /**
     * Sets cards.
     *
     * @param cards the cards
     */
    public void setCards(List<CardInfoModel> cards) {
        // Guards against clearing the list when it is passed back to itself, which would empty it
        // before addAll.
        if (this.cards != cards) {
            // Clear and addAll are separate steps, so a concurrent reader can briefly see an empty
            // list.
            this.cards.clear();

            // Null clears the cards instead of replacing the list.
            if (cards != null) {
                this.cards.addAll(cards);
            }
        }
    }

    @Override
    public String toString() {
        // A snapshot copy keeps the printed list consistent if cards change during formatting.
        List<CardInfoModel> tempCards = new ArrayList<>();

        if (cards != null) {
            tempCards.addAll(cards);
        }
        return "PageInfoModel{base=" + base + ",cards=" + tempCards + "}";
    }
}
