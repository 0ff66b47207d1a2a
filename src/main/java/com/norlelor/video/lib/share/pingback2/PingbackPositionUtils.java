/*
 * Computes the string values that pingback events carry to locate an item: its card's block name,
 * its card rank, a line count, a line index and a column position. Each method switches on the
 * item type. Types 268, 2011, 2033, 2039 and 3011 mostly get a fixed "1", and type 270 is handled
 * on its own. Other types are delegated to PingbackUtils2 or to the card's layout, with "" or "1"
 * returned when the card or page is missing.
 */
package com.norlelor.video.lib.share.pingback2;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.component.widget.HorizontalGridView;

/**
 * 获取Pingback中要用到的一些公共值
 */
public class PingbackPositionUtils {
    /**
     * The five listed types are fixed at "1". Type 270 reads the card's total lines but falls back
     * to "1" without a card, while every other type falls back to "". For example, type 100 with a
     * null card yields "".
     */
    public static String getAllLineCount(Item item, Card card) {
        int type = item.getType();
        if (type != 268
                && type != 2011
                && type != 2033
                && type != 2039
                && type != 3011) {
            if (type == 270) {
                return card != null ? String.valueOf(card.getAllLine()) : "1";
            }
            return card == null ? "" : String.valueOf(card.getAllLine());
        }
        return "1";
    }

    /**
     * 卡片位置
     */
    public static String getCardBlockValue(Item item, Card card) {
        // A missing card or model yields the bare prefix "card_" with no block suffix.
        if (card == null || card.getModel() == null) {
            return "card_";
        }
        // 类型250的item使用固定的block值
        if (item.getType() == 250) {
            return "card_aibottom";
        }
        return "card_" + PingbackUtils2.getCardShowBlockValue(card.getModel());
    }

    /**
     * 卡片在列上的位置
     */
    public static String getCardRankValue(Item item, Card card) {
        int type = item.getType();
        // These five types always rank "1"; every other type takes the card's rank from
        // PingbackUtils2.
        if (type == 268
                || type == 2011
                || type == 2033
                || type == 2039
                || type == 3011) {
            return "1";
        }
        return PingbackUtils2.getCardRank(card);
    }

    /**
     * item所在的行数
     */
    public static String getLineValue(Item item, Card card, Page page) {
        String rseatValue = "";
        int type = item.getType();
        // Only four types are fixed here, so 2033 goes to the last branch. The +1 shifts the value
        // from getLine, so getLine returning 0 yields "1".
        if (type == 268
                || type == 2011
                || type == 2039
                || type == 3011) {
            rseatValue = "1";
        } else if (type == 270) {
            // Only type 270 checks for a null card or page; the last branch passes them to getLine
            // unchecked.
            rseatValue = card == null || page == null ? "1"
                    : String.valueOf(PingbackUtils2.getLine(page, card, item) + 1);
        } else {
            rseatValue = String.valueOf(PingbackUtils2.getLine(page, card, item) + 1);
        }
        return rseatValue;
    }

    /**
     * item所在的列数
     *
     * @param blockView 承载item的ViewGroup
     */
    public static String getPositionInGroup(Item item, Card card, View view, int position,
                                            ViewGroup blockView) {
        // A negative position, a null card, or a card without a parent gives "" instead of a
        // column.
        if (card == null || card.getParent() == null || position < 0) {
            return "";
        }

        // HorizontalGridView中position可直接使用（+1），其他情况需减去布局的起始位置
        if (blockView instanceof HorizontalGridView) {
            // The grid's own position is made one-based, so position 0 gives "1".
            return String.valueOf(position + 1);
        } else {
            // Outside a HorizontalGridView the position is taken relative to the block layout's
            // first position and then made one-based. For example, position 5 with first position
            // 3 gives "3".
            int firstPostion = card.getBody().getBlockLayout().getFirstPosition();
            return String.valueOf(position - firstPostion + 1);
        }
    }

    /**
     * r
     */
    public static String getItemLineValue(Item item, Card card) {
        // Starts at "1", which the five listed types keep. Type 270 uses the item's own line and
        // the rest use the card line from PingbackUtils2, both plus one.
        String r = "1";
        int type = item.getType();
        if (type != 268
                && type != 2011
                && type != 2033
                && type != 2039
                && type != 3011) {
            if (type == 270) {
                r = String.valueOf(item.getLine() + 1);
            } else {
                r = String.valueOf(PingbackUtils2.getCardLine(item) + 1);
            }
        }
        return r;
    }
}
